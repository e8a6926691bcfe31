/*
 * Custom View that draws a payment dialog in a fixed 1920x1080 coordinate layout centred on
 * HALFWIDTH and HALFHEIGHT. On smaller displays the canvas is scaled by 0.667. It shows the title,
 * a total computed from price and count in hundredths, up to two QR bitmaps with captions, contact
 * text and a cancel hint. onKeyUp treats back, escape, select or any scan code in CODE as a
 * cancel. It then hides the dialog through PtFacade, stops the background request and calls the
 * listener's onCancel. Only the bitmap constructor sets that listener.
 */
package com.talsavia.pdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;

import java.io.InputStream;

class PtDialogView extends View {

	private Context mContext;
	private Paint paint;
	/**
	 * Recomputed on every onDraw from the current display size.
	 */
	private boolean BIGSIZE = true;
	private InputStream inputstream = null;
	private String title = null;
	private int price;
	private int count;
	/**
	 * Centre of the 1920x1080 design layout; every coordinate in onDraw is relative to these
	 * values.
	 */
	private int HALFWIDTH = 960;
	private int HALFHEIGHT = 540;
	private Display display;
	private Bitmap weixinBitmap = null;
	private Bitmap alipayBitmap = null;
	private PtPurchaseListener<PtReceipt> mListener;
	/**
	 * Raw scan codes that hasScanCode matches; releasing a key with any of them cancels the
	 * payment.
	 */
	private static int[] CODE = { 1, 266, 288, 294, 296, 306, 310, 312, 314, 316, 158, 296 };

	public PtDialogView(Context context) {
		super(context);
		mContext = context;
	}

	public PtDialogView(Context context, Bitmap weixinBitmap, Bitmap alipayBitmap, String title, 
			int price, int count, Display display, PtPurchaseListener<PtReceipt> listener) {
		super(context);
		mContext = context;
		this.weixinBitmap = weixinBitmap;
		this.alipayBitmap = alipayBitmap;
		this.title = title;
		this.price = price;
		this.count = count;
		this.display = display;
		this.mListener = listener;
	}

	public PtDialogView(Context context, InputStream in, String title, int price, int count, Display display) {
		super(context);
		mContext = context;
		inputstream = in;
		this.title = title;
		this.price = price;
		this.count = count;
		this.display = display;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint = new Paint();
		paint.setAntiAlias(true);

		// A 1920x1080 display draws unscaled. A 1280x720 display is scaled by 0.667, so x 1920
		// lands at about 1280.
		if (display.getHeight() > 900 && display.getWidth() > 1800) {
			BIGSIZE = true;
		} else {
			BIGSIZE = false;
		}
		if (!BIGSIZE) {
			canvas.scale(0.667F, 0.667F);
		}
		// 紫色背景
		paint.setColor(Color.rgb(0x6c, 0x11, 0xa6));
		paint.setTextAlign(Paint.Align.CENTER);
		// The purple rounded panel spans x 500 to 1420 and y 80 to 1030 in design units.
		RectF rect = new RectF(500 , 80, 1420, 1030);
		canvas.drawRoundRect(rect , 20, 20, paint);// 第二个参数是x半径，第三个参数是y半径

		// 白色方框
		paint.setColor(Color.WHITE);
		// The white box spans x 510 to 1410 and y 290 to 740, inside the purple panel.
		RectF brect = new RectF(510, HALFHEIGHT - 250, HALFWIDTH * 2 - 510, HALFHEIGHT + 200);
		canvas.drawRoundRect(brect, 0, 0, paint);// 第二个参数是x半径，第三个参数是y半径

		// 标题
		paint.setColor(Color.WHITE);
		paint.setTextSize(50);
		paint.setTextAlign(Paint.Align.CENTER);
		if (title != null) {
			// Text is centre-aligned at this x. The title.length()/2 shift is in pixels, so it
			// moves the text only slightly.
			canvas.drawText(title, HALFWIDTH - (title.length() / 2) , HALFHEIGHT - 380, paint);
		} else {
			canvas.drawText("葡萄游戏充值包", HALFWIDTH, HALFHEIGHT - 380, paint);
		}

		// 总金额
		paint.setColor(Color.WHITE);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.CENTER);
		// Price is in hundredths. For example, price 600 and count 2 give 1200 / 100.0, shown as
		// "12.0".
		canvas.drawText("所需金额: " + ((price * count) / 100.0) + " 元", HALFWIDTH, HALFHEIGHT - 330, paint);

		// 文字
		paint.setColor(Color.WHITE);
		paint.setTextSize(30);

		paint.setColor(Color.rgb(0xea, 0xff, 0x00));
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.CENTER);

		String notice = "请使用手机扫描下方二维码完成支付";
		canvas.drawText(notice, HALFWIDTH - (notice.length() / 2), HALFHEIGHT - 280, paint);

		paint.setColor(Color.WHITE);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.CENTER);

		// 微信二维码
		if (canvas != null && weixinBitmap != null && paint != null) {
			Matrix matrix = new Matrix();
			Debug.d("weixinBitmap.getWidth():" + weixinBitmap.getWidth() + "weixinBitmap.getHeight()"
					+ weixinBitmap.getHeight());

			// A 256x256 bitmap is enlarged by 1.4 to about 358 pixels. Because the field is then
			// replaced with the result, later redraws see 358 and do not enlarge it again.
			if (weixinBitmap.getWidth() == 256 && weixinBitmap.getHeight() == 256) {
				matrix.postScale(1.4f, 1.4f); // 长和宽放大缩小的比例
			} else {
				matrix.postScale(1.0f, 1.0f); // 长和宽放大缩小的比例
			}
			Bitmap resizeBmp = Bitmap.createBitmap(weixinBitmap, 0, 0, weixinBitmap.getWidth(), weixinBitmap.getHeight(),
					matrix, true);
			weixinBitmap = resizeBmp;
			// The right edge sits 20 pixels left of the centre line and the top is at y 310,
			// inside the white box.
			canvas.drawBitmap(weixinBitmap, HALFWIDTH - weixinBitmap.getWidth() - 20, HALFHEIGHT - 230, paint);

			paint.setColor(Color.rgb(0x6c, 0x11, 0xa6));
			paint.setTextSize(35);
			paint.setTextAlign(Paint.Align.CENTER);
			// Centred under the middle of the left bitmap, near the bottom of the white box.
			canvas.drawText("微信-发现-扫一扫", HALFWIDTH - (weixinBitmap.getWidth() / 2) - 20, HALFHEIGHT + 170, paint);
		}

		// 支付宝二维码
		if (canvas != null && alipayBitmap != null && paint != null) {
			Matrix matrix = new Matrix();
			Debug.d("alipayBitmap.getWidth():" + alipayBitmap.getWidth() + "alipayBitmap.getHeight()"
					+ alipayBitmap.getHeight());
			if (alipayBitmap.getWidth() == 256 && alipayBitmap.getHeight() == 256) {
				matrix.postScale(1.4f, 1.4f); // 长和宽放大缩小的比例
			} else {
				matrix.postScale(1.0f, 1.0f); // 长和宽放大缩小的比例
			}
			Bitmap resizeBmp = Bitmap
					.createBitmap(alipayBitmap, 0, 0, alipayBitmap.getWidth(), alipayBitmap.getHeight(), matrix, true);
			alipayBitmap = resizeBmp;
			// Mirrors the left bitmap: the left edge sits 20 pixels right of the centre line.
			canvas.drawBitmap(alipayBitmap, HALFWIDTH + 20, HALFHEIGHT - 230, paint);
			paint.setColor(Color.rgb(0x6c, 0x11, 0xa6));
			paint.setTextSize(35);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("支付宝钱包-扫一扫", HALFWIDTH + (alipayBitmap.getWidth() / 2) + 20, HALFHEIGHT + 170, paint);
		}

		paint.setColor(Color.WHITE);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("客服电话: 010-55501234", HALFWIDTH - 300, HALFHEIGHT + 250, paint);

		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("QQ: 123456789", HALFWIDTH + 280, HALFHEIGHT + 250, paint);

		paint.setColor(Color.WHITE);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("客服邮箱: kf@service.example", HALFWIDTH - 300, HALFHEIGHT + 300, paint);

		paint.setColor(Color.WHITE);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("客服时间: 周一到周日", HALFWIDTH - 300, HALFHEIGHT + 350, paint);

		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("9:30-24:00", HALFWIDTH + 150, HALFHEIGHT + 350, paint);

		paint.setColor(Color.WHITE);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("葡萄官网: service.example", HALFWIDTH - 300, HALFHEIGHT + 400, paint);

		paint.setColor(Color.WHITE);
		paint.setTextSize(28);
		paint.setTextAlign(Paint.Align.CENTER);
		// Set after setColor because setColor resets alpha; this alpha then applies to the hint
		// text and both lines below.
		paint.setAlpha(90);
		String backMsg = "取消支付，请按遥控器或者手柄返回键";

		canvas.drawText(backMsg, HALFWIDTH - (backMsg.length() / 2), HALFHEIGHT + 450, paint);

		paint.setTextAlign(Paint.Align.LEFT);
		// The two short lines flank the hint text at y 980; text alignment has no effect on lines.
		canvas.drawLine(600, HALFHEIGHT + 440, 700, HALFHEIGHT + 440, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawLine(1205, HALFHEIGHT + 440, 1305, HALFHEIGHT + 440, paint);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Cancel keys return false, so the event is not reported as handled; every other key
		// returns true.
		boolean retval = true;
		if (KeyEvent.KEYCODE_ESCAPE == event.getKeyCode() || KeyEvent.KEYCODE_BACK == event.getKeyCode()
				|| KeyEvent.KEYCODE_ESCAPE == event.getKeyCode() || KeyEvent.KEYCODE_BUTTON_SELECT == event.getKeyCode()) {

			retval = false;
		} else if (hasScanCode(event.getScanCode())) {
			retval = false;
		}
		if (retval == false) {
			// Order: hide the dialog, stop the background request, then notify the listener, which
			// is null when the InputStream constructor was used.
			PtFacade.getInstance().hideAndDismissing();
			PtFacade.getInstance().stopBkgroundRequest(true);
			if(mListener != null){
				mListener.onCancel();
			}
		}
		return retval;
	}

	/**
	 * Scans every entry of CODE and returns true if any one matches.
	 */
	private boolean hasScanCode(int scancode) {
		boolean hasScanCode = false;
		for (int i = 0; i < CODE.length; i++) {
			if (scancode == CODE[i]) {
				hasScanCode = true;
			}
		}
		return hasScanCode;
	}

}
