/*
 * ListView that adds a CNPullRefreshHeader as a non-selectable header row and drives it from its
 * own touch and scroll events. It registers itself as its own touch and scroll listener through
 * super. Its public listener setters are overridden, so listeners given later are stored and
 * called after its own handling instead of replacing it. firstItemVisible, updated in onScroll,
 * lets the header grow only when the list is at the top. On finger up or cancel, control passes to
 * the header. The other methods forward settings and state to the header.
 */
package com.cj.android.cronos.widget.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class CNPullToRefreshListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {

    private Context context = null;
    private CNPullRefreshHeader headerView = null;
    private OnScrollListener scrollListener = null;
    private OnTouchListener touchListener = null;

    private float touchStartY = 0;
    private boolean firstItemVisible = false;

    public CNPullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public CNPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CNPullToRefreshListView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Header View
        headerView = new CNPullRefreshHeader(context);

        // No data object and not selectable, so the header row cannot be chosen like a list item.
        addHeaderView(headerView, null, false);

        // Calling the superclass setters installs this object as the real listener. The overrides
        // below would only store it as the chained listener, and onTouch would then call itself
        // without end.
        super.setOnTouchListener(this);
        super.setOnScrollListener(this);

        onRefreshComplete();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.AbsListView#setOnScrollListener(android.widget.AbsListView
     * .OnScrollListener)
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Does not replace the list's own handling; l is called after onScroll has updated
        // firstItemVisible, and null removes it.
        scrollListener = l;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.View#setOnTouchListener(android.view.View.OnTouchListener)
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Stored for chaining; onTouch returns whatever this listener returns.
        touchListener = l;
    }

    public void setHeaderResize(float distance) {
        headerView.setHeaderResize(distance);
    }


    public void onRefreshHeader() {
        // Forwards only while the header view itself is visible.
        if (context != null && headerView.getVisibility() == VISIBLE) {
            headerView.onRefreshHeader();
        }
    }

    /**
     * The owner must call this when loading ends, or the header stays in REFRESHING and ignores
     * new pulls.
     */
    public void onRefreshComplete() {
        headerView.onRefreshComplete();
    }

    public void setOnPullRefreshHeaderListener(
            CNPullRefreshHeader.OnCNPullRefreshHeaderListener listener) {
        headerView.setOnPullRefreshHeaderListener(listener);
    }

    /**
     * @return the firstItemVisible
     */
    public boolean isFirstItemVisible() {
        return firstItemVisible;
    }

    /**
     * @param isFirstItemVisible the firstItemVisible to set
     */
    public void setFirstItemVisible(boolean isFirstItemVisible) {
        this.firstItemVisible = isFirstItemVisible;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) // タッチ開始
        {
            touchStartY = event.getY();
        } else if (action == MotionEvent.ACTION_MOVE) // タッチ移動
        {
            float moveY = event.getY();

            // The drag is passed unscaled; touch down at y 200 and a move to y 260 give a 60 px
            // header.
            if ((moveY - touchStartY) > 0) {
                if (firstItemVisible) {

                    //--------------------------------------------------------
                    // ヘッダー表示開始
                    headerView.setHeaderResize(moveY - touchStartY);
                }
            }
        } else if ((action == MotionEvent.ACTION_UP)
                || (action == MotionEvent.ACTION_CANCEL)) // タッチ終了
        {
            // Resets the start point so the next gesture measures from its own ACTION_DOWN.
            touchStartY = 0;

            // ヘッダーをリフレッシュ
            headerView.onRefreshHeader();
        }

        // Without a chained listener, false lets the list keep its normal scrolling.
        if (touchListener != null) {
            return touchListener.onTouch(v, event);
        }

        return false;
    }

    public void setPullArrowImage(Drawable drawable) {
        if (headerView != null && drawable != null) {
            headerView.setPullArrowImage(drawable);
        }
    }

    public void setPullArrowImage(int resId) {
        if (headerView != null && resId > 0) {
            // Resolves the resource here, then uses the header's Drawable overload.
            headerView.setPullArrowImage(context.getResources().getDrawable(resId));
        }
    }

    public void setProgressInterminateImage(Drawable drawable, int width, int height) {
        if (headerView != null && drawable != null) {
            headerView.setProgressInterminateImage(drawable, width, height);
        }
    }

    public void setProgressInterminateImage(int resId, int width, int height) {
        if (headerView != null && resId > 0) {
            headerView.setProgressInterminateImage(context.getResources().getDrawable(resId), width, height);
        }
    }

    public void setDistanceMaxValue(int value) {
        // Values of zero or below are ignored, so the threshold always stays positive through this
        // path.
        if (headerView != null && value > 0) {
            headerView.setDistanceMaxValue(value);
        }
    }

    public void setPullToMessage(String message) {
        headerView.setPullToMessage(message);
    }

    public void setPullToMessage(int resId) {
        headerView.setPullToMessage(context.getString(resId));
    }

    public void setReleaseToMessage(String message) {
        headerView.setReleaseToMessage(message);
    }

    public void setReleaseToMessage(int resId) {
        headerView.setReleaseToMessage(context.getString(resId));
    }

    public void setLoadingToMessage(String message) {
        headerView.setLoadingToMessage(message);
    }

    public void setLoadingToMessage(int resId) {
        headerView.setLoadingToMessage(context.getString(resId));
    }

    public void setHeaderBackgroundColorValue(int color) {
        if (headerView != null) {
            headerView.setHeaderBackgroundColorValue(color);
        }
    }

    public void setHeaderBackgroundColorResource(int resId) {
        if (headerView != null) {
            headerView.setHeaderBackgroundColorResource(resId);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Position 0 means the header row is the first visible row, which is when a pull may
        // start.
        if (firstVisibleItem == 0) {
            this.setFirstItemVisible(true);
        } else {
            this.setFirstItemVisible(false);
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public int getRefreshMode() {
        return headerView.getRefreshMode();
    }

    public boolean isRefreshMode() {
        return headerView.isRefreshMode();
    }
}
