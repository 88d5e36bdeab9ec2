/*
 * Shows the privacy policy page at `Method.privacy_url` in a `WebView`, with a loading dialog that
 * is cleared when a page finishes or an error arrives. Links with an http or https scheme load
 * inside the `WebView`. Any other scheme is handed to another app, and it is silently dropped if
 * none can open it. Both the back arrow and the back key just finish the activity.
 */
package com.branovex.onhdplayer.saxvideos.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.branovex.onhdplayer.saxvideos.CommonFold.Method;
import com.branovex.onhdplayer.saxvideos.CommonFold.ProgressBarGIFDialog;
import com.branovex.onhdplayer.saxvideos.R;

public class PrivacyActivity extends AppCompatActivity {

    ImageView back_arrow;
    private WebView webPrivacyPolicy;
    ProgressBarGIFDialog.Builder progressDialog;
    TextView web_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // The dialog is built before `loadUrl`, so the page callbacks always have it to clear.
        progressDialog = new ProgressBarGIFDialog.Builder(this);
        progressDialog.setLoadingGif(0);
        progressDialog.setLoadingTitle("");
        progressDialog.setCancelable(true);
        progressDialog.build();

        Log.e("getprivacyurl", "   :::      " + Method.privacy_url);
        web_text = findViewById(R.id.web_text);
        web_text.setText("Privacy Policy");
        back_arrow = findViewById(R.id.back_arrow);
        webPrivacyPolicy = findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings = webPrivacyPolicy.getSettings();
        // JavaScript is on, and scripts may open windows without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webPrivacyPolicy.setWebViewClient(new WebViewClient() {

            // Returning false lets the `WebView` load the URL itself; for a scheme such as mailto:
            // an outside activity is started, and true stops the `WebView` from trying to load it.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // Otherwise allow the OS to handle it
                else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No app handles the link, so the page stays as it is.
                    }
                    return true;
                }
            }

            // This may run more than once, for example after a redirect; clearing again is
            // harmless to the flow here.
            public void onPageFinished(WebView view, String url) {

                if (progressDialog != null) {
                    progressDialog.clear();
                }
                super.onPageFinished(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            // A load error clears the dialog and shows the error text from the `WebView` as a
            // toast; the page is not retried.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                if (progressDialog != null) {
                    progressDialog.clear();
                }
                Toast.makeText(PrivacyActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });

        // `MainActivity.privacy_policy` starts this screen only when the URL is non-empty.
        webPrivacyPolicy.loadUrl(Method.privacy_url);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
