// Stand-in for the letter-avatar library's drawable builder: a().a(letter, colour) gives a round shape of
// that colour with the letter drawn on it in white.
package l6;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public final class b_2 {

    public static b_2 a() {
        return new b_2();
    }

    public Drawable a(String letter, int colour) {
        ShapeDrawable avatar = new ShapeDrawable(new OvalShape()) {
            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                Rect bounds = getBounds();
                Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
                text.setColor(Color.WHITE);
                text.setTextAlign(Paint.Align.CENTER);
                text.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
                canvas.drawText(letter, bounds.exactCenterX(), bounds.exactCenterY() - (text.ascent() + text.descent()) / 2, text);
            }
        };
        avatar.getPaint().setColor(colour);
        avatar.setIntrinsicWidth(-1);
        avatar.setIntrinsicHeight(-1);
        return avatar;
    }
}
