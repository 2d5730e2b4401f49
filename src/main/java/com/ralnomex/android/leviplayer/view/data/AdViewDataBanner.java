/*
 * A banner ad whose image is the background of its layout. onShow will not make the layout visible
 * until a background exists. A show requested before the image arrives is recorded in
 * mIsReservedShowing. When download finishes, the callback sets the bitmap as the background and
 * then replays that pending show through the base class's timing logic.
 */
package com.ralnomex.android.leviplayer.view.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.ralnomex.android.leviplayer.common.ImageDownloader;

public class AdViewDataBanner extends AdViewData {

    protected boolean mIsReservedShowing = false;

    @Override
    protected void onShow(boolean show) {
        if (mIsClosed) {
            return;
        }

        if (show) {
            if (mLayout.getVisibility() != View.VISIBLE) {
                // The layout stays hidden while it has no image.
                if (mLayout.getBackground() != null) {
                    mLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mLayout.getVisibility() == View.VISIBLE) {
                mLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void show() {
        if (super.isVisible()) {
            return;
        }

        // Image not loaded yet, so the request is recorded for the download callback to replay.
        if (mLayout.getBackground() == null) {
            mIsReservedShowing = true;
        } else {
            super.show();
        }
    }

    public void download(final Context context, String imageUrl) {
        ImageDownloader downloader = new ImageDownloader();
        downloader.download(context, imageUrl, new ImageDownloader.OnLeviPlayerImageDownloaderEventListener() {

            @Override
            public void onLeviPlayerImageDownloaderDownloading() {
            }

            @Override
            public void onLeviPlayerImageDownloaderDownloaded(Bitmap bitmap) {
                // A null bitmap sets nothing, so a reserved show stays pending.
                if (bitmap != null) {
                    mLayout.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));

                    if (mIsReservedShowing) {
                        mIsReservedShowing = false;
                        // Calls AdViewData.show directly, so the start delay and duration timers
                        // apply from the moment the image arrives.
                        AdViewDataBanner.super.show();
                    }
                }
            }
        });
    }
}
