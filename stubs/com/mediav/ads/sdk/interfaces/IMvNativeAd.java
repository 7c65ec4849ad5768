package com.mediav.ads.sdk.interfaces;

/**
 * Stand-in for the ad SDK's native ad (an ad service is not rebuilt). Called members only.
 */
public interface IMvNativeAd {
    void onAdClicked();

    void onAdShowed();
}
