/*
 * Home screen. It shows a banner ad at the bottom and five buttons: start, rate, share, more apps
 * and privacy. Starting the video list, opening more apps and pressing back all go through
 * `oMethod.interstitialAdShow` with a type string, and the `interstitialAdView` callback given to
 * `Method`'s constructor switches on those same strings to open the matching screen. Rate, share
 * and privacy act directly, with no ad.
 */
package com.branovex.onhdplayer.saxvideos.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.branovex.onhdplayer.saxvideos.CommonFold.InterstitialAdView;
import com.branovex.onhdplayer.saxvideos.CommonFold.Method;
import com.branovex.onhdplayer.saxvideos.R;

public class MainActivity extends Activity implements View.OnClickListener {

    ImageView rate_imgview, share_imgview, more_imgview, privacy_imageview;
    LinearLayout stat_ly;
    Method oMethod;
    public LinearLayout bannerbottom_ll;
    RelativeLayout main_rl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // `interstitialAdView` is a field initializer, so it is already set when the activity
        // object is built, before `onCreate` passes it here.
        oMethod = new Method(MainActivity.this, interstitialAdView);
        main_rl = findViewById(R.id.main_rl);
        bannerbottom_ll = findViewById(R.id.bannerbottom_ll);
        oMethod.showbannerads(bannerbottom_ll);
        stat_ly = findViewById(R.id.stat_ly);
        rate_imgview = findViewById(R.id.rate_imgview);
        share_imgview = findViewById(R.id.share_imgview);
        more_imgview = findViewById(R.id.more_imgview);
        privacy_imageview = findViewById(R.id.privacy_imageview);

        stat_ly.setOnClickListener(this);
        rate_imgview.setOnClickListener(this);
        share_imgview.setOnClickListener(this);
        more_imgview.setOnClickListener(this);
        privacy_imageview.setOnClickListener(this);
    }


    /**
     * Handles only the types "start_main_videolist", "main_openmoreapp" and "back"; other types do
     * nothing.
     */
    InterstitialAdView interstitialAdView = new InterstitialAdView() {
        @Override
        public void position(int position, String type, String value) {

            switch (type) {
                case "start_main_videolist":

                    // The class name is fully qualified because the `playerfile` package has its
                    // own class named `MainActivity`.
                    MainActivity.this.startActivity(new Intent(MainActivity.this, com.branovex.onhdplayer.saxvideos.playerfile.MainActivity.class));

                    break;
                case "main_openmoreapp":

                    MainActivity.this.startActivity(new Intent(MainActivity.this, MoreAppActivity.class));

                    break;
                case "back":
                    Intent in1 = new Intent(MainActivity.this, BackAct.class);
                    // NEW_TASK with CLEAR_TASK empties the task, so `BackAct` becomes its only
                    // activity; `finish` also closes this screen.
                    in1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in1);
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.stat_ly:
                // The type string chooses the screen in `interstitialAdView` once `Method` is done
                // with the ad.
                oMethod.interstitialAdShow(0, "start_main_videolist", "0", true);
                break;

            case R.id.rate_imgview:
                try {
                    final String appName = getPackageName();
                    // Opens the market scheme first; if no activity handles it, the http store
                    // page opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                } catch (ActivityNotFoundException anfe) {
                    final String appName = getPackageName();
                    this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                }

                break;

            case R.id.share_imgview:

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The package name is appended next, so for a package a.b the link ends with
                // details?id=a.b.
                String strmsg = "Wow, " + getResources().getString(R.string.app_name) + " is Amazing app" + "\n\n" + "http://play.google.com/store/apps/details?id=";
                intent.putExtra(Intent.EXTRA_TEXT, strmsg + getPackageName());
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "share"));

                break;

            case R.id.privacy_imageview:
                privacy_policy();
                break;

            case R.id.more_imgview:

                // More apps opens only once the shared list has loaded; otherwise a snackbar
                // appears on `main_rl`.
                if (Method.appListArrayList != null && Method.appListArrayList.size() > 0) {
                    oMethod.interstitialAdShow(0, "main_openmoreapp", "0", true);
                } else {
                    oMethod.snackbar_CommonView(MainActivity.this, main_rl, "No data Found! Please Try Again");
                }
                break;
        }
    }

    public void privacy_policy() {
        // `PrivacyActivity` loads `Method.privacy_url` without checking it, so the URL must be
        // non-null and non-empty here before that screen is started.
        if (Method.privacy_url != null && !Method.privacy_url.equals("")) {
            Intent pp = new Intent(getApplicationContext(), PrivacyActivity.class);
            startActivity(pp);
        } else {
            oMethod.snackbar_CommonView(MainActivity.this, main_rl, "No data Found! Please Try Again");
        }
    }

    @Override
    public void onBackPressed() {
        // The back key shows an interstitial first; the "back" case then opens `BackAct` in a
        // cleared task.
        oMethod.interstitialAdShow(0, "back", "0", true);
    }
}
