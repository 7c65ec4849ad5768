package com.mediav.ads.sdk.interfaces;

import java.util.ArrayList;

/**
 * Stand-in for the ad SDK's load listener (an ad service is not rebuilt). Called members only.
 */
public interface IMvNativeAdListener {
    void onNativeAdLoadSucceeded(ArrayList<IMvNativeAd> ads);

    void onNativeAdLoadFailed();
}
