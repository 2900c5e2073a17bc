package com.calvafen.mobile.consumer.util;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * The movement method for texts with links: a tap on a link opens it.
 */
public final class LinkMovementFactory {

    private LinkMovementFactory() {
    }

    public static MovementMethod getInstance() {
        return LinkMovementMethod.getInstance();
    }
}
