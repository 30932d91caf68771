/*
 * Shows a two-column grid of thumbnails for the category given by CATEGORY_ID and titles it with
 * CATEGORY_NAME. Ids 11 and 12 fill the grid from URL lists read from wallpaper.json and
 * videos.json through UrlGridAdapter; any other id is shown from its ImageCategory through
 * SourceGridAdapter. A tap may first run an interstitial ad, depending on AdsHelper.adId. It then
 * opens DisplayScreenPagerActivity either with the section and position, or with -1 for both plus
 * the URL, which the preview treats as single-item mode. The banner ad is requested in onCreate
 * before setupViews builds the grid.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsHelper;
import app.ads.ImageUrls;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.common.InternetActivity;
import utils.BackgroundConfig;
import model.ImageCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends InternetActivity {

    /**
     * Stays null for ids 11 and 12, which use urls instead.
     */
    ImageCategory imageSource;
    ImageView backButton;
    RecyclerView recyclerView;
    TextView titleView;
    /**
     * The Activity handed to AdsHelper from the nested view holders.
     */
    private Activity hostActivity;
    /**
     * Replaced by parseUrls for ids 11 and 12 and read by position in UrlGridAdapter; for other
     * ids it stays empty.
     */
    private ArrayList urls = new ArrayList();

    private void setupViews() {
        backButton = findViewById(com.solvovo.photocolorcallerscreen.R.id.imgBack);
        backButton.setOnClickListener(this::onBackClicked);
        // A missing extra gives 0, which takes the ImageCategory branch below.
        int categoryId = getIntent().getIntExtra("CATEGORY_ID", 0);
        String categoryName = getIntent().getStringExtra("CATEGORY_NAME");

        recyclerView = findViewById(com.solvovo.photocolorcallerscreen.R.id.rvGallery);
        GridLayoutManager layoutManager =
                new GridLayoutManager(getApplicationContext(),2);

        recyclerView.setLayoutManager(layoutManager);

        if (categoryId == 11) {

            urls.clear();
            urls = parseUrls("wallpaper.json");
            this.recyclerView.setAdapter(new UrlGridAdapter());

        } else if (categoryId == 12) {
            urls.clear();
            urls = parseUrls("videos.json");
            this.recyclerView.setAdapter(new UrlGridAdapter());
        } else {
            imageSource = ImageCategory.fromId(categoryId);
            this.recyclerView.setAdapter(new SourceGridAdapter(imageSource, this));
        }
        titleView = findViewById(com.solvovo.photocolorcallerscreen.R.id.txtTitle);
        titleView.setText(categoryName);
    }

    /**
     * Collects the "url" field of each object in the top-level JSON array, a file name on
     * ImageUrls.host; an object without it adds the bare host. On a JSON error the URLs gathered
     * so far are returned, so a malformed file gives a partial or empty list instead of an
     * exception.
     */
    private ArrayList parseUrls(String fileName) {
        ArrayList urls = new ArrayList();
        try {
            String data = BackgroundConfig.readFile(this, fileName);

            JSONArray jsonArray = new JSONArray(data);

            // File order is kept, so grid position i shows the i-th array entry.
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject objectInArray = jsonArray.getJSONObject(i);
                String url = objectInArray.optString("url");

                urls.add(ImageUrls.imgurUrl(url));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urls;
    }

    private void onBackClicked(View view) {
        this.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout is set first because the lookups below need it.
        setContentView(R.layout.a_gallery);
        hostActivity = this;

        ShimmerFrameLayout shimmerFrameLayout = findViewById(com.solvovo.photocolorcallerscreen.R.id.shimmerLayoutBanner);
        FrameLayout bannerContainer =   findViewById(com.solvovo.photocolorcallerscreen.R.id.bannerContainer);
        AdsHelper.showBannerAd(GalleryActivity.this, bannerContainer,shimmerFrameLayout);
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts like back, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds one ImageCategory's items, by position, to the item_background layout; each holder
     * remembers its section and position for the click.
     */
    public class SourceGridAdapter extends RecyclerView.Adapter {

        private final ImageCategory imageSource;
        private final Context context;


        SourceGridAdapter(ImageCategory imageSource, Context context) {
            this.imageSource = imageSource;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return imageSource.getCount();
        }

        @Override
        public SourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            return new SourceViewHolder(inflater.inflate(R.layout.item_background, parent, false), this.context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SourceViewHolder sourceHolder = (SourceViewHolder) holder;
            this.bindSource(sourceHolder, position);
        }

        /**
         * Builds the escaped thumbnail URL from the image id at this position and loads it with
         * Glide, caching both the source and the resized result on disk.
         */
        public void bindSource(SourceViewHolder holder, int position) {
            imageSource.getItem(position);


            String imageUrl = ImageUrls.imgurUrlEscaped(imageSource.getImageId(position));

            //Load with glide
            RequestBuilder request =
                    Glide.with(context)
                            .load(imageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);

            // Set on every bind because holders are recycled; a reused holder then opens the item
            // it now shows.
            holder.setSectionAndPosition(imageSource.getId(), position);
            request.into(holder.imageView);
        }

        /**
         * Its click listener is attached once, in the constructor, and reads section and position
         * at tap time.
         */
        public class SourceViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;
            private final Context context;
            private int section;
            private int position;

            SourceViewHolder(View view, Context context) {
                super(view);
                this.context = context;
                imageView = view.findViewById(com.solvovo.photocolorcallerscreen.R.id.image);
                view.setOnClickListener(this::onItemClick);
            }

            /**
             * An empty AdsHelper.adId skips the ad and opens the preview at once. A non-numeric
             * adId is caught and the preview opens at once too. Otherwise the preview opens only
             * from onFinished.
             */
            public void onItemClick(View view) {
                // Trimming lets a value such as " 3 " parse as 3, the interval passed to
                // showInterstitialEvery.
                String adsDelay = AdsHelper.adId.trim();
                if (!adsDelay.isEmpty()) {
                    try {
                        int interval = Integer.parseInt(adsDelay);
                        AdsHelper.showInterstitialEvery(hostActivity, getString(com.solvovo.photocolorcallerscreen.R.string.admob_collapse_banner), AdsHelper.adKey,
                                new AdsHelper.AdCallback() {
                                    @Override
                                    public void onFinished() {
                                        super.onFinished();
                                        // Opens the preview from the context given to the adapter,
                                        // with this holder's section and position.
                                        context.startActivity(new Intent(context, DisplayScreenPagerActivity.class)
                                                .putExtra("extra_section", section)
                                                .putExtra("extra_position", position));


                                    }
                                }, interval);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        context.startActivity(new Intent(context, DisplayScreenPagerActivity.class)
                                .putExtra("extra_section", section)
                                .putExtra("extra_position", position));
                    }
                } else {
                    context.startActivity(new Intent(context, DisplayScreenPagerActivity.class)
                            .putExtra("extra_section", section)
                            .putExtra("extra_position", position));
                }
            }


            public void setSectionAndPosition(int section, int position) {
                this.section = section;
                this.position = position;
            }
        }
    }

    /**
     * Reads the outer urls field on each call, so it follows the list parseUrls stored before the
     * adapter was set.
     */
    private class UrlGridAdapter extends RecyclerView.Adapter {

        public UrlGridAdapter() {
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }

        @Override
        public UrlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = getLayoutInflater();
            return new UrlViewHolder(inflater.inflate(R.layout.item_background, parent, false));
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            UrlViewHolder urlHolder = (UrlViewHolder) holder;
            this.bindUrl(urlHolder, position);
        }

        public void bindUrl(UrlViewHolder holder, int position) {
            // Glide is tied to this activity, so its loads follow the activity's lifecycle.
            Glide.with(GalleryActivity.this).load((String) urls.get(position)).into(holder.imageView);
            // A new listener on each bind replaces the old one on a recycled view, so the captured
            // position always matches the bound item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same rule as SourceViewHolder.onItemClick: an empty adId opens at once, a
                    // non-numeric one is caught and opens at once, and a number such as 3 is
                    // passed as the interval, so the preview opens only from onFinished.
                    String adsDelay = AdsHelper.adId.trim();
                    if (!adsDelay.isEmpty()) {
                        try {
                            int interval = Integer.parseInt(adsDelay);
                            AdsHelper.showInterstitialEvery(hostActivity, getString(R.string.admob_collapse_banner), AdsHelper.adKey,
                                    new AdsHelper.AdCallback() {
                                        @Override
                                        public void onFinished() {
                                            super.onFinished();

                                            Intent intent = new Intent(GalleryActivity.this, DisplayScreenPagerActivity.class);
                                            // -1 for both section and position tells
                                            // DisplayScreenPagerActivity to hide its pager and
                                            // show this URL on its surface.
                                            intent.putExtra("extra_section", -1);
                                            intent.putExtra("extra_position", -1);
                                            intent.putExtra("extra_url", (String) urls.get(position));
                                            startActivity(intent);


                                        }
                                    }, interval);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            startActivity(new Intent(GalleryActivity.this, DisplayScreenPagerActivity.class).putExtra("extra_section", -1)
                                    .putExtra("extra_position", -1).putExtra("extra_url", (String) urls.get(position)));
                        }
                    } else {
                        Intent intent = new Intent(GalleryActivity.this, DisplayScreenPagerActivity.class);
                        intent.putExtra("extra_section", -1);
                        intent.putExtra("extra_position", -1);
                        intent.putExtra("extra_url", (String) urls.get(position));
                        startActivity(intent);
                    }
                }
            });

        }


        /**
         * Holds only the image view; bindUrl sets the click on each bind.
         */
        public class UrlViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;

            public UrlViewHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.image);
            }
        }
    }
}
