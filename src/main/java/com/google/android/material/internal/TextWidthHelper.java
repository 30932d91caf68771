/*
 * Measures text with one shared TextPaint and caches the result behind a dirty flag. A
 * TextAppearance applied through setTextAppearance configures the paint and registers
 * fontCallback. When a font arrives or fails, the callback marks the width dirty and tells the
 * host to re-measure. The host also gets size and state notifications whenever the appearance
 * changes, as long as it is still reachable.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

/**
 * Holds a text paint and caches one measured width. The host is held only weakly, so this helper
 * never keeps it alive.
 */
public class TextWidthHelper {
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    // Marks the cached width stale and refreshes the host once the font is resolved.
    private final TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int reason) {
            // Failure is handled like success, so the host re-measures either way.
            textWidthDirty = true;
            TextDrawableDelegate host = delegate.get();
            if (host != null) {
                host.onTextSizeChange();
            }
        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean skipUpdate) {
            // When skipUpdate is set, the cached width stays valid and the host is not refreshed.
            if (skipUpdate) {
                return;
            }
            textWidthDirty = true;
            TextDrawableDelegate host = delegate.get();
            if (host != null) {
                host.onTextSizeChange();
            }
        }
    };
    // Last measured text width.
    private float textWidth;
    // True when the cached width has to be measured again.
    private boolean textWidthDirty = true;
    private WeakReference<TextDrawableDelegate> delegate;
    private TextAppearance textAppearance;

    public TextWidthHelper(TextDrawableDelegate host) {
        // Starts with an empty reference so delegate is never null, then stores the host.
        this.delegate = new WeakReference<>(null);
        setDelegate(host);
    }

    private float calculateTextWidth(CharSequence charSequence) {
        // Null text measures as 0; otherwise the whole sequence is measured with the paint's
        // current typeface and size.
        return charSequence == null ? 0.0f : this.textPaint.measureText(charSequence, 0, charSequence.length());
    }

    public TextAppearance getTextAppearance() {
        return this.textAppearance;
    }

    public TextPaint getTextPaint() {
        return this.textPaint;
    }

    /**
     * The cache is not keyed by text. While textWidthDirty is false, any str returns the old width,
     * so callers must call setTextWidthDirty(true) whenever the text changes.
     */
    public float getTextWidth(String str) {
        if (!this.textWidthDirty) {
            return this.textWidth;
        }
        // Example: after setTextAppearance, getTextWidth("Call") measures and caches that width;
        // getTextWidth("Decline") then returns the same number until the flag is set again.
        float width = calculateTextWidth(str);
        this.textWidth = width;
        this.textWidthDirty = false;
        return width;
    }

    /**
     * Null is allowed: every later host lookup then gets null and the notifications are skipped.
     */
    public void setDelegate(TextDrawableDelegate host) {
        this.delegate = new WeakReference<>(host);
    }

    /**
     * Does nothing if the same appearance instance is passed again. The host is still notified
     * when the appearance becomes null.
     */
    public void setTextAppearance(TextAppearance appearance, Context context) {
        if (this.textAppearance != appearance) {
            this.textAppearance = appearance;
            if (appearance != null) {
                appearance.updateMeasureState(context, this.textPaint, this.fontCallback);
                TextDrawableDelegate host = this.delegate.get();
                if (host != null) {
                    // The host's drawable state is copied into the paint between the two
                    // appearance calls.
                    this.textPaint.drawableState = host.getState();
                }
                // Runs after the state copy so the draw update sees the host's current state.
                appearance.updateDrawState(context, this.textPaint, this.fontCallback);
                // Set after both updates, so the next getTextWidth measures with the updated
                // paint.
                this.textWidthDirty = true;
            }
            TextDrawableDelegate host2 = this.delegate.get();
            if (host2 != null) {
                // Size change first, then state change, given the host's current state array.
                host2.onTextSizeChange();
                host2.onStateChange(host2.getState());
            }
        }
    }

    public void setTextWidthDirty(boolean dirty) {
        this.textWidthDirty = dirty;
    }

    public void updateTextPaintDrawState(Context context) {
        // Needs a text appearance set beforehand; with none, this call fails on null.
        this.textAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
    }

    public interface TextDrawableDelegate {
        void onTextSizeChange();

        int[] getState();

        boolean onStateChange(int[] state);
    }
}
