/*
 * Home screen that, when a network is active, fetches a video list through ApiClient, shows it in
 * a grid and opens Play1 for a tapped item. The item's details go to Play1 both as intent extras
 * and through the static videoUrl, videoTitle and videoId fields. AdManager settings decide
 * whether navigation waits for an interstitial: the back button leads to Exit, the menu button
 * leads to MyVideoActivity, and a grid tap leads to Play1, either at once or from an ad-closed
 * callback. A native ad fills the ad strip when ads are enabled. Without an active network, a
 * warning dialog whose only button finishes the activity replaces all of this.
 */
package com.ixdanex.snakvideoapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.ixdanex.snakvideoapp.ads.AdManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Replaced by the response list in the fetch callback, and the adapter is built over this same
     * list, so a grid position indexes both the adapter and this list.
     */
    private ArrayList<VideoData> lstVideos;
    /**
     * The public static strings outlive this activity instance. videoUrl, videoTitle and videoId
     * hold the values from the most recent grid click, and each click overwrites them.
     */
    public GridView gridView;
    public static String videoUrl;
    public static String videoTitle;
    public ImageView menuButton;

    private VideoGridAdapter adapter;
    /**
     * Created in onCreate before loadNativeAd runs, and onAdLoaded compares the loaded ad against
     * this reference to decide whether to populate.
     */
    private NativeAd nativeAd;
    private LinearLayout nativeAdView;
    public NativeAdLayout nativeAdLayout;

    private NativeAdListener nativeAdListener;
    public static String videoId;

    /**
     * Called from onAdLoaded with the current nativeAd. unregisterView first detaches views from
     * any earlier registration, and then each call inflates a fresh native_ad_layout_1 and appends
     * it to native_ad_container.
     */
    private void populateNativeAd(NativeAd nativeAd) {

        nativeAd.unregisterView();

        nativeAdLayout = findViewById(R.id.native_ad_container);

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(this);
        // attachToRoot is false so the layout gets params generated by the container, and the
        // explicit addView below does the attaching.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout_1, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // The options view is bound to the ad and to nativeAdLayout, and is inserted at index 0
        // after removeAllViews, so the container holds one options view even if this runs again.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView iconView = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView titleView = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView mediaView = nativeAdView.findViewById(R.id.native_ad_media);
        TextView socialContextView = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView adBodyView = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabelView = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button callToActionButton = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        titleView.setText(nativeAd.getAdvertiserName());
        adBodyView.setText(nativeAd.getAdBodyText());
        socialContextView.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        callToActionButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        callToActionButton.setText(nativeAd.getAdCallToAction());
        sponsoredLabelView.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(titleView);
        clickableViews.add(callToActionButton);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                nativeAdView,
                mediaView,
                iconView,
                clickableViews);
    }

    /**
     * Shows a non-cancelable dialog and dismisses it after a fixed 4000 ms, whether or not the
     * video fetch has finished; pd is final so the delayed Runnable can reach it.
     */
    private void showProgressDialog() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("please wait...");
        pd.setCancelable(false);
        pd.show();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                pd.dismiss();
            }
        }, 4000);
    }

    /**
     * With ads disabled, Exit opens at once. Otherwise show() runs only when navigationInterstitial
     * is non-null and isLoaded() returns true, and in every other case Exit opens immediately. The
     * callback handed to setAdListener() also leads to openExit.
     */
    public void showExitAd(Context context) {
        // Any exception thrown in this block is caught and ignored, so the caller gets no signal
        // that anything failed.
        try {
            if (!AdManager.isAdsEnabled(getApplicationContext())) {
                openExit();
                return;
            }
            if (AdManager.navigationInterstitial != null && AdManager.navigationInterstitial.isLoaded()) {
                AdManager.navigationInterstitial.show();
            } else {
                openExit();
            }

            // The listener is attached after show() or openExit has already run; when the ad was
            // shown, closing it calls openExit, which starts Exit and finishes this activity.
            AdManager.navigationInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    openExit();
                }
            });
        } catch (Exception e) {
        }
    }


    public boolean isInternetAvailable(String ip, int port, int timeout) {
        try {
            final Socket socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(ip, port);

            socket.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Follows the same steps as showExitAd, but every path, including the ad-closed callback,
     * leads to openMyVideos.
     */
    public void showMyVideosAd(Context context) {
        try {
            if (!AdManager.isAdsEnabled(getApplicationContext())) {
                openMyVideos();
                return;
            }

            if (AdManager.navigationInterstitial != null && AdManager.navigationInterstitial.isLoaded()) {
                AdManager.navigationInterstitial.show();
            } else {
                openMyVideos();
            }
            AdManager.navigationInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    openMyVideos();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * nativeAd must already be set when this is called, because loadAd is called on it directly.
     * onCreate assigns it just before and wraps the call in a try block.
     */
    public void loadNativeAd() {

        nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The reference check ignores load callbacks for any ad object other than the one
                // currently held in nativeAd.
                if (nativeAd != null && nativeAd == ad) {

                    populateNativeAd(nativeAd);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // The request is asynchronous, and the listener handles only the loaded case; errors,
        // clicks and impressions have empty handlers.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    public void openExit() {
        startActivity(new Intent(this, Exit.class));
        // Finishing after startActivity removes this screen, so going back from Exit does not
        // return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the default back handling is replaced;
        // showExitAd repeats the isAdsEnabled check itself and opens Exit at once when ads are
        // off.
        if (AdManager.isAdsEnabled(getApplicationContext())) {
            showExitAd(getApplicationContext());
        } else {
            openExit();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        // AdManager is initialised before anything below reads isAdsEnabled, the interstitials or
        // shouldShowInterstitial.
        AdManager.init(this);

        InterstitialAd exitInterstitialAd = new InterstitialAd(this, getString(R.string.fbfullexit));


        InterstitialAd interstitialAd = new InterstitialAd(this, getString(R.string.fbfull));


        nativeAd = new NativeAd(this, getString(R.string.fbnative));


        // If the layout has no ba11 view, the whole ad setup block is skipped.
        LinearLayout adStrip = findViewById(R.id.ba11);
        LinearLayout listContainer = findViewById(R.id.firstlinear);

        // With ads disabled, the ad strip is hidden and listContainer gets weight 5 so the list
        // takes the freed space. Ad setup errors are swallowed so the rest of onCreate still runs.
        if (adStrip != null) {
            try {
                if (AdManager.isAdsEnabled(getApplicationContext())) {
                    loadNativeAd();
                } else {
                    adStrip.setVisibility(View.GONE);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.weight = 5f;
                    // The new params give listContainer full width, wrapped height and weight 5,
                    // so it takes the space the hidden strip gave up.
                    listContainer.setLayoutParams(lp);
                }
            } catch (Exception e) {

            }
        }

        // The menu listener, the grid, the fetch and the speed toasts are only set up when a
        // network is active; otherwise only the warning dialog appears.
        if (isNetworkAvailable()) {
            showProgressDialog();

            menuButton = findViewById(R.id.menu);

            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AdManager.isAdsEnabled(getApplicationContext())) {
                        showMyVideosAd(getApplicationContext());
                    } else {
                        openMyVideos();
                    }
                }
            });

            lstVideos = new ArrayList<VideoData>();
            gridView = findViewById(R.id.listView);


            // When shouldShowInterstitial is true, playback starts only from the callback passed
            // to clickInterstitial.setAdListener(). Otherwise Play1 opens directly. Every failure in this
            // handler is swallowed.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // position selects both the adapter item and the matching lstVideos entry, while
                // the long id argument is forwarded unchanged as the "id" extra.
                public void onItemClick(AdapterView<?> parent, final View v, final int position, final long id) {
                    try {
                        if (AdManager.shouldShowInterstitial(getApplicationContext())) {
                            if (AdManager.clickInterstitial != null && AdManager.clickInterstitial.isLoaded()) {
                                AdManager.clickInterstitial.show();
                            }
                        } else {
                            // The response of this per-video request is only tested with
                            // isSuccessful, failures are ignored, and Play1 starts without waiting
                            // for it.
                            Call<VideoListResponse> call = ApiClient.getApi().fetchVideoById("1", adapter.getItem(position).getId());
                            call.enqueue(new Callback<VideoListResponse>() {
                                @Override
                                public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                                    response.isSuccessful();
                                }

                                @Override
                                public void onFailure(Call<VideoListResponse> call, Throwable t) {
                                }
                            });
                            Intent intent = new Intent(MainActivity.this, Play1.class);
                            // The file name is appended to a folder under the API base URL, where
                            // %20 encodes a space; with getBaseUrl() returning "B/" and
                            // getVideoUrl() returning "clip.mp4", videoUrl is
                            // "B/Tik%20Tok/clip.mp4".
                            videoUrl = ApiClient.getBaseUrl() + "Tik%20Tok/" + lstVideos.get(position).getVideoUrl();
                            String name = adapter.getItem(position).getVideoName();
                            // The static videoId holds the VideoData id string, which is distinct
                            // from the numeric grid row id put into the "id" extra below.
                            videoId = adapter.getItem(position).getId();
                            String likes = adapter.getItem(position).getLikes();
                            String views = adapter.getItem(position).getViews();
                            String share = adapter.getItem(position).getShareUrl();
                            videoTitle = adapter.getItem(position).getVideoName();
                            intent.putExtra("url", videoUrl);
                            intent.putExtra("name", name);
                            intent.putExtra("id", id);
                            intent.putExtra("like", likes);
                            intent.putExtra("vvv", views);
                            intent.putExtra("share", share);
                            intent.putExtra("ss", videoTitle);
                            startActivity(intent);
                        }

                        // Set on every click, replacing the previous listener, so a close opens
                        // the player for the position captured by the most recent click.
                        AdManager.clickInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                // The interstitial is reloaded as soon as it closes so a later
                                // click can find it loaded again.
                                AdManager.clickInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

                                Call<VideoListResponse> call = ApiClient.getApi().fetchVideoById("1", adapter.getItem(position).getId());
                                call.enqueue(new Callback<VideoListResponse>() {
                                    @Override
                                    public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                                        response.isSuccessful();
                                    }

                                    @Override
                                    public void onFailure(Call<VideoListResponse> call, Throwable t) {
                                    }
                                });
                                Intent intent = new Intent(MainActivity.this, Play1.class);
                                videoUrl = ApiClient.getBaseUrl() + "Tik%20Tok/" + lstVideos.get(position).getVideoUrl();
                                String name = adapter.getItem(position).getVideoName();
                                videoId = adapter.getItem(position).getId();
                                String likes = adapter.getItem(position).getLikes();
                                String views = adapter.getItem(position).getViews();
                                String share = adapter.getItem(position).getShareUrl();
                                videoTitle = adapter.getItem(position).getVideoName();
                                intent.putExtra("url", videoUrl);
                                intent.putExtra("name", name);
                                intent.putExtra("id", id);
                                intent.putExtra("like", likes);
                                intent.putExtra("vvv", views);
                                intent.putExtra("share", share);
                                intent.putExtra("ss", videoTitle);
                                startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            });


            // When response.isSuccessful() is true, the body() replaces lstVideos and a fresh adapter
            // is built from that same list. Otherwise the grid keeps no adapter.
            Call<VideoListResponse> call = ApiClient.getApi().fetchVideos("5");
            // Retrofit delivers these callbacks on the Android main thread, so the grid and
            // adapter can be touched directly.
            call.enqueue(new Callback<VideoListResponse>() {
                @Override
                public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                    if (response.isSuccessful()) {
                        VideoListResponse videoList = response.body();
                        // The cast requires getVideos() to return an ArrayList instance. The grid
                        // has no adapter until this point, so item clicks can only arrive after
                        // lstVideos and adapter are both set.
                        lstVideos = (ArrayList<VideoData>) videoList.getVideos();
                        adapter = new VideoGridAdapter(MainActivity.this, lstVideos);
                        gridView.setAdapter(adapter);
                    }
                }

                @Override
                public void onFailure(Call<VideoListResponse> call, Throwable t) {
                }
            });

            if (isInternetAvailable("8.8.8.8", 53, 1000)) {
                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                alertDialog.setMessage("Internet available");
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                alertDialog.setMessage("Internet not available");
            }

            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // isNetworkAvailable found a non-null active network just before this branch was
            // taken, which is what getType relies on here.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                // No speed hint on Wi-Fi
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Only four mobile subtypes (GPRS, EDGE, EVDO_0, EVDO_A) show a speed toast; every
                // other mobile subtype and Wi-Fi show nothing.
                if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
                    Toast.makeText(this, "mobile 100kbps", Toast.LENGTH_LONG).show();

                } else if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
                    Toast.makeText(this, "mobile 50-100kbps", Toast.LENGTH_LONG).show();

                } else if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0) {
                    Toast.makeText(this, "mobile 400-1000kbps", Toast.LENGTH_LONG).show();

                } else if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                    Toast.makeText(this, "mobile 600-1400kbps", Toast.LENGTH_LONG).show();

                }
            }
        } else {
            try {
                AlertDialog alertDialog2 = new AlertDialog.Builder(MainActivity.this).create();
                alertDialog2.setTitle("Warning!");
                alertDialog2.setMessage("Please check your Internet Connection. Try Again !");
                alertDialog2.setIcon(android.R.drawable.ic_dialog_alert);
                // The dialog's single button finishes the activity, so with no network the app can
                // only be closed from here.
                alertDialog2.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                });
                alertDialog2.show();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Finishing here means MainActivity is no longer in the back stack; MyVideoActivity's back
     * handling starts a new instance instead.
     */
    public void openMyVideos() {
        Intent intent = new Intent(MainActivity.this, MyVideoActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which the null check
     * turns into false before isConnected or isAvailable is called.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable());
    }
}
