// Stand-in for the ad SDK's prepare record that also names the creative (call-to-action) click views;
// like its parent it keeps nothing.
package com.anythink.nativead.api;

import android.view.View;

import java.util.List;

public class ATNativePrepareExInfo extends ATNativePrepareInfo {

    public void setCreativeClickViewList(List<View> views) {
    }
}
