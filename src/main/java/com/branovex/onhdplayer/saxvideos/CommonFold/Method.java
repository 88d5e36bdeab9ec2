/*
 * Puts banner, interstitial and native ads of two ad libraries behind one set of calls, and picks
 * the library on each call from ads_display. The static fields hold the ids and settings that
 * every instance reads. An instance made with an InterstitialAdView starts loading an interstitial
 * at once. interstitialAdShow stores its target and either shows the loaded ad, whose close
 * handler forwards the target and loads the next ad, or forwards the target at once. Native ads
 * load through callnativeadsload, which names the network in its callback, and are read back with
 * shownativeads or showfbnativead.
 */
package com.branovex.onhdplayer.saxvideos.CommonFold;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branovex.onhdplayer.saxvideos.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad helper of the screens. The ids come from the ad-config server (SplashScreenActivity) and
 * ads_display names the network: "facebook" for Audience Network, anything else for Google.
 * Every screen opens the next one through the InterstitialAdView callback of interstitialAdShow.
 */
public class Method {

    /**
     * Read each time an ad is loaded, so a change applies to the next load and not to ads already
     * loading.
     */
    public static ArrayList<AppList> appListArrayList;
    public static String privacy_url, ads_display;
    public static String admobbanner_id, admobinstrial_id, admobnative_id, admobvideoad_id;
    public static String Facebookbanner_id, Facebookinstrial_id, Facebooknative_id, Facebookvideoad_id;

    private Context context;
    private InterstitialAdView interstitialAdView;
    private InterstitialAd admobInterstitial;
    private com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * Holds at most the latest Google native ad, because the loader clears the list before it adds
     * one.
     */
    private List<Object> nativeAds = new ArrayList<>();
    private NativeAd fbNativeAd;
    /**
     * The target for InterstitialAdView.position, kept from interstitialAdShow until the ad's
     * close callback.
     */
    private int position;
    private String type, value;

    public interface callsnackresponse {
        void onsnackbarclick();
    }

    public Method(Context context) {
        this.context = context;
    }

    /**
     * Loading starts here so the ad has time to arrive before interstitialAdShow runs;
     * interstitialAdShow calls back through interstitialAdView, so it needs this constructor.
     */
    public Method(Context context, InterstitialAdView interstitialAdView) {
        this.context = context;
        this.interstitialAdView = interstitialAdView;
        loadInterstitial();
    }

    /**
     * Case is ignored, so "Facebook" selects it too; null or any other value selects Google.
     */
    private static boolean isFacebook() {
        return "facebook".equalsIgnoreCase(ads_display);
    }

    /**
     * Only the interstitial field of the current ads_display is set; each closed ad leads to a
     * fresh load through afterInterstitial.
     */
    private void loadInterstitial() {
        if (isFacebook()) {
            fbInterstitial = new com.facebook.ads.InterstitialAd(context, Facebookinstrial_id);
            fbInterstitial.setAdListener(new FacebookListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    afterInterstitial();
                }
            });
            fbInterstitial.loadAd();
        } else {
            admobInterstitial = new InterstitialAd(context);
            admobInterstitial.setAdUnitId(admobinstrial_id);
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    afterInterstitial();
                }
            });
            admobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows a loaded interstitial and calls back once it closes; with none loaded (or show false)
     * it calls back at once.
     */
    public void interstitialAdShow(int position, String type, String value, boolean show) {
        this.position = position;
        this.type = type;
        this.value = value;
        // The Google ad is checked first. An ad that is still loading or has failed counts as not
        // loaded, and the screen moves on without an ad.
        if (show && admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        } else if (show && fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
        } else {
            interstitialAdView.position(position, type, value);
        }
    }

    /**
     * It forwards first and then loads a new ad, so the next interstitialAdShow has one ready; the
     * new ad object replaces the one just shown.
     */
    private void afterInterstitial() {
        interstitialAdView.position(position, type, value);
        loadInterstitial();
    }

    /**
     * A missing ConnectivityManager gives false, and so do no active network and a network that is
     * not connected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The banner joins the layout only once the network has one.
     */
    public void showbannerads(final LinearLayout layout) {
        // If loading fails, nothing is added and the layout keeps its current children.
        if (isFacebook()) {
            final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, Facebookbanner_id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new FacebookListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    showBanner(layout, adView);
                }
            });
            adView.loadAd();
        } else {
            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(admobbanner_id);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showBanner(layout, adView);
                }
            });
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Clearing first keeps a single banner in the layout when it is filled again.
     */
    private static void showBanner(LinearLayout layout, View adView) {
        layout.removeAllViews();
        layout.addView(adView);
    }

    /**
     * The callback runs only on success, with "facebook" or "google" to say which getter holds the
     * ad; on failure it is never called.
     */
    public void callnativeadsload(Activity activity, final NativeAdViewInter nativeAdViewInter) {
        if (isFacebook()) {
            final NativeAd nativeAd = new NativeAd(activity, Facebooknative_id);
            nativeAd.setAdListener(new FacebookListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    fbNativeAd = nativeAd;
                    nativeAdViewInter.nativeloadads(true, "facebook");
                }
            });
            nativeAd.loadAd();
        } else {
            new AdLoader.Builder(activity, admobnative_id)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            nativeAds.clear();
                            nativeAds.add(unifiedNativeAd);
                            nativeAdViewInter.nativeloadads(true, "google");
                        }
                    })
                    .build()
                    .loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Returns the live list, not a copy, so a later load changes what the caller holds.
     */
    public List<Object> shownativeads() {
        return nativeAds;
    }

    public NativeAd showfbnativead() {
        return fbNativeAd;
    }

    /**
     * The asset views are registered before setNativeAd, which binds the ad to the views already
     * set; the layout must contain all three ids.
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        TextView callToAction = adView.findViewById(R.id.ad_call_to_action);
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(nativeAd);
    }

    /**
     * Needs a loaded Facebook native ad, so call it only after nativeloadads has reported
     * "facebook"; each call replaces the container's views with three TextViews.
     */
    public void ShowFbNativeAd(Activity activity, LinearLayout container) {
        container.removeAllViews();
        for (String text : new String[]{fbNativeAd.getAdHeadline(), fbNativeAd.getAdBodyText(), fbNativeAd.getAdCallToAction()}) {
            TextView textView = new TextView(activity);
            textView.setText(text);
            container.addView(textView);
        }
    }

    public void snackbar_CommonView(Activity activity, View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * LENGTH_INDEFINITE keeps the snackbar up until its action is tapped or it is dismissed; the
     * tap runs the callback.
     */
    public void snackbarwith_ActionView(Activity activity, View view, String message, String action, final callsnackresponse response) {
        Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE).setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                response.onsnackbarclick();
            }
        }).show();
    }

    /**
     * Audience Network's listeners in one, so each use overrides only the event it needs.
     */
    private static class FacebookListener implements InterstitialAdListener, NativeAdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
        }
    }
}
