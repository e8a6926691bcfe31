/*
 * Full-screen loading view. onDraw picks one of six drawable frames by imgcount, stretches the
 * background drawable over the whole display, and draws the frame centred on top. setImgCount only
 * stores the frame index, so the caller must request a redraw itself. Both 0 and 6 show the first
 * frame; any other value outside 0..6 draws nothing, not even the background. Each drawable is
 * looked up by name and decoded again on every draw.
 */
package com.talsavia.pdk.api;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Display;
import android.view.View;

import java.io.InputStream;

class PtDialogViewLoading extends View {

	private Context mContext;
	private Paint paint;
	private Resources resource;
	private boolean BIGSIZE = true;
	private InputStream inputstream = null;
	private String title = null;
	private int price;
	private int count;
	private int HALFWIDTH = 960;
	private int HALFHEIGHT = 540;
	private Display display;
	private int screenType;
	private int imgcount = 0;
	private static final int RoundRect = 5;// 圆角半径
	private Matrix matrix = null;

	public PtDialogViewLoading(Context context, Display display, int screenType) {
		super(context);
		mContext = context;
		this.display = display;
		this.screenType = screenType;
		resource = mContext.getResources();
	}

	/**
	 * Does not invalidate the view; the new frame appears only on the next onDraw.
	 */
	public void setImgCount(int imgCount) {
		imgcount = imgCount;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint = new Paint();
		matrix = new Matrix();
		paint.setAntiAlias(true);
		mContext.getResources();
		Bitmap bitMap = null;
		paint.setTextAlign(Paint.Align.CENTER);

		// 图片加载
		if (imgcount == 0 || imgcount == 6) {
			bitMap = getBitmapByName("pt_payment_loading_l1");
		} else if (imgcount == 1) {
			bitMap = getBitmapByName("pt_payment_loading_l2");
		} else if (imgcount == 2) {
			bitMap = getBitmapByName("pt_payment_loading_l3");
		} else if (imgcount == 3) {
			bitMap = getBitmapByName("pt_payment_loading_l4");
		} else if (imgcount == 4) {
			bitMap = getBitmapByName("pt_payment_loading_l5");
		} else if (imgcount == 5) {
			bitMap = getBitmapByName("pt_payment_loading_l6");
		}

		if (bitMap != null) {
			// 居中显示
			int height = bitMap.getHeight();
			int width = bitMap.getWidth();
			int phoneHeight = display.getHeight();
			int phoneWidth = display.getWidth();
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.CENTER);
			// Covers the whole display, so the background is stretched without regard to its
			// aspect ratio.
			RectF rect = new RectF(0, 0, phoneWidth, phoneHeight);
			Bitmap img = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(
					"pt_payment_loading_bk", "drawable", mContext.getPackageName()));
			canvas.drawBitmap(img, null, rect, null);
			paint.setAlpha(255);
			// Centres the frame: a 200x200 frame on a 1920x1080 display is drawn at (860, 440).
			canvas.drawBitmap(bitMap, (phoneWidth - width) / 2, (phoneHeight - height) / 2, paint);
		}

	}


	private Bitmap getBitmapByName(String bitmapName) {
		// Fetches the resources again if the cached reference is null.
		if (resource == null) {
			resource = mContext.getResources();
		}
		Bitmap bitMap = BitmapFactory.decodeResource(resource,
				resource.getIdentifier(bitmapName, "drawable", mContext.getPackageName()));
		return bitMap;
	}

}
