/*
 * Splash screen that fetches ad settings before moving on. With a network available, it posts the
 * package name to a config endpoint and copies the ten returned values into static fields on
 * `Method` and into `PrefManager`. If the request or parsing fails, the same ten fields are
 * reloaded from the values last saved. Either path then calls `interstitialAdShow` with type
 * "splash" after a short delay, and the callback starts `StartMainActivity` and clears this task.
 * With no network, a snackbar's Try Again action calls `onsnackbarclick`, which repeats the check.
 */
package com.branovex.onhdplayer.saxvideos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.branovex.onhdplayer.saxvideos.CommonFold.InterstitialAdView;
import com.branovex.onhdplayer.saxvideos.CommonFold.Method;
import com.branovex.onhdplayer.saxvideos.CommonFold.PrefManager;
import com.branovex.onhdplayer.saxvideos.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity implements Method.callsnackresponse {
    LinearLayout splash_ll;
    private Method oMethod;
    PrefManager pref;
    ImageView splash_img;

    /**
     * Called by the snackbar action from `LoadAdsdata`, so the network check and request run
     * again.
     */
    @Override
    public void onsnackbarclick() {
        LoadAdsdata();
    }

    /**
     * The fallback for any failed fetch: it restores the ten static ad and privacy values from
     * preferences, which hold whatever the last successful parse saved.
     */
    public void on_responsecallerror() {

        pref = new PrefManager(SplashScreenActivity.this);
        Method.Facebookbanner_id = pref.getStringvalue("FB_BANNER");
        Method.Facebookinstrial_id = pref.getStringvalue("FB_INTERSTITIAL");
        Method.Facebooknative_id = pref.getStringvalue("FB_NATIVE");
        Method.Facebookvideoad_id = pref.getStringvalue("FB_VIDEOAD");
        Method.admobbanner_id = pref.getStringvalue("ADMOB_BANNER");
        Method.admobinstrial_id = pref.getStringvalue("ADMOB_INTERSTITIAL");
        Method.admobnative_id = pref.getStringvalue("ADMOB_NATIVE");
        Method.admobvideoad_id = pref.getStringvalue("ADMOB_VIDEOAD");
        Method.ads_display = pref.getStringvalue("AD_DISPLAY_TYPE");
        Method.privacy_url = pref.getStringvalue("PRIVACY_URL");

        // The fallback waits 1000 ms before the ad step, against 500 ms on success.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                oMethod.interstitialAdShow(0, "splash", "0", true);
            }
        }, 1000);
    }

    /**
     * Only "splash" is handled; `finishAffinity` closes this activity and any below it with the
     * same affinity, so back cannot return to the splash.
     */
    InterstitialAdView interstitialAdView = new InterstitialAdView() {
        @Override
        public void position(int position, String type, String value) {
            switch (type) {
                case "splash":
                    Intent intent = new Intent(SplashScreenActivity.this, StartMainActivity.class);
                    startActivity(intent);
                    finishAffinity();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        pref = new PrefManager(SplashScreenActivity.this);
        splash_ll = findViewById(R.id.splash_ll);
        // Lays the content out behind the status bar while keeping the layout stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Created before `LoadAdsdata`, which skips all work if `oMethod` is null.
        oMethod = new Method(SplashScreenActivity.this, interstitialAdView);

        splash_img = findViewById(R.id.splash);

        LoadAdsdata();
    }

    public void LoadAdsdata() {
        // When offline, nothing is fetched and the app waits on the snackbar's retry.
        if (oMethod != null && oMethod.isNetworkAvailable(getApplicationContext())) {

            getAdsIdData();
        } else if (oMethod != null) {
            splash_ll = findViewById(R.id.splash_ll);
            oMethod.snackbarwith_ActionView(SplashScreenActivity.this, splash_ll, "No Internet Connection!", "Try Again", SplashScreenActivity.this);
        }
    }

    public void getAdsIdData() {

        RequestParams params = new RequestParams();
        // Default ports are 80 for http and 443 for https.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // A 60-second timeout, given in milliseconds.
        client.setTimeout(60 * 1000);
        params.put("pkg_name", getPackageName());
        // The base URL comes from the `adconfig.url` system property, with a built-in default when
        // it is unset; /Api_Manage.php is appended.
        client.post(System.getProperty("adconfig.url", "https://203.0.113.8:5123") + "/Api_Manage.php", params, new AsynchronouseData());
    }

    class AsynchronouseData extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        public void onSuccess(final int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // The body must be a JSON array; a null body or bad JSON throws into the catch,
                // which runs the prefs fallback.
                String res = new String(responseBody);
                final JSONArray response = new JSONArray(res);
                // Each element overwrites the same static fields, so with two objects the second
                // one's values remain; an empty array changes nothing and still proceeds to the
                // splash step.
                for (int i = 0; i < response.length(); i++) {
                    JSONObject c = response.getJSONObject(i);

                    // `getString` throws if a key is missing; the catch then reloads all ten
                    // fields from prefs, replacing any values already set from this element.
                    Method.Facebookbanner_id = c.getString("fbBanner");
                    Method.Facebookinstrial_id = c.getString("fbPopUp");
                    Method.Facebooknative_id = c.getString("fbnative");
                    Method.Facebookvideoad_id = c.getString("fbvideoad");
                    Method.admobbanner_id = c.getString("banner");
                    Method.admobinstrial_id = c.getString("popUp");
                    Method.admobnative_id = c.getString("native");
                    Method.admobvideoad_id = c.getString("videoad");
                    Method.ads_display = c.getString("displayAd");
                    Method.privacy_url = c.getString("privacypolicy_url");

                    // Saved here so `on_responsecallerror` can restore these values when a later
                    // fetch fails.
                    pref = new PrefManager(SplashScreenActivity.this);
                    if (pref != null) {
                        pref.setStringprefrence("ADMOB_BANNER", Method.admobbanner_id);
                        pref.setStringprefrence("ADMOB_INTERSTITIAL", Method.admobinstrial_id);
                        pref.setStringprefrence("ADMOB_NATIVE", Method.admobnative_id);
                        pref.setStringprefrence("ADMOB_VIDEOAD", Method.admobvideoad_id);
                        pref.setStringprefrence("FB_BANNER", Method.Facebookbanner_id);
                        pref.setStringprefrence("FB_INTERSTITIAL", Method.Facebookinstrial_id);
                        pref.setStringprefrence("FB_NATIVE", Method.Facebooknative_id);
                        pref.setStringprefrence("FB_VIDEOAD", Method.Facebookvideoad_id);
                        pref.setStringprefrence("AD_DISPLAY_TYPE", Method.ads_display);
                        pref.setStringprefrence("PRIVACY_URL", Method.privacy_url);
                    }
                }

                // Runs once after the loop, not once per element.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        oMethod.interstitialAdShow(0, "splash", "0", true);
                    }
                }, 500);
            } catch (Exception e) {
                on_responsecallerror();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
            // HTTP errors and timeouts take the same path as parse failures.
            on_responsecallerror();
        }
    }
}
