/*
 * Checks that an AnimatedButton and the view linked to it are disabled while an animation runs and
 * enabled again when it ends or is cancelled. The second test calls ButtonEnableListener's
 * callbacks directly with a null animator. That shows they act on the button and its linked view,
 * not on the animator passed in.
 */
package app.ui.animation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ButtonEnableListenerTest {

    private final AnimatedButton button = new AnimatedButton(RuntimeEnvironment.getApplication());
    private final View linked = new View(RuntimeEnvironment.getApplication());

    @Test
    public void disablesBothWhileTheAnimationRuns() {
        button.setLinkedView(linked);
        ValueAnimator animation = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        button.runAnimation(animation);
        assertFalse(button.isEnabled());
        assertFalse(linked.isEnabled());
        // end() jumps the running animator to its final value and calls the end listeners
        // synchronously, so no looper idling is needed.
        animation.end();
        assertTrue(button.isEnabled());
        assertTrue(linked.isEnabled());
    }

    @Test
    public void cancelEnablesBothAgain() {
        button.setLinkedView(linked);
        ButtonEnableListener listener = new ButtonEnableListener(button);
        listener.onAnimationStart(null);
        listener.onAnimationCancel(null);
        assertTrue(button.isEnabled());
        assertTrue(linked.isEnabled());
    }
}
