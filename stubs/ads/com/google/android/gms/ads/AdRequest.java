// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): only what Method calls.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The error code of a request that the network had no ad for. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
