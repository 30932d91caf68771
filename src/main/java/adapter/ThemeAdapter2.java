package adapter;

import android.content.Context;

import com.solvovo.photocolorcallerscreen.R;

import java.util.List;

import model.ThemeData;

/** The themes as the narrower items of a horizontal list. */
public class ThemeAdapter2 extends ThemeAdapter {

    public ThemeAdapter2(List<ThemeData> themes, Context context, OnThemeClickListener listener) {
        super(themes, context, listener);
        itemLayout = R.layout.item_theme_small;
    }

    public void setItems(List<ThemeData> themes) {
        setThemes(themes);
    }
}
