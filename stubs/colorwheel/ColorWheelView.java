// Stand-in for the colour-picker library's wheel view: a round wheel of density hue sectors by density
// saturation rings (white at the centre); a tap reports the colour of the cell under it.
package colorwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorWheelView extends View {
    private final int density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorSelectedListener listener;

    public ColorWheelView(Context context, int density) {
        super(context);
        this.density = density;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    private int colorAt(int hueStep, int saturationStep) {
        return Color.HSVToColor(new float[]{hueStep * 360f / density, saturationStep / (density - 1f), 1f});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getWidth() / 2f;
        // Outer rings first; each smaller ring is drawn over the middle of the one before.
        for (int saturation = density - 1; saturation >= 0; saturation--) {
            float r = radius * (saturation + 1) / density;
            for (int hue = 0; hue < density; hue++) {
                paint.setColor(colorAt(hue, saturation));
                canvas.drawArc(radius - r, radius - r, radius + r, radius + r, hue * 360f / density, 360f / density, true, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getWidth() / 2f;
        float dx = event.getX() - radius;
        float dy = event.getY() - radius;
        double distance = Math.hypot(dx, dy);
        if (event.getAction() == MotionEvent.ACTION_UP && distance <= radius && listener != null) {
            int hue = (int) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360 * density / 360);
            int saturation = Math.min((int) (distance * density / radius), density - 1);
            listener.onColorSelected(colorAt(hue, saturation));
        }
        return true;
    }

    public enum WheelType {
        CIRCLE
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int selectedColor);
    }
}
