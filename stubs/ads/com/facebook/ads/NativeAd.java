// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): a native ad
// whose every load reports that the network has no ad, so it never loads.
package com.facebook.ads;

import android.content.Context;

public final class NativeAd implements Ad {
    private NativeAdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        InterstitialAd.reportNoFill(this, adListener);
    }

    public String getAdHeadline() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }
}
