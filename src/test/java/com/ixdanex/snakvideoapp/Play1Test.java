/*
 * Covers the player screen: which source it plays, resuming from a saved position, the play/pause
 * button and touches, swipe gestures for volume, brightness and seeking, the seek bar's ticking
 * and dragging, and share and save. Robolectric's VideoView never prepares or renders on its own,
 * so the tests fire the prepared and info listeners themselves and set duration and position
 * through the shadow. Touches go through the window's decor view as real MotionEvents, and idling
 * the main looper runs whatever the player posted.
 */
package com.ixdanex.snakvideoapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Play1Test extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private String url(String file) {
        // The space in the folder name is sent percent-encoded.
        return server.getBaseUrl() + "Tik%20Tok/" + file;
    }

    /** The player as the home screen opens it. */
    private ActivityController<Play1> play(String url) {
        // setup drives create through resume; vvv is the views text the home screen passes.
        return Robolectric.buildActivity(Play1.class,
                new Intent(app, Play1.class).putExtra("url", url).putExtra("vvv", "87")).setup();
    }

    private static VideoView video(Play1 player) {
        return player.findViewById(R.id.videoview);
    }

    /** The media player reports that it is prepared. */
    private static void prepared(Play1 player, MediaPlayer mp) {
        // Calls the activity's own listener, the only way a prepare happens here.
        shadowOf(video(player)).getOnPreparedListener().onPrepared(mp);
    }

    private static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        target.dispatchTouchEvent(event);
        // MotionEvents are pooled, so each one is returned after dispatch.
        event.recycle();
    }

    private static void swipe(Play1 player, float x0, float y0, float x1, float y1) {
        View window = player.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, x0, y0);
        touch(window, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) / 2, y0 + (y1 - y0) / 2);
        touch(window, MotionEvent.ACTION_MOVE, x1, y1);
        touch(window, MotionEvent.ACTION_UP, x1, y1);
        // Idles so that work posted by the gesture has run before anything is asserted.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void playsUrlExtraOrElseIntentDataAndLoops() {
        Play1 player = play(url("city_lights.mp4")).get();
        assertEquals(url("city_lights.mp4"), shadowOf(video(player)).getVideoURIString());
        // tvnm shows the vvv extra.
        assertEquals("87", ((TextView) player.findViewById(R.id.tvnm)).getText().toString());
        MediaPlayer mp = new MediaPlayer();
        prepared(player, mp);
        // The prepared listener turns looping on.
        assertTrue(mp.isLooping());

        // The url extra holds the text "null", which the player treats as having no url, so it
        // falls back to the intent's data.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("/sdcard/clip.mp4"), "video/*")
                .setClass(app, Play1.class).putExtra("url", "null");
        Play1 other = Robolectric.buildActivity(Play1.class, view).setup().get();
        assertEquals("/sdcard/clip.mp4", shadowOf(video(other)).getVideoURIString());
    }

    @Test
    public void backSavesPositionAndSameFileResumesThere() {
        ActivityController<Play1> first = play(url("city_lights.mp4"));
        // Simulates playback having reached 4 s.
        video(first.get()).seekTo(4000);
        first.get().onBackPressed();
        // Takes the activity through destroy, after which the saved position is checked.
        first.pause().stop().destroy();
        // The entry is keyed by the file name alone, not by the full url.
        assertEquals(4000, app.getSharedPreferences("LastVideoContinue", 0).getInt("city_lights.mp4", -1));

        Play1 again = play(url("city_lights.mp4")).get();
        // The saved position is not applied at create, only once the media is prepared.
        assertEquals(0, video(again).getCurrentPosition());
        prepared(again, new MediaPlayer());
        assertEquals(4000, video(again).getCurrentPosition());
    }

    @Test
    public void playPauseVideoTouchAndBackButton() {
        Play1 player = play(url("city_lights.mp4")).get();
        VideoView video = video(player);
        ImageView playPause = player.findViewById(R.id.iv_start_pause);
        // Robolectric's video view is not playing once the activity has resumed.
        playPause.performClick();
        assertTrue(video.isPlaying());
        // While the video is playing the button shows ic_video; while paused it shows ic_pause.
        assertEquals(R.drawable.ic_video, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.ic_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // A touch down on the video resumes playback.
        touch(video, MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(video.isPlaying());

        player.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // In landscape, back only switches to portrait. A second back in portrait finishes the
        // player and stores the position.
        player.findViewById(R.id.iv_back).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
        video.seekTo(3000);
        player.findViewById(R.id.iv_back).performClick();
        assertTrue(player.isFinishing());
        assertEquals(3000, app.getSharedPreferences("LastVideoContinue", 0).getInt("city_lights.mp4", -1));
    }

    @Test
    public void swipesSetVolumeAndBrightnessAndSeekWhenFingerLifts() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Starts at 3 of the music stream's 15 steps.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        Play1 player = play(url("city_lights.mp4")).get();
        VideoView video = video(player);
        float w = video.getWidth(), h = video.getHeight();

        // Up by a fifth of the height on the right half: a fifth of the 15 steps, twice.
        swipe(player, w * 0.75f, h * 0.7f, w * 0.75f, h * 0.5f);
        // 0.2 × 15 = 3 steps, so 3 becomes 6 and then 9.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        swipe(player, w * 0.75f, h * 0.7f, w * 0.75f, h * 0.5f);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // On the left half the window brightness, from 0.5 when it follows the system.
        swipe(player, w * 0.25f, h * 0.7f, w * 0.25f, h * 0.5f);
        // 0.5 + 0.2 = 0.7.
        assertEquals(0.7f, player.getWindow().getAttributes().screenBrightness, 0.01f);
        // A downward swipe of 0.8 of the height takes 0.7 below zero, and the value holds at 0.01.
        swipe(player, w * 0.25f, h * 0.1f, w * 0.25f, h * 0.9f);
        assertEquals(0.01f, player.getWindow().getAttributes().screenBrightness, 0f);

        // Right by a quarter of the width: a quarter of the duration on, once the finger lifts.
        shadowOf(video).setDuration(60000);
        View window = player.getWindow().getDecorView();
        touch(window, MotionEvent.ACTION_DOWN, w * 0.2f, h / 2);
        touch(window, MotionEvent.ACTION_MOVE, w * 0.45f, h / 2);
        shadowOf(getMainLooper()).idle();
        // The move alone does not seek.
        assertEquals(0, video.getCurrentPosition());
        touch(window, MotionEvent.ACTION_UP, w * 0.45f, h / 2);
        shadowOf(getMainLooper()).idle();
        // 0.45 − 0.2 = 0.25 of the width, and 0.25 × 60 000 = 15 000 ms.
        assertEquals(15000, video.getCurrentPosition());
    }

    @Test
    public void seekBarFollowsPlaybackAndUserDragSeeksMuted() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        ActivityController<Play1> controller = play(url("city_lights.mp4"));
        Play1 player = controller.get();
        VideoView video = video(player);
        SeekBar bar = player.findViewById(R.id.seekbar);
        shadowOf(video).setDuration(120000);
        // Half of the 120 000 ms duration.
        video.seekTo(60000);
        // The first frame is rendered: the player reports it, and the tick moves the bar.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video, "mOnInfoListener");
        info.onInfo(new MediaPlayer(), MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        shadowOf(getMainLooper()).idle();
        // 60 000 / 120 000 of the bar's 1000 steps is 500.
        assertEquals(500, bar.getProgress());
        // Shown again after they hid, the controls keep one tick; closing the player stops it.
        ShadowPausedMessageQueue queue = Shadow.extract(getMainLooper().getQueue());
        // Counts the main-queue messages while one tick is pending.
        int pending = queue.internalGetSize();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        info.onInfo(new MediaPlayer(), MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        shadowOf(getMainLooper()).idle();
        // Buffering end shows the controls again after the 3 s hide, and the queue holds no extra
        // tick.
        assertEquals(pending, queue.internalGetSize());

        bar.setProgress(750);
        // A progress set from code rather than by the user does not seek.
        assertEquals(60000, video.getCurrentPosition());

        // A quarter of the way along the track, inside the bar's padding.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.25f;
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        assertEquals(250, bar.getProgress(), 1);
        // Each step is 120 ms, that is 120 000 / 1000.
        assertEquals(120 * bar.getProgress(), video.getCurrentPosition());
        // Music is muted while the thumb is held and unmuted on release.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After destroy the tick is no longer reposted, so 5 s of idling leaves the queue empty.
        assertEquals(0, queue.internalGetSize());
    }

    @Test
    public void shareOffersTheUrl() {
        Play1 player = play(url("city_lights.mp4")).get();
        player.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share as:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a text share of the same url.
        assertEquals(url("city_lights.mp4"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void saveDownloadsIntoTheFolderOrToastsFailure() throws Exception {
        play(url("city_lights.mp4")).get().findViewById(R.id.save).performClick();
        // The folder sits under the external storage root, and its name ends in a separator.
        String folder = Environment.getExternalStorageDirectory() + File.separator + "Indian Short Video/";
        // The download runs off the main thread, so the test polls for the toast.
        waitFor(() -> ("Downloaded at: " + folder + "city_lights.mp4").equals(ShadowToast.getTextOfLatestToast()));
        // 64 KiB, the size the server serves for this file.
        assertEquals(64 * 1024, new File(folder, "city_lights.mp4").length());

        // A file the server does not have ends in the failure toast.
        play(url("missing.mp4")).get().findViewById(R.id.save).performClick();
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
    }
}
