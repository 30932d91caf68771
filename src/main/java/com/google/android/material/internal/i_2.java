package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * Holds a text paint and caches one measured width. The host is held only weakly, so this helper
 * never keeps it alive.
 */
public class i_2 {
    /**
     * Flag 1 is TextPaint.ANTI_ALIAS_FLAG.
     */
    private final TextPaint a = new TextPaint(1);
    // Marks the cached width stale and refreshes the host once the font is resolved.
    private final TextAppearanceFontCallback b = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int reason) {
            i_2.this.d = true;
            b_2 host = (b_2) i_2.this.e.get();
            if (host != null) {
                host.a();
            }
        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean skipUpdate) {
            // When skipUpdate is set, the cached width stays valid and the host is not refreshed.
            if (skipUpdate) {
                return;
            }
            i_2.this.d = true;
            b_2 host = (b_2) i_2.this.e.get();
            if (host != null) {
                host.a();
            }
        }
    };
    // Last measured text width.
    private float c;
    // True when the cached width has to be measured again.
    private boolean d = true;
    private WeakReference e;
    private TextAppearance f;

    public i_2(b_2 host) {
        this.e = new WeakReference(null);
        g(host);
    }

    private float c(CharSequence charSequence) {
        return charSequence == null ? 0.0f : this.a.measureText(charSequence, 0, charSequence.length());
    }

    public TextAppearance d() {
        return this.f;
    }

    public TextPaint e() {
        return this.a;
    }

    /**
     * The cache is not keyed by text. While d is false, any str returns the old width, so callers
     * must call i(true) whenever the text changes.
     */
    public float f(String str) {
        if (!this.d) {
            return this.c;
        }
        float width = c(str);
        this.c = width;
        this.d = false;
        return width;
    }

    public void g(b_2 host) {
        this.e = new WeakReference(host);
    }

    /**
     * Does nothing if the same appearance instance is passed again. The host is still notified
     * when the appearance becomes null.
     */
    public void h(TextAppearance appearance, Context context) {
        if (this.f != appearance) {
            this.f = appearance;
            if (appearance != null) {
                appearance.updateMeasureState(context, this.a, this.b);
                b_2 host = (b_2) this.e.get();
                if (host != null) {
                    // The host's drawable state is copied into the paint between the two
                    // appearance calls.
                    this.a.drawableState = host.getState();
                }
                appearance.updateDrawState(context, this.a, this.b);
                this.d = true;
            }
            b_2 host2 = (b_2) this.e.get();
            if (host2 != null) {
                host2.a();
                host2.onStateChange(host2.getState());
            }
        }
    }

    public void i(boolean dirty) {
        this.d = dirty;
    }

    public void j(Context context) {
        this.f.updateDrawState(context, this.a, this.b);
    }

    public interface b_2 {
        void a();

        int[] getState();

        boolean onStateChange(int[] state);
    }
}
