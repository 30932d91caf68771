/*
 * Tests TextWidthHelper's width cache and its handling of text appearances. Host is the delegate:
 * it counts size-change and state-change notifications and supplies a fixed drawable state. Widths
 * are measured with the helper's own TextPaint and reused until the dirty flag is set. Applying an
 * appearance updates the paint, notifies the delegate and leaves the width to be measured again.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;

import com.google.android.material.resources.TextAppearance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextWidthHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Host host = new Host();
    private final TextWidthHelper helper = new TextWidthHelper(host);

    @Test
    public void cachesWidthUntilDirtyAndAppliesAppearance() {
        float width = helper.getTextWidth("ab");
        assertEquals(helper.getTextPaint().measureText("ab"), width, 0f);
        // The flag is not dirty, so the width cached for "ab" comes back for "abcdef". The cache
        // is not keyed by the text.
        assertEquals(width, helper.getTextWidth("abcdef"), 0f);
        helper.setTextWidthDirty(true);
        assertEquals(helper.getTextPaint().measureText("abcdef"), helper.getTextWidth("abcdef"), 0f);

        TextAppearance appearance = new TextAppearance(context, android.R.style.TextAppearance_Large);
        helper.setTextAppearance(appearance, context);
        assertEquals(appearance.textSize, helper.getTextPaint().getTextSize(), 0f);
        // The paint's drawableState is the same array Host returns, and the delegate hears once
        // about the size change and once about the state change.
        assertSame(host.state, helper.getTextPaint().drawableState);
        assertEquals(1, host.refreshed);
        assertEquals(1, host.stateChanges);
        // After the appearance change, "ab" is measured again at the larger text size instead of
        // returning the earlier cached width.
        assertEquals(helper.getTextPaint().measureText("ab"), helper.getTextWidth("ab"), 0f);
    }

    @Test
    public void sameAppearanceIsIgnoredAndClearingStillNotifies() {
        TextAppearance appearance = new TextAppearance(context, android.R.style.TextAppearance_Large);
        helper.setTextAppearance(appearance, context);
        // Setting an equal appearance a second time is skipped, so the count stays at 1. Passing
        // null clears the appearance and still notifies.
        helper.setTextAppearance(appearance, context);
        assertEquals(1, host.refreshed);
        helper.setTextAppearance(null, context);
        assertEquals(2, host.refreshed);
    }

    static class Host implements TextWidthHelper.TextDrawableDelegate {
        final int[] state = {android.R.attr.state_enabled};
        int refreshed;
        int stateChanges;

        @Override
        public void onTextSizeChange() {
            refreshed++;
        }

        @Override
        public int[] getState() {
            return state;
        }

        @Override
        public boolean onStateChange(int[] state) {
            stateChanges++;
            return false;
        }
    }
}
