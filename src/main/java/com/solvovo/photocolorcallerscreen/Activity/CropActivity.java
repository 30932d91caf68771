/*
 * Lets the user crop and rotate BackgroundConfig.image inside a fixed square frame, and hands the
 * result back through a static field. onCreate shows a banner ad, wires the four buttons to
 * onClick, locks the crop box at 1:1 and loads either the original bitmap or a scaled-down copy.
 * On save, the crop is stored in croppedBitmap and RESULT_OK is set with an empty intent, so the
 * caller reads croppedBitmap once the result arrives. BackgroundConfig.image must be set before
 * this activity starts.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.canhub.cropper.CropImageView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.solvovo.photocolorcallerscreen.R;
import com.solvovo.photocolorcallerscreen.common.InternetActivity;

import app.ads.AdsHelper;
import utils.BackgroundConfig;

public class CropActivity extends InternetActivity implements View.OnClickListener {

    /**
     * Static, so other code can reach the crop view; each onCreate reassigns it.
     */
    public  static  CropImageView cropView;
    /**
     * Holds the output of the last save. The result intent carries no data, so the caller reads
     * this field after RESULT_OK, and it keeps its value until the next save.
     */
    public static Bitmap croppedBitmap;
    Bitmap displayBitmap;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnSaveCrop:
                // The crop is taken from the bitmap set in onCreate, which may be the scaled copy,
                // so its pixel size follows the shown image rather than the original.
                croppedBitmap = cropView.getCroppedImage();
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnLeftRotate:
                // The rotation is applied inside the crop view, so a later save includes it.
                cropView.rotateImage(-90);
                break;
            case R.id.btnRightRotate:
                cropView.rotateImage(90);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        ShimmerFrameLayout shimmerFrameLayout = this.findViewById(R.id.shimmerFrameLayout);
        FrameLayout bannerContainerView = findViewById(R.id.banner_ad_view_container);
        AdsHelper.showBannerAd(this, bannerContainerView, shimmerFrameLayout);


        findViewById(R.id.btnSaveCrop).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnLeftRotate).setOnClickListener(this);
        findViewById(R.id.btnRightRotate).setOnClickListener(this);
        cropView = findViewById(R.id.CropImageView);
        // setAspectRatio only sets the ratio; setFixedAspectRatio(true) keeps the crop window
        // locked to it while the user drags.
        cropView.setAspectRatio(1,1);
        cropView.setFixedAspectRatio(true);
        // Both sides must be under their limits to be shown as is: 1200x1400 is used unscaled,
        // while 1200x1600 is scaled.
        if(BackgroundConfig.image.getWidth() < 1300 && BackgroundConfig.image.getHeight() < 1500){
            displayBitmap = BackgroundConfig.image;
        }
        else{
            // Scale large images down so they fit within 1280x1280
            float scale = Math.min(1280.0f / BackgroundConfig.image.getWidth(), 1280.0f / BackgroundConfig.image.getHeight());
            // This branch is reached only when the width is at least 1300 or the height is at
            // least 1500, so the factor is always below 1. Example: 2560x1920 gives min(0.5,
            // 0.667) = 0.5 and becomes 1280x960; 1200x1600 gives 0.8 and becomes 960x1280.
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap bitmapOrg = BackgroundConfig.image;
            // The source rectangle covers the whole original, and the true flag turns on filtering
            // for a smoother downscale.
            displayBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), BackgroundConfig.image.getHeight(), matrix, true);
        }
        cropView.setImageBitmap(displayBitmap);
    }

}
