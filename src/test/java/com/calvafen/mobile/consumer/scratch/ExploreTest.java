package com.calvafen.mobile.consumer.scratch;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calvafen.mobile.consumer.start.Shopper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void explore() throws Exception {
        Shopper shopper = new Shopper();
        Activity pdp = shopper.openProduct("Bennett", "Bennett Oxford");
        View eleven = Shopper.withText(pdp.getWindow().getDecorView(), "11");
        System.out.println("DUMP eleven clickable=" + eleven.hasOnClickListeners() + " parent=" + ((View) eleven.getParent()).hasOnClickListeners());
        eleven.performClick();
        shopper.driver.runUntilSettled(1000, 5000);
        dump(pdp.getWindow().getDecorView(), "");
        shopper.stop();
    }

    static void dump(View v, String indent) {
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) {}
        String text = v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "";
        System.out.println("DUMP " + indent + v.getClass().getSimpleName() + " " + id + (v.isShown() ? "" : " (hidden)") + text + " h=" + v.getHeight() + (v.hasOnClickListeners() ? " CLICK" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
