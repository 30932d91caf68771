/*
 * Loads and shows ads through an ad SDK's banner, interstitial and native APIs, placing banner and
 * native ads into layouts the caller passes in. Banner and native requests keep a shimmer
 * placeholder visible until the ad loads, then hide it and reveal the container; native ads either
 * render themselves or are filled into an inflated layout by fillNativeAdViews. Interstitials go
 * two ways: showInterstitialAd loads and shows at once, while preloadInterstitial fills a
 * per-placement cache that showInterstitialEvery draws from on every N-th call. A cached ad is
 * shown behind a shared loading dialog, and when it closes the entry is dropped and the next one
 * preloaded. Callers learn that the interstitial flow has ended through AdCallback.onFinished.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvovo.photocolorcallerscreen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for banner, interstitial and native ads. All state is static, so every caller and
 * placement shares the same loading dialog, counter and cache; each native request renders with
 * its own loader and view.
 */
public abstract class AdsHelper {

    /**
     * Loader of the most recent native request from either native method; each call overwrites it,
     * and load callbacks use their own per-call reference instead.
     */
    static ATNative nativeLoader;
    /**
     * View of the most recent native request; like nativeLoader it is replaced on every native
     * call, and the listeners do not read it.
     */
    static ATNativeAdView nativeAdView;
    /**
     * Shared dialog created by each showInterstitialEvery call and dismissed from the cached
     * interstitial's close or load-fail listener; a newer call replaces the reference.
     */
    public static LoadingDialog loadingDialog;
    /**
     * Counts calls to showInterstitialEvery across all placements; the pre-increment there makes
     * the first call see 1.
     */
    private static int interstitialCount = 0;
    public static String adId = "";
    public static String adKey = "";

    /**
     * Raw map from placement id to a loaded ATInterstitial; preloadInterstitial adds an entry when
     * loading succeeds and the close listener in showInterstitialThenPreload removes it.
     */
    static Map interstitialCache = new HashMap();

    /**
     * Adds a new banner view to bannerAdLayout and starts loading it; the shimmer stays visible
     * until the banner loads and is shown again on failure.
     */
    public static void showBannerAd(Activity activity, FrameLayout bannerAdLayout, ShimmerFrameLayout shimmer_view_container_banner) {

        shimmer_view_container_banner.setVisibility(View.VISIBLE);

        ATBannerView bannerView = new ATBannerView(activity);
        // The placement id comes from a string resource, so every banner shown through this method
        // uses the same placement.
        bannerView.setPlacementId(activity.getString(R.string.BANNER));

        // The container slot is full width and 60 dp tall regardless of the size requested from
        // the SDK below.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(activity, 60));
        bannerAdLayout.addView(bannerView, params);

        // Requested size is in pixels: full screen width and one sixth of it as height, e.g. a
        // 1080 px wide screen asks for 1080 x 180.
        int adWidth = activity.getResources().getDisplayMetrics().widthPixels;

        int height = (int) (adWidth / 6f);

        HashMap<String, Object> localExtra = new HashMap<String, Object>();
        localExtra.put("key_width", adWidth);
        localExtra.put("key_height", height);
        // The local extra is set before loadAd so the request carries the size.
        bannerView.setLocalExtra(localExtra);

        /*
         * Banner-related loading methods
         */
        bannerView.loadAd();
        bannerView.setBannerAdListener(new ATBannerExListener() {
            @Override
            public void onDeeplinkCallback(boolean isRefresh, ATAdInfo atAdInfo, boolean isSuccess) {
                Log.e("TopOnAdsHelper", "onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + isSuccess);
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                /*
                 * The banner was refreshed automatically.
                 */
                Log.e("TopOnAdsHelper", "onBannerAutoRefreshed:" + entity.toString());

            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                /*
                 * The banner failed to refresh automatically.
                 */
                Log.e("TopOnAdsHelper", "onBannerAutoRefreshFail: " + adError.getFullErrorInfo());
            }

            @Override
            public void onBannerLoaded() {
                /*
                 * Banner ad loaded
                 */
                Log.e("TopOnAdsHelper", "onBannerLoaded");
                // Hides the placeholder and shows the container only once an ad has loaded, so a
                // failed load never leaves an empty visible slot.
                shimmer_view_container_banner.setVisibility(View.GONE);
                bannerAdLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerFailed(AdError adError) {
                /*
                 * Failed to load a banner ad. Details can be viewed by AdError
                 */
                Log.e("TopOnAdsHelper", "onBannerFailed: " + adError.getFullErrorInfo());
                // On failure the placeholder stays visible; nothing retries here.
                shimmer_view_container_banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                /*
                 * Banner ad click
                 */
                Log.e("TopOnAdsHelper", "onBannerClicked:" + entity.toString());
            }


            @Override
            public void onBannerShow(ATAdInfo entity) {
                /*
                 * The Banner ad is displayed.
                 */
                Log.e("TopOnAdsHelper", "onBannerShow:" + entity.toString());
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                /*
                 * Banner ad close
                 */
                Log.e("TopOnAdsHelper", "onBannerClose:" + entity.toString());
            }
        });
    }

    /**
     * Creates a fresh interstitial for pid each call and shows it as soon as it loads, without the
     * cache; callback is used without a null check, so callers must pass one.
     */
    public static void showInterstitialAd(Activity activity, String pid, String scenario, AdCallback callback) {

        ATInterstitial mInterstitialAd = new ATInterstitial(activity, pid);

        mInterstitialAd.setAdListener(new ATInterstitialExListener() {
            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {
                Log.i("TopOnAdsHelper", "onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + isSuccess);
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

            }

            @Override
            public void onInterstitialAdLoaded() {

                // Records the scenario for this placement just before showing, so the show is
                // attributed to it.
                ATInterstitial.entryAdScenario(pid, scenario);
                mInterstitialAd.show(activity);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.e("TopOnAdsHelper", "onInterstitialAdLoadFail:\n" + adError.getFullErrorInfo());
                // A load failure ends the flow at once so the caller can continue without an ad.
                callback.onFinished();
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                Log.e("TopOnAdsHelper", "onInterstitialAdClicked:\n" + entity.toString());

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                Log.e("TopOnAdsHelper", "onInterstitialAdShow:\n" + entity.toString());

            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                // Closing is the normal end of the flow; the caller is told only after the ad is
                // dismissed.
                callback.onFinished();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
                Log.e("TopOnAdsHelper", "onInterstitialAdVideoStart:\n" + adInfo.toString());
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
                Log.e("TopOnAdsHelper", "onInterstitialAdVideoEnd:\n" + adInfo.toString());
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.e("TopOnAdsHelper", "onInterstitialAdVideoError:\n" + adError.getFullErrorInfo());
            }
        });
        // The listener is set before load, so the loaded callback cannot be missed.
        mInterstitialAd.load();
    }


    /**
     * Requests one native ad and renders it into nativeAdLayout once it loads. Every call replaces
     * the static loader and the static native view, which its own listener does not read.
     */
    public static void loadNativeAd(Activity activity, RelativeLayout nativeAdLayout, ShimmerFrameLayout shimmer_view_container_native) {

        // The placeholder is shown up front and stays visible if the request fails.
        shimmer_view_container_native.setVisibility(View.VISIBLE);

        // Ten dp of padding on each side is taken off both dimensions; e.g. at density 3 the
        // padding is 60 px, so a 1080 px screen gives 1020 wide and 1020 - 60 = 960 tall (340 dp =
        // 1020 px).
        int nativeAdPadding = dpToPx(activity, 10) * 2;
        int adWidth = activity.getResources().getDisplayMetrics().widthPixels - nativeAdPadding;
        int adHeight = dpToPx(activity, 340) - nativeAdPadding;

        // The listener works on this call's own loader and view, not on the static ones that a
        // later call to either native method replaces; a one-element array lets it refer to
        // the loader.
        ATNativeAdView slotView = new ATNativeAdView(activity);
        ATNative[] slotLoader = new ATNative[1];
        // The same instance goes into the static field and the array; the static is what
        // setLocalExtra and makeAdRequest are called on below, the array is what the listener
        // reads.
        nativeLoader = slotLoader[0] = new ATNative(activity, activity.getString(R.string.NATIVE), new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                Log.e("TopOnAdsHelper", "onNativeAdLoaded");

                shimmer_view_container_native.setVisibility(View.GONE);
                nativeAdLayout.setVisibility(View.VISIBLE);

                // If the loader hands back no ad, the shimmer is still hidden and the empty
                // container shown, with nothing rendered into it.
                NativeAd offer = slotLoader[0].getNativeAd();

                if (offer != null) {
                    //// If there was a previous ad, remove it, and then add it again.
                    if (slotView != null) {
                        // slotView is created fresh for this call, so it is never null; it is
                        // cleared and detached before adding so that a repeat of this callback
                        // attaches it to the container only once.
                        slotView.removeAllViews();

                        /**** Add Native Ad To Container Layout Start ****/
                        if (slotView.getParent() != null) {
                            ((ViewGroup) (slotView.getParent())).removeView(slotView);
                            slotView.removeAllViews();
                        }

                        // After the detach above the view has no parent, so it is added here with
                        // the padded width and height.
                        if (slotView.getParent() == null) {
                            nativeAdLayout.addView(slotView, new FrameLayout.LayoutParams(adWidth, adHeight));
                        }
                    }
                    /**** Add Native Ad To Container Layout End ****/

                    offer.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                            Log.i("TopOnAdsHelper", "native ad onAdImpressed:\n" + entity.toString());
                        }

                        @Override
                        public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                            Log.i("TopOnAdsHelper", "native ad onAdClicked:\n" + entity.toString());

                        }

                        @Override
                        public void onAdVideoStart(ATNativeAdView view) {
                            Log.i("TopOnAdsHelper", "native ad onAdVideoStart");

                        }

                        @Override
                        public void onAdVideoEnd(ATNativeAdView view) {
                            Log.i("TopOnAdsHelper", "native ad onAdVideoEnd");
                        }

                        @Override
                        public void onAdVideoProgress(ATNativeAdView view, int progress) {
                            Log.i("TopOnAdsHelper", "native ad onAdVideoProgress:" + progress);
                        }
                    });

                    //// Enable Dislike , if has close button
                    offer.setDislikeCallbackListener(new ATNativeDislikeListener() {
                        @Override
                        public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                            Log.i("TopOnAdsHelper", "native ad onAdCloseButtonClick");

                            //Remove the native ad view when its close button is clicked
                            if (view.getParent() != null) {
                                ((ViewGroup) (view.getParent())).removeView(view);
                                view.removeAllViews();
                            }
                        }
                    });

                    // Media height keeps a 1024:600 aspect on the ad width; e.g. 1020 px wide
                    // gives 1020 * 600 / 1024 = 597 after integer division. A zero or negative
                    // width falls back to WRAP_CONTENT.
                    int mainImageHeight = adWidth * 600 / 1024;
                    if (mainImageHeight <= 0) {
                        mainImageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    // Stays null for express ads, since those supply their own views and nothing
                    // is filled in.
                    ATNativePrepareInfo nativePrepareInfo = null;

                    // Express ads render themselves; other ads are filled into the inflated layout
                    if (offer.isNativeExpress()) {
                        offer.renderAdContainer(slotView, null);
                    } else {
                        nativePrepareInfo = new ATNativePrepareInfo();
                        // The layout is inflated without a parent; renderAdContainer then places
                        // it inside slotView.
                        View adView = LayoutInflater.from(activity).inflate(R.layout.layout_native_ad, null);
                        fillNativeAdViews(activity, offer.getAdMaterial(), adView, nativePrepareInfo, mainImageHeight);
                        offer.renderAdContainer(slotView, adView);
                    }

                    //prepare to add click views
                    offer.prepare(slotView, nativePrepareInfo);
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // On failure the placeholder is kept and the container is left as it was; no retry
                // is made.
                shimmer_view_container_native.setVisibility(View.VISIBLE);
                Log.e("TopOnAdsHelper", "onNativeAdLoadFail, " + adError.getFullErrorInfo());
            }
        });

        // The static view follows the latest request; the listener above keeps to slotView.
        nativeAdView = slotView;

        // Padded width and height are passed to the SDK as pixels before makeAdRequest so the
        // request carries them.
        HashMap<String, Object> localExtra = new HashMap<String, Object>();
        localExtra.put("key_width", adWidth);
        localExtra.put("key_height", adHeight);
        nativeLoader.setLocalExtra(localExtra);

        nativeLoader.makeAdRequest();
    }

    // Same as loadNativeAd
    public static void loadNativeAdVariant(Activity activity, RelativeLayout nativeAdLayout, ShimmerFrameLayout shimmer_view_container_native) {

        // Body matches loadNativeAd step for step: same placement resource, sizes, rendering path
        // and failure handling.
        shimmer_view_container_native.setVisibility(View.VISIBLE);

        int nativeAdPadding = dpToPx(activity, 10) * 2;
        int adWidth = activity.getResources().getDisplayMetrics().widthPixels - nativeAdPadding;
        int adHeight = dpToPx(activity, 340) - nativeAdPadding;

        // Same per-call loader and view as in loadNativeAd.
        ATNativeAdView slotView = new ATNativeAdView(activity);
        ATNative[] slotLoader = new ATNative[1];
        // Writes the same static loader as loadNativeAd, so whichever native method ran last owns
        // nativeLoader and nativeAdView.
        nativeLoader = slotLoader[0] = new ATNative(activity, activity.getString(R.string.NATIVE), new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                Log.e("TopOnAdsHelper", "onNativeAdLoaded");

                shimmer_view_container_native.setVisibility(View.GONE);
                nativeAdLayout.setVisibility(View.VISIBLE);

                NativeAd offer = slotLoader[0].getNativeAd();

                if (offer != null) {
                    //// If there was a previous ad, remove it, and then add it again.
                    if (slotView != null) {
                        slotView.removeAllViews();

                        /**** Add Native Ad To Container Layout Start ****/
                        if (slotView.getParent() != null) {
                            ((ViewGroup) (slotView.getParent())).removeView(slotView);
                            slotView.removeAllViews();
                        }

                        if (slotView.getParent() == null) {
                            nativeAdLayout.addView(slotView, new FrameLayout.LayoutParams(adWidth, adHeight));
                        }
                    }
                    /**** Add Native Ad To Container Layout End ****/

                    offer.setNativeEventListener(new ATNativeEventListener() {
                        @Override
                        public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                            Log.i("TopOnAdsHelper", "native ad onAdImpressed:\n" + entity.toString());
                        }

                        @Override
                        public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                            Log.i("TopOnAdsHelper", "native ad onAdClicked:\n" + entity.toString());

                        }

                        @Override
                        public void onAdVideoStart(ATNativeAdView view) {
                            Log.i("TopOnAdsHelper", "native ad onAdVideoStart");

                        }

                        @Override
                        public void onAdVideoEnd(ATNativeAdView view) {
                            Log.i("TopOnAdsHelper", "native ad onAdVideoEnd");
                        }

                        @Override
                        public void onAdVideoProgress(ATNativeAdView view, int progress) {
                            Log.i("TopOnAdsHelper", "native ad onAdVideoProgress:" + progress);
                        }
                    });

                    //// Enable Dislike , if has close button
                    offer.setDislikeCallbackListener(new ATNativeDislikeListener() {
                        @Override
                        public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                            Log.i("TopOnAdsHelper", "native ad onAdCloseButtonClick");

                            //Remove the native ad view when its close button is clicked
                            if (view.getParent() != null) {
                                ((ViewGroup) (view.getParent())).removeView(view);
                                view.removeAllViews();
                            }
                        }
                    });

                    int mainImageHeight = adWidth * 600 / 1024;
                    if (mainImageHeight <= 0) {
                        mainImageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    ATNativePrepareInfo nativePrepareInfo = null;

                    // Express ads render themselves; other ads are filled into the inflated layout
                    if (offer.isNativeExpress()) {
                        offer.renderAdContainer(slotView, null);
                    } else {
                        nativePrepareInfo = new ATNativePrepareInfo();
                        View adView = LayoutInflater.from(activity).inflate(R.layout.layout_native_ad, null);
                        fillNativeAdViews(activity, offer.getAdMaterial(), adView, nativePrepareInfo, mainImageHeight);
                        offer.renderAdContainer(slotView, adView);
                    }

                    //prepare to add click views
                    offer.prepare(slotView, nativePrepareInfo);
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                shimmer_view_container_native.setVisibility(View.VISIBLE);
                Log.e("TopOnAdsHelper", "onNativeAdLoadFail, " + adError.getFullErrorInfo());
            }
        });

        // Points the shared static view at this call's view, replacing one set by either native
        // method.
        nativeAdView = slotView;

        HashMap<String, Object> localExtra = new HashMap<String, Object>();
        localExtra.put("key_width", adWidth);
        localExtra.put("key_height", adHeight);
        nativeLoader.setLocalExtra(localExtra);

        nativeLoader.makeAdRequest();
    }

    /**
     * Shows the cached interstitial for placementId on every EveryClicks-th call and otherwise
     * calls onFinished right away; nothing is shown unless preloadInterstitial has already
     * finished loading that placement.
     */
    public static void showInterstitialEvery(Activity activity, String placementId, String scenario, AdCallback callback, int EveryClicks) {

        // The dialog is created on every call but shown only when an ad is about to play; being
        // non-cancelable, only the interstitial listener dismisses it.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(false);

        ATInterstitial mInterstitialAd = getCachedInterstitial(placementId);
        // E.g. with EveryClicks 3, calls 1 and 2 finish at once and call 3 (3 % 3 == 0) tries to
        // show; the count goes up even when no ad is available.
        int currentValue = ++interstitialCount;

        // Only every EveryClicks-th call shows an ad (0 means every call)
        if (EveryClicks == 0 || currentValue % EveryClicks == 0) {

            if (mInterstitialAd != null) {

                ATInterstitial.entryAdScenario(placementId, scenario);

                // A cached ad that is not ready is left in the cache and the flow ends without it.
                if (mInterstitialAd.isAdReady()) {

                    loadingDialog.show();

                    // The no-argument Handler binds to the calling thread's Looper, so this must
                    // run on a thread that has one; the 300 ms delay lets the dialog appear before
                    // the ad.
                    new Handler().postDelayed(() -> showInterstitialAfterDelay(activity, mInterstitialAd, placementId, callback), 300);

                } else {
                    // Each path that shows nothing calls onFinished directly; a null callback is
                    // allowed on these paths.
                    if (callback != null)
                        callback.onFinished();
                }
            } else {
                if (callback != null)
                    callback.onFinished();
            }

        } else {
            if (callback != null)
                callback.onFinished();
        }
    }


    /**
     * Fills the inflated native layout from the ad material and records in nativePrepareInfo which
     * views show what, along with which are clickable; nativePrepareInfo and the layout's child
     * views must not be null.
     */
    public static void fillNativeAdViews(Activity activity, ATNativeMaterial atNativeMaterial, View rootView, ATNativePrepareInfo nativePrepareInfo, int mainImageHeight) {

        TextView titleView = rootView.findViewById(R.id.ad_title);
        TextView descView = rootView.findViewById(R.id.ad_desc);
        TextView ctaView = rootView.findViewById(R.id.ad_cta);
        TextView sponsoredView = rootView.findViewById(R.id.ad_from);
        FrameLayout iconView = rootView.findViewById(R.id.ad_icon_layout);
        FrameLayout mediaView = rootView.findViewById(R.id.media_view_container);
        ATNativeImageView choiceView = rootView.findViewById(R.id.ad_choice);
        rootView.findViewById(R.id.ad_top_view);

        ArrayList<View> clickViewList = new ArrayList<>();
        String title = atNativeMaterial.getTitle();
        String desc = atNativeMaterial.getDescriptionText();
        String ctaText = atNativeMaterial.getCallToActionText();
        String sponsored = atNativeMaterial.getAdFrom();
        View adIconView = null;
        View logoView = atNativeMaterial.getAdLogoView();
        String choiceIconUrl = atNativeMaterial.getAdChoiceIconUrl();

        // Icon errors are swallowed so a bad icon leaves the icon slot empty but the rest of the
        // ad still fills in.
        try {
            adIconView = atNativeMaterial.getAdIconView();
            String fileUrl = atNativeMaterial.getIconImageUrl();

            ATNativeImageView iconImageView = new ATNativeImageView(activity);
            // An SDK-supplied icon view takes priority; otherwise an image view loads the icon
            // URL.
            if (adIconView == null) {
                iconView.addView(iconImageView);
                iconImageView.setImage(fileUrl);

                nativePrepareInfo.setIconView(iconImageView);
                clickViewList.add(iconImageView);
            } else {
                iconView.addView(adIconView);
                nativePrepareInfo.setIconView(adIconView);
                clickViewList.add(adIconView);
            }
        } catch (Exception e) {
            // ignored
        }
        // Media is chosen in order: SDK media view, then a video from the video URL, then the main
        // image; any exception leaves the media slot empty.
        try {
            View sdkMediaView = atNativeMaterial.getAdMediaView(mediaView);
            if (sdkMediaView != null) {
                // A view can have only one parent, so the SDK view is detached from any earlier
                // container before being added here.
                if (sdkMediaView.getParent() != null) {
                    ((ViewGroup) sdkMediaView.getParent()).removeView(sdkMediaView);
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainImageHeight);
                layoutParams.gravity = Gravity.CENTER;
                sdkMediaView.setLayoutParams(layoutParams);
                mediaView.addView(sdkMediaView, layoutParams);
                clickViewList.add(sdkMediaView);
            } else {
                if (!TextUtils.isEmpty(atNativeMaterial.getVideoUrl())) {
                    View videoView = createVideoView(activity, atNativeMaterial.getVideoUrl());

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainImageHeight);
                    layoutParams.gravity = Gravity.CENTER;
                    videoView.setLayoutParams(layoutParams);
                    mediaView.addView(videoView, layoutParams);
                    clickViewList.add(videoView);
                } else {
                    ATNativeImageView imageView = new ATNativeImageView(activity);
                    imageView.setImage(atNativeMaterial.getMainImageUrl());

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mainImageHeight);
                    imageView.setLayoutParams(layoutParams);
                    mediaView.addView(imageView, layoutParams);
                    // Only the image path registers a main image view; the SDK view and video
                    // paths just add the view to the click list.
                    nativePrepareInfo.setMainImageView(imageView);
                    clickViewList.add(imageView);
                }
            }
        } catch (Exception e) {
            // ignored
        }
        // Title and description are always set, registered and clickable, even when the material
        // gives empty text.
        titleView.setText(title);
        nativePrepareInfo.setTitleView(titleView);
        clickViewList.add(titleView);

        descView.setText(desc);
        nativePrepareInfo.setDescView(descView);
        clickViewList.add(descView);

        // An empty call-to-action hides the button, but it is still registered and kept in the
        // click list.
        if (!TextUtils.isEmpty(ctaText)) {
            ctaView.setText(ctaText);
        } else {
            ctaView.setVisibility(View.GONE);
        }
        nativePrepareInfo.setCtaView(ctaView);
        clickViewList.add(ctaView);

        // The sponsor label is hidden when empty and, unlike the other text views, is not made
        // clickable.
        if (!TextUtils.isEmpty(sponsored)) {
            sponsoredView.setText(sponsored);
        } else {
            sponsoredView.setVisibility(View.GONE);
        }
        nativePrepareInfo.setAdFromView(sponsoredView);

        // A choice icon URL wins over an SDK logo view; the logo is used only when the layout has
        // the logo container.
        if (!TextUtils.isEmpty(choiceIconUrl)) {
            choiceView.setImage(choiceIconUrl);
            nativePrepareInfo.setAdLogoView(choiceView);
        } else if (logoView != null) {
            FrameLayout logoLayout = rootView.findViewById(R.id.ad_logo_layout);
            if (logoLayout != null) {
                logoLayout.setVisibility(View.VISIBLE);
                logoLayout.addView(logoView);
                nativePrepareInfo.setAdLogoView(logoView);
            }
        }

        // The choice view is placed bottom-right at 40 x 10 dp.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(activity, 40), dpToPx(activity, 10));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        nativePrepareInfo.setChoiceViewLayoutParams(params);

        nativePrepareInfo.setClickViewList(clickViewList);
        // The extended prepare info additionally marks the call-to-action view as the creative
        // click target.
        if (nativePrepareInfo instanceof ATNativePrepareExInfo) {
            ArrayList<View> creativeClickViewList = new ArrayList<>();
            creativeClickViewList.add(ctaView);

            ((ATNativePrepareExInfo) nativePrepareInfo).setCreativeClickViewList(creativeClickViewList);
        }
    }

    /**
     * Rounds to the nearest pixel for positive values; e.g. 10 dp at density 2.75 gives 27.5 + 0.5
     * = 28.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Returns null when no ad has loaded for this id or the entry was removed after a close; the
     * cast relies on the cache holding only ATInterstitial values.
     */
    public static ATInterstitial getCachedInterstitial(String placementId) {
        return (ATInterstitial) interstitialCache.get(placementId);
    }

    /**
     * Callers override onFinished to resume after an interstitial flow; the empty default lets
     * them ignore the event.
     */
    public abstract static class AdCallback {
        public void onFinished() {

        }
    }

    private static void showInterstitialAfterDelay(Activity activity, ATInterstitial mInterstitialAd, String pid, AdCallback adCallback) {

        // Runs from the delayed post in showInterstitialEvery, after the loading dialog has had
        // time to appear.
        showInterstitialThenPreload(activity, mInterstitialAd, pid, adCallback);
    }

    private static void showInterstitialThenPreload(Activity activity, ATInterstitial interstitial, String pid, AdCallback adCallback) {
        // Show the cached interstitial.
        interstitial.show(activity);
        interstitial.setAdListener(new ATInterstitialExListener() {
            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

            }

            @Override
            public void onInterstitialAdLoaded() {

            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {

                //If Dialog Show Dismiss It
                Dialog dialog = loadingDialog;
                if (dialog != null && dialog.isShowing()) {
                    // Dismisses the shared dialog only if it is showing, so a dialog already gone
                    // is not touched twice.
                    loadingDialog.dismiss();
                }

                // adCallback is used without a null check on this path, unlike the direct paths in
                // showInterstitialEvery.
                adCallback.onFinished();
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {

                // Remove & Preload Next Interstitial
                interstitialCache.remove(pid);
                preloadInterstitial(activity, pid);

                //If Dialog Show Dismiss It
                Dialog dialog = loadingDialog;
                if (dialog != null && dialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                adCallback.onFinished();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {

            }
        });

        // Show the loading dialog while the interstitial is being shown.
        new Handler().postDelayed(() -> showDialogIfActive(activity), 0);
    }

    /**
     * Loads an interstitial for pid and puts it in the cache only when it loads; a failed load
     * leaves the cache unchanged, so later showInterstitialEvery calls for pid show nothing.
     */
    public static void preloadInterstitial(Activity activity, String pid) {

        Log.e("TopOnAdsHelper", "preLoadInterstitial: id::" + pid);

        // The listener reaches the new instance through this one-element array.
        final ATInterstitial[] mInterstitialAd = {new ATInterstitial(activity, pid)};
        mInterstitialAd[0].load();

        mInterstitialAd[0].setAdListener(new ATInterstitialExListener() {
            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {
                Log.i("TopOnAdsHelper", "onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + isSuccess);
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

            }

            @Override
            public void onInterstitialAdLoaded() {
                Log.e("TopOnAdsHelper", "onInterstitialAdLoaded....");

                Log.w("TopOnAdsHelper", "onInterstitialAdLoaded: id::" + pid);
                Log.d("TopOnAdsHelper", "onInterstitialAdLoaded: mInterstitialAd::" + String.valueOf(mInterstitialAd[0]));
                // A successful load replaces any earlier cached entry for the same placement id.
                interstitialCache.put(pid, mInterstitialAd[0]);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.e("TopOnAdsHelper", "onInterstitialAdLoadFail:\n" + adError.getFullErrorInfo());

            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                Log.e("TopOnAdsHelper", "onInterstitialAdClicked:\n" + entity.toString());

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                Log.e("TopOnAdsHelper", "onInterstitialAdShow:\n" + entity.toString());

            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                // Closing here only logs; removing the entry and preloading again happen in the
                // listener that showInterstitialThenPreload installs.
                Log.e("TopOnAdsHelper", "onInterstitialAdClose:\n" + entity.toString());
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo adInfo) {
                Log.e("TopOnAdsHelper", "onInterstitialAdVideoStart:\n" + adInfo.toString());
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo adInfo) {
                Log.e("TopOnAdsHelper", "onInterstitialAdVideoEnd:\n" + adInfo.toString());
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.e("TopOnAdsHelper", "onInterstitialAdVideoError:\n" + adError.getFullErrorInfo());
            }
        });
    }

    /**
     * Builds a VideoView for the URL and asks it to start at once; playback begins once the player
     * is prepared, and the prepared listener adds no behavior.
     */
    private static View createVideoView(Context context, String videoUrl) {
        // Create a new VideoView instance
        VideoView videoView = new VideoView(context);

        // Load the video from the provided URL
        videoView.setVideoURI(Uri.parse(videoUrl));

        videoView.setOnPreparedListener(mp -> onVideoPrepared(mp));

        videoView.start();

        return videoView;
    }

    /**
     * Called when the video player is prepared; the body is empty, so preparing changes nothing
     * further.
     */
    private static void onVideoPrepared(MediaPlayer mp) {

    }

    /**
     * Guards against showing a dialog on a finishing activity, which Android rejects when the
     * window token is gone.
     */
    private static void showDialogIfActive(Activity activity) {
        if (!activity.isFinishing()) {
            Dialog dialog = loadingDialog;
            if (dialog != null && !dialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

}
