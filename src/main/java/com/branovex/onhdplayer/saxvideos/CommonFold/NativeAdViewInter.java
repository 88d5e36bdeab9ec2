package com.branovex.onhdplayer.saxvideos.CommonFold;

/**
 * Callback that receives a boolean flag and a name.
 */
public interface NativeAdViewInter {

    public  void nativeloadads(boolean check, String name);
}
