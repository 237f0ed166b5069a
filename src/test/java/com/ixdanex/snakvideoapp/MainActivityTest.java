/*
 * Drives the home screen through Robolectric against the server set up by AppTestBase: grid
 * loading under the wait dialog, the no-network warning, the ad strip, the slow-network toast,
 * tapping a video and the back path to Exit. Network state is faked through ConnectivityManager's
 * shadow, and ad behaviour through the ads preference, so each test sets these before building its
 * activity. Idling the main looper decides when posted work runs, such as interstitial closes and
 * dialog timeouts.
 */
package com.ixdanex.snakvideoapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.AdOptionsView;
import com.ixdanex.snakvideoapp.ads.AdManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    private static MainActivity start() {
        // setup runs create, start, resume and visible, so whatever onCreate triggers has already
        // been requested when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void setNetwork(NetworkInfo network) {
        // A null network means there is no active connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(network);
    }

    private static NetworkInfo network(int type, int subtype) {
        // Connected and available, varying only type and subtype, so tests can tell the slow
        // mobile case apart.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
    }

    /** The views of a video of category 5, as the server lists them now. */
    private static String views(String id) {
        try {
            // Asks the server directly through the app's own client, so it sees the counts the app
            // has posted.
            for (VideoData video : ApiClient.getApi().fetchVideos("5").execute().body().getVideos()) {
                if (video.getId().equals(id)) {
                    return video.getViews();
                }
            }
            return null;
        } catch (java.io.IOException e) {
            // Wraps the checked exception so that this can run inside a BooleanSupplier for
            // waitFor.
            throw new AssertionError(e);
        }
    }

    @Test
    public void fillsGridFromServerBehindPleaseWait() throws Exception {
        MainActivity activity = start();
        // The wait dialog is already up right after setup, before any data arrives.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("please wait...", shadowOf(wait).getMessage());

        GridView grid = activity.findViewById(R.id.listView);
        // Waits for all three cells and for the first thumbnail, which Glide sets later than the
        // text.
        waitFor(() -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_thumb)).getDrawable() != null);
        assertEquals("Sunset dance", text(grid.getChildAt(0), R.id.tv_name));
        assertEquals("120", text(grid.getChildAt(0), R.id.tv_views));
        assertEquals("Rain walk", text(grid.getChildAt(2), R.id.tv_name));

        assertTrue(wait.isShowing());
        // The dialog closes on a timer, not when data arrives: it is still up after loading and
        // gone after 4 s of looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(wait.isShowing());
    }

    @Test
    public void withoutNetworkWarnsAndOkFinishes() {
        setNetwork(null);
        MainActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning!", shadowOf(dialog).getTitle().toString());
        assertEquals("Please check your Internet Connection. Try Again !", shadowOf(dialog).getMessage().toString());

        // OK finishes the activity once its click work runs on the looper.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adStripShowsNativeAdWhenAdsOnAndIsGoneWhenOff() {
        MainActivity on = start();
        // Lets the native ad callbacks posted during start run before the container is inspected.
        shadowOf(getMainLooper()).idle();
        ViewGroup container = on.findViewById(R.id.native_ad_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0).findViewById(R.id.native_ad_call_to_action) != null);
        assertTrue(((ViewGroup) on.findViewById(R.id.ad_choices_container)).getChildAt(0) instanceof AdOptionsView);

        // The preference stays off for the second activity. With ads off, the strip ba11 is hidden
        // and firstlinear gets weight 5.
        setAdsEnabled(false);
        MainActivity off = start();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, off.findViewById(R.id.ba11).getVisibility());
        assertEquals(5f, ((LinearLayout.LayoutParams) off.findViewById(R.id.firstlinear).getLayoutParams()).weight, 0f);
        assertEquals(0, ((ViewGroup) off.findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void speedHintOnSlowMobileOnly() {
        // GPRS on mobile is the slow case that shows a toast.
        setNetwork(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS));
        start();
        assertEquals("mobile 100kbps", ShadowToast.getTextOfLatestToast());

        // Wi-Fi, even with a GPRS subtype, and LTE mobile must show no further toast, so the count
        // stays the same.
        int shown = ShadowToast.shownToastCount();
        setNetwork(network(ConnectivityManager.TYPE_WIFI, TelephonyManager.NETWORK_TYPE_GPRS));
        start();
        setNetwork(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        start();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void tapCountsViewOfTappedVideoAndOpensPlayer() throws Exception {
        // Ads are off so that the tap opens the player at once, without an interstitial.
        setAdsEnabled(false);
        MainActivity activity = start();
        GridView grid = activity.findViewById(R.id.listView);
        waitFor(() -> grid.getAdapter() != null);

        // Position 1 is "City lights". Its url is the base plus the encoded folder and file, and
        // the extras carry views 87 and likes 9.
        grid.performItemClick(null, 1, grid.getItemIdAtPosition(1));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Play1.class.getName(), play.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "Tik%20Tok/city_lights.mp4", play.getStringExtra("url"));
        assertEquals("City lights", play.getStringExtra("name"));
        assertEquals("87", play.getStringExtra("vvv"));
        assertEquals("9", play.getStringExtra("like"));
        // The tap also posts a view to the server on another thread, so 87 becomes 88.
        waitFor(() -> "88".equals(views("2")));

        // Ads on and the click interstitial loaded: the player opens when the ad closes.
        setAdsEnabled(true);
        assertTrue(AdManager.shouldShowInterstitial(activity));
        grid.performItemClick(null, 0, grid.getItemIdAtPosition(0));
        // Nothing starts at tap time; the player opens only after the interstitial's close runs on
        // the looper.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(getMainLooper()).idle();
        assertEquals("Sunset dance", shadowOf(activity).getNextStartedActivity().getStringExtra("name"));
        // The view count rises the same way through the ad path, from 120 to 121.
        waitFor(() -> "121".equals(views("1")));
    }

    @Test
    public void backOpensExitThroughInterstitialAndExitClosesItself() {
        MainActivity activity = start();
        // Back shows the navigation interstitial first, so Exit starts only after the looper runs.
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(getMainLooper()).idle();
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Exit.class.getName(), exit.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Exit screen = Robolectric.buildActivity(Exit.class, exit).setup().get();
        // Exit draws fullscreen and finishes itself between 2400 and 2500 ms.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertFalse(screen.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(screen.isFinishing());
    }
}
