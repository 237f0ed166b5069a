/*
 * Exercises the saved-videos screen. Files are written into VideoFolder with chosen modification
 * times and, through ShadowMediaMetadataRetriever, chosen durations. The screen is then reached
 * the way a user reaches it, from the home menu button. The tests check the order, the duration
 * text, the ads, the play chooser, sharing and the back path. The server from AppTestBase is still
 * needed, since the home screen loads its grid on the way.
 */
package com.ixdanex.snakvideoapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest extends AppTestBase {

    /** Saves a file into the app's folder; the device's decoder reports its duration, if any. */
    private static File saved(String name, long lastModified, String durationMs) throws Exception {
        File file = new File(VideoFolder.getVideoFolder(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Sixteen zero bytes: the content is never decoded, only the registered metadata is
            // read.
            out.write(new byte[16]);
        }
        // lastModified drives the newest-first order.
        file.setLastModified(lastModified);
        if (durationMs != null) {
            // The metadata is keyed by a data source built from this file's URI, so it is returned
            // only for this file. A null duration registers nothing.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    Uri.fromFile(file)), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        }
        return file;
    }

    /** Opens my videos from the home screen's menu button and waits for the list. */
    private static MyVideoActivity open() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu button's start is queued, so the looper is idled before reading it.
        home.findViewById(R.id.menu).performClick();
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyVideoActivity.class.getName(), intent.getComponent().getClassName());
        MyVideoActivity activity = Robolectric.buildActivity(MyVideoActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gv_my_video);
        // Polls because the adapter is set only after setup returns.
        waitFor(() -> grid.getAdapter() != null);
        return activity;
    }

    private static View row(MyVideoActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gv_my_video);
        // Builds a fresh view with a null convertView on each call, so reading one row never
        // recycles another.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void listsSavedVideosNewestFirstWithDurationsAndBanner() throws Exception {
        // The times are 1 000 000, 3 000 000 and 2 000 000 ms, so by time alone the order would be
        // new, broken, old.
        saved("old.mp4", 1_000_000L, "65000");
        saved("new.mp4", 3_000_000L, "3725000");
        saved("broken.mp4", 2_000_000L, null);
        MyVideoActivity activity = open();
        // Only two rows: the file without a duration is left out.
        assertEquals(2, ((GridView) activity.findViewById(R.id.gv_my_video)).getAdapter().getCount());
        assertEquals("new.mp4", text(row(activity, 0), R.id.tv_item_my_video_name));
        // 3 725 000 ms is 3725 s: 1 h, 62 % 60 = 2 min and 5 s.
        assertEquals("1:02:05", text(row(activity, 0), R.id.tv_item_my_video_duration));
        assertEquals("old.mp4", text(row(activity, 1), R.id.tv_item_my_video_name));
        // 65 000 ms is 65 s, under an hour, so the short form is used.
        assertEquals("1:05", text(row(activity, 1), R.id.tv_item_my_video_duration));
        // Ads default to on, so the banner container holds one ad view.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.native_banner_ad_container)).getChildCount());
    }

    @Test
    public void bannerStripGoneWhenAdsOff() throws Exception {
        setAdsEnabled(false);
        MyVideoActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.bnr).getVisibility());
    }

    @Test
    public void tapOpensSelectAppChooserThatThePlayerServes() throws Exception {
        File file = saved("clip.mp4", 1_000_000L, "5000");
        MyVideoActivity activity = open();
        GridView grid = activity.findViewById(R.id.gv_my_video);
        // A null view and id 0 still reach the grid's item click listener for position 0.
        grid.performItemClick(null, 0, 0);
        shadowOf(getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Select App", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The data Uri's text is the bare absolute path, with no file scheme.
        assertEquals(file.getAbsolutePath(), view.getData().toString());
        assertEquals("video/*", view.getType());
        boolean player = false;
        // Play1 must be among the activities that resolve this intent.
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(view, 0)) {
            player |= info.activityInfo.name.equals(Play1.class.getName());
        }
        assertTrue(player);
    }

    @Test
    public void shareButtonOffersThePath() throws Exception {
        File file = saved("clip.mp4", 1_000_000L, "5000");
        MyVideoActivity activity = open();
        row(activity, 0).findViewById(R.id.share).performClick();
        // The share chooser is read from the application's shadow, where this start is recorded.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(file.getAbsolutePath(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backStartsNewHomeAndClearsTask() throws Exception {
        MyVideoActivity activity = open();
        activity.findViewById(R.id.back).performClick();
        // Back starts the home screen and finishes this one.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
