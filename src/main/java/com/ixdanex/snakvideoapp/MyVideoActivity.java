/*
 * Lists the video files in the folder given by VideoFolder.getVideoFolder() in a grid and hands a
 * tapped file to a video viewer picked through a chooser. loadVideos scans the folder on a worker
 * thread, reads each file's duration, then posts message 100 to VideoListHandler, which builds the
 * adapter on the main thread. The message can only be handled after onCreate returns, so gridView
 * is already assigned when setupVideoGrid runs. When ads are enabled a native banner fills the ad
 * strip. Back, from the device or the on-screen button, starts a fresh MainActivity and clears
 * this task.
 */
package com.ixdanex.snakvideoapp;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.ixdanex.snakvideoapp.ads.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyVideoActivity extends AppCompatActivity {
    public NativeAdLayout nativeBannerAdLayout;
    private GridView gridView;
    /**
     * Built during field initialisation on the main thread, so messages sent from the scan thread
     * run handleMessage on the main thread, where views may be changed.
     */
    private Handler handler = new VideoListHandler();
    private boolean addGifExtra = false;
    private NativeBannerAd nativeBannerAd;
    private LinearLayout bannerAdLayout;

    /**
     * Works like the native ad setup on the home screen, but the ad choices container is looked up
     * inside the inflated banner rather than in the whole window.
     */
    private void bindBannerAd(NativeBannerAd nativeBannerAd) {
        nativeBannerAd.unregisterView();

        nativeBannerAdLayout = findViewById(R.id.native_banner_ad_container);

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(this);
        bannerAdLayout = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeBannerAdLayout, false);
        nativeBannerAdLayout.addView(bannerAdLayout);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = bannerAdLayout.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeBannerAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = bannerAdLayout.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = bannerAdLayout.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = bannerAdLayout.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = bannerAdLayout.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = bannerAdLayout.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The banner form takes only an icon view, with no media view; the title and
        // call-to-action button are the clickable views.
        nativeBannerAd.registerViewForInteraction(
                bannerAdLayout, nativeAdIconView, clickableViews);
    }

    private ArrayList<VideoItem> videos;
    private VideoListAdapter videoAdapter;

    /**
     * Each file whose metadata cannot be read is skipped with a stack trace, because setDataSource
     * throws or a null duration makes parseLong fail. Ids come from the index in list(), so a
     * skipped file leaves a gap: if the second of three files fails, the items have ids 0 and 2.
     */
    private void loadVideos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File videoFolder = new File(VideoFolder.getVideoFolder());
                    if (videoFolder.isDirectory()) {
                        // videos is assigned on the worker thread and read on the main thread only
                        // after message 100, so the grid sees the finished list.
                        videos = new ArrayList<VideoItem>();

                        // list() returns null when the folder cannot be read; the loop then
                        // throws, and the outer catch sends 101.
                        String[] children = videoFolder.list();
                        for (int i = 0; i < children.length; i++) {
                            try {
                                File file = new File(videoFolder, children[i]);
                                VideoItem videoItem = new VideoItem();
                                videoItem.setId(i);
                                videoItem.setLastModified(file.lastModified());
                                videoItem.setPath(file.getAbsolutePath());
                                videoItem.setName(file.getName());

                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(MyVideoActivity.this, Uri.fromFile(file));
                                // The value is the duration in milliseconds as a string, or null
                                // when the file has none, which lands in the per-file catch.
                                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                retriever.release();
                                videoItem.setDuration(Long.parseLong(duration));
                                videos.add(videoItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs on the worker thread before message 100 is sent, so anything it
                        // does to the list is finished before the grid reads it.
                        DurationFormatter.format(videos);
                        // 100 means the list is ready; 101 is sent when the path is not a
                        // directory or the scan throws, and the handler does nothing for it,
                        // leaving the grid without an adapter.
                        handler.sendEmptyMessage(100);
                    } else {
                        handler.sendEmptyMessage(101);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(101);
                }
            }
        }).start();
    }

    /**
     * Runs only from handler message 100 on the main thread, after videos has been filled and
     * gridView assigned.
     */
    private void setupVideoGrid() {
        videoAdapter = new VideoListAdapter(getApplicationContext(),
                R.layout.item_myvideo, videos);
        gridView.setAdapter(videoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View v, final int i, long id) {
                // Any exception in this handler is caught and ignored, so a failed launch shows
                // nothing to the user.
                try {
                    // When shouldShowInterstitial is true, the player opens only from the callback
                    // passed to clickInterstitial.setAdListener(). Otherwise it opens at once.
                    if (AdManager.shouldShowInterstitial(getApplicationContext())) {
                        if (AdManager.clickInterstitial != null && AdManager.clickInterstitial.isLoaded()) {
                            AdManager.clickInterstitial.show();
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(videos.get(i).getPath()), "video/*");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The chooser titled "Select App" lets the user pick any app that handles
                        // ACTION_VIEW for a video type.
                        startActivity(Intent.createChooser(intent, "Select App"));
                    }
                    // Replaced on every click, so closing the ad opens the file at the index from
                    // the most recent click.
                    AdManager.clickInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            // The interstitial is reloaded on close so a later click can find it
                            // loaded again.
                            AdManager.clickInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(videos.get(i).getPath()), "video/*");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(intent, "Select App"));
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * nativeBannerAd must be set before this is called, which onCreate does just before;
     * onAdLoaded binds only when the loaded ad is that same instance.
     */
    public void loadBannerAd() {

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeBannerAd != null && nativeBannerAd == ad) {
                    bindBannerAd(nativeBannerAd);
                }

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };

        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());

    }

    class VideoListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 100 binds the grid, and 101 and every other value are ignored.
            switch (msg.what) {
                case 100:
                    setupVideoGrid();
                    break;
                case 101:

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * finishAffinity closes this activity and those below it in the task with the same affinity,
     * so back always lands on a new MainActivity; the on-screen back button goes through here too.
     */
    public void onBackPressed() {

        startActivity(new Intent(this, MainActivity.class));
        finishAffinity();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_video);


        InterstitialAd interstitialAd = new InterstitialAd(this, getString(R.string.fbfull));


        nativeBannerAd = new NativeBannerAd(this, getString(R.string.fbnativebanner));

        LinearLayout adStrip = findViewById(R.id.bnr);
        LinearLayout listContainer = findViewById(R.id.firstLinearLaout);

        if(AdManager.isAdsEnabled(getApplicationContext()))
        {
            loadBannerAd();
        }
        else
        {
            adStrip.setVisibility(View.GONE);
            // With ads disabled the strip is hidden, and the list fills its parent in both
            // directions with weight 4.6 to take the freed space.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 4.6f;
            listContainer.setLayoutParams(lp);
        }



        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyVideoActivity.this.onBackPressed();
            }
        });
        if (getIntent() != null) {
            // addGifExtra stays false when the intent lacks the "extra.add.gif" flag.
            addGifExtra = getIntent().getBooleanExtra("extra.add.gif", false);
            if (!addGifExtra) {
                getIntent().getBooleanExtra("extra.add.sticker", false);
            }
        }

        // Calling loadVideos before gridView is assigned works because the completion message is
        // handled on the main thread only after onCreate has returned.
        loadVideos();
        gridView = findViewById(R.id.gv_my_video);
    }

}
