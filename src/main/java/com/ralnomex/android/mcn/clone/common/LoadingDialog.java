/*
 * A modal dialog that shows a rotating loading image. Every constructor ends up in the
 * two-argument one, which sets the theme, inflates the layout, turns off dismissal by touching
 * outside the dialog and starts the rotate animation. The theme passed in is kept so callers can
 * read it back through getStyle.
 */
package com.ralnomex.android.mcn.clone.common;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralnomex.android.mcn.clone.R;

/**
 *@file     LoadingDialog.java
 *@brief 	Loading을 위한 다이얼로그 클레스
 *
 */
public class LoadingDialog extends Dialog
{
    /** 투명(테두리 있음) */
    public static final int STYLE_TRANSLUCENT = android.R.style.Theme_Translucent_NoTitleBar;

    /** 투명(테두리 있음), 전체화면 */
    public static final int STYLE_TRANSLUCENT_FULL_SCREEN = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;

    /** 투명 */
    public static final int STYLE_TRANSPARENT = R.style.Transparent;

    /**
     * Every constructor reaches the two-argument one, which overwrites this field, so it always
     * equals the theme given to the Dialog superclass.
     */
    private int style = STYLE_TRANSPARENT;

    /**
     * @param context
     * @param style	Style.Theme_Translucent_NoTitleBar OR Style.Theme_Transparent OR ...
     */
    public LoadingDialog(Context context, int style)
    {
        super(context, style);

        super.setContentView(R.layout.dialog_loading_rotate);
        // Only outside touches are blocked; cancelling with the back key still runs any
        // OnCancelListener set by the listener constructors.
        super.setCanceledOnTouchOutside(false);

        this.style = style;

        // findViewById finds the image only because setContentView ran first; the animation starts
        // at construction, not when the dialog is shown.
        ImageView ivLoading = (ImageView)findViewById(R.id.image_loading);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
        ivLoading.startAnimation(anim);
    }

    /**
     * @param context
     * @param style Style.Theme_Translucent_NoTitleBar OR Style.Theme_Transparent OR ...
     * @param listener
     */
    public LoadingDialog(Context context, int style, OnCancelListener listener)
    {
        this(context, style);
        // The delegated constructor has already built the view, so this only adds the cancel
        // callback.
        super.setOnCancelListener(listener);
    }

    public LoadingDialog(Context context)
    {
        this(context, STYLE_TRANSPARENT);
    }

    /**
     * @param context
     * @param listener
     */
    public LoadingDialog(Context context, OnCancelListener listener)
    {
        this(context, STYLE_TRANSPARENT, listener);
    }

    public int getStyle()
    {
        return style;
    }
}
