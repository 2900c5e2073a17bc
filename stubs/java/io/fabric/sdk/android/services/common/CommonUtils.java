/*
 * Stand-in for Fabric's CommonUtils (io.fabric.sdk.android.services.common, part of the Fabric /
 * Crashlytics SDK). The real SDK is not served by any package registry this project can use, so
 * this plain replacement lets the app compile and run. It holds only what the app's code calls.
 */
package io.fabric.sdk.android.services.common;

import android.content.Context;

import java.io.File;

public final class CommonUtils {
    /** Places where a root tool usually installs the su binary. */
    private static final String[] SU_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
    };

    private CommonUtils() {
    }

    /** True when an su binary exists in one of the usual paths; false where there is none. */
    public static boolean isRooted(Context context) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
