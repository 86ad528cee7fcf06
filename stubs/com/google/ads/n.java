/*
 * Stand-in for the ad SDK's gmsg handler interface: a(ad context, gmsg params, web view).
 */
package com.google.ads;

import android.webkit.WebView;

import com.google.ads.internal.d;

import java.util.HashMap;

public interface n {
    void a(d adContext, HashMap urlParams, WebView webview);
}
