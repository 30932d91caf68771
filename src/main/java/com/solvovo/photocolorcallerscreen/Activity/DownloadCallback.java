/*
 * Shows UrlDownloadTask progress on the given bar, then hides the layout and closes the preview
 * activity once the task completes.
 */
package com.solvovo.photocolorcallerscreen.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import task.UrlDownloadTask;

class DownloadCallback implements UrlDownloadTask.DownloadListener {

    final DisplayScreenPagerActivity activity;
    final LinearLayout layout;
    final ProgressBar bar;

    DownloadCallback(DisplayScreenPagerActivity activity, LinearLayout 
            layout, ProgressBar bar) {
        this.activity = activity;
        this.layout = layout;
        this.bar = bar;
    }
    @Override
    public void onProgress(Integer progress) {
        bar.setProgress(progress);
    }
    @Override
    public void onComplete() {
        layout.setVisibility(View.GONE);
        activity.finish();
    }
}
