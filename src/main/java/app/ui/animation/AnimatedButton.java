/*
 * Keeps a linked view, which stays null until setLinkedView, and starts animations with a
 * ButtonEnableListener attached; the static accessor lets classes of the package read that view.
 */
package app.ui.animation;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/** A button with a linked view; both stay disabled while the button's animation runs. */
public class AnimatedButton extends Button {

    private View linkedView;

    public AnimatedButton(Context context) {
        super(context);
    }

    static View linkedView(AnimatedButton button) {
        return button.linkedView;
    }

    public void setLinkedView(View view) {
        linkedView = view;
    }

    public void runAnimation(Animator animation) {
        // Attached before start so the listener also sees the animation begin.
        animation.addListener(new ButtonEnableListener(this));
        animation.start();
    }
}
