/*
 * Shows and hides one ad view on a timer. setTime turns seconds into a start delay and a display
 * length in milliseconds. show either posts this object on the view after the delay or runs it at
 * once. run makes the view visible, posts itself again for the display length and reports the
 * trace URL once; when that second post fires on a visible view, it closes the ad. Once closed,
 * the ad ignores show and hide until reset is called. setLayout has to come first, because every
 * other method except the plain setters uses mLayout.
 */
package com.ralnomex.android.leviplayer.view.data;

import android.content.Context;
import android.view.View;

import com.ralnomex.android.leviplayer.api.ad.AdTraceCaller;
import com.ralnomex.android.leviplayer.common.util.Util;

public class AdViewData implements Runnable {
    protected View mLayout = null;
    protected String mLinkUrl = null;
    protected int mStartTime = 0;
    protected int mDuration = 0;
    protected String mTraceUrl = null;

    protected boolean mIsClosed = false;
    protected long mShowTime = -1;

    protected void onShow(boolean show) {
        if (mIsClosed) {
            return;
        }

        if (show) {
            if (mLayout.getVisibility() != View.VISIBLE) {
                mLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLayout.getVisibility() == View.VISIBLE) {
                mLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Duration is the end time in milliseconds minus the stored start. For example, start 5 and
     * end 20 give mStartTime 5000 and mDuration 15000. A start of zero or less keeps the previous
     * mStartTime. An end that is not after the start leaves mDuration unchanged.
     */
    public void setTime(int startTimeSec, int endTimeSec) {

        if (startTimeSec > 0) {
            mStartTime = startTimeSec * 1000;
        }

        if (endTimeSec > 0) {
            if (endTimeSec > startTimeSec) {
                mDuration = (endTimeSec * 1000) - mStartTime;
            }
        }
    }

    public void setLayout(View layout, int id) {
        mLayout = layout.findViewById(id);
    }

    public void setLinkUrl(String url, View.OnClickListener clickListener) {
        mLinkUrl = url;
        mLayout.setOnClickListener(clickListener);
    }

    public void setTraceUrl(String url) {
        mTraceUrl = url;
    }

    public boolean isVisible() {
        return (mIsClosed ? false : (mLayout.getVisibility() == View.VISIBLE));
    }

    public void hide() {
        onShow(false);
    }

    public void close() {
        onShow(false);

        mLayout.removeCallbacks(this);

        mIsClosed = true;
    }

    public void invoke(Context context) {
        if (mLinkUrl != null && mLinkUrl.length() > 0) {
            Util.invokeUrl(context, mLinkUrl);
        }
    }

    /**
     * Drops the pending timer and subtracts the time already shown from mDuration, so that the
     * next run shows the ad only for what is left. For example, 15000 ms shown 4000 ms ago leaves
     * 11000.
     */
    public void resetDuration() {
        if (mIsClosed) {
            return;
        }

        mLayout.removeCallbacks(this);

        if (mShowTime > 0) {
            mDuration -= (int)(System.currentTimeMillis() - mShowTime);
        }
    }

    public void reset() {
        mIsClosed = false;

        mLayout.removeCallbacks(this);

        onShow(false);
    }

    /**
     * With a start delay, this object is posted on the view and run fires later; otherwise it runs
     * straight away.
     */
    public void show() {
        if (isVisible()) {
            return;
        }

        if (mStartTime > 0) {
            mLayout.postDelayed(this, mStartTime);
        } else {
            run();
        }
    }

    /**
     * This one Runnable serves as both timers: it shows the view when hidden and closes it when
     * the duration post fires on a visible view.
     */
    @Override
    public void run() {
        if (mIsClosed) {
            return;
        }

        if (mLayout.getVisibility() != View.VISIBLE) {
            // Clears the delay so that a later show after hide runs at once instead of waiting
            // again.
            mStartTime = 0;

            onShow(true);

            if (mDuration > 0) {
                mShowTime = System.currentTimeMillis();

                // Drops any earlier post so that only one timer for this object is queued.
                mLayout.removeCallbacks(this);
                mLayout.postDelayed(this, mDuration);
            }

            if (mTraceUrl != null && mTraceUrl.length() > 0) {
                AdTraceCaller traceCaller = new AdTraceCaller();
                traceCaller.call(mTraceUrl);
                // Clearing the URL means the trace call is made only on the first show.
                mTraceUrl = null;
            }
        } else {
            close();
        }
    }
}
