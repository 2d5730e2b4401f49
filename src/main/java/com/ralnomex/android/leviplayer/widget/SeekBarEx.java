/*
 * A custom seek bar that draws a background, an optional secondary track, a progress track and a
 * thumb from drawables, laid out horizontally or in one of two vertical directions. Its drawables,
 * thumb offset and orientation come from XML attributes read by name, or from setters. onLayout
 * places the background from the padding, then places the tracks and the thumb by mapping progress
 * into a pixel range. The progress setters redo that placement at once and mark the layout dirty.
 * onTouchEvent maps a touch point back to progress and reports start, change and stop to the
 * listener.
 */
package com.ralnomex.android.leviplayer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class SeekBarEx extends View {

    // orientation
    public static final int ORIENTATION_HORIZONTAL = 0;
    /**
     * Progress 0 is at the top and grows downward.
     */
    public static final int ORIENTATION_VERTICAL_UP_DOWN = 1;
    /**
     * Progress 0 is at the bottom and grows upward; the layout and touch code mirror the
     * coordinate for this case.
     */
    public static final int ORIENTATION_VERTICAL_DOWN_UP = 2;

    // touch listener
    public interface OnSeekBarExEventListener {
        /**
         * In the shown code, progress-changed events come only from touch moves, so thumbDragging
         * is always true there.
         */
        public void onSeekBarExStartTrackingTouch(SeekBarEx seekBarEx);
        public void onSeekBarExStopTrackingTouch(SeekBarEx seekBarEx);
        public void onSeekBarExProgressChanged(SeekBarEx seekBarEx, int progress, boolean thumbDragging);
    }

    // states
    private final int touchStateIdle = 0;
    /**
     * While the state is pressed, drawThumb uses focusedThumbDrawable.
     */
    private final int touchStatePressed = 1;

    private final int layoutStateDefault = 0;
    /**
     * Set by the progress setters so that the next onLayout recomputes bounds even when the size
     * did not change.
     */
    private final int layoutStateDirty = 1;

    // attributes
    private int orientation;
    private Drawable backgroundDrawable;
    private Drawable progressDrawable;
    private Drawable secondaryProgressDrawable;
    private Drawable thumbDrawable;
    private Drawable focusedThumbDrawable;
    private int max;
    private int progress;
    private int secondaryProgress;
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Pixels the thumb centre may travel beyond each end of the background.
     */
    private int thumbOffset;

    // properties
    private Rect viewBounds;
    private Rect backgroundBounds;
    private Rect thumbBounds;
    private Rect progressBounds;
    private Rect secondaryProgressBounds;
    private int touchState;
    private int dirtyFlags;
    private OnSeekBarExEventListener listener;

    // Constructors
    public SeekBarEx(Context context) {
        // The same defaults are repeated in each constructor. readAttributes must run in every
        // constructor because it also creates the Rect objects that layout and touch handling
        // write into.
        super(context);

        // Default values
        orientation = ORIENTATION_HORIZONTAL;
        backgroundDrawable = null;
        progressDrawable = null;
        secondaryProgressDrawable = null;
        thumbDrawable = null;
        focusedThumbDrawable = null;
        max = 100;
        progress = 0;
        secondaryProgress = 0;
        thumbWidth = 0;
        thumbHeight = 0;
        thumbOffset = 0;

        // Properties
        viewBounds = null;
        backgroundBounds = null;
        thumbBounds = null;
        progressBounds = null;
        secondaryProgressBounds = null;
        touchState = touchStateIdle;
        dirtyFlags = 0;
        listener = null;

        // Read attributes
        readAttributes(context, null);
    }

    public SeekBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Default values
        orientation = ORIENTATION_HORIZONTAL;
        backgroundDrawable = null;
        progressDrawable = null;
        secondaryProgressDrawable = null;
        thumbDrawable = null;
        focusedThumbDrawable = null;
        max = 100;
        progress = 0;
        secondaryProgress = 0;
        thumbWidth = 0;
        thumbHeight = 0;
        thumbOffset = 0;

        // Properties
        viewBounds = null;
        backgroundBounds = null;
        thumbBounds = null;
        progressBounds = null;
        secondaryProgressBounds = null;
        touchState = touchStateIdle;
        dirtyFlags = 0;
        listener = null;

        // Read attributes
        readAttributes(context, attrs);
    }

    public SeekBarEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Default values
        orientation = ORIENTATION_HORIZONTAL;
        backgroundDrawable = null;
        progressDrawable = null;
        secondaryProgressDrawable = null;
        thumbDrawable = null;
        focusedThumbDrawable = null;
        max = 100;
        progress = 0;
        secondaryProgress = 0;
        thumbWidth = 0;
        thumbHeight = 0;
        thumbOffset = 0;

        // Properties
        viewBounds = null;
        backgroundBounds = null;
        thumbBounds = null;
        progressBounds = null;
        secondaryProgressBounds = null;
        touchState = touchStateIdle;
        dirtyFlags = 0;
        listener = null;

        // Read attributes
        readAttributes(context, attrs);
    }

    // read attributes
    private void readAttributes(Context context, AttributeSet attrs) {
        // read attributes
        viewBounds = new Rect();
        // The Rects are created before the null check, so a view built in code still has them.
        backgroundBounds = new Rect();
        thumbBounds = new Rect();
        progressBounds = new Rect();
        secondaryProgressBounds = new Rect();

        // created from code without XML attributes
        if (attrs == null) {
            return;
        }

        Resources res = context.getResources();

        // Attributes are matched by name alone, in any order. A later attribute of the same name
        // overrides an earlier one.
        int count = attrs.getAttributeCount();

        for (int i = 0; i < count; i++) {
            String name = attrs.getAttributeName(i);

            if ("background".equals(name)) {
                // A value that is not a resource reference yields 0 and is ignored.
                int backgroundResId = attrs.getAttributeResourceValue(i, 0);
                if (backgroundResId != 0) {
                    backgroundDrawable = res.getDrawable(backgroundResId);
                }
            } else if ("progress".equals(name)) {
                int progressResId = attrs.getAttributeResourceValue(i, 0);
                if (progressResId != 0) {
                    progressDrawable = res.getDrawable(progressResId);
                }
            } else if ("secondaryProgress".equals(name)) {
                int secondaryProgressResId = attrs.getAttributeResourceValue(i, 0);
                if (secondaryProgressResId != 0) {
                    secondaryProgressDrawable = res.getDrawable(secondaryProgressResId);
                }
            } else if ("thumb".equals(name)) {
                int thumbResId = attrs.getAttributeResourceValue(i, 0);
                if (thumbResId != 0) {
                    // Goes through setThumb so that the thumb's intrinsic width and height are
                    // captured for the layout.
                    setThumb(res.getDrawable(thumbResId));
                }
            } else if ("focusedThumb".equals(name)) {
                int thumbResId = attrs.getAttributeResourceValue(i, 0);
                if (thumbResId != 0) {
                    focusedThumbDrawable = res.getDrawable(thumbResId);
                }
            } else if ("thumbOffset".equals(name)) {
                int offset = 0;

                // A value ending in "px" is parsed and truncated. One ending in "dp" or "dip" is
                // scaled by the screen density and rounded; for example, 4dp at density 2.0 gives
                // 8.5, floored to 8. Any other form leaves the offset at 0.
                String offsetValue = attrs.getAttributeValue(i);
                if (offsetValue != null) {
                    int filterIndex;

                    if (offsetValue.endsWith("px")) {
                        // pixel
                        filterIndex = offsetValue.indexOf("px");
                        offset = (int)Float.parseFloat(offsetValue.substring(0, filterIndex));
                    } else if (offsetValue.endsWith("dip") || offsetValue.endsWith("dp")) {
                        // dip
                        filterIndex = offsetValue.indexOf("d");
                        float dip = Float.parseFloat(offsetValue.substring(0, filterIndex));
                        DisplayMetrics metrics = res.getDisplayMetrics();
                        double pixel = (dip * metrics.density) + .5;
                        offset = (int)(Math.floor(pixel));
                    }
                }

                setThumbOffset(offset);
            } else if ("orientation".equals(name)) {
                String orientationValue = attrs.getAttributeValue(i);

                // A value other than the three names leaves the orientation unchanged.
                if (orientationValue.equals("horizontal")) {
                    setOrientation(ORIENTATION_HORIZONTAL);
                } else if (orientationValue.equals("vertical_up_down")) {
                    setOrientation(ORIENTATION_VERTICAL_UP_DOWN);
                } else if (orientationValue.equals("vertical_down_up")) {
                    setOrientation(ORIENTATION_VERTICAL_DOWN_UP);
                }
            }
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setOnSeekBarChangeListener(OnSeekBarExEventListener listener) {
        this.listener = listener;
    }

    /**
     * Passing null clears the drawable but keeps the old thumb size, which the range calculation
     * still uses.
     */
    public void setThumb(Drawable thumb) {
        thumbDrawable = thumb;
        if (thumbDrawable != null) {
            thumbWidth = thumbDrawable.getIntrinsicWidth();
            thumbHeight = thumbDrawable.getIntrinsicHeight();
        }
    }

    public void setThumbOffset(int thumbOffset) {
        this.thumbOffset = thumbOffset;
    }

    private void drawThumb(Canvas canvas) {
        Drawable drawable = null;

        if (touchState == touchStatePressed) {
            drawable = focusedThumbDrawable;
        }

        // focusedThumbが未設定の場合は通常のthumbを使う
        if (drawable == null) {
            drawable = thumbDrawable;
        }

        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    // Draw controller
    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the secondary track paints over the background, the progress track over
        // the secondary, and the thumb over everything. Each drawable draws at the bounds the
        // layout gave it.
        super.onDraw(canvas);

        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        }

        if (secondaryProgressDrawable != null) {
            secondaryProgressDrawable.draw(canvas);
        }

        if (progressDrawable != null) {
            progressDrawable.draw(canvas);
        }

        drawThumb(canvas);
    }

    /**
     * Returns how many pixels the thumb centre can travel. For example, a background 300 wide with
     * a thumb 20 wide and offset 5 gives 300 - 20 + 10 = 290.
     */
    private int computeRange(int orientation) {
        int range;

        // Doubled because the offset extends the travel at both ends.
        int availableOffset = thumbOffset << 1;

        if (orientation == ORIENTATION_HORIZONTAL) {
            range = backgroundBounds.width() - thumbWidth  + availableOffset;
        } else {
            range = backgroundBounds.height() - thumbHeight + availableOffset;
        }

        return range;
    }

    /**
     * Returns the pixel where the thumb centre sits at progress 0. For example, background left
     * 10, thumb width 20 and offset 5 give 10 + 10 - 5 = 15.
     */
    private int computeStartCoord(int orientation) {
        int coord;

        if (orientation == ORIENTATION_HORIZONTAL) {
            coord = backgroundBounds.left + (thumbWidth / 2) - thumbOffset;
        } else {
            coord = backgroundBounds.top + (thumbHeight / 2) - thumbOffset;
        }

        return coord;
    }

    // Layout
    private void layoutThumb(int orientation) {
        int backgroundWidth, backgroundHeight;
        int left, top, right, bottom;

        // バックグラウンドサイズ
        backgroundWidth = backgroundBounds.width();
        backgroundHeight = backgroundBounds.height();

        int range = computeRange(orientation);
        int startCoord = computeStartCoord(orientation);

        // thumb 位置
        int coord = progressToCoord(progress, range);

        if (orientation == ORIENTATION_HORIZONTAL) {
            // 全体の上下中央
            left = startCoord + coord - thumbWidth / 2;
            top = (backgroundHeight - thumbHeight) / 2;
            right = left + thumbWidth;
            bottom = top + thumbHeight;
        } else if (orientation == ORIENTATION_VERTICAL_UP_DOWN) {
            // 全体の左右中央
            left = (backgroundWidth - thumbWidth) / 2;
            right = left + thumbWidth;
            top = startCoord + coord - thumbHeight / 2;
            bottom = top + thumbHeight;
        } else {
            // 全体の左右中央
            coord = range - coord;
            left = (backgroundWidth - thumbWidth) / 2;
            right = left + thumbWidth;
            top = startCoord + coord - thumbHeight / 2;
            bottom = top + thumbHeight;
        }

        thumbBounds.set(left, top, right, bottom);

        if (thumbDrawable != null) {
            thumbDrawable.setBounds(thumbBounds);
        }

        if (focusedThumbDrawable != null) {
            focusedThumbDrawable.setBounds(thumbBounds);
        }
    }

    /**
     * Only the width and height of viewBounds are used, so the background is placed in the view's
     * own coordinates. Padding is applied only along the track axis, and the cross axis fills the
     * whole view.
     */
    private void layoutBackground(int orientation) {
        int width, height;
        int left, top, right, bottom;

        width = viewBounds.width();
        height = viewBounds.height();

        if (orientation == ORIENTATION_HORIZONTAL) {
            left = getPaddingLeft();
            top = 0;
            right = width - getPaddingRight();
            bottom = height;
        } else {
            left = 0;
            top = getPaddingTop();
            right = width;
            bottom = height - getPaddingBottom();
        }

        backgroundBounds.set(left, top, right, bottom);

        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(backgroundBounds);
        }
    }

    /**
     * The track runs from the background's start edge to the position that progress maps to; the
     * secondary track uses the same code with its own value.
     */
    private void layoutTrack(int orientation, Rect bounds, int progress, Drawable drawable) {
        int left, top, right, bottom;

        left = backgroundBounds.left;
        top = backgroundBounds.top;

        int range = computeRange(orientation);
        int startCoord = computeStartCoord(orientation);

        if (orientation == ORIENTATION_HORIZONTAL) {
            int coord = progressToCoord(progress, range);

            // In the horizontal case, the track ends coord pixels after the background's left
            // edge, with no start offset added.
            right = left + coord;
            bottom = backgroundBounds.bottom;
        } else {
            int coord = progressToCoord(progress, range);

            top = backgroundBounds.top;

            if (orientation == ORIENTATION_VERTICAL_UP_DOWN) {
                bottom = coord + startCoord;
            } else {
                int paddingTop = getPaddingTop();

                bottom = backgroundBounds.bottom;
                // The track grows upward from the bottom. Math.min keeps top from passing below
                // bottom. For example, bottom 200, coord 0, startCoord 15 and paddingTop 10 give
                // top 195.
                top = Math.min(bottom - (coord + (startCoord - paddingTop)), bottom);
            }

            left = backgroundBounds.left;
            right = backgroundBounds.right;
        }

        bounds.set(left, top, right, bottom);

        if (drawable != null) {
            drawable.setBounds(bounds);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Recomputes when the size changed or a setter flagged the layout dirty, then clears the
        // flag.
        if ((changed) || ((dirtyFlags & layoutStateDirty) == layoutStateDirty)) {
            viewBounds.set(left, top, right, bottom);

            int orientation = this.orientation;

            layoutBackground(orientation);

            // With no secondary drawable, its bounds are left as they were.
            if (secondaryProgressDrawable != null) {
                layoutTrack(orientation, secondaryProgressBounds, secondaryProgress, secondaryProgressDrawable);
            }

            layoutTrack(orientation, progressBounds, progress, progressDrawable);

            layoutThumb(orientation);

            dirtyFlags &= (~layoutStateDirty);
        }
    }

    // Properties
    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * The value is not clamped here; progressToCoord limits only the drawn position. Bounds are
     * recomputed at once so the thumb follows a drag before the next layout. Before the first
     * layout, the background is empty, so the dirty flag makes onLayout place everything again.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        dirtyFlags |= layoutStateDirty;
        layoutTrack(orientation, progressBounds, progress, progressDrawable);
        layoutThumb(orientation);
        invalidate();
    }

    public synchronized int getSecondaryProgress() {
        return secondaryProgress;
    }

    public synchronized void setSecondaryProgress(int secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
        dirtyFlags |= layoutStateDirty;
        layoutTrack(orientation, secondaryProgressBounds, secondaryProgress, secondaryProgressDrawable);
        layoutThumb(orientation);
        invalidate();
    }

    public int getOrientation() {
        return orientation;
    }

    // Coord / Progress
    private int coordToProgress(float coord, int range) {
        // Rounds to the nearest step and clamps to 0..max. For example, coord 145 with max 100 and
        // range 290 gives 50.5, floored to 50.
        double pixel = ((float)coord * (float)max / (float)range) + .5;
        int retval = (int)Math.floor(pixel);
        retval = Math.max(0, Math.min(retval, max));
        return retval;
    }

    private int progressToCoord(int progress, int range) {
        // The inverse mapping, rounded and clamped to 0..range. For example, progress 30, range
        // 290 and max 100 give 87.5, floored to 87.
        double pixel = ((float)progress * (float)range / (float)max) + .5;
        float retval = (int)Math.floor(pixel);
        retval = Math.max(0f, Math.min(retval, (float)range));
        return (int)retval;
    }

    // Touch controller
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so it does not take the touch.
        if (!isEnabled()) {
            return false;
        }

        int action = event.getAction();

        // Keeps only the low byte, which drops the pointer-index bits that multi-touch actions
        // carry.
        action &= 0x000000ff;

        float eventX = event.getX();
        float eventY = event.getY();

        // Touch positions are measured from the thumb's start point, so the same range mapping as
        // in the layout applies.
        int range = computeRange(orientation);
        int startCoord = computeStartCoord(orientation);

        float coord;

        if (orientation == ORIENTATION_HORIZONTAL) {
            coord = eventX - startCoord;
        } else {
            coord = eventY - startCoord;

            if (orientation == ORIENTATION_VERTICAL_DOWN_UP) {
                coord = range - coord;
            }
        }

        switch (action) {
            // A press only changes the thumb's look and notifies the listener; progress changes
            // only on move events.
            case MotionEvent.ACTION_DOWN:
                touchState = touchStatePressed;

                if (listener != null) {
                    listener.onSeekBarExStartTrackingTouch(this);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                int progress = coordToProgress(coord, range);
                int curProgress = getProgress();
                // The listener hears only changes in the rounded progress, not every pixel of
                // movement.
                if (progress != curProgress) {
                    setProgress(progress);
                    if (listener != null) {
                        listener.onSeekBarExProgressChanged(this, progress, true);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchState = touchStateIdle;

                if (listener != null) {
                    listener.onSeekBarExStopTrackingTouch(this);
                }

                invalidate();
                break;
        }

        // Returning true takes the gesture, so the move and up events that follow come to this
        // view.
        return true;
    }
}
