package com.mediav.ads.sdk.adcore;

import android.app.Activity;

import com.mediav.ads.sdk.interfaces.IMvNativeAdListener;

/**
 * Stand-in for the ad SDK's entry point (an ad service is not rebuilt): the loader it returns has
 * no ads to give and reports a failed load.
 */
public class Mvad {

    public static NativeAdLoader initNativeAdLoader(Activity activity, String adSpaceId,
                                                    IMvNativeAdListener listener, boolean debug) {
        return new NativeAdLoader(listener);
    }

    public static class NativeAdLoader {
        private final IMvNativeAdListener listener;

        NativeAdLoader(IMvNativeAdListener listener) {
            this.listener = listener;
        }

        public void loadAds() {
            if (listener != null) {
                listener.onNativeAdLoadFailed();
            }
        }
    }
}
