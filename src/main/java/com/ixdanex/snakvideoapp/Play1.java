/*
 * Plays one video full screen in a looping VideoView, taken from the "url" intent extra or, when
 * that is empty, from the intent's data URI, with a seek bar, swipe gestures, a native banner ad,
 * a share button and a download button. A main-looper Handler ties the parts together: message 1
 * moves the seek bar each second, 2 hides the controls and 3 applies a pending gesture seek. The
 * isSeeking and gestureActive flags, set by the seek bar and gesture callbacks, hold back those
 * ticks and the hiding. The playback position is stored in the "LastVideoContinue" preferences
 * under the video's file name on back and when leaving, and is restored once the player is
 * prepared if the PAUSED flag is set. The download task copies videoUrl to external storage on a
 * background thread behind a progress dialog.
 */
package com.ixdanex.snakvideoapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for the back and play/pause buttons and as the seek bar listener, so
 * those callbacks share the player fields below.
 */
public class Play1 extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener  {


    private VideoView videoView;
    TextView titleView;
    /**
     * Set once in onCreate; getFileName(videoUri) is the preferences key that savePosition writes
     * and onPrepared reads back.
     */
    static Uri videoUri;
    /**
     * Static, so one value is shared by every instance; videoUrl feeds both the share text and the
     * download task.
     */
    public static  String videoUrl,videoTitle;
    private AudioManager audioManager;
    /**
     * Top of the STREAM_MUSIC scale, read in onCreate; adjustVolume multiplies the swipe fraction
     * by it.
     */
    private int maxVolume;
    private ImageView backButton;
    private ImageView playPauseButton;




    private int initialVolume = -1;
    private float initialBrightness = -1;

    /**
     * Target position in milliseconds from a horizontal swipe, or -1 when none is pending;
     * onTouchEvent posts message 3 on finger lift only when it is zero or more.
     */
    private long seekTarget = -1L;
    /**
     * Mirrors the system UI state as last set by showControls and hideControls, so each of them
     * acts only on a real change.
     */
    private boolean controlsVisible = true;
    private boolean isSeeking;
    /**
     * Zero until the first video frame renders; until then onProgressChanged maps every bar
     * position to 0 ms.
     */
    private long videoDuration;
    /**
     * Set only by onBackPressed before finishing, so onPause knows to save the position and stop
     * playback.
     */
    private boolean exiting = false;
    ImageView shareButton,saveButton;
    private boolean gestureActive = false;
    private GestureDetector gestureDetector;
    private SeekBar seekBar;


    /**
     * Milliseconds the controls stay shown before message 2 hides them.
     */
    private int hideDelay = 3000;
    /**
     * Bound to the main looper, so every message runs on the UI thread and may touch views
     * directly.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reschedules itself each second only while no seek drag or gesture is active.
                // Whatever clears those flags must post what 1 again, as onStopTrackingTouch does.
                // A pending tick is replaced, so repeated posts keep one tick; onDestroy stops it.
                case 1:
                    long time = getCurrentPosition();
                    if (!isSeeking && !gestureActive) {
                        // The bar's max is 1000, so it shows thousandths of the duration.
                        long duration = videoView.getDuration();
                        if (duration > 0) {
                            seekBar.setProgress((int) (1000 * time / duration));
                        }
                        removeMessages(1);
                        sendMessageDelayed(obtainMessage(1),
                                1000);
                    }
                    break;
                // Posted by showControls and onStopTrackingTouch; a hide that arrives during a
                // drag or swipe is dropped rather than deferred.
                case 2:
                    if (!isSeeking && !gestureActive) {
                        hideControls();
                    }
                    break;
                // Posted by onTouchEvent on finger lift; starts playback because seekByGesture may
                // have paused it, and resets seekTarget so a later lift does not seek again.
                case 3:
                    videoView.seekTo((int) seekTarget);
                    videoView.start();
                    seekTarget = -1;
                    break;

            }
        }
    };



    /**
     * 左右滑动手势监听器
     */
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Both are fixed on the first scroll event of a swipe, so one swipe cannot switch between
         * seeking, volume and brightness midway.
         */
        private boolean isHorizontal;
        private boolean isVolumeSide;
        private boolean isFirstScroll;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            gestureActive = false;
            return true;
        }

        // 开始拖动
        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch down makes the next scroll event pick the swipe's direction and side
            // again.
            gestureActive = false;
            isFirstScroll = true;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

            // While true, ticks and auto-hide are held back; onTouchEvent checks it on ACTION_UP
            // to decide whether to finish a swipe.
            gestureActive = true;
            float startX = e1.getX(), startY = e1.getY();
            float y = e2.getY();
            float x = e2.getX();
            // Both distances run from the swipe's start point, not from the previous event, so
            // each call sees the total movement so far.
            float dx = startX - x;
            float dy = startY - y;
            if (isFirstScroll) {
                // Ties count as horizontal: distanceX 5 and distanceY 5 give !(5 < 5), which is
                // true.
                isHorizontal = !(Math.abs(distanceX) < Math.abs(distanceY));
                // The right half of the screen controls volume, the left half brightness; on a
                // 1080 px wide display a swipe starting at x 600 is past 540, so it adjusts
                // volume.
                isVolumeSide = startX > getResources().getDisplayMetrics().widthPixels * 0.5f;
                isFirstScroll = false;
            }
            // A rightward swipe makes dx negative, so -dx/width is positive and seeks forward;
            // vertically, dy is positive when the finger moves up, which raises the level.
            if (isHorizontal) {
                // 横向的
                // 每次滑动屏幕宽度的百分比改变播放时间
                seekByGesture(-dx / videoView.getWidth());
            } else {
                // 纵向的
                float percent = dy / videoView.getHeight();
                if (isVolumeSide) {
                    adjustVolume(percent);
                } else {
                    adjustBrightness(percent);
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * A 0.3 screen-height swipe up from 0.5 gives 0.8; 0.7 would give 1.2, clamped to 1.0.
         */
        private void adjustBrightness(float percent) {
            // Captured once per swipe; onTouchEvent resets it when the finger lifts, so the next
            // swipe starts from the level this one left.
            if (initialBrightness < 0) {
                initialBrightness = getWindow().getAttributes().screenBrightness;
                // A negative screenBrightness means the window follows the system setting, so this
                // case and zero both start from 0.5.
                if (initialBrightness <= 0.00f) {
                    initialBrightness = 0.50f;
                } else if (initialBrightness < 0.01f) {
                    initialBrightness = 0.01f;
                }
            }
            WindowManager.LayoutParams attributes = getWindow()
                    .getAttributes();

            attributes.screenBrightness = initialBrightness + percent;
            if (attributes.screenBrightness > 1.0f) {
                attributes.screenBrightness = 1.0f;
            } else if (attributes.screenBrightness < 0.01f) {
                attributes.screenBrightness = 0.01f;
            }

            getWindow().setAttributes(attributes);


        }

        /**
         * 左右滑动改变时间
         */
        private void seekByGesture(float percent) {
            // The offset is a fraction of the whole duration: with 60000 ms and a quarter-width
            // swipe, 15000 ms is added to the current position, then clamped to 0..duration.
            long cur = videoView.getCurrentPosition();
            long duration = videoView.getDuration();
            long seek = (long) (duration * percent);
            seekTarget = cur + seek;
            if (seekTarget > duration) {
                seekTarget = duration;
            } else if (seekTarget <= 0) {
                seekTarget = 0;
                seek = -cur;
            }
            // The cast applies to seek before the division, so this is whole seconds: -2500 ms
            // gives -2.
            int showSeek = (int) seek / 1000;
            // Playback pauses only once the offset reaches a whole second; message 3 restarts it
            // on lift.
            if (showSeek != 0) {
                videoView.pause();
                String text = showSeek > 0 ? ("+" + showSeek) : "" + (showSeek);
            }

        }

        /**
         * 调节音量
         */
        private void adjustVolume(float percent) {
            // -1 marks "not yet read". The stream volume is captured once per swipe and offsets are
            // added to it.
            if (initialVolume == -1) {
                initialVolume = audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                if (initialVolume < 0) {
                    initialVolume = 0;
                }
            }
            // Volume swipes also hide the system UI.
            hideControls();

            // With maxVolume 15 and a swipe of 0.4 of the height, y is 6; from volume 5 that gives
            // 11, clamped to 0..15; flag 0 shows no system volume panel.
            int y = (int) (percent * maxVolume);
            int finalVolume = initialVolume + y;
            if (finalVolume > maxVolume) {
                finalVolume = maxVolume;
            } else if (finalVolume < 0) {
                finalVolume = 0;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    finalVolume, 0);

            int volumePercent = (int) (finalVolume * 1.0 / maxVolume * 100);
             String text = volumePercent + "%";
        }

        /**
         * Copy of the activity's hideControls; calls inside this listener resolve here, and both
         * copies flip the shared controlsVisible.
         */
        public void hideControls() {

            if (controlsVisible) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN);

                controlsVisible = false;
            }
        }

        /**
         * Acts only when hidden: restarts the tick, then replaces any pending hide; a timeout of 0
         * keeps the controls shown.
         */
        public void showControls(int timeout) {
            if (!controlsVisible) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_VISIBLE);

                controlsVisible = true;
                uiHandler.sendEmptyMessage(1);
                uiHandler.removeMessages(2);
                if (timeout != 0) {
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(2),
                            timeout);
                }
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            gestureActive = false;
            if (controlsVisible) {
                hideControls();
            } else {
                showControls(hideDelay);
            }
            return true;

        }
    }

    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout adContainer;
    private LinearLayout adView;
    /**
     * nativeBannerAd must already exist, as onCreate creates it just before this call; of the
     * listener's callbacks, only onAdLoaded acts.
     */
    public void loadNativeAd() {

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad object other than the current one.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                showNativeAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }
    /**
     * Inflates the ad row into the container, puts the ad-options view first in its slot and binds
     * the ad's texts; registerViewForInteraction makes the title and call-to-action clickable and
     * renders the icon into the media view.
     */
    private void showNativeAd(NativeBannerAd adData) {
        // Unregister last ad
        adData.unregisterView();

        // Add the Ad view into the ad container.
        adContainer = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, adContainer, false);
        adContainer.addView(adView);

        // Create native UI using the ad metadata.
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, adData, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);

        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(adData.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(adData.hasCallToAction() ?  View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(adData.getAdvertiserName());
        nativeAdSocialContext.setText(adData.getAdSocialContext());
        sponsoredLabel.setText(adData.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        adData.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

    }
    /**
     * True for null, blank, or the text "null" with any surrounding whitespace, so " null " counts
     * as empty.
     */
    public static boolean isEmpty(String s) {

        return (s == null || s.trim().equals("null") || s.trim().length() <= 0);

    }

    /**
     * Sets the URI and all listeners, then calls start; VideoView keeps that request and begins
     * playback once the player is prepared.
     */
    private void setupPlayer(final Uri uri) {
        hideControls();
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                // The PAUSED flag is one key for every video, while the position is read per file
                // name and defaults to 0 when this file has none stored.
                if (wasPaused(getFileName(uri), videoView)) {
                    savedPosition = prefs.getInt(getFileName(uri), 0);
                    videoView.seekTo(savedPosition);
                    videoView.start();
                    hideSystemUi();
                }
            }
        });

        videoView.start();
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Log.d("Play1", "setOnInfoListener"); // 设置媒体消息通知监听器
                // Only the first rendered frame and the end of buffering reach showControls; the
                // first frame also records the duration, and other info codes return early.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 媒体播放器停止缓冲数据
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:// 呈现第一帧数据
                        videoDuration = videoView.getDuration();
                        break;
                    default:
                        return false;
                }
                showControls(hideDelay);
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("Play1", "onCompletion");
                // Stops and releases the finished player, then loads the same URI again.
                videoView.stopPlayback();
                mp.release();
                videoView.setVideoURI(uri);

            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int arg1, int arg2) {
                try {
                    if (mp != null){
                        mp.stop();
                    }
                } catch (Exception e) {
                    System.out.println("SetOnErrorListener\nError Player Video: " + e.toString());
                }
                // Returning true marks the error as handled, so VideoView neither shows its error
                // dialog nor calls the completion listener.
                return true;
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Flips between play and pause; returning false leaves the event to the view's own
                // touch handling.
                if(videoView.isPlaying()){
                    videoView.pause();
                }else
                    videoView.start();
                return false;
            }
        });

    }

    /**
     * Assigned by wasPaused and savePosition each time before use.
     */
    SharedPreferences prefs;
    int savedPosition;
    /**
     * Both arguments go unused; only the shared PAUSED flag is read.
     */
    private boolean wasPaused(String key, VideoView video) {
        prefs = getSharedPreferences("LastVideoContinue", MODE_PRIVATE);
        return prefs.getBoolean("PAUSED", false);
    }

    /**
     * Same steps as the listener's showControls, acting on the same flag and handler.
     */
    private void showControls(int timeout) {

        if (!controlsVisible) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_VISIBLE);

            controlsVisible = true;
            uiHandler.sendEmptyMessage(1);
            uiHandler.removeMessages(2);
            if (timeout != 0) {
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(2),
                        timeout);
            }
        }
    }

    private void hideControls() {
        if (controlsVisible) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
            controlsVisible = false;
        }
    }


    /**
     * Returns 0 during a drag or swipe, but the tick only uses the value when neither is active,
     * so that 0 never reaches the bar.
     */
    private long getCurrentPosition() {
        if (isSeeking||gestureActive) {
            return 0;
        }
        return videoView.getCurrentPosition();
    }

    /**
     * Picks the icon from the state left after the toggle in onClick.
     */
    private void updatePlayPauseIcon() {
        if (videoView.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.ic_video);

        } else {
            playPauseButton
                    .setImageResource(R.drawable.ic_pause);
        }

    }




    /**
     * The data URI of the launching intent, used when no "url" extra is given; it can be null.
     */
    public Uri getIntentUri() {
        Intent intent = getIntent();

        return intent.getData();


    }
    /**
     * In landscape, back only returns to portrait; otherwise exiting is set first so the onPause
     * that follows saves the position.
     */
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            exiting = true;
            super.onBackPressed();
        }
    }

    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.iv_back:

                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // Saves here as well, but the activity stays open.
                    savePosition(getFileName(videoUri), videoView);
                } else {

                    savePosition(getFileName(videoUri), videoView);
                    finish();
                }
                break;
            case R.id.iv_start_pause:
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                updatePlayPauseIcon();
                break;

        }
    }

    /**
     * Takes the last path segment of the URI text, so "a/b/clip.mp4" gives "clip.mp4"; a query
     * string stays part of the name.
     */
    String getFileName(Uri uri) {
        File file = new File(uri.toString());
        return file.getName();
    }

    /**
     * commit() writes synchronously, so the position is stored before
     * onPause stops playback.
     */
    public void savePosition(String key, VideoView video) {
        // Writes the position under the file name and sets the shared PAUSED flag, which makes the
        // next prepare of any video seek to its stored position.
        prefs = getSharedPreferences("LastVideoContinue", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, video.getCurrentPosition());
        editor.putBoolean("PAUSED", true);
        editor.commit();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen, portrait and keep-screen-on are set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        setContentView(R.layout.activity_play1);
        // Must come before loadNativeAd, which calls loadAd on this object.
        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fbnativebanner));
        loadNativeAd();
        titleView = findViewById(R.id.tvnm);
        // The title comes from the "vvv" extra; name, id, share and download extras are read but
        // not used further here.
        videoTitle=getIntent().getStringExtra("vvv");
        titleView.setText(videoTitle);
        hideSystemUi();
        String name=getIntent().getStringExtra("name");
        String id=getIntent().getStringExtra("id");
        videoUrl=getIntent().getStringExtra("url");
        String share=getIntent().getStringExtra("share");
        String download=getIntent().getStringExtra("download");
        // An empty, blank or "null" url extra falls back to the intent's data URI.
        if (isEmpty(videoUrl)){
            videoUri=getIntentUri();

        }else {
            videoUri= Uri.parse(videoUrl);

        }
        // All views and the gesture detector must exist before setupPlayer, since its callbacks
        // and the tick use them.
        videoView = findViewById(R.id.videoview);

        backButton = findViewById(R.id.iv_back);

        backButton.setOnClickListener(this);

        playPauseButton = findViewById(R.id.iv_start_pause);

        playPauseButton.setOnClickListener(this);
        videoView.requestFocus();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        gestureDetector = new GestureDetector(Play1.this,
                new PlayerGestureListener());
        seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);


        setupPlayer(videoUri);

        shareButton=findViewById(R.id.share);
        saveButton=findViewById(R.id.save);
        shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // Shares the stream URL as plain text, not the file.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, videoUrl);
                startActivity(Intent.createChooser(sharingIntent, "Share as:"));

            }
        });


        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // The task runs on a background thread; a new task starts each time the button is
                // pressed.
                new VideoDownloadTask().execute(videoUrl);
            }
        });
    }


    /**
     * Touches that no view consumes drive the swipe gestures. When the finger lifts, a pending
     * gesture seek is applied and the next swipe starts from the current volume and brightness.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every unconsumed event goes to the detector, and returning true keeps the rest of the
        // gesture coming to this activity.
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && gestureActive) {
            if (seekTarget >= 0) {
                uiHandler.sendEmptyMessage(3);
            }
            gestureActive = false;
            // Restarts the progress tick, which stopped rescheduling while the swipe was active.
            uiHandler.sendEmptyMessage(1);
            initialVolume = -1;
            initialBrightness = -1;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves only when leaving by back or when the view is disabled; stopPlayback releases the
        // player, resume reopens the URI and pause keeps it from playing.
        if(exiting || !videoView.isEnabled()) {
            if(videoView.isPlaying())
            {
                savePosition(getFileName(videoUri), videoView);
                videoView.stopPlayback();
                videoView.resume();
                videoView.pause();
            }else{

                savePosition(getFileName(videoUri), videoView);
                videoView.stopPlayback();
                videoView.resume();
                videoView.pause();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks, hides and seeks so none runs against the views after destruction.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();

    }

    /*
     * 下面三个覆写方法是播放进度条的监听
     */
    // 数值发生改变的监听
    // 触发操作，拖动
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        if (!fromUser) {
            // 如果不是用户引起的 ，例如自动播放更新的Seekbar则直接奔儿八经的返回，终止程序的继续运行
            return;
        }

        Log.d("Play1", "onProgressChanged");


        // Progress runs 0 to 1000: with a 120000 ms video, position 250 seeks to 30000 ms.
        int position = (int) (videoDuration * progress * 1.0 / 1000);
        // 设置当前播放的位置
        videoView.seekTo(position);

    }

    // 表示滑块已经开始滑动
    // 触发操作，按下
    public void onStartTrackingTouch(SeekBar seekBar) {

        // Muting and isSeeking hold for the whole drag; the tick and auto-hide stay idle until the
        // drag ends.
        isSeeking = true;
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    // 表示滑块滑动结束
    // 触发操作，松开
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Unmutes, then posts the hide after hideDelay and the first tick one second later.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

        isSeeking = false;
        // 把任务放入消息队列中，延时返回

        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(2),
                hideDelay);
        uiHandler.sendEmptyMessageDelayed(1,  1000);
    }

    /**
     * onPreExecute, onProgressUpdate and onPostExecute run on the UI thread and own the dialog;
     * doInBackground does the network and file work.
     */
    private class VideoDownloadTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(Play1.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The dialog cannot be dismissed by back, so it stays up until onPostExecute.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... url) {
            int count;
            try {
                // The length comes from this first connection, while the bytes are read from a
                // second stream opened by openStream.
                URL downloadUrl = new URL(url[0]);
                URLConnection connection = downloadUrl.openConnection();
                connection.connect();

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(downloadUrl.openStream(),8192);

                SimpleDateFormat dateFormat = new SimpleDateFormat("");


                String datePrefix = dateFormat.format(new Date());

                // Takes the text after the last '/', so "a/b/clip.mp4" gives "clip.mp4", then puts
                // the formatted date in front.
                fileName= url[0].substring( url[0].lastIndexOf('/') + 1, url[0].length());

                fileName=datePrefix + fileName;

                // The same folder name that VideoFolder uses; mkdirs creates any missing parents.
                folder = Environment.getExternalStorageDirectory() + File.separator + "Indian Short Video/";
                File directory = new File(folder);

                if (!directory.exists()){
                    directory.mkdirs();
                }

                // Output stream
                OutputStream output = new FileOutputStream(folder + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                // Copies 1 KB at a time and reports progress after each chunk: 512000 of 1024000
                // bytes gives 50.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / fileLength));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();

                input.close();
                // Any exception above is logged and ends in the fallback message instead.
                return "Downloaded at: "+folder+fileName;


            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
            }

            return "Something went wrong";
        }

        /**
         * Receives the percent as text and parses it back to an int for the dialog.
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            progressDialog.dismiss();

            // Display File path after downloading
            Toast.makeText(getApplicationContext(), message,
                    Toast.LENGTH_LONG).show();

        }

    }
    /**
     * From API 19 on, this hides the status and navigation bars in sticky immersive mode;
     * setSystemUiVisibility replaces the whole flag set, so a later showControls or hideControls
     * call swaps these flags for its own.
     */
    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener(){
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                }
            });
        }
    }

}
