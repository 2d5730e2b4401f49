/*
 * A floating ad whose image sits in a separate ImageView inside the layout. setImageView must be
 * called before show or onShow, because both read mImageView's drawable. The layout becomes
 * visible only once that drawable exists. A show requested earlier is held in mIsReservedShowing.
 * When download succeeds, the callback sets the image and then runs the base class's timed show.
 */
package com.ralnomex.android.leviplayer.view.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.ralnomex.android.leviplayer.common.ImageDownloader;

public class AdViewDataFloating extends AdViewData {

    protected ImageView mImageView = null;
    protected boolean mIsReservedShowing = false;

    public void setImageView(View layout, int id) {
        mImageView = (ImageView) layout.findViewById(id);
    }

    @Override
    protected void onShow(boolean show) {
        if (mIsClosed) {
            return;
        }

        if (show) {
            if (mLayout.getVisibility() != View.VISIBLE) {
                // Without a drawable in the ImageView, the layout stays hidden.
                if (mImageView.getDrawable() != null) {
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

        // No image yet, so the request is recorded and replayed when the download callback
        // delivers a bitmap.
        if (mImageView.getDrawable() == null) {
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
                if (bitmap != null) {
                    mImageView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));

                    // Clears the flag first, so a later download does not replay the show a second
                    // time.
                    if (mIsReservedShowing) {
                        mIsReservedShowing = false;
                        AdViewDataFloating.super.show();
                    }
                }
            }
        });
    }
}
