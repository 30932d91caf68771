/*
 * Shows the BackgroundItem images in a RecyclerView, loading each one through Glide, and marks the
 * row whose position equals the saved background position. A tap reports only the row position to
 * OnBackgroundSelectListener. The adapter does not change the saved choice or the marks itself;
 * they follow the stored value on the next rebind, for instance through clearSelection.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import listener.OnBackgroundSelectListener;
import model.BackgroundItem;
import utils.FontSettings;

public class ImageListAdapter extends RecyclerView.Adapter {

    int selectedPosition;

    /**
     * The empty list set here is replaced by the list given to the constructor, which the adapter
     * then reads by reference.
     */
    ArrayList images = new ArrayList();

    private final Context context;

    OnBackgroundSelectListener listener;

    FontSettings preferences;

    public ImageListAdapter(Context context, ArrayList<BackgroundItem> backgrounds, OnBackgroundSelectListener listener) {
        this.context = context;
        this.images = backgrounds;
        this.listener = listener;
        this.preferences = FontSettings.getInstance(context);
    }

    /**
     * Rebinds every row, so the marks show the saved choice again.
     */
    public void clearSelection() {
        notifyDataSetChanged();
    }

    private void onImageClick(int position, View view) {
        listener.onBackgroundSelected(position);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder)holder, position);
    }

    public void bindImage(ImageViewHolder holder, int position) {
        // Memory and disk caching are both off, so every bind loads the image again from its
        // source.
        Glide.with(context)
                .load(
                        ((BackgroundItem)images.get(position)).getImage())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.image);

        // The background position is stored as a string and parsed on each bind; a value that is
        // not a whole number makes parseInt throw NumberFormatException out of this method.
        this.selectedPosition = Integer.parseInt(preferences.getBackgroundPosition());
        if (this.selectedPosition == position) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else if (this.selectedPosition == 0) {
            holder.selectedMark.setVisibility(View.GONE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        // The lambda captures the position at bind time, so it reports the index the row had when
        // it was last bound.
        holder.image.setOnClickListener((v) -> onImageClick(position, v));
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(2131558718, viewGroup, false));
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ImageView selectedMark ;

        public ImageViewHolder(View view) {
            super(view);
            this.image = view.findViewById(2131362805);
            this.selectedMark = view.findViewById(2131362374);
        }
    }
}
