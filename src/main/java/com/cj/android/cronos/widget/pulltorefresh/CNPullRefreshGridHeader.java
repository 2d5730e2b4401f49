/*
 * Pull-to-refresh header for a GridView. It installs itself as the grid's touch and scroll
 * listener and tracks whether the first item is at the top. From there it turns a downward drag
 * into header resizing in its superclass. Listeners passed in by the caller are still called after
 * its own handling, so they are chained rather than dropped. On finger up or cancel it asks the
 * superclass to either start loading or collapse.
 */
package com.cj.android.cronos.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

public class CNPullRefreshGridHeader extends CNPullRefreshHeader implements
        View.OnTouchListener, AbsListView.OnScrollListener {
    private GridView gridView = null;
    private float touchStartY = 0;
    private boolean firstItemVisible = false;

    private AbsListView.OnScrollListener scrollListener = null;
    private View.OnTouchListener touchListener = null;

    public CNPullRefreshGridHeader(Context context) {
        super(context);
        init(context);
    }

    public CNPullRefreshGridHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        // Leaves the header collapsed and in done mode before any grid is attached.
        onRefreshComplete();
    }

    /**
     * Must be called for the header to react at all. The grid's listeners are replaced by this
     * object, so any others must be passed here to keep receiving events.
     */
    public void setGridView(GridView gView, AbsListView.OnScrollListener sListener, View.OnTouchListener tListener) {
        this.gridView = gView;
        if (this.gridView != null) {
            this.gridView.setOnScrollListener(this);
            this.gridView.setOnTouchListener(this);
        }
        scrollListener = sListener;
        touchListener = tListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // A first visible position of 0 means the top row is on screen; only then may a drag pull
        // the header.
        if (firstVisibleItem == 0) {
            firstItemVisible = true;
        } else {
            firstItemVisible = false;
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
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
            // Only a downward move from the touch-down point counts.
            if ((moveY - touchStartY) > 0) {
                if (firstItemVisible == true) {
                    // ヘッダー表示開始
                    float distance = (float) ((moveY - touchStartY) / 1.7);
                    setHeaderResize(distance);
                }
            }
        } else if ((action == MotionEvent.ACTION_UP)
                || (action == MotionEvent.ACTION_CANCEL)) // タッチ終了
        {
            // Resets the start point so the next gesture begins fresh from its own ACTION_DOWN.
            touchStartY = 0;

            // ヘッダーをリフレッシュ
            onRefreshHeader();
        }

        // The chained listener decides whether the event is consumed; without one, false lets the
        // grid keep scrolling normally.
        if (touchListener != null) {
            return touchListener.onTouch(v, event);
        }
        return false;
    }


}
