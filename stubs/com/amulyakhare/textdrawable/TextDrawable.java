// Stand-in for the letter-avatar library's drawable: builder().buildRound(letter, colour) gives a round
// shape of that colour with the letter drawn on it in white.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public final class TextDrawable extends ShapeDrawable {
    private final String letter;
    /**
     * The letter is drawn in the default typeface, unlike the library, whose default is a light
     * sans-serif.
     */
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String letter, int colour) {
        super(new OvalShape());
        this.letter = letter;
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        getPaint().setColor(colour);
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        text.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        canvas.drawText(letter, bounds.exactCenterX(), bounds.exactCenterY() - (text.ascent() + text.descent()) / 2, text);
    }

    public static final class Builder {
        public TextDrawable buildRound(String letter, int colour) {
            return new TextDrawable(letter, colour);
        }
    }
}
