// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here): only what Method calls.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
