package com.branovex.onhdplayer.saxvideos.CommonFold;

/**
 * Callback of Method.interstitialAdShow: gets back the position, type and value it was given.
 */
public interface InterstitialAdView
{
    public void position(int position, String type, String value);
}
