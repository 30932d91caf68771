/*
 * Shows a fixed array of drawable resources, loading each through Glide, and marks the row whose
 * position matches the image position saved in FontSettings. That position is read again on every
 * bind, so only a rebind after the setting changes moves the mark. The adapter has no click
 * handling of its own.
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

import utils.FontSettings;

public class ResourceImageAdapter extends RecyclerView.Adapter {

    int selectedPosition;

    private final Context context;

    /**
     * Drawable resource ids, one per row; the array length gives the row count.
     */
    int[] imageResIds;

    FontSettings preferences;

    public ResourceImageAdapter(Context context, int[] imageResIds) {
        this.context = context;
        this.imageResIds = imageResIds;
        preferences = FontSettings.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return imageResIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindResource((ResourceViewHolder)holder, position);
    }

    public void bindResource(ResourceViewHolder holder, int position) {
        
        // With both caches off, each bind decodes the resource again instead of reusing an earlier
        // bitmap.
        Glide.with(context)
                .load(imageResIds[position])
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.image);

        // Read as an int on each bind; a saved position outside the array, such as 4 with three
        // images, leaves every mark hidden.
        this.selectedPosition = preferences.getImagePosition();
        if (this.selectedPosition == position) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else if (this.selectedPosition == 0) {
            holder.selectedMark.setVisibility(View.GONE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
    }

    @Override
    public ResourceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ResourceViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(2131558719, viewGroup, false));
    }

    public class ResourceViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ImageView selectedMark;

        public ResourceViewHolder(View view) {
            super(view);
            this.image = view.findViewById(2131362805);
            this.selectedMark = view.findViewById(2131362374);
        }
    }
}
