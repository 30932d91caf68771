// Stand-in for the colour-picker library's dialog builder: an AlertDialog with a colour wheel and a
// preview of the picked colour; the positive button hands the picked colour (at first the initial one)
// to its listener.
package colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import colorwheel.ColorWheelView;

public class ColorDialogBuilder {
    private final Context context;
    private String title;
    private int selectedColor;
    private int density;
    private ColorWheelView.OnColorSelectedListener colorSelectedListener;
    private CharSequence positiveText;
    private OnColorPickedListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private ColorDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorDialogBuilder with(Context context) {
        return new ColorDialogBuilder(context);
    }

    public ColorDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorDialogBuilder initialColor(int color) {
        selectedColor = color;
        return this;
    }

    // CIRCLE is the only wheel there is.
    public ColorDialogBuilder wheelType(ColorWheelView.WheelType type) {
        return this;
    }

    public ColorDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorDialogBuilder setOnColorSelectedListener(ColorWheelView.OnColorSelectedListener listener) {
        colorSelectedListener = listener;
        return this;
    }

    public ColorDialogBuilder setPositiveButton(CharSequence text, OnColorPickedListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public ColorDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.LTGRAY);
        layout.setPadding((int) (8 * dp), (int) (8 * dp), (int) (8 * dp), (int) (8 * dp));
        View preview = new View(context);
        preview.setBackgroundColor(selectedColor);
        ColorWheelView wheel = new ColorWheelView(context, density);
        wheel.setOnColorSelectedListener(color -> {
            selectedColor = color;
            preview.setBackgroundColor(color);
            if (colorSelectedListener != null) {
                colorSelectedListener.onColorSelected(color);
            }
        });
        layout.addView(wheel);
        layout.addView(preview, ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * dp));
        // The colours array passed to the listener holds only the picked colour, whereas the
        // library fills it with every colour slot of the picker.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(positiveText, (dialog, which) -> positiveListener.onColorPicked(dialog, selectedColor, new Integer[]{selectedColor}))
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }

    public interface OnColorPickedListener {
        void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors);
    }
}
