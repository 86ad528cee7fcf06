/*
 * Stand-in for the ad SDK's click opener: requests the click URL over HTTP and reads the answer.
 */
package com.google.ads;

import android.content.Context;

import com.google.ads.util.b;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ac implements Runnable {

    private final String url;

    public ac(String url, Context context) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                while (in.read() != -1) {
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            b.c("Could not open click URL: " + url);
        }
    }
}
