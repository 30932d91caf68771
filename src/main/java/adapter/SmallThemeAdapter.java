/*
 * Reuses ThemeAdapter as it is and swaps only the item layout; setItems gives it the same replace
 * call that EmojiAdapter has.
 */
package adapter;

import android.content.Context;

import com.solvovo.photocolorcallerscreen.R;

import java.util.List;

import model.ThemeData;

/** The themes as the narrower items of a horizontal list. */
public class SmallThemeAdapter extends ThemeAdapter {

    public SmallThemeAdapter(List<ThemeData> themes, Context context, OnThemeClickListener listener) {
        super(themes, context, listener);
        // Set after super returns, which works because holders are inflated later, in
        // onCreateViewHolder.
        itemLayout = R.layout.item_theme_small;
    }

    public void setItems(List<ThemeData> themes) {
        setThemes(themes);
    }
}
