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
    private final i_2 helper = new i_2(host);

    @Test
    public void cachesWidthUntilDirtyAndAppliesAppearance() {
        float width = helper.f("ab");
        assertEquals(helper.e().measureText("ab"), width, 0f);
        assertEquals(width, helper.f("abcdef"), 0f);
        helper.i(true);
        assertEquals(helper.e().measureText("abcdef"), helper.f("abcdef"), 0f);

        TextAppearance appearance = new TextAppearance(context, android.R.style.TextAppearance_Large);
        helper.h(appearance, context);
        assertEquals(appearance.textSize, helper.e().getTextSize(), 0f);
        assertSame(host.state, helper.e().drawableState);
        assertEquals(1, host.refreshed);
        assertEquals(1, host.stateChanges);
        assertEquals(helper.e().measureText("ab"), helper.f("ab"), 0f);
    }

    @Test
    public void sameAppearanceIsIgnoredAndClearingStillNotifies() {
        TextAppearance appearance = new TextAppearance(context, android.R.style.TextAppearance_Large);
        helper.h(appearance, context);
        helper.h(appearance, context);
        assertEquals(1, host.refreshed);
        helper.h(null, context);
        assertEquals(2, host.refreshed);
    }

    static class Host implements i_2.b_2 {
        final int[] state = {android.R.attr.state_enabled};
        int refreshed;
        int stateChanges;

        @Override
        public void a() {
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
