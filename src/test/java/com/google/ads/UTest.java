/*
 * Robolectric test of u.a, which takes a d, a parameter map and a WebView. With no "u" parameter
 * it must log the click-URL error under the Ads tag. With "u" pointing at a local HTTP server it
 * must request that URL exactly once.
 */
package com.google.ads;

import android.webkit.WebView;

import com.google.ads.internal.d;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UTest {

    @Test
    public void clickGmsgOpensItsUrlOnceOrLogsWithoutIt() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        CountDownLatch served = new CountDownLatch(1);
        // Port 0 binds any free loopback port, which is read back below to build the URL; the
        // handler counts requests and releases the latch.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/click", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            served.countDown();
        });
        server.start();
        try {
            WebView webView = new WebView(RuntimeEnvironment.getApplication());
            HashMap params = new HashMap();
            new u().a(new d(), params, webView);
            // get(0) expects the empty-map call to produce the first Ads log of this test.
            assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.equals("Could not get URL from click gmsg."));

            params.put("u", "http://127.0.0.1:" + server.getAddress().getPort() + "/click");
            new u().a(new d(), params, webView);
            // The latch wait allows the request to be sent asynchronously, and the 10-second limit
            // fails the test instead of hanging it.
            assertTrue(served.await(10, TimeUnit.SECONDS));
            // The pause gives a duplicate request time to arrive before the count is checked.
            Thread.sleep(200);
            assertEquals(1, requests.get());
        } finally {
            // stop(0) closes the server at once, so the port is released even when an assertion
            // fails.
            server.stop(0);
        }
    }
}
