// Stand-in for the ad SDK's native-ad content (texts, image URLs, views); the stand-in never fills, so it
// is only the shape that a loaded ad would hand over.
package com.anythink.nativead.api;

import android.view.View;

public interface ATNativeMaterial {
    String getTitle();

    String getDescriptionText();

    String getCallToActionText();

    String getAdFrom();

    View getAdLogoView();

    String getAdChoiceIconUrl();

    View getAdIconView();

    String getIconImageUrl();

    View getAdMediaView(View container);

    String getVideoUrl();

    String getMainImageUrl();
}
