// Stand-in for the ad SDK's image view for ad images: a plain ImageView (also inflatable from XML); the
// stand-in fetches no ad images, so setImage(url) leaves it as it is.
package com.anythink.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {

    public ATNativeImageView(Context context) {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
    }
}
