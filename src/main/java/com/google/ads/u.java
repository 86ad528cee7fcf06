package com.google.ads;

import android.webkit.WebView;

import com.google.ads.internal.d;
import com.google.ads.util.b;

import java.util.HashMap;

/**
 * Invokes the click URL in a background thread.
 */
public class u implements n {

  @Override
  public void a(final d adContext, HashMap urlParams, final WebView webview) {
    // The click gmsg must carry its URL under key "u"; when it is absent nothing is opened and
    // only a log line is written.
    String url = (String) urlParams.get("u");
    if (url == null) {
      b.c("Could not get URL from click gmsg.");
      return;
    }

    // open the click URL on a background thread
    Thread clickUrlOpenThread = new Thread(new ac(url, webview.getContext()
        .getApplicationContext()));
    clickUrlOpenThread.start();
  }
}
