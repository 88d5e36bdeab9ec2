package com.branovex.onhdplayer.saxvideos.CommonFold;

/**
 * Callback of Method.callnativeadsload: a native ad has loaded, from the network named "facebook" or
 * "google".
 */
public interface NativeAdViewInter {

    public  void nativeloadads(boolean loaded, String network);
}
