/*
 * Collects every descendant of a ViewGroup whose class is the given type or a subclass of it, in
 * depth-first order where each parent comes before its children. The root itself is never
 * included. findViews is the same walk with View as the type, so it returns all descendants.
 */
package com.calvafen.mobile.consumer.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class ViewFinder {
    public static <V> List<V> findViewsOfType(ViewGroup v, Class<V> clazz) {
        // Each recursion level builds its own list, and the caller appends it with addAll.
        List<V> viewList = new LinkedList<V>();
        int childCount = v.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = v.getChildAt(i);
            // isAssignableFrom makes subclasses match. A matching child that is itself a group is
            // both added and then searched.
            if (clazz.isAssignableFrom(childView.getClass())) {
                viewList.add((V) childView);
            }
            if (childView instanceof ViewGroup) {
                viewList.addAll(ViewFinder.findViewsOfType((ViewGroup) childView, clazz));
            }
        }

        return viewList;
    }

    public static List<View> findViews(ViewGroup v) {
        return findViewsOfType(v, View.class);
    }
}
