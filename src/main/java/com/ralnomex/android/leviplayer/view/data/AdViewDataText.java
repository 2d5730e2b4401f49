/*
 * A text ad whose TextView is found and filled by setText. setText must be called before any show
 * or hide. The TextView's selected state follows the layout's visibility; a TextView using marquee
 * ellipsizing scrolls only while it is selected.
 */
package com.ralnomex.android.leviplayer.view.data;

import android.view.View;
import android.widget.TextView;

public class AdViewDataText extends AdViewData {

    protected TextView mTextView = null;

    public void setText(View layout, int id, String text) {
        mTextView = (TextView) layout.findViewById(id);
        mTextView.setText(text);
    }

    @Override
    protected void onShow(boolean show) {
        if (mIsClosed) {
            return;
        }

        if (show) {
            if (mLayout.getVisibility() != View.VISIBLE) {
                mLayout.setVisibility(View.VISIBLE);
                mTextView.setSelected(true);
            }
        } else {
            if (mLayout.getVisibility() == View.VISIBLE) {
                mLayout.setVisibility(View.GONE);
                mTextView.setSelected(false);
            }
        }
    }
}
