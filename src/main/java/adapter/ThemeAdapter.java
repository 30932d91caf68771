/*
 * Binds each ThemeData to a holder that finds a title, a RadioImageView background and an
 * EdgeLightView preview by id, and feeds them the theme's background source and light settings.
 * Unlike EmojiAdapter, a tap only reports getAdapterPosition to the listener. The frame moves when
 * the caller then calls setSelectedPosition, which rebinds every item. itemLayout lets a subclass
 * pick another item layout before any holder is inflated.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solvovo.photocolorcallerscreen.EdgeLight.views.EdgeLightView;
import com.solvovo.photocolorcallerscreen.EdgeLight.views.RadioImageView;
import com.solvovo.photocolorcallerscreen.R;

import java.util.List;

import model.ThemeData;

/**
 * The edge-light themes as a grid: each item previews its background, colours and shape with its
 * title; a tap reports the item's position, and the selected one is framed.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {

    public interface OnThemeClickListener {
        void onThemeClick(int position);
    }

    private List<ThemeData> themes;
    private final Context context;
    private final OnThemeClickListener listener;
    /**
     * -1 frames nothing.
     */
    private int selectedPosition = -1;
    /**
     * Package-private so SmallThemeAdapter can replace it; read on each onCreateViewHolder.
     */
    int itemLayout = R.layout.item_theme;

    public ThemeAdapter(List<ThemeData> themes, Context context, OnThemeClickListener listener) {
        this.themes = themes;
        this.context = context;
        this.listener = listener;
    }

    public void setThemes(List<ThemeData> themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ThemeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThemeHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeHolder holder, int position) {
        ThemeData theme = themes.get(position);
        holder.title.setText(theme.getTitle());
        holder.background.applyImageSource(theme.getCheckBackground(), theme.getColorBg(), theme.getLinkBg());
        holder.light.setLightStyle(theme.getSpeed(), theme.getSize(), theme.getCornerTop(), theme.getColors(), theme.getShape());
        // Colour 0 (transparent) clears a frame left on a recycled view.
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.edge_selected) : 0);
        // NO_POSITION (-1) is passed on unchanged if the item is being removed when tapped.
        holder.itemView.setOnClickListener(v -> listener.onThemeClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RadioImageView background;
        final EdgeLightView light;

        ThemeHolder(View itemView) {
            super(itemView);
            // The layout in itemLayout must hold all three ids; a missing one leaves its field
            // null and the bind fails on it.
            title = itemView.findViewById(R.id.theme_title);
            background = itemView.findViewById(R.id.theme_background);
            light = itemView.findViewById(R.id.theme_light);
        }
    }
}
