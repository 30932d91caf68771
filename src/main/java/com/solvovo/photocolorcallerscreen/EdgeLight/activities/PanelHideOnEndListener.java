/*
 * Hides MainSettingActivity's notch panel by making it INVISIBLE once the collapse fade-out
 * animation has ended.
 */
package com.solvovo.photocolorcallerscreen.EdgeLight.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class PanelHideOnEndListener extends AnimatorListenerAdapter {
    final MainSettingActivity activity;

    PanelHideOnEndListener(MainSettingActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        activity.notchPanel.setVisibility(View.INVISIBLE);
    }
}
