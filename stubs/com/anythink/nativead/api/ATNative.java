// Stand-in for the ad SDK's native-ad loader: a request never fills (onNativeAdLoadFail is posted to the
// main looper after makeAdRequest() returns), so getNativeAd() has no ad to hand out.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.AdError;

import java.util.Map;

public class ATNative {
    private final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void makeAdRequest() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onNativeAdLoadFail(new AdError("No fill: ad stand-in"));
            }
        });
    }

    public NativeAd getNativeAd() {
        return null;
    }
}
