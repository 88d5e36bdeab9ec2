package com.branovex.onhdplayer.saxvideos.CommonFold;

/**
 * Callback that receives a size, a link and an id.
 */
public interface InterstitialAdView
{
    public void position(int size, String link, String id);
}
