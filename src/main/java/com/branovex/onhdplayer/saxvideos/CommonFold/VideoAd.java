/*
 * Callback that hands over the link of a clicked video ad.
 */
package com.branovex.onhdplayer.saxvideos.CommonFold;

public interface VideoAd
{
    public void videoAdClick(String link);
}
