/*
 * Lists font files from the app's assets folder fonts/, drawing each row's label in its own
 * typeface. A row shows its mark when its position equals the font position saved in FontSettings.
 * That saved value is read again on every bind, so after the setting changes, a rebind such as
 * notifyDataSetChanged brings the marks up to date.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import utils.FontSettings;

public class FontAdapter extends RecyclerView.Adapter {

    /**
     * Holds only the saved position read by the latest bind; each bind overwrites it before
     * comparing.
     */
    int selectedPosition;

    private final Context context;

    String[] fontPaths;

    FontSettings preferences;

    public FontAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fontPaths = fonts;
        preferences = FontSettings.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return fontPaths.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFont((FontViewHolder)holder, position);
    }

    public void bindFont(FontViewHolder holder, int position) {
        try {

            AssetManager assets = context.getAssets();
            // The asset path is "fonts/" plus the entry, so "a.ttf" loads "fonts/a.ttf". A missing
            // or unreadable file throws, the error is printed, and the label keeps whatever
            // typeface it already had.
            Typeface typeface = Typeface.createFromAsset(assets, "fonts/" + fontPaths[position]);
            holder.label.setTypeface(typeface);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the saved position is beyond the list, for example 7 with five fonts, no row matches
        // and no mark is shown.
        selectedPosition = preferences.getFontPosition();
        if (selectedPosition == position) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else if (selectedPosition == 0) {
            holder.selectedMark.setVisibility(View.GONE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FontViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(2131558720, viewGroup, false));
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {

        TextView label;

        public ImageView selectedMark;

        public FontViewHolder(View view) {
            super(view);
            label = view.findViewById(2131363029);
            selectedMark = view.findViewById(2131362374);
        }
    }
}
