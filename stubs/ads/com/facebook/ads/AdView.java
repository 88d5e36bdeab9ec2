// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt here): a banner view
// whose every load reports that the network has no ad, so no banner ever appears.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        InterstitialAd.reportNoFill(this, adListener);
    }
}
