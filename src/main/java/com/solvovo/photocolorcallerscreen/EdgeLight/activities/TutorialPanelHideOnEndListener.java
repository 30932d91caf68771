/*
 * Hides the activity's notch panel when the collapse animation it is attached to ends.
 */
package com.solvovo.photocolorcallerscreen.EdgeLight.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Same as PanelHideOnEndListener, used when the tutorial dialog collapses the panels and hides the
 * notch panel.
 */
class TutorialPanelHideOnEndListener extends AnimatorListenerAdapter {
    final MainSettingActivity activity;

    TutorialPanelHideOnEndListener(MainSettingActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        // INVISIBLE keeps the panel's layout space; onAnimationEnd also runs after a cancel, so a
        // cancelled collapse still hides it.
        activity.notchPanel.setVisibility(View.INVISIBLE);
    }
}
