// Stand-in for the ad SDK's loaded native ad; the stand-in never fills, so no NativeAd is ever handed out.
package com.anythink.nativead.api;

import android.view.View;

public interface NativeAd {
    void setNativeEventListener(ATNativeEventListener listener);

    void setDislikeCallbackListener(ATNativeDislikeListener listener);

    boolean isNativeExpress();

    void renderAdContainer(ATNativeAdView adView, View customView);

    ATNativeMaterial getAdMaterial();

    void prepare(ATNativeAdView adView, ATNativePrepareInfo prepareInfo);
}
