// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): a banner view whose
// every load reports that the network has no ad, so no banner ever appears.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        InterstitialAd.reportNoFill(adListener);
    }
}
