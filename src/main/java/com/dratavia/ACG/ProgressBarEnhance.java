/*
 * Makes a ProgressBar fill its content area with its layered progress drawable. onSizeChanged
 * records the size without padding, and before each draw both the LayerDrawable and its
 * android.R.id.progress layer are given bounds from 0,0 to that size.
 */
package com.dratavia.ACG;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarEnhance extends ProgressBar{
	public ProgressBarEnhance(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgressBarEnhance(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressBarEnhance(Context context) {
		super(context);
	}

	/**
	 * Content size without padding. For example, a width of 300 with 10 px padding on each side
	 * gives 280.
	 */
	private int progressRight, progressBottom;

	@Override
	public void draw(Canvas canvas) {
		Drawable mdrawables = getProgressDrawable();
		// Only a LayerDrawable is resized. It must contain a layer with id android.R.id.progress,
		// because that layer is used without a null check.
		if (mdrawables instanceof LayerDrawable) {
			LayerDrawable mLayer = (LayerDrawable) mdrawables;
			Drawable mProgressDrawable = mLayer.findDrawableByLayerId(android.R.id.progress);
			mLayer.setBounds(0, 0, progressRight, progressBottom);
			mProgressDrawable.setBounds(0, 0, progressRight, progressBottom);
		}
		super.draw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		progressRight = getWidth() - getPaddingRight() - getPaddingLeft();
		progressBottom = getHeight() - getPaddingBottom() - getPaddingTop();
	}
}
