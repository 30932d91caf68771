// Stand-in for the ad SDK's banner view: an empty FrameLayout whose load never fills; onBannerFailed is
// posted to the main looper after loadAd() returns, to the listener set by then.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.core.api.AdError;

import java.util.Map;

public class ATBannerView extends FrameLayout {
    private ATBannerExListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the SDK uses the placement id to pick which ads to request.
     */
    public void setPlacementId(String placementId) {
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onBannerFailed(new AdError("No fill: ad stand-in"));
            }
        });
    }
}
