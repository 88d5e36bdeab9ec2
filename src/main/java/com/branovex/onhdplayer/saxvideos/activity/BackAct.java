/*
 * Asks the user whether to leave the app, and shows a native ad and a grid of other apps while it
 * waits. A native ad is requested through `Method`, and its callback fills
 * `native_ad_container_ll` with either the "facebook" or the "google" kind. Tapping a grid cell
 * opens the store page of the package at that position in the static `Method.appListArrayList`,
 * the same list the adapter shows. The back key is ignored, so the screen only closes through its
 * buttons: yes ends the process, no returns to `MainActivity`, and rate us opens this app's store
 * page.
 */
package com.branovex.onhdplayer.saxvideos.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.branovex.onhdplayer.saxvideos.CommonFold.AdsApdater;
import com.branovex.onhdplayer.saxvideos.CommonFold.ItemClickSupport;
import com.branovex.onhdplayer.saxvideos.CommonFold.Method;
import com.branovex.onhdplayer.saxvideos.CommonFold.NativeAdViewInter;
import com.branovex.onhdplayer.saxvideos.R;

public class BackAct extends AppCompatActivity implements View.OnClickListener {

    public TextView yes_tv, no_tv, rateus_tv;
    /**
     * Holds the Google native ad now on screen, so it can be destroyed when a newer ad replaces it
     * or when the activity is destroyed.
     */
    public UnifiedNativeAd unifynativeAd;
    Method oMethod;
    LinearLayout native_ad_container_ll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);

        // Must exist before `callnativeadsload` runs and before the callback below, which checks
        // it for null anyway.
        oMethod = new Method(BackAct.this);
        bind();

        native_ad_container_ll = findViewById(R.id.native_ad_container_ll);
        // Only the network values "facebook" and "google" are handled, and any other value is
        // ignored; `network` must not be null, since `equals` is called on it.
        NativeAdViewInter nativeAdViewInter = new NativeAdViewInter() {
            @Override
            public void nativeloadads(boolean loaded, String network) {
                if (network.equals("facebook")) {
                    if (oMethod != null && oMethod.showfbnativead() != null) {
                        native_ad_container_ll = findViewById(R.id.native_ad_container_ll);
                        oMethod.ShowFbNativeAd(BackAct.this, native_ad_container_ll);
                    }
                } else if (network.equals("google")) {
                    if (oMethod != null && oMethod.shownativeads().size() > 0) {
                        // Destroys the previous ad before taking a new one, so at most one Google
                        // ad is held at a time.
                        if (unifynativeAd != null) {
                            unifynativeAd.destroy();
                        }
                        unifynativeAd = (UnifiedNativeAd) oMethod.shownativeads().get(0);
                        // The view is inflated with no parent because it is attached by hand just
                        // below; `removeAllViews` ensures that only one ad view sits in the
                        // container.
                        @SuppressLint("InflateParams") UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_admob, null);
                        oMethod.populateUnifiedNativeAdView(unifynativeAd, adView);
                        native_ad_container_ll.removeAllViews();
                        native_ad_container_ll.addView(adView);
                    }
                }
            }
        };
        // Loading is asynchronous: the container stays empty until the callback fires.
        oMethod.callnativeadsload(this, nativeAdViewInter);

        recyel_view_local = findViewById(R.id.recyel_view);
        // The listener is attached even when the list is empty; the position indexes
        // `Method.appListArrayList` directly, which matches the adapter's order.
        ItemClickSupport.addTo(recyel_view_local).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                String pakg = Method.appListArrayList.get(position).getPackagename();

                try {
                    BackAct.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pakg)));
                } catch (ActivityNotFoundException anfe) {
                    BackAct.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pakg)));
                }

            }

        });

        // The adapter is set only when the list has items; otherwise the grid stays blank.
        if (Method.appListArrayList != null && Method.appListArrayList.size() > 0) {
            AdsApdater mAdapter = new AdsApdater(getApplicationContext(), Method.appListArrayList);
            // Three columns, scrolling vertically, not reversed.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
            recyel_view_local.setLayoutManager(mLayoutManager);
            recyel_view_local.setItemAnimator(new DefaultItemAnimator());
            recyel_view_local.setAdapter(mAdapter);
        }
    }

    /**
     * Declared below `onCreate` but assigned inside it, before any use.
     */
    RecyclerView recyel_view_local;

    @Override
    protected void onDestroy() {
        // Releases the held Google ad before the activity is torn down.
        if (unifynativeAd != null) {
            unifynativeAd.destroy();
        }
        super.onDestroy();
    }

    private void bind() {
        yes_tv = findViewById(R.id.yes);
        yes_tv.setOnClickListener(this);

        rateus_tv = findViewById(R.id.rateus);
        rateus_tv.setOnClickListener(this);


        no_tv = findViewById(R.id.no);
        no_tv.setOnClickListener(this);
    }

    /**
     * The empty body swallows the back key.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no:

                // Finishing after the start keeps this screen out of the back stack.
                startActivity(new Intent(this, MainActivity.class));
                finish();

                break;

            case R.id.rateus:
                final String appName = getPackageName();
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
                // If no store app handles the intent, only a toast is shown, with no web fallback,
                // unlike the grid items.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(in);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.yes:
                // Terminates the whole process; the following `break` is never reached.
                System.exit(0);
                break;
        }
    }

}
