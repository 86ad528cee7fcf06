/*
 * Stand-in for the ad SDK's log helper: c(message) writes a warning under the tag "Ads".
 */
package com.google.ads.util;

import android.util.Log;

public final class b {
    public static void c(String message) {
        Log.w("Ads", message);
    }
}
