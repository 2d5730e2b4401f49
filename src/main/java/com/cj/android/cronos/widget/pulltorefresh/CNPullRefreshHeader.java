/*
 * A vertical layout built in code that shows pull-to-refresh feedback: an arrow, a spinning
 * progress image and a message in a content row, with an extra spacer above it. setHeaderResize
 * maps a drag distance to a state kept in refreshMode. Below distanceMax the state is PULLING and
 * the row grows with the drag. At or beyond it the state is RELEASE and the excess goes into the
 * spacer. onRefreshHeader, called on finger up, starts loading and notifies the listener after a
 * full release, or else collapses. While REFRESHING, drags and releases are ignored until the
 * owner calls onRefreshComplete.
 */
package com.cj.android.cronos.widget.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.android.cronos.utils.CNDensityScaleUtil;

public class CNPullRefreshHeader extends LinearLayout {

    /**
     * State values held in refreshMode and returned by getRefreshMode.
     */
    public static final int PULL_MODE_DONE       = 1;
    public static final int PULL_MODE_PULLING    = 2;
    public static final int PULL_MODE_RELEASE    = 3;
    public static final int PULL_MODE_REFRESHING = 4;

    private Context context = null;
    /**
     * Drag length in pixels at which pulling turns into release; init replaces it with 54 dp, and
     * setDistanceMaxValue can change it.
     */
    private int distanceMax = 80;

    /**
     * Spacer that takes the part of a drag beyond distanceMax, so the content row itself never
     * grows past that height.
     */
    private LinearLayout extraHeader = null;       /* リリース時のパディング */
    private RelativeLayout contentLayout = null;                /* コンテンツ */
    private ImageView progressImage = null;     /* Fetch画像。 */
    private ImageView arrowImage = null;        /* 矢印画像。 */
    private TextView messageText = null;        /* 通常表示。 */

    private RotateAnimation releaseAnimation = null; /* 解放時画像 */
    private RotateAnimation pullAnimation = null; /* 取得時画像 */
    private RotateAnimation loadingAnimation = null; /* データローディング時画像 */

    private Drawable progressDrawable = null;
    private Drawable arrowDrawable = null;

    /**
     * Current state; REFRESHING blocks setHeaderResize and onRefreshHeader until onRefreshComplete
     * resets it to DONE.
     */
    private int refreshMode = PULL_MODE_DONE;

    public interface OnCNPullRefreshHeaderListener {
        void onPullRefreshRequest();
    }

    /**
     * Called once each time a release starts loading; may be null.
     */
    private OnCNPullRefreshHeaderListener listener = null;

    private String pullToMessage = "Pull to refresh...";
    private String releaseToMessage = "Release to refresh...";
    private String loadingToMessage = "Loading...";

    public CNPullRefreshHeader(Context context) {
        super(context);

        init(context);
    }

    public CNPullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        this.context = context;

        setClickable(false);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // Matches the threshold to the content row's 54 dp height, so a full-height row is exactly
        // the release point.
        distanceMax = CNDensityScaleUtil.dipToPixel(context, 54);

        // Turns the arrow from 0 to -180 degrees over 250 ms and, because of fillAfter, holds it
        // there for the release state; pullAnimation below turns it back.
        releaseAnimation = new RotateAnimation(0f, -180f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        releaseAnimation.setInterpolator(new LinearInterpolator());
        releaseAnimation.setDuration(250);
        releaseAnimation.setFillAfter(true);

        pullAnimation = new RotateAnimation(-180f, 0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        pullAnimation.setInterpolator(new LinearInterpolator());
        pullAnimation.setDuration(250);
        pullAnimation.setFillAfter(true);

        // Spins the progress image forever at 500 ms per turn; it stops only through
        // clearAnimation in showArrow or onRefreshComplete.
        loadingAnimation = new RotateAnimation(-180f, 0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(500);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setFillAfter(true);

        // First child with zero height and hidden, so when shown it sits above the content row.
        extraHeader = new LinearLayout(context);
        ViewGroup.LayoutParams extraHeaderParams = new ViewGroup.MarginLayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        extraHeader.setLayoutParams(extraHeaderParams);
        extraHeader.setVisibility(View.GONE);
        extraHeader.setClickable(false);

        super.addView(extraHeader);

        //-----------------------------------------------------------------
        // Content
        contentLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, CNDensityScaleUtil.dipToPixel(context, 54));
        mainParams.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(mainParams);
        contentLayout.setPadding(20, 0, 20, 0);
        contentLayout.setClickable(false);

        super.addView(contentLayout);

        //-----------------------------------------------------------------
        // ヘッダーイメージ
        RelativeLayout relativeHeader = new RelativeLayout(context);
        // The image box is placed to the left of the view whose id is 0x00001234, which the
        // message text is given below; the two ids must keep matching.
        relativeHeader.setId(0x00004321);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
                CNDensityScaleUtil.dipToPixel(context, 54), CNDensityScaleUtil.dipToPixel(context, 54));
        headerParams.addRule(RelativeLayout.LEFT_OF, 0x00001234);
        relativeHeader.setLayoutParams(headerParams);

        // プログレス
        progressImage = new ImageView(context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                45, 45);
        progressParams.addRule(RelativeLayout.LEFT_OF);
        progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressImage.setLayoutParams(progressParams);
        // Hidden until startLoading shows it.
        progressImage.setVisibility(View.GONE);  // Initial Setup
        relativeHeader.addView(progressImage);

        // 矢印画像
        arrowImage = new ImageView(context);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowImage.setLayoutParams(arrowParams);
        arrowImage.setPadding(15, 0, 15, 0); // Initial Setup
        arrowImage.setVisibility(View.GONE); // Initial Setup
        relativeHeader.addView(arrowImage);

        contentLayout.addView(relativeHeader);

        //-----------------------------------------------------------------
        // ヘッダーテキスト
        messageText = new TextView(context);
        messageText.setId(0x00001234);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageText.setLayoutParams(textParams);
        messageText.setSingleLine(true);
        messageText.setEllipsize(TextUtils.TruncateAt.END);

        contentLayout.addView(messageText);
    }

    /**
     * Ignored while refreshing. With distanceMax 100: actionY 60 makes a 60 px row and PULLING
     * with the spacer hidden; actionY 130 makes a 100 px row, a 30 px spacer and RELEASE; actionY
     * 0 or less collapses everything.
     */
    public void setHeaderResize(float actionY) {
        // Truncation means a drag under 1 px counts as zero and collapses the header.
        int nDistance = (int) actionY;

        if (refreshMode != PULL_MODE_REFRESHING) {
            LinearLayout.LayoutParams params = null;

            if (nDistance > 0) {
                // 矢印表示
                showArrow();

                if (distanceMax > nDistance) {
                    if (extraHeader != null
                            && extraHeader.getVisibility() == View.VISIBLE) {
                        extraHeader.setVisibility(View.GONE);
                    }

                    params = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, (int) nDistance);

                    // プル時の矢印は180度回転
                    // アニメーション実行
                    if (refreshMode != PULL_MODE_PULLING) {
                        arrowImage.clearAnimation();
                        arrowImage.startAnimation(pullAnimation);
                    }

                    refreshMode = PULL_MODE_PULLING;  // PULL MODE
                    messageText.setText(pullToMessage);
                } else {
                    params = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, (int) distanceMax);

                    //-----------------------------------------------------
                    // 最大値を越えたら余白を作成
                    LinearLayout.LayoutParams extraParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, (int) (actionY - distanceMax));

                    extraHeader.setVisibility(View.VISIBLE);
                    extraHeader.setLayoutParams(extraParams);
                    //-----------------------------------------------------

                    // やっても良いよ状態 = 180度回転
                    if (refreshMode != PULL_MODE_RELEASE) {
                        arrowImage.clearAnimation();
                        arrowImage.startAnimation(releaseAnimation);
                    }

                    refreshMode = PULL_MODE_RELEASE;   // RELEASE MODE
                    messageText.setText(releaseToMessage);
                }

                // The row may have been hidden by onRefreshComplete, so it is shown again on every
                // positive drag.
                if (contentLayout.getVisibility() != View.VISIBLE) {
                    contentLayout.setVisibility(View.VISIBLE);
                }

                contentLayout.setLayoutParams(params);
            } else {
                //-----------------------------------------------------
                onRefreshComplete();
            }
        }
    }

    private void showArrow() {
        arrowImage.setVisibility(View.VISIBLE);
        progressImage.clearAnimation();
        progressImage.setVisibility(View.GONE);
    }

    /**
     * Setting REFRESHING first is what makes later drags and releases no-ops until
     * onRefreshComplete.
     */
    private void startLoading() {
        refreshMode = PULL_MODE_REFRESHING;

        // Clear Arrow Animation..
        arrowImage.clearAnimation();

        // Restores the configured arrow drawable if one was set.
        if (arrowDrawable != null) {
            arrowImage.setImageDrawable(arrowDrawable);
        }

        arrowImage.setVisibility(View.GONE);
        progressImage.setVisibility(View.VISIBLE);

        progressImage.startAnimation(loadingAnimation);
    }

    public void onRefreshHeader() {
        if (refreshMode != PULL_MODE_REFRESHING) {
            if (refreshMode == PULL_MODE_RELEASE) {
                // Compares the row's laid-out height, not the last drag, so the row must have
                // reached distanceMax in a layout pass for loading to start; otherwise the header
                // collapses.
                if (contentLayout.getHeight() >= distanceMax) {
                    if (extraHeader.getVisibility() == View.VISIBLE) {
                        extraHeader.setVisibility(View.GONE);
                    }

                    startLoading();
                    contentLayout.setVisibility(View.VISIBLE);

                    messageText.setText(loadingToMessage);

                    // 最大限押し下げたらリロード。
                    if (listener != null) {
                        listener.onPullRefreshRequest();
                    }
                } else {
                    onRefreshComplete();
                }
            } else {
                onRefreshComplete();
            }
        }
    }

    /**
     * 　リスナを設定する。
     */
    public void setOnPullRefreshHeaderListener(
            OnCNPullRefreshHeaderListener listener) {
        this.listener = listener;
    }

    /**
     * Returns every part to its hidden, idle state; also the only way out of REFRESHING.
     */
    public void onRefreshComplete() {
        refreshMode = PULL_MODE_DONE;

        arrowImage.setVisibility(View.GONE);

        progressImage.clearAnimation();
        progressImage.setVisibility(View.GONE);

        extraHeader.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);

        messageText.setText("");  // Clear
    }

    /**
     * A zero width or height keeps the current size (45 by 45 px by default). The drawable is set
     * as the background, not the image content.
     */
    public void setProgressInterminateImage(Drawable drawable, int widht, int height) {
        progressDrawable = drawable;

        if (widht != 0 && height != 0) {
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                    widht, height);
            progressParams.addRule(RelativeLayout.LEFT_OF);
            progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
            progressImage.setLayoutParams(progressParams);
        }

        progressImage.setBackgroundDrawable(progressDrawable);
    }

    /**
     * A resource id of zero or below is ignored and nothing changes.
     */
    public void setProgressInterminateImage(int resId, int widht, int height) {
        if (resId > 0) {
            progressDrawable = context.getResources().getDrawable(resId);

            if (widht != 0 && height != 0) {
                RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                        widht, height);
                progressParams.addRule(RelativeLayout.LEFT_OF);
                progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
                progressImage.setLayoutParams(progressParams);
            }

            progressImage.setBackgroundDrawable(progressDrawable);
        }
    }

    public void setPullArrowImage(Drawable drawable) {
        arrowDrawable = drawable;
        // Stored as well as shown, so startLoading can put it back.
        arrowImage.setImageDrawable(arrowDrawable);
    }

    public void setPullArrowImage(int resId) {
        if (resId > 0) {
            arrowDrawable = context.getResources().getDrawable(resId);
            arrowImage.setImageDrawable(arrowDrawable);
        }
    }

    public void setPullToMessage(String message) {
        pullToMessage = message;
    }

    public void setPullToMessage(int resId) {
        pullToMessage = context.getString(resId);
    }

    public void setReleaseToMessage(String message) {
        releaseToMessage = message;
    }

    public void setReleaseToMessage(int resId) {
        releaseToMessage = context.getString(resId);
    }

    public void setLoadingToMessage(String message) {
        loadingToMessage = message;
    }

    public void setLoadingToMessage(int resId) {
        loadingToMessage = context.getString(resId);
    }

    /**
     * No range check here; the list view wrapper ignores values of zero or below.
     */
    public void setDistanceMaxValue(int value) {
        distanceMax = value;
    }

    /**
     * Applied to both the row and the spacer so a drag past the threshold looks like one
     * continuous area.
     */
    public void setHeaderBackgroundColorValue(int color) {
        contentLayout.setBackgroundColor(color);
        extraHeader.setBackgroundColor(color);
    }

    public void setHeaderBackgroundColorResource(int resId) {
        contentLayout.setBackgroundResource(resId);
        extraHeader.setBackgroundResource(resId);
    }

    public int getRefreshMode() {
        return refreshMode;
    }

    public boolean isRefreshMode() {
        return (refreshMode == PULL_MODE_REFRESHING);
    }
}
