/*
 * A SurfaceView whose measured size is whatever setSize last stored, ignoring the parent's
 * constraints. It measures as 0 by 0 until setSize is called.
 */
package com.dorretec.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceView_Custom extends SurfaceView
{
	private int width = 0;
	private int height = 0;

	public SurfaceView_Custom(Context context) {
		super(context);
	}
	
	public SurfaceView_Custom(Context context, AttributeSet attributeset)
	{
		super(context, attributeset);
	}
	
	public SurfaceView_Custom(Context context, AttributeSet attributeset, int i)
	{
		super(context, attributeset, i);
	}
	
	public void setSize(int w, int h)
	{
		width = w;
		height = h;
	}

	/**
	 * setSize does not request a layout, so new values apply at the next measure pass.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.setMeasuredDimension(width, height);
	}
}
