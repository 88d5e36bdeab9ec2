/*
 * Shows a start screen that fills a container with a native ad, fetches a sponsor app list over
 * HTTP into a three-column grid, and sends the start button and back press through Method's
 * interstitial call. Navigation happens in the position callback of interstitialAdView, keyed by
 * the type string given to interstitialAdShow. The sponsor list lives in the static
 * Method.appListArrayList, which the response handler fills and the item click listener reads by
 * position. Responses arrive after onCreate returns, so the grid has no adapter until a request
 * succeeds.
 */
package com.branovex.onhdplayer.saxvideos.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.branovex.onhdplayer.saxvideos.CommonFold.AdsApdater;
import com.branovex.onhdplayer.saxvideos.CommonFold.AppList;
import com.branovex.onhdplayer.saxvideos.CommonFold.InterstitialAdView;
import com.branovex.onhdplayer.saxvideos.CommonFold.ItemClickSupport;
import com.branovex.onhdplayer.saxvideos.CommonFold.Method;
import com.branovex.onhdplayer.saxvideos.CommonFold.NativeAdViewInter;
import com.branovex.onhdplayer.saxvideos.CommonFold.Utility;
import com.branovex.onhdplayer.saxvideos.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartMainActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyel_view_local;
    public ImageView start;
    ArrayList<String> stringList1 = new ArrayList<>();
    ArrayList<String> stringList2 = new ArrayList<>();
    NestedScrollView nested_start;
    public UnifiedNativeAd unifynativeAd;
    LinearLayout native_ad_container_ll;
    RelativeLayout start_main_ll;
    private Method oMethod;
    private NativeAdViewInter nativeAdViewInter;
    /**
     * Handed to Method in onCreate; its case labels are the same type strings passed to
     * interstitialAdShow in onClick and onBackPressed, and any other type does nothing. The "back"
     * case finishes this screen after starting BackAct, while the start case leaves it on the back
     * stack to return to.
     */
    InterstitialAdView interstitialAdView = new InterstitialAdView() {
        @Override
        public void position(int position, String type, String value) {
            switch (type) {
                case "Start_Local_Activity": {
                    Intent oIntent = new Intent(StartMainActivity.this, MainActivity.class);
                    startActivity(oIntent);
                    break;
                }
                case "back": {
                    Intent oIntent = new Intent(StartMainActivity.this, BackAct.class);
                    startActivity(oIntent);
                    finish();
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        start_main_ll = findViewById(R.id.start_main_ll);
        recyel_view_local = findViewById(R.id.recyel_view);
        nested_start = findViewById(R.id.nested_start);
        // Built before the native ad callback and LoadAdsdata, since both read oMethod and would
        // otherwise find it null.
        oMethod = new Method(this, interstitialAdView);

        nativeAdViewInter = new NativeAdViewInter() {
            @Override
            public void nativeloadads(boolean loaded, String network) {
                // Only the network name picks the branch; the loaded flag is not consulted, and
                // network must be non-null for equals to be called on it.
                if (network.equals("facebook")) {
                    if (oMethod != null && oMethod.showfbnativead() != null) {
                        native_ad_container_ll = findViewById(R.id.native_ad_container_ll);
                        oMethod.ShowFbNativeAd(StartMainActivity.this, native_ad_container_ll);
                    }
                } else if (network.equals("google")) {
                    if (oMethod != null && oMethod.shownativeads().size() > 0) {
                        // The ad already shown is destroyed before the first entry of the list
                        // takes its place, so each callback keeps at most one live ad held in
                        // unifynativeAd.
                        if (unifynativeAd != null) {
                            unifynativeAd.destroy();
                        }
                        native_ad_container_ll = findViewById(R.id.native_ad_container_ll);
                        unifynativeAd = (UnifiedNativeAd) oMethod.shownativeads().get(0);
                        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unified_admob, null);
                        oMethod.populateUnifiedNativeAdView(unifynativeAd, unifiedNativeAdView);
                        // Clearing the container first means it always holds just the newest ad
                        // view, whether or not an earlier callback filled it.
                        native_ad_container_ll.removeAllViews();
                        native_ad_container_ll.addView(unifiedNativeAdView);
                    }
                }
            }
        };

        oMethod.callnativeadsload(this, nativeAdViewInter);

        ItemClickSupport.addTo(recyel_view_local).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView,
                                              int position, View view) {
                        // Position indexes the static list that was also handed to the adapter, so
                        // both stay aligned as long as onSuccess built them from the same list.
                        String appPackagename = Method.appListArrayList.get(position).getPackagename();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + appPackagename)));
                        } catch (ActivityNotFoundException anfe) {
                            // No Play Store app installed, open the store page in a browser
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                            + appPackagename)));
                        }
                    }
                }
        );
        // Started after the click listener is attached, so a grid filled by a fast response is
        // already clickable.
        LoadAdsdata();
        start = findViewById(R.id.start);
        start.setOnClickListener(this);
        Utility.checkPermission(this);

    }

    private void bind() {
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the screen only leaves through the "back" case of
        // interstitialAdView.
        oMethod.interstitialAdShow(0, "back", "0", true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                // The "Start_Local_Activity" type makes the callback open MainActivity.
                oMethod.interstitialAdShow(0, "Start_Local_Activity", "0", true);
                break;
        }
    }

    class AsynchronouseData extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                Method.appListArrayList = new ArrayList<>();
                String packagename = getPackageName();
                // The body is decoded with the platform default charset and must be a top-level
                // JSON array, or the constructor throws and the catch below skips building the
                // grid.
                String str = new String(responseBody);
                JSONArray array = new JSONArray(str);
                Method.appListArrayList = new ArrayList<>();
                // Each object needs apppkg, appname and applogo; for example, three objects where
                // one has apppkg equal to this app's package give a list of two entries.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject appJson = array.getJSONObject(i);
                    AppList app = new AppList();
                    // Skip this app itself in the sponsor list
                    if (!packagename.equals(appJson.getString("apppkg"))) {
                        app.setPackagename(appJson.getString("apppkg"));
                        app.setName(appJson.getString("appname"));
                        app.setLogo(appJson.getString("applogo"));
                        Method.appListArrayList.add(app);
                    }
                }

                AdsApdater adapter = new AdsApdater(getApplicationContext(), Method.appListArrayList);

                // Three columns laid out vertically, so seven apps fill rows of 3, 3 and 1.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3, OrientationHelper.VERTICAL, false);
                recyel_view_local.setLayoutManager(gridLayoutManager);
                recyel_view_local.setItemAnimator(new DefaultItemAnimator());
                recyel_view_local.setHasFixedSize(true);
                // The adapter is set on each success with a fresh list, replacing any earlier one.
                recyel_view_local.setAdapter(adapter);


            } catch (Exception e) {
            }
        }

        /**
         * On failure nothing changes: the grid keeps whatever adapter it had, and the static list
         * keeps its earlier contents.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {

        }

    }

    public void LoadAdsdata() {
        // No request is sent without a network, which leaves the sponsor grid empty for this
        // screen.
        if (oMethod != null && oMethod.isNetworkAvailable(this.getApplicationContext())) {
            getLocaAdsData();
        }
    }

    public void getLocaAdsData() {
        RequestParams params = new RequestParams();
        // A new client per call, with the standard ports 80 and 443 for the http and https schemes
        // and a 60 second timeout.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(60 * 1000);
        params.put("pkg_name", getPackageName());
        // The base comes from the adconfig.url system property or the built-in default, and the
        // endpoint path is appended to it; the package name goes as the pkg_name form field.
        client.post(System.getProperty("adconfig.url", "https://203.0.113.8:5123") + "/Api_Sponser.php", params, new AsynchronouseData());
    }
}
