/*
 * Builds and shows a dialog whose vertical, centred layout holds a ProgressBar, or an ImageView
 * when a drawable id is set, plus a TextView when the title is not empty. The Builder keeps the
 * dialog from its latest build, so clear dismisses only that one.
 */
package com.branovex.onhdplayer.saxvideos.CommonFold;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A plain progress dialog: a spinner, or the given picture, and an optional title.
 */
public class ProgressBarGIFDialog {

    public static class Builder {
        private final Activity activity;
        private int loadingGif;
        private String loadingTitle;
        /**
         * False unless set, so back presses and outside taps don't close the dialog.
         */
        private boolean cancelable;
        private Dialog dialog;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** 0 shows a spinner instead of a picture. */
        public Builder setLoadingGif(int loadingGif) {
            this.loadingGif = loadingGif;
            return this;
        }

        public Builder setLoadingTitle(String loadingTitle) {
            this.loadingTitle = loadingTitle;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Builds the dialog and shows it. */
        public void build() {
            // Each call makes and shows a new Dialog and drops the reference to any earlier one,
            // which clear can then no longer dismiss.
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, so it looks smaller on denser screens.
            content.setPadding(48, 48, 48, 48);
            View loading = new ProgressBar(activity);
            if (loadingGif != 0) {
                ImageView picture = new ImageView(activity);
                picture.setImageResource(loadingGif);
                loading = picture;
            }
            content.addView(loading);
            // Null and empty titles are both skipped.
            if (!TextUtils.isEmpty(loadingTitle)) {
                TextView title = new TextView(activity);
                title.setText(loadingTitle);
                content.addView(title);
            }
            dialog = new Dialog(activity);
            dialog.setContentView(content);
            dialog.setCancelable(cancelable);
            dialog.show();
        }

        /**
         * Does nothing before build or once the dialog is already closed.
         */
        public void clear() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
