/*
 * Gives every test a fresh server and a reset ad state, plus helpers to flip the ads preference,
 * read a TextView and poll until background work lands on the main thread.
 */
package com.ixdanex.snakvideoapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.ixdanex.snakvideoapp.ads.AdManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import videoserver.VideoServer;

/** Each test runs the app against its own video server stand-in on a free port. */
public abstract class AppTestBase {
    protected VideoServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick one. The property must be set before the app's first
        // ApiClient.getApi call, which reads it then.
        server = new VideoServer(0);
        System.setProperty("api.base.url", server.getBaseUrl());
        // A new process: the app creates and loads its interstitials again.
        AdManager.navigationInterstitial = null;
        AdManager.clickInterstitial = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void setAdsEnabled(boolean enabled) {
        // commit writes synchronously, so the next activity started sees the change.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("ads_enabled", enabled).commit();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds with a 10 ms sleep each, about ten seconds before the test fails.
        for (int i = 0; i < 1000; i++) {
            // Idling first runs any callbacks the server threads posted; only then is the
            // condition checked.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
