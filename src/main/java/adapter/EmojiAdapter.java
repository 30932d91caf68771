/*
 * Shows each path with Glide in an ImageView item and keeps one selected index. A tap first marks
 * the tapped item through setSelectedPosition, which rebinds every item so the old highlight
 * clears, and then hands the same position to the listener. setItems swaps the whole list without
 * touching the selected index, so after a swap the same index stays marked.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvovo.photocolorcallerscreen.R;

import java.util.ArrayList;

/**
 * The emoji images (file:///android_asset/emoji/... paths) as a grid; a tap reports the item's
 * position, and the selected one is marked.
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {

    public interface OnEmojiClickListener {
        void onEmojiClick(int position);
    }

    private ArrayList<String> paths;
    private final Context context;
    private final OnEmojiClickListener listener;
    /**
     * -1 marks nothing, since no bound position equals it.
     */
    private int selectedPosition = -1;

    public EmojiAdapter(ArrayList<String> paths, Context context, OnEmojiClickListener listener) {
        this.paths = paths;
        this.context = context;
        this.listener = listener;
    }

    public void setItems(ArrayList<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EmojiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item layout's root must be an ImageView, or the cast fails when the first holder is
        // made.
        return new EmojiHolder((ImageView) LayoutInflater.from(context).inflate(R.layout.item_emoji, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiHolder holder, int position) {
        Glide.with(context).load(paths.get(position)).into(holder.image);
        // Colour 0 is transparent; it clears the mark on a recycled view that was bound to the
        // selected item before.
        holder.image.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.edge_selected) : 0);
        holder.image.setOnClickListener(v -> {
            // Read at tap time, since the position given to the bind can be stale after changes;
            // it is NO_POSITION (-1) while the item is being removed.
            int tapped = holder.getAdapterPosition();
            setSelectedPosition(tapped);
            listener.onEmojiClick(tapped);
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class EmojiHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        EmojiHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
