/*
 * Disables an AnimatedButton and the view that linkedView returns for it when an animation starts,
 * and enables both again when the animation ends or is cancelled.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ButtonEnableListener extends AnimatorListenerAdapter {

    final AnimatedButton target;

    ButtonEnableListener(AnimatedButton target) {
        this.target = target;
    }

    // Disabled while the animation runs, enabled again once it ends or is cancelled.
    private final void setTargetsEnabled(boolean enabled) {
        target.setEnabled(enabled);
        // The linked view is switched together with the button, so neither can be used while the
        // animation runs.
        AnimatedButton.linkedView(target).setEnabled(enabled);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // A cancelled animation re-enables both views in the same way as one that finishes.
        setTargetsEnabled(true);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        setTargetsEnabled(true);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        setTargetsEnabled(false);
    }

}
