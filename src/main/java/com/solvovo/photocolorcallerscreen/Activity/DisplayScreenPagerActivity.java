/*
 * Shows caller-screen previews in one of two modes: a swipeable pager of one ImageCategory's
 * items, where each page is a fragment playing a video on its own surface, or, when both position
 * extras are -1, a single URL drawn on one surface as a still image or played as a video. The
 * static viewPager is shared with ImageFragment, which plays only when its ARG_INDEX equals the
 * pager's current item, so offscreen pages built ahead stay idle. The download button runs
 * UrlDownloadTask in URL mode, or ColorApplyTask on the current page's request in pager mode.
 * Either listener moves the progress bar, then hides the loading layout and closes the activity.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdsHelper;
import app.ads.ImageLoadable;
import app.ads.ImageUrls;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvovo.photocolorcallerscreen.common.InternetActivity;
import media.VideoPlayer;
import model.ImageCategory;
import model.ScreenItem;
import task.ColorApplyTask;
import task.UrlDownloadTask;

public class DisplayScreenPagerActivity extends InternetActivity
        implements SurfaceHolder.Callback {

    /**
     * Static so that ImageFragment, a static nested class, can compare its ARG_INDEX with the
     * pager's current item. It holds the pager set by the most recent onCreate, until that
     * activity is destroyed.
     */
    public static ViewPager viewPager;
    /**
     * Index of the current page: it starts from the extra and the page listener updates it through
     * setPosition.
     */
    public int position;
    public ImagePagerAdapter adapter;
    public ImageCategory imageSource;
    /**
     * Set only in URL mode, from extra_url; surfaceCreated draws nothing while it is null.
     */
    private String url;
    /**
     * Latest surface from the holder callbacks; it is null after surfaceDestroyed.
     */
    private Surface surface;
    private SurfaceView surfaceView;

    /**
     * Picks the task by mode. A null imageSource means URL mode, where the raw url is downloaded;
     * otherwise the fragment recorded for the pager's current item supplies a ScreenItem for
     * ColorApplyTask. The view argument is not read.
     */
    private void download(LinearLayout loadingLayout, ProgressBar progressBar,
                          ColorApplyTask.ColorApplyListener progressListener, View view) {
        if (imageSource == null) {
            DownloadCallback downloadTaskListener = new DownloadCallback(this, loadingLayout, progressBar);

            // The loading layout is shown before the task starts, and the listener's onComplete
            // hides it again.
            loadingLayout.setVisibility(View.VISIBLE);
            new UrlDownloadTask(this, downloadTaskListener, "image", "answer", "decline").execute(url);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            ImageFragment currentItem =
                    adapter.getCachedFragment(DisplayScreenPagerActivity.viewPager.getCurrentItem());
            new ColorApplyTask(this, progressListener, "image", "answer", "decline").execute(currentItem.createRequest());
        }
    }

    public void setPosition(int pos) {
        position = pos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole preview.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(com.solvovo.photocolorcallerscreen.R.layout.a_display_screen);

        ShimmerFrameLayout shimmerFrameLayout = findViewById(com.solvovo.photocolorcallerscreen.R.id.shimmerLayout);
        RelativeLayout nativeAdContainer = findViewById(com.solvovo.photocolorcallerscreen.R.id.shimmerLayoutContainer);
        // The container and the shimmer layout are handed to AdsHelper, which loads the native ad
        // into this screen.
        AdsHelper.loadNativeAd(DisplayScreenPagerActivity.this, nativeAdContainer, shimmerFrameLayout);


        ImageView downloadButton = findViewById(com.solvovo.photocolorcallerscreen.R.id.btnDownload);
        surfaceView = findViewById(com.solvovo.photocolorcallerscreen.R.id.surface_view_image);

        viewPager = findViewById(com.solvovo.photocolorcallerscreen.R.id.viewPagerScreen);
        LinearLayout loadingLayout = findViewById(com.solvovo.photocolorcallerscreen.R.id.loadingLayout);
        ProgressBar progressBar = findViewById(com.solvovo.photocolorcallerscreen.R.id.progressBar);
        // Progress starts at 0 each time the screen opens.
        progressBar.setProgress(0);

        // Used by the download button in pager mode; onComplete closes this activity, so a
        // finished apply returns to the screen that opened it.
        ColorApplyTask.ColorApplyListener progressListener
                = new ColorApplyTask.ColorApplyListener() {

            @Override
            public void onProgress(Integer progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onComplete() {
                loadingLayout.setVisibility(View.GONE);
                finish();
            }
        };

        Intent intent = getIntent();
        // Both extras default to 0, so an intent without them takes pager mode for category id 0
        // at position 0; if fromId returns null for that id, the activity finishes.
        int section = intent.getIntExtra("extra_section", 0);
        int position = intent.getIntExtra("extra_position", 0);
        if (section == -1 && position == -1) {
            // a single item given by URL is drawn on the surface instead of the pager
            viewPager.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            this.url = intent.getStringExtra("extra_url");
            // Drawing waits for surfaceCreated, because the surface can't be drawn on before it
            // exists.
            surfaceView.getHolder().addCallback(this);

        } else {
            // page through the items of the section

            viewPager.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.GONE);

            this.imageSource = ImageCategory.fromId(section);

            // An unknown section id closes the screen before any adapter is set, and the download
            // listener below is never attached.
            if (this.imageSource == null) {
                finish();
                return;
            }
            // Reads the same extra again into the field; the local position above serves only the
            // -1 test.
            this.position = intent.getIntExtra("extra_position", 0);
            this.adapter = new ImagePagerAdapter(this.getSupportFragmentManager(), this.imageSource);
            viewPager.setAdapter(this.adapter);
            // Opens on the requested page, e.g. position 4 of a 10-item category shows the fifth
            // page.
            viewPager.setCurrentItem(this.position);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                int lastPosition = 0;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                // The newly selected page starts playing. If the adapter has no recorded fragment
                // for it, a new one is built by getItem and loaded instead.
                @Override
                public void onPageSelected(int position) {
                    DisplayScreenPagerActivity.this.setPosition(position);

                    DisplayScreenPagerActivity.this.adapter.getCachedFragment(lastPosition);

                    DisplayScreenPagerActivity.ImageFragment fragment =
                            DisplayScreenPagerActivity.this.adapter.getCachedFragment(position);
                    if (fragment != null) {
                        fragment.load(DisplayScreenPagerActivity.this.getApplicationContext());
                    } else {
                        ImageFragment newFragment = (ImageFragment) DisplayScreenPagerActivity.this.adapter.getItem(position);
                        newFragment.load(DisplayScreenPagerActivity.this.getApplicationContext());
                    }
                    lastPosition = position;
                }
            });
        }

        // In pager mode the click uses the pager's current item at the moment of the tap, not the
        // position field.
        downloadButton.setOnClickListener(view -> download(loadingLayout, progressBar, progressListener, view));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only while it still refers to this activity's pager, so a newer
        // instance that has already replaced it keeps its reference.
        if (viewPager == findViewById(com.solvovo.photocolorcallerscreen.R.id.viewPagerScreen)) {
            viewPager = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Keeps the field on the holder's current surface after a size or format change.
        this.surface = holder.getSurface();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder.getSurface();
        if (url != null) {
            // Only names ending in .jpg or .png are drawn as bitmaps; any other URL, for example
            // one ending in .mp4, goes to VideoPlayer with no playback listener.
            if (!url.endsWith(".jpg") && !url.endsWith(".png")) {
                VideoPlayer.play(this, url, surfaceView.getHolder().getSurface(), null);
            } else {

                Glide.with(this).asBitmap().load(url).into(new CustomTarget() {


                    @Override
                    public void onResourceReady(Object resource, Transition transition) {

                        drawBitmap((Bitmap) resource, transition);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    // Scales to the surface view's current width and height without keeping the
                    // aspect ratio, so a 1000x1000 image on a 720x1280 view is stretched to
                    // 720x1280 and drawn from the top-left corner.
                    public void drawBitmap(Bitmap resource, Transition transition) {

                        resource = Bitmap.createScaledBitmap(resource, surfaceView.getWidth(),
                                surfaceView.getHeight(), true);


                        // lockCanvas and unlockCanvasAndPost come in pairs; the post pushes the
                        // drawn frame to the screen and releases the lock.
                        Canvas canvas = surfaceView.getHolder().lockCanvas();
                        canvas.drawBitmap(resource, 0, 0, new Paint());
                        surfaceView.getHolder().unlockCanvasAndPost(canvas);


                    }
                });

            }
        }
    }

    /**
     * The video stops with its surface; surfaceCreated plays it again when the screen returns.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surface = null;
        VideoPlayer.stop();
    }

    /**
     * Keeps a SparseArray of the fragments currently attached, so the page listener and the
     * download button can reach the live fragment for a position.
     */
    public class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private final ImageCategory images;
        /**
         * Holds only pages between instantiateItem and destroyItem; for a page the pager has
         * dropped, getCachedFragment returns null.
         */
        SparseArray fragments = new SparseArray();

        ImagePagerAdapter(FragmentManager fragmentManager, ImageCategory images) {
            super(fragmentManager);

            this.images = images;
        }

        @Override
        public int getCount() {
            return images.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns a restored or existing fragment when there is one and calls getItem
            // only otherwise, so the array records whichever fragment is actually attached.
            ImageFragment fragment =
                    (ImageFragment)
                            super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before super, so the array keeps no fragment the pager has released.
            this.fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Each call builds a new fragment; it goes into fragments only when the pager itself
         * instantiates it.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new ImageFragment();
            Bundle args = new Bundle();

            // The id comes from the category item at this position; the index lets the fragment
            // compare itself with the pager's current item.
            args.putString(ImageFragment.ARG_IMAGE_ID, this.images.getItem(position).getId());
            args.putInt(ImageFragment.ARG_INDEX, position);

            fragment.setArguments(args);
            return fragment;
        }

        public ImageFragment getCachedFragment(int position) {

            return (ImageFragment) this.fragments.get(position);
        }
    }

    /**
     * One pager page: a surface that plays the video for its id, plus a loading layout that is
     * hidden once playback reports it has loaded.
     */
    public static class ImageFragment
            extends Fragment implements ImageLoadable, SurfaceHolder.Callback {

        public static final String ARG_IMAGE_ID = "ARG_IMAGE_ID";
        public static final String ARG_INDEX = "ARG_INDEX";
        Context context;
        /**
         * Set in onCreateView; onResume and the playback listener hide it.
         */
        public View loadingLayout;

        private String imageUrl;
        private String imageId;
        private VideoPlayer.PlaybackListener progressListener;
        /**
         * Set by the holder callbacks and null after surfaceDestroyed; load passes whatever it
         * holds at call time.
         */
        Surface surface;

        @Override
        public void onPause() {
            super.onPause();


            // Only the page that matches the pager's current item stops playback; neighbour pages
            // kept alive by the pager skip it.
            int position = getArguments().getInt(ARG_INDEX);
            if (position == viewPager.getCurrentItem()) {
                cancelLoad();
            }
        }

        @Override
        public void onResume() {
            super.onResume();

            int position = getArguments().getInt(ARG_INDEX);
            // When the screen returns, only the page on screen hides its loading layout and starts
            // again.
            if (position == viewPager.getCurrentItem()) {
                loadingLayout.setVisibility(View.GONE);
                load(requireContext());
            }
        }

        public ScreenItem createRequest() {
            // Uses the id read in onCreateView or load; the other two fields are left empty.
            return new ScreenItem(imageId, "", "");
        }

        public void cancelLoad() {
            VideoPlayer.stop();
        }


        /**
         * Reads the id and URL again because the page listener may call this on a fragment built
         * by getItem that never ran onCreateView.
         */
        @Override
        public void load(Context context) {
            imageId = getArguments().getString(ARG_IMAGE_ID);
            imageUrl = ImageUrls.imgurVideoUrl(imageId);
            VideoPlayer.play(context, imageUrl, this.surface, progressListener);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Inflated with a null root, so the layout params on the root of
            // surface_view_container are not resolved against the container.
            View rootView =
                    inflater.inflate(com.solvovo.photocolorcallerscreen.R.layout.surface_view_container, null);

            context = container.getContext();
            imageId = getArguments().getString(ARG_IMAGE_ID);
            imageUrl = ImageUrls.imgurVideoUrl(imageId);

            SurfaceView surfaceView = rootView.findViewById(com.solvovo.photocolorcallerscreen.R.id.surface_view_image);
            // Registers this fragment, so the callbacks below track the surface and start playback
            // once it exists.
            surfaceView.getHolder().addCallback(this);
            loadingLayout = rootView.findViewById(com.solvovo.photocolorcallerscreen.R.id.loadingLayout);
            ProgressBar progressBar = rootView.findViewById(com.solvovo.photocolorcallerscreen.R.id.progressBar);
            progressBar.setProgress(0);

            // Built per view; load and surfaceCreated pass it to VideoPlayer, so progress goes to
            // this page's own bar.
            this.progressListener = new VideoPlayer.PlaybackListener() {

                @Override
                public void onProgress(int progress) {
                    progressBar.setProgress(progress);
                }

                @Override
                public void onLoaded() {
                    loadingLayout.setVisibility(View.GONE);

                }
            };
            View downloadAnimation = rootView.findViewById(com.solvovo.photocolorcallerscreen.R.id.animDownload);
            Animation shakeAnim =
                    AnimationUtils.loadAnimation(requireContext(), com.solvovo.photocolorcallerscreen.R.anim.shake_anim);
            // The shake starts each time a view is created, so every page the pager builds runs
            // it.
            downloadAnimation.startAnimation(shakeAnim);

            return rootView;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.surface = holder.getSurface();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            this.surface = holder.getSurface();

            // Neighbour pages create their surfaces too; the index check plays only the current
            // page's video.
            if (getArguments().getInt(ARG_INDEX) == viewPager.getCurrentItem()) {
                VideoPlayer.play(requireContext(), imageUrl, this.surface, progressListener);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            this.surface = null;
        }
    }
}
