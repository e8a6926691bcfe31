/*
 * Builds, entirely in code, a purchase screen with product and support details on the left and
 * three payment tabs on the right: phone bill, WeChat and Alipay. The constructor sorts the screen
 * into one of three size classes from its pixel width and height. It then creates every view,
 * picking margins and text sizes per class, and stacks the three tab panels in one FrameLayout.
 * Touch and focus listeners on the tab buttons, which capture the constructor's final locals,
 * switch which panel is visible. The phone-bill panel sends two signed HTTP GET requests, the
 * Alipay button hands the stored order string to PayTask, and back-style keys on the WeChat tab
 * cancel through PtFacade and the purchase listener.
 */
package com.talsavia.pdk.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dratavia.ACG.MD5checksum;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * A View subclass used only as a holder: the constructor builds a separate LinearLayout tree and
 * never adds it to this View or draws anything itself, so callers must attach the layout that
 * getPtpaPayView returns.
 */
@SuppressLint("NewApi")
class PtPayViewLast extends View implements KeyEvent.Callback
{

	/**
	 * Activity used to create every child view, to look up drawables by name through getIdentifier
	 * and to build the Alipay PayTask.
	 */
	private Activity payContext = null;
	/**
	 * Returns the root layout built in the constructor; it is non-null once construction finishes,
	 * and the same instance is returned on every call.
	 */
	public View getPtpaPayView(){
		return payment_linearlayout;
	}
	/**
	 * Root of the whole screen: a horizontal row holding the info column and then the payment
	 * column.
	 */
	private LinearLayout payment_linearlayout = null;
	private int width;
	private int height;
	private float desity;
	private float densityDpi;
	private Bitmap	weixinBitmap;
	private Bitmap	alipayBitmap;
	/**
	 * Size-class flags; the constructor sets exactly one of the three to true, and every later
	 * branch tests them in the order max, middle, small.
	 */
	private boolean isMaxSize = false;
	private boolean isMiddleSize = false;
	private boolean isSmallSize = false;
	/**
	 * Only the WeChat tab's key listener uses this, to call onCancel; a null listener is allowed
	 * and is skipped.
	 */
	private PtPurchaseListener<PtReceipt> mListener = null;
	/**
	 * Passed unchanged to PayTask.pay when the Alipay submit button is clicked.
	 */
	private String mAlipayInfo;
	private PtProduct mProduct;
	/**
	 * Order id sent as od in the verification-code request and as sporder in the confirm request,
	 * and also fed into both MD5 signatures.
	 */
	private String mOrder;
	
	/**
	 * Quantity multiplied by the product's price, which the code treats as being in cents, for
	 * both the displayed amount and the mz request field.
	 */
	private int mCount;
	/**
	 * Stores its arguments, then builds the info column, the tab bar and the three panels, and
	 * only then attaches listeners, because the listeners refer to views created earlier in this
	 * body.
	 */
	public PtPayViewLast(Activity context,String alipayinfo, Bitmap weixin,Bitmap alipay, PtProduct product, 
			int count,String order,int pixWidth, int pixHeight, float density, float densitydpi,PtPurchaseListener<PtReceipt> listener)
	{
		super(context);
		payContext = context;
		mAlipayInfo = alipayinfo;
		weixinBitmap = weixin;
		alipayBitmap = alipay;
		mProduct = product;
		mCount = count;
		mOrder = order;
		width = pixWidth;
		height = pixHeight;
		desity = density;
		densityDpi = densitydpi;
		mListener = listener;
		// 所需金额 of the three tabs, in yuan
		double amount = (mProduct.getPrice() * mCount) / 100.0;

		// 支付首页面
		payment_linearlayout = new LinearLayout(payContext);
		payment_linearlayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
		// then just leaves the view with no background, so a missing drawable shows up as a plain
		// view rather than an error.
		payment_linearlayout.setBackgroundResource(payContext.getResources().getIdentifier("pt_payment_bkground","drawable",payContext.getPackageName()));
		//左边商品信息	
		// 左边商品内容LinearLayout
		LinearLayout left_linear_layout = new LinearLayout(payContext);
		left_linear_layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams left_layout_params = null;
		// This calls the static isMiddleSize method, not the same-named field. Large screens are
		// split further by how close the width is to 2048: width 2000 passes (2048-2000=48 <
		// 2000-1920=80) and becomes max size, while 1920x1080 gives 128 < 0, false, so it stays
		// middle size.
		if(isMiddleSize(width,height))
		{
			// 中等
			if(between(2048,1920,width)&&nearMax(2048,1920,width))
			{
				// Max size keeps the info column at its content width and uses fixed pixel
				// margins.
				isMaxSize = true;
				left_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				left_layout_params.topMargin = 250;
				left_layout_params.leftMargin = 100;
	
			}else
			{
				isMiddleSize = true;
				// Middle size gives the info column a width of a third of the screen minus 130 px,
				// e.g. 1920 wide gives 640-130=510 px.
				left_layout_params = new LinearLayout.LayoutParams(width/3-130, LayoutParams.WRAP_CONTENT);
				left_layout_params.topMargin = 250;
				left_layout_params.leftMargin = 150;
			}
		}else
		{
			// Small screens run their margins through Utils.px2dip with the activity instead of
			// using the raw pixel numbers the other classes use.
			isSmallSize = true;
			Log.i("11", "--------------"+(width/3-Utils.px2dip(payContext, 130)));
			left_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			left_layout_params.topMargin = Utils.px2dip(payContext, 200);
			left_layout_params.leftMargin = Utils.px2dip(payContext, 50);
		}
		
		// Logs the chosen class; exactly one of the three values printed is true.
		Log.i("11","..............isMaxSize:"+isMaxSize +"....isMiddleSize:"+isMiddleSize+"....isSmallSize:"+isSmallSize);
		// One params object is shared by all six info text views below, so a change to its margins
		// moves every one of them.
		LinearLayout.LayoutParams left_content_layout_params = null;
		if(isMaxSize)
		{
			left_content_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}else if(isMiddleSize)
		{
			left_content_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}else if(isSmallSize)
		{
			left_content_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		
		// The launcher image is 170x170 px on max and middle screens and wraps its drawable on
		// small ones; the shared text top margin is 30 or 20 px.
		LinearLayout.LayoutParams left_content_image_layout_params = null;
		if(isMaxSize){
			left_content_image_layout_params = new LinearLayout.LayoutParams(170, 170);
			left_content_layout_params.topMargin = 30;
		}
		else if(isMiddleSize){
			left_content_image_layout_params = new LinearLayout.LayoutParams(170,170);
			left_content_layout_params.topMargin = 30;
		}
		else if(isSmallSize){
			left_content_layout_params.topMargin = 20;
			left_content_image_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		
		// 左边图片
		ImageView left_title_image_view = new ImageView(payContext);
		// Uses the host app's ic_launcher drawable, found by name in the activity's package.
		left_title_image_view.setBackgroundResource(payContext.getResources().getIdentifier("ic_launcher","drawable",payContext.getPackageName()));
		left_linear_layout.addView(left_title_image_view,left_content_image_layout_params);
		//默认商品
		TextView default_tv_title= new TextView(payContext);
		// Fixed title text; it does not come from mProduct.
		default_tv_title.setText("游戏三国");
		if(isMaxSize){
			default_tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,20);	
		}
		else if(isMiddleSize){
			default_tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,30);
		}
		else if(isSmallSize){
			default_tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,20);
		}
			default_tv_title.setTextColor(Color.WHITE);
		left_linear_layout.addView(default_tv_title,left_content_layout_params);
		
		TextView default_price_title = new TextView(payContext);
		// Shows the unit price, not the total: a price of 600 gives "6.0元" whatever mCount is,
		// while the panels below show price times count.
		default_price_title.setText("本道具价格为	" + (mProduct.getPrice() / 100.0) + "元");
		if(isMaxSize){
			default_price_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,20);	
		}
		else if(isMiddleSize){
			default_price_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,30);
		}else if(isSmallSize){
			default_price_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,20);
		}
		default_price_title.setTextColor(Color.WHITE);
		left_linear_layout.addView(default_price_title,left_content_layout_params);
		
		
		TextView default_phone_num = new TextView(payContext);
		// Fixed contact text; the next blocks repeat the same pattern of white text sized 20 or 30
		// px by class.
		default_phone_num.setText("客服电话：010-123456789");
		if(isMaxSize){
			default_phone_num.setTextSize(TypedValue.COMPLEX_UNIT_PX,20);
		}else if(isMiddleSize){
			default_phone_num.setTextSize(TypedValue.COMPLEX_UNIT_PX,30);	
		}else if(isSmallSize){
			default_phone_num.setTextSize(TypedValue.COMPLEX_UNIT_PX,20);
		}
		default_phone_num.setTextColor(Color.WHITE);
		left_linear_layout.addView(default_phone_num,left_content_layout_params);
		
		
		TextView default_qq = new TextView(payContext);
		default_qq.setText("QQ:123456789");
		if(isMaxSize){
			
			default_qq.setTextSize(TypedValue.COMPLEX_UNIT_PX,20);	
		}else if(isMiddleSize){
			default_qq.setTextSize(TypedValue.COMPLEX_UNIT_PX,30);
			
		}else if(isSmallSize){
			default_qq.setTextSize(TypedValue.COMPLEX_UNIT_PX,20);
		}
		default_qq.setTextColor(Color.WHITE);
		left_linear_layout.addView(default_qq,left_content_layout_params);
		
		TextView default_email = new TextView(payContext);
		default_email.setText("客服邮箱：service@vendor.example");
		Log.i("11", "......*************......"+default_email.length());
		if(isMaxSize){
			default_email.setTextSize(TypedValue.COMPLEX_UNIT_PX,20);	
		}
		else if(isMiddleSize){
			default_email.setTextSize(TypedValue.COMPLEX_UNIT_PX,30);
		}
		else if(isSmallSize){
			default_email.setTextSize(TypedValue.COMPLEX_UNIT_PX,20);
		}
		default_email.setTextColor(Color.WHITE);
		left_linear_layout.addView(default_email,left_content_layout_params);
		
		
		TextView defalut_work_time = new TextView(payContext);
		defalut_work_time.setText("客服时间：早9:00 至 晚 9:00");
		if(isMaxSize){
			
			defalut_work_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,20);	
		}else if(isMiddleSize){
			defalut_work_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,30);
		}else if(isSmallSize){
			defalut_work_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,20);
		}
		defalut_work_time.setTextColor(Color.WHITE);
		left_linear_layout.addView(defalut_work_time,left_content_layout_params);
		
		TextView default_net_home=  new TextView(payContext);
		default_net_home.setText("官网：www.vendor.example");
		if(isMaxSize){
			default_net_home.setTextSize(TypedValue.COMPLEX_UNIT_PX,20);	
		}else if(isMiddleSize){
			default_net_home.setTextSize(TypedValue.COMPLEX_UNIT_PX,30);
		}else if(isSmallSize){
			default_net_home.setTextSize(TypedValue.COMPLEX_UNIT_PX,20);
		}
		default_net_home.setTextColor(Color.WHITE);
		left_linear_layout.addView(default_net_home,left_content_layout_params);
		
		
		
		// The info column is added first, so it sits at the left of the horizontal root.
		payment_linearlayout.addView(left_linear_layout, left_layout_params);

		// 右边支付方式标题LinearLayout
		LinearLayout right_linear_layout = new LinearLayout(payContext);
		right_linear_layout.setOrientation(LinearLayout.VERTICAL);
		// The payment column's top and left margins are the same for max and middle; small
		// converts its top margin through Utils.px2dip.
		LinearLayout.LayoutParams right_linear_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(isMaxSize){
			right_linear_layout_params.topMargin = 250;
			right_linear_layout_params.leftMargin = 30;
		}else if(isMiddleSize){
			right_linear_layout_params.topMargin = 250;
			right_linear_layout_params.leftMargin = 30;
		}else if(isSmallSize){
			
			right_linear_layout_params.topMargin = Utils.px2dip(payContext, 250);
			right_linear_layout_params.leftMargin = 30;
			
		}

		//标题LinearLayout
		LinearLayout payment_kind_title_linear_layout = new LinearLayout(payContext);
		payment_kind_title_linear_layout.setOrientation(LinearLayout.HORIZONTAL);
		// The tab bar is a horizontal row of three transparent buttons over the
		// pt_payment_channel_bk drawable.
		payment_kind_title_linear_layout.setBackgroundResource(payContext.getResources().getIdentifier("pt_payment_channel_bk","drawable", payContext.getPackageName()));
		LinearLayout.LayoutParams payment_kind_title_linear_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Max size replaces the default params with a 1050x90 bar shifted 130 px right; middle
		// only fixes the width at 1000; small wraps its content.
		if(isMaxSize){
			payment_kind_title_linear_layout_params = new LinearLayout.LayoutParams(1050,90);
			payment_kind_title_linear_layout_params.width = 1050;
			payment_kind_title_linear_layout_params.height = 90;
			payment_kind_title_linear_layout_params.leftMargin = 130;
		}else if(isMiddleSize){
			payment_kind_title_linear_layout_params.width = 1000;
		}
		
		//话费支付
		LinearLayout.LayoutParams payment_kind_title_huafei_linear_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Each tab button is centred in the bar's cross axis through its own params gravity.
		payment_kind_title_huafei_linear_layout_params.gravity = Gravity.CENTER;
		
		//话费支付
		final Button button_huafei = new Button(payContext);
		button_huafei.setText("话费支付");
		if(isMaxSize){
			payment_kind_title_huafei_linear_layout_params.leftMargin = 50;
			button_huafei.setTextSize(TypedValue.COMPLEX_UNIT_PX ,40);
		}else if(isMiddleSize){
			payment_kind_title_huafei_linear_layout_params.width = 260;
			payment_kind_title_huafei_linear_layout_params.leftMargin = 50;
			button_huafei.setTextSize(TypedValue.COMPLEX_UNIT_PX ,40);
		}else if(isSmallSize){
			payment_kind_title_huafei_linear_layout_params.leftMargin = 50;
			button_huafei.setTextSize(TypedValue.COMPLEX_UNIT_PX ,25);
		}
		button_huafei.setTextColor(Color.WHITE);
		// All three tabs start transparent; the listeners swap the "foce" drawable onto whichever
		// tab is active.
		button_huafei.setBackgroundColor(Color.TRANSPARENT);
		
		payment_kind_title_linear_layout .addView(button_huafei, payment_kind_title_huafei_linear_layout_params);
		
		
		// 微信支付
		LinearLayout.LayoutParams payment_kind_title_weixin_linear_layout_params = new LinearLayout.LayoutParams(260, LayoutParams.WRAP_CONTENT);
		payment_kind_title_weixin_linear_layout_params.gravity = Gravity.CENTER;
		final Button button_weixin = new Button(payContext);
		button_weixin.setText("微信支付");
		if(isMaxSize){
			payment_kind_title_weixin_linear_layout_params.leftMargin = 50;
			button_weixin.setTextSize(TypedValue.COMPLEX_UNIT_PX ,20);
		}else if(isMiddleSize){
			
			payment_kind_title_weixin_linear_layout_params.leftMargin = 50;
			button_weixin.setTextSize(TypedValue.COMPLEX_UNIT_PX ,40);
			
		}else if(isSmallSize){
			payment_kind_title_weixin_linear_layout_params.leftMargin = 50;
			button_weixin.setTextSize(TypedValue.COMPLEX_UNIT_PX ,25);
		}
		button_weixin.setTextColor(Color.WHITE);
		button_weixin.setBackgroundColor(Color.TRANSPARENT);
		payment_kind_title_linear_layout.addView(button_weixin, payment_kind_title_weixin_linear_layout_params);

		// 支付宝支付
		LinearLayout.LayoutParams payment_kind_title_zhifubao_linear_layout_params = new LinearLayout.LayoutParams(260, LayoutParams.WRAP_CONTENT);
		payment_kind_title_zhifubao_linear_layout_params.gravity = Gravity.CENTER;
		final Button button_zhifubao = new Button(payContext);
		button_zhifubao.setText("支付宝支付");
		if(isMaxSize){
			
			payment_kind_title_zhifubao_linear_layout_params.leftMargin = 50;
			button_zhifubao.setTextSize(TypedValue.COMPLEX_UNIT_PX ,20);
		}else if(isMiddleSize){
			payment_kind_title_zhifubao_linear_layout_params.leftMargin = 50;
			button_zhifubao.setTextSize(TypedValue.COMPLEX_UNIT_PX ,40);
		}else if(isSmallSize){
			payment_kind_title_zhifubao_linear_layout_params.leftMargin = 50;
			button_zhifubao.setTextSize(TypedValue.COMPLEX_UNIT_PX ,25);
		}
		
		button_zhifubao.setTextColor(Color.WHITE);
		button_zhifubao.setBackgroundColor(Color.TRANSPARENT);
		payment_kind_title_linear_layout.addView(button_zhifubao, payment_kind_title_zhifubao_linear_layout_params);

		// The tab bar is the first child of the payment column, so it lies above the panel frame.
		right_linear_layout.addView(payment_kind_title_linear_layout, payment_kind_title_linear_layout_params);
		
		//不同支付方式显示
		FrameLayout payment_frame_layout = new FrameLayout(payContext);
		LinearLayout.LayoutParams payment_frame_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(isMaxSize){
			payment_frame_layout_params.topMargin = 40;
		}else if(isMiddleSize){
			// Only middle size gives the frame fixed bounds of 1200x500 px; the other classes wrap
			// the largest panel.
			payment_frame_layout_params = new LinearLayout.LayoutParams(1200, 500);
			payment_frame_layout_params.topMargin = 40;
		}
		
		//话费显示内容
		LinearLayout payment_huafei_frame_linear_layout = new LinearLayout(payContext);
		payment_huafei_frame_linear_layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams payment_huafei_frame_linear_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(isMaxSize){
			
		}else if(isMiddleSize){
			
		}
		
		//话费显示内容左边
		LinearLayout payment_huafei_frame_vertical_linear_layout = new LinearLayout(payContext);
		payment_huafei_frame_vertical_linear_layout.setOrientation(LinearLayout.VERTICAL);
		// Form column: amount line, prompt, phone number field, verification row and submit row,
		// added top to bottom in that order.
		payment_huafei_frame_vertical_linear_layout.setBackgroundResource(payContext.getResources().getIdentifier("phone_content_bkground","drawable",payContext.getPackageName()));
		
		LinearLayout payment_huafei_content_line_one_linear_layout = new LinearLayout(payContext);
		payment_huafei_content_line_one_linear_layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams payment_huafei_content_needed_linear_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(isMaxSize){
			payment_huafei_content_needed_linear_layout_params.topMargin = 53;
			payment_huafei_content_needed_linear_layout_params.leftMargin = 30;
		}else if(isMiddleSize){
			payment_huafei_content_needed_linear_layout_params.topMargin = 53;
			payment_huafei_content_needed_linear_layout_params.leftMargin = 30;
		}else if(isSmallSize){
			
		}
		TextView payment_huafei_content_needed_left = new TextView(payContext);
		payment_huafei_content_needed_left.setText("所需金额:");
		payment_huafei_content_needed_left.setTextColor(Color.WHITE);
		if(isMaxSize){
			payment_huafei_content_needed_left.setTextSize(TypedValue.COMPLEX_UNIT_PX , 20);
		}else if(isMiddleSize){
			payment_huafei_content_needed_left.setTextSize(TypedValue.COMPLEX_UNIT_PX , 30);
		}else if(isSmallSize){
			payment_huafei_content_needed_left.setTextSize(TypedValue.COMPLEX_UNIT_PX , 20);
			
		}
		payment_huafei_content_line_one_linear_layout.addView( payment_huafei_content_needed_left);
		TextView payment_huafei_content_needed_right = new TextView(payContext);
		// Shows the total from amount, e.g. price 600 and count 2 give "￥ 12.0元"; double
		// concatenation always prints at least one decimal.
		payment_huafei_content_needed_right.setText("￥ " + amount + "元");
		payment_huafei_content_needed_right.setTextColor(Color.GREEN);
		if(isMaxSize){
			payment_huafei_content_needed_right.setTextSize(TypedValue.COMPLEX_UNIT_PX , 20);
		}else if(isMiddleSize){
			payment_huafei_content_needed_right.setTextSize(TypedValue.COMPLEX_UNIT_PX , 30);
		}else if(isSmallSize){
			payment_huafei_content_needed_right.setTextSize(TypedValue.COMPLEX_UNIT_PX , 20);
		}
		payment_huafei_content_line_one_linear_layout.addView( payment_huafei_content_needed_right);
		payment_huafei_frame_vertical_linear_layout.addView( payment_huafei_content_line_one_linear_layout ,payment_huafei_content_needed_linear_layout_params);
		
		//请输入手机号码
		TextView payment_huafei_content_line_two_phone_num = new TextView(payContext);
		payment_huafei_content_line_two_phone_num.setText("请输入手机号码");
		payment_huafei_content_line_two_phone_num.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams payment_huafei_content_line_two_linear_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(isMaxSize){
			payment_huafei_content_line_two_linear_layout_params.topMargin = 40;
			payment_huafei_content_line_two_linear_layout_params.leftMargin = 30;
			// Max size uses scaled SP units here, so this text follows the user's font scale,
			// while the other classes use raw pixels.
			payment_huafei_content_line_two_phone_num.setTextSize(TypedValue.COMPLEX_UNIT_SP ,20);
		}
		else if(isMiddleSize){
			payment_huafei_content_line_two_linear_layout_params.topMargin = 40;
			payment_huafei_content_line_two_linear_layout_params.leftMargin = 30;
			payment_huafei_content_line_two_phone_num.setTextSize(TypedValue.COMPLEX_UNIT_PX ,24);
		}
		else if(isSmallSize){
			payment_huafei_content_line_two_phone_num.setTextSize(TypedValue.COMPLEX_UNIT_PX ,18);
		}
		payment_huafei_frame_vertical_linear_layout.addView(payment_huafei_content_line_two_phone_num, payment_huafei_content_line_two_linear_layout_params);
		
		//手机号码输入框
		final EditText phone_num_edit = new EditText(payContext);
		phone_num_edit.setHint("请输入手机号码");
		phone_num_edit.setGravity(Gravity.CENTER);
		phone_num_edit.setBackgroundResource(payContext.getResources().getIdentifier("phone_num_input_bk", "drawable", payContext.getPackageName()));
		LinearLayout.LayoutParams payment_huafei_phone_num_edit_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(isMaxSize){
			payment_huafei_phone_num_edit_layout_params.topMargin = 40;
			payment_huafei_phone_num_edit_layout_params.leftMargin = 30;
			phone_num_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP ,20);
		}
		else if(isMiddleSize){
			payment_huafei_phone_num_edit_layout_params.topMargin = 40;
			payment_huafei_phone_num_edit_layout_params.leftMargin = 30;
			payment_huafei_phone_num_edit_layout_params.rightMargin = 30;
			phone_num_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX ,24);
		}
		else if(isSmallSize){
			payment_huafei_phone_num_edit_layout_params.topMargin = 20;
			payment_huafei_phone_num_edit_layout_params.leftMargin = 30;
			// Small screens give the phone field a fixed 300x60 px box; the other classes wrap its
			// content.
			payment_huafei_phone_num_edit_layout_params.width = 300;
			payment_huafei_phone_num_edit_layout_params.height = 60;
			phone_num_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX ,24);
			
		}
		
		payment_huafei_frame_vertical_linear_layout.addView(phone_num_edit, payment_huafei_phone_num_edit_layout_params);
		
		//手机验证码
		LinearLayout payment_phone_num_verify_linear_layout = new LinearLayout(payContext);
		payment_phone_num_verify_linear_layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams payment_phone_num_verify_linear_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Button that sends the verification-code request; its background switches to "foce" while
		// focused and back afterwards.
		Button get_phone_verify_button = new Button(payContext);
		get_phone_verify_button.setText("获取短信验证码");
		get_phone_verify_button.setTextColor(Color.WHITE);
		get_phone_verify_button.setBackgroundResource(payContext.getResources().getIdentifier("phone_request_verify_bk", "drawable", payContext.getPackageName()));
		LinearLayout.LayoutParams get_phone_verify_button_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(isMaxSize){
			get_phone_verify_button.setTextSize(TypedValue.COMPLEX_UNIT_SP ,20);
			// Max size sizes the button through setWidth and setHeight on the view, while the
			// other classes size it through its layout params.
			get_phone_verify_button.setWidth(260);
			get_phone_verify_button.setHeight(60);
		}else if(isMiddleSize){
			get_phone_verify_button.setTextSize(TypedValue.COMPLEX_UNIT_PX ,24);
			get_phone_verify_button_layout_params.width = 200;
			get_phone_verify_button_layout_params.height = 50;
		}else if(isSmallSize){
			get_phone_verify_button_layout_params.width = 260;
			get_phone_verify_button_layout_params.height = 80;
			get_phone_verify_button.setTextSize(TypedValue.COMPLEX_UNIT_PX ,20);
		}
		// The verification row puts the request button first and the code field to its right.
		payment_phone_num_verify_linear_layout.addView(get_phone_verify_button, get_phone_verify_button_layout_params);
		final EditText phone_num_verify_edit = new EditText(payContext);
		phone_num_verify_edit.setHint("请输入短信验证码");
		phone_num_verify_edit.setGravity(Gravity.CENTER);
		phone_num_verify_edit.setBackgroundResource(payContext.getResources().getIdentifier("phone_verify_num_bk", "drawable", payContext.getPackageName()));
		LinearLayout.LayoutParams phone_num_verify_edit_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		phone_num_verify_edit_layout_params.gravity = Gravity.CENTER;
		if(isMaxSize){
			phone_num_verify_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP ,20);
			phone_num_verify_edit.setHeight(55);
			phone_num_verify_edit.setMaxLines(1);
			phone_num_verify_edit_layout_params.leftMargin = 20;
			phone_num_verify_edit_layout_params.rightMargin = 30;
		}else if(isMiddleSize){
			
			phone_num_verify_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX ,24);
			phone_num_verify_edit.setMaxLines(1);
			phone_num_verify_edit_layout_params.width = 220;
			phone_num_verify_edit_layout_params.leftMargin = 20;
			phone_num_verify_edit_layout_params.rightMargin = 30;
		}else if(isSmallSize){
			phone_num_verify_edit_layout_params.width = 260;
			phone_num_verify_edit_layout_params.height = 80;
			phone_num_verify_edit.setTextSize(TypedValue.COMPLEX_UNIT_PX ,20);
		}
		// On every size class the code field is limited to one line through setMaxLines, except
		// small, which instead gets a fixed 260x80 px box.
		payment_phone_num_verify_linear_layout.addView(phone_num_verify_edit,phone_num_verify_edit_layout_params);
		if(isMaxSize){
			payment_phone_num_verify_linear_layout_params.topMargin = 40;
			payment_phone_num_verify_linear_layout_params.leftMargin = 30;
		}else if(isMiddleSize){
			
			payment_phone_num_verify_linear_layout_params.topMargin = 40;
			payment_phone_num_verify_linear_layout_params.leftMargin = 30;
		}else if(isSmallSize){
			
		}
		
		payment_huafei_frame_vertical_linear_layout.addView(payment_phone_num_verify_linear_layout,payment_phone_num_verify_linear_layout_params);
		
		//确认支付
		LinearLayout payment_huafei_submit_linear_layout = new LinearLayout(payContext);
		payment_huafei_submit_linear_layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams phone_submit_linear_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(isMaxSize){
			phone_submit_linear_layout_params.topMargin = 40;
			phone_submit_linear_layout_params.leftMargin = 30;
			phone_submit_linear_layout_params.bottomMargin = 53;
		}else if(isMiddleSize){
			
			phone_submit_linear_layout_params.topMargin = 40;
			phone_submit_linear_layout_params.leftMargin = 30;
			phone_submit_linear_layout_params.bottomMargin = 53;
		}else if(isSmallSize){
			
		}
		
		 
		Button phone_submit_button = new Button(payContext);
		
		// Sends the confirm request that checks the code typed in the verification field.
		phone_submit_button.setText("确认支付");
		phone_submit_button.setTextColor(Color.WHITE);
		phone_submit_button.setBackgroundResource(payContext.getResources().getIdentifier("phone_submit_button_bk", "drawable", payContext.getPackageName()));
		LinearLayout.LayoutParams phone_submit_button_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(isMaxSize){
			phone_submit_button.setTextSize(TypedValue.COMPLEX_UNIT_SP ,20);
		}else if(isMiddleSize){
			phone_submit_button.setTextSize(TypedValue.COMPLEX_UNIT_PX ,24);
			phone_submit_button_layout_params.width = 150;
			phone_submit_button_layout_params.height = 50;
		}else if(isSmallSize){
			
			phone_submit_button_layout_params.width = 150;
			phone_submit_button_layout_params.height = 50;
			phone_submit_button.setTextSize(TypedValue.COMPLEX_UNIT_PX ,20);
		}
		payment_huafei_submit_linear_layout.addView(phone_submit_button,phone_submit_button_layout_params);
		
		TextView phone_submit_back_notify = new TextView(payContext);
		// Only a hint; the cancel handling itself lives in the WeChat tab's key listener.
		phone_submit_back_notify.setText("*按返回键取消支付");
		phone_submit_back_notify.setTextColor(Color.LTGRAY);
		if(isMaxSize){
			
		}else if(isMiddleSize){
			phone_submit_back_notify.setTextSize(TypedValue.COMPLEX_UNIT_PX ,18);
			
		}else if(isSmallSize){
			
			phone_submit_back_notify.setTextSize(TypedValue.COMPLEX_UNIT_PX ,18);
		}
		payment_huafei_submit_linear_layout.addView(phone_submit_back_notify);
		
		payment_huafei_frame_vertical_linear_layout.addView(payment_huafei_submit_linear_layout,phone_submit_linear_layout_params);
		
		
		// The form column is fixed at 500 px wide on middle screens and 500x400 px on small ones.
		LinearLayout.LayoutParams payment_huafei_frame_vertical_linear_layout_parmas = null;
		 payment_huafei_frame_vertical_linear_layout_parmas = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if(isMaxSize){
			
		}else if(isMiddleSize){
			payment_huafei_frame_vertical_linear_layout_parmas.width = 500;
			
			
		}else if(isSmallSize){
			
			payment_huafei_frame_vertical_linear_layout_parmas.width = 500;
			payment_huafei_frame_vertical_linear_layout_parmas.height = 400;
		}
		// The form column goes in first, so the keypad grid lies to its right.
		payment_huafei_frame_linear_layout.addView(payment_huafei_frame_vertical_linear_layout,payment_huafei_frame_vertical_linear_layout_parmas);
		//九宫格拨号盘
		LinearLayout grid_view_linearLayout = new LinearLayout(payContext);
		LinearLayout.LayoutParams grid_view_linear_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		grid_view_linear_layout_params.leftMargin = 30;
		grid_view_linear_layout_params.topMargin = 40;
		// Three-column keypad filled by PtPhoneNumAdapter.
		final GridView phone_number_gride_view = new GridView(payContext);
		phone_number_gride_view.setNumColumns(3);
		phone_number_gride_view.setBackgroundResource(payContext.getResources().getIdentifier("phone_keyboard_bk", "drawable", payContext.getPackageName()));
		phone_number_gride_view.setHorizontalSpacing(0);
		// The grid starts out unfocusable; clicking either text field makes it focusable and moves
		// focus to it.
		phone_number_gride_view.setFocusable(false);
		// The "foce" drawable marks the selected key, the same drawable that marks the active tab.
		phone_number_gride_view.setSelector(payContext.getResources().getIdentifier("foce", "drawable", payContext.getPackageName()));
		PtPhoneNumAdapter numAdapter = new PtPhoneNumAdapter(payContext);
		phone_number_gride_view.setAdapter(numAdapter);
		// Starts hidden like the other two panels, so the frame shows nothing until a tab is
		// touched or focused. INVISIBLE, unlike GONE, still takes part in measurement, so the
		// hidden panels keep sizing the frame.
		payment_huafei_frame_linear_layout.setVisibility(View.INVISIBLE);
		
		
		
		LinearLayout.LayoutParams tmp_grid_view_linear_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The grid is held at 456 px wide on every size class.
		tmp_grid_view_linear_layout_params.width = 456;
		grid_view_linearLayout.addView(phone_number_gride_view,tmp_grid_view_linear_layout_params);
		payment_huafei_frame_linear_layout.addView(grid_view_linearLayout,grid_view_linear_layout_params);
		// Panels are stacked in the order phone bill, WeChat, Alipay, so the Alipay panel is drawn
		// on top whenever more than one is visible.
		payment_frame_layout.addView(payment_huafei_frame_linear_layout,payment_huafei_frame_linear_layout_params);
		
		//微信支付内容显示
		LinearLayout payment_weixin_frame_linear_layout = new LinearLayout(payContext);
		payment_weixin_frame_linear_layout.setBackgroundResource(payContext.getResources().getIdentifier("pt_weixin_bkground", "drawable", payContext.getPackageName()));
		// Hidden until the WeChat tab is touched or focused.
		payment_weixin_frame_linear_layout.setVisibility(View.INVISIBLE);
		payment_weixin_frame_linear_layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams payment_weixin_frame_linear_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if(isMaxSize){

		}else if(isMiddleSize){
			// This params object is reused for the Alipay panel, so these sizes apply to both
			// panels.
			payment_weixin_frame_linear_layout_params.width = 1000;
			payment_weixin_frame_linear_layout_params.height = 500;
			
		}else if(isSmallSize){
			
			payment_weixin_frame_linear_layout_params.width = 400;
			payment_weixin_frame_linear_layout_params.height = 400;
		}
		//微信内容标题
		LinearLayout weixin_content_title_linear_layout = new LinearLayout(payContext);
		weixin_content_title_linear_layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams weixin_content_title_linear_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		weixin_content_title_linear_layout_params.gravity = Gravity.CENTER_HORIZONTAL;
		// Centred title with a 53 px top margin on every size class; the Alipay title reuses this
		// same params object.
		weixin_content_title_linear_layout_params.topMargin = 53;
		TextView weixin_content_title_left = new TextView(payContext);
		weixin_content_title_left.setText("所需金额:");
		weixin_content_title_left.setTextColor(Color.WHITE);
		
		if(isMaxSize){
			
		}else if(isMiddleSize){
			
			weixin_content_title_left.setTextSize(TypedValue.COMPLEX_UNIT_PX ,36);
		}else if(isSmallSize){
			weixin_content_title_left.setTextSize(TypedValue.COMPLEX_UNIT_PX ,24);
		}
		
		weixin_content_title_linear_layout.addView(weixin_content_title_left);
		TextView weixin_content_title_right = new TextView(payContext);
		// Same total as the phone-bill panel, without the space after the currency sign.
		weixin_content_title_right.setText("￥" + amount + "元");
		weixin_content_title_right.setTextColor(Color.GREEN);
		if(isMaxSize){
			
		}else if(isMiddleSize){
			
			weixin_content_title_right.setTextSize(TypedValue.COMPLEX_UNIT_PX ,36);
		}else if(isSmallSize){
			weixin_content_title_right.setTextSize(TypedValue.COMPLEX_UNIT_PX ,24);
		}
		weixin_content_title_linear_layout.addView(weixin_content_title_right);
		
		payment_weixin_frame_linear_layout.addView(weixin_content_title_linear_layout,weixin_content_title_linear_layout_params);
		
		//水平分割线
		ImageView weixin_content_horizontal_line = new ImageView(payContext);
		weixin_content_horizontal_line.setBackgroundResource(payContext.getResources().getIdentifier("weixin_horizontal_line", "drawable", payContext.getPackageName()));
		// The divider stretches to the panel width.
		LinearLayout.LayoutParams weixin_content_horizontal_line_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		payment_weixin_frame_linear_layout.addView(weixin_content_horizontal_line, weixin_content_horizontal_line_params);
		
		LinearLayout weixin_content_payment_Linear_layout = new LinearLayout(payContext);
		weixin_content_payment_Linear_layout.setOrientation(LinearLayout.HORIZONTAL);
		
		//手机用户推荐使用
		LinearLayout weixin_content_payment_left_linear_layout = new LinearLayout(payContext);
		weixin_content_payment_left_linear_layout.setOrientation(LinearLayout.VERTICAL);
		
		TextView weixin_content_payment_left_title = new TextView(payContext);
		weixin_content_payment_left_title.setText("手机用户推荐使用");
		weixin_content_payment_left_title.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams weixin_content_payment_left_title_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		if(isMaxSize){
			
		}else if(isMiddleSize){
			
			// The divider was added above with these params; addView keeps the params object
			// itself, so these margins still take effect at the next layout.
			weixin_content_horizontal_line_params.topMargin = 30;
			weixin_content_horizontal_line_params.leftMargin = 50; 
			weixin_content_horizontal_line_params.rightMargin = 50; 
			weixin_content_payment_left_title.setTextSize(TypedValue.COMPLEX_UNIT_PX ,36);
			weixin_content_payment_left_title_params.topMargin = 30;
			weixin_content_payment_left_title_params.leftMargin = 30;
		}else if(isSmallSize){
			
			weixin_content_payment_left_title.setTextSize(TypedValue.COMPLEX_UNIT_PX ,24);
			
		}
		weixin_content_payment_left_linear_layout.addView(weixin_content_payment_left_title,weixin_content_payment_left_title_params);
		//微信点击支付
		final Button weixin_content_payment_submit = new Button(payContext);
		weixin_content_payment_submit.setText("点击支付");
		weixin_content_payment_submit.setBackgroundResource(payContext.getResources().getIdentifier("pt_mobile_payment_bk", "drawable", payContext.getPackageName()));
		weixin_content_payment_submit.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams weixin_content_payment_submit_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(isMaxSize){
			
		}else if(isMiddleSize){
			weixin_content_payment_submit.setTextSize(TypedValue.COMPLEX_UNIT_PX ,30);
			weixin_content_payment_submit_params.topMargin = 80;
			weixin_content_payment_submit_params.leftMargin = 80;
		}else if(isSmallSize){
			weixin_content_payment_submit.setTextSize(TypedValue.COMPLEX_UNIT_PX ,20);
		}
		// Made unfocusable, so remote or keyboard focus skips it; the focus listener can only run
		// after something sets it focusable again.
		weixin_content_payment_submit.setFocusable(false);
		weixin_content_payment_left_linear_layout.addView(weixin_content_payment_submit,weixin_content_payment_submit_params);
		
		LinearLayout.LayoutParams weixin_content_payment_Linear_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		weixin_content_payment_Linear_layout_params.gravity = Gravity.CENTER_HORIZONTAL;

		if(isMaxSize){
			
		}else if(isMiddleSize){
			
			// Middle size indents the left group by 80 px; the group is centred horizontally on
			// every class.
			weixin_content_payment_Linear_layout_params.leftMargin = 80;

		}else if(isSmallSize){
			
		}
		weixin_content_payment_Linear_layout.addView(weixin_content_payment_left_linear_layout,weixin_content_payment_Linear_layout_params);
		
		//TV用户推荐使用
		
		LinearLayout weixin_content_payment_right_linear_layout = new LinearLayout(payContext);
		weixin_content_payment_right_linear_layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams weixin_content_payment_right_linear_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		
		TextView weixin_content_payment_right_title = new TextView(payContext);
		weixin_content_payment_right_title.setText("TV用户推荐使用");
		weixin_content_payment_right_title.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams weixin_content_payment_right_title_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(isMaxSize){
			
		}else if(isMiddleSize){
			// The right group is pushed 200 px right only on middle screens.
			weixin_content_payment_right_linear_layout_params.leftMargin = 200;
			weixin_content_payment_right_title.setTextSize(TypedValue.COMPLEX_UNIT_PX ,36);
			weixin_content_payment_right_title_params.topMargin = 30;
			weixin_content_payment_right_title_params.rightMargin = 30;
		}else if(isSmallSize){
			weixin_content_payment_right_title.setTextSize(TypedValue.COMPLEX_UNIT_PX ,24);
		}
		weixin_content_payment_right_linear_layout.addView(weixin_content_payment_right_title,weixin_content_payment_right_title_params);
		
		ImageView weixin_content_payment_right_qrcode = new ImageView(payContext);
		weixin_content_payment_right_qrcode.setBackgroundResource(payContext.getResources().getIdentifier("pt_qrcode_bk", "drawable", payContext.getPackageName()));
		// The caller's weixin bitmap is drawn over the pt_qrcode_bk background; middle screens fix
		// it at 200x200 px.
		weixin_content_payment_right_qrcode.setImageBitmap(weixinBitmap);
		LinearLayout.LayoutParams weixin_content_payment_right_qrcode_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(isMaxSize){
			
		}else if(isMiddleSize){
			
			weixin_content_payment_right_qrcode_params.topMargin = 30;
			weixin_content_payment_right_qrcode_params.bottomMargin = 30;
			weixin_content_payment_right_qrcode_params.leftMargin = 30;
			weixin_content_payment_right_qrcode_params.width = 200;
			weixin_content_payment_right_qrcode_params.height = 200;
		}
		
		weixin_content_payment_right_linear_layout.addView(weixin_content_payment_right_qrcode,weixin_content_payment_right_qrcode_params);
		weixin_content_payment_Linear_layout.addView(weixin_content_payment_right_linear_layout,weixin_content_payment_right_linear_layout_params);
		payment_weixin_frame_linear_layout.addView(weixin_content_payment_Linear_layout);
		
		// These params are the ones the Alipay panel reuses below.
		payment_frame_layout.addView(payment_weixin_frame_linear_layout,payment_weixin_frame_linear_layout_params);
		
		//支付宝内容显示
		
		LinearLayout payment_zhifubao_frame_linear_layout = new LinearLayout(payContext);
		payment_zhifubao_frame_linear_layout.setBackgroundResource(payContext.getResources().getIdentifier("pt_zhifubao_bkground", "drawable", payContext.getPackageName()));
		// Hidden until the Alipay tab is touched or focused.
		payment_zhifubao_frame_linear_layout.setVisibility(View.INVISIBLE);
		payment_zhifubao_frame_linear_layout.setOrientation(LinearLayout.VERTICAL);
		
		//内容标题
		LinearLayout zhifubao_content_title_linear_layout = new LinearLayout(payContext);
		zhifubao_content_title_linear_layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams zhifubao_content_title_linear_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		zhifubao_content_title_linear_layout_params.gravity = Gravity.CENTER_HORIZONTAL;
		TextView zhifubao_content_title_left = new TextView(payContext);
		zhifubao_content_title_left.setText("所需金额:");
		zhifubao_content_title_left.setTextColor(Color.WHITE);
		if(isMaxSize){
			
		}else if(isMiddleSize){
			zhifubao_content_title_linear_layout_params.topMargin = 53;
			// On middle screens these fields change the params the Alipay title row is declared
			// with, but that row is added with the WeChat title's params instead, so these values
			// are never applied.
			zhifubao_content_title_linear_layout_params.width = 1000;
			zhifubao_content_title_linear_layout_params.height = 500;
			zhifubao_content_title_left.setTextSize(TypedValue.COMPLEX_UNIT_PX ,36);
		}else if(isSmallSize){
			
			zhifubao_content_title_left.setTextSize(TypedValue.COMPLEX_UNIT_PX ,24);
		}
		zhifubao_content_title_linear_layout.addView(zhifubao_content_title_left);
		TextView zhifubao_content_title_right = new TextView(payContext);
		zhifubao_content_title_right.setText("￥" + amount + "元");
		zhifubao_content_title_right.setTextColor(Color.GREEN);
		if(isMaxSize){
			
		}else if(isMiddleSize){
			
			zhifubao_content_title_right.setTextSize(TypedValue.COMPLEX_UNIT_PX ,36);
		}else if(isSmallSize){
			
			zhifubao_content_title_right.setTextSize(TypedValue.COMPLEX_UNIT_PX ,24);
		}
		zhifubao_content_title_linear_layout.addView(zhifubao_content_title_right);
		// Shares the WeChat title's params, so the 53 px top margin and centring set there apply
		// here.
		payment_zhifubao_frame_linear_layout.addView(zhifubao_content_title_linear_layout,weixin_content_title_linear_layout_params);
		//水平分割线
		ImageView zhifubao_content_horizontal_line = new ImageView(payContext);
		zhifubao_content_horizontal_line.setBackgroundResource(payContext.getResources().getIdentifier("weixin_horizontal_line", "drawable", payContext.getPackageName()));
		LinearLayout.LayoutParams zhifubao_content_horizontal_line_params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		if(isMaxSize){
		}else if(isMiddleSize){
		}else if(isSmallSize){
		}
		payment_zhifubao_frame_linear_layout.addView(zhifubao_content_horizontal_line, zhifubao_content_horizontal_line_params);
		
		//支付宝身体布局
		LinearLayout zhifubao_content_payment_Linear_layout = new LinearLayout(payContext);
		zhifubao_content_payment_Linear_layout.setOrientation(LinearLayout.HORIZONTAL);
		
		//手机用户推荐使用
		LinearLayout zhifubao_content_payment_left_linear_layout = new LinearLayout(payContext);
		zhifubao_content_payment_left_linear_layout.setOrientation(LinearLayout.VERTICAL);
		
		TextView zhifubao_content_payment_left_title = new TextView(payContext);
		zhifubao_content_payment_left_title.setText("手机用户推荐使用");
		zhifubao_content_payment_left_title.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams zhifubao_content_payment_left_title_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		if(isMaxSize){
			
		}else if(isMiddleSize){
			
			// Set after the divider was added; they still apply because the params object is kept
			// by reference.
			zhifubao_content_horizontal_line_params.leftMargin = 50;
			zhifubao_content_horizontal_line_params.rightMargin = 50;
			zhifubao_content_horizontal_line_params.topMargin  = 30;
			
			zhifubao_content_payment_left_title.setTextSize(TypedValue.COMPLEX_UNIT_PX ,36);
			zhifubao_content_payment_left_title_params.topMargin = 30;
		}else if(isSmallSize){
			
			zhifubao_content_payment_left_title.setTextSize(TypedValue.COMPLEX_UNIT_PX ,24);
			
		}
		zhifubao_content_payment_left_linear_layout.addView(zhifubao_content_payment_left_title,zhifubao_content_payment_left_title_params);
		//支付宝点击支付
		 
		Button zhifubao_content_payment_submit = new Button(payContext);
		zhifubao_content_payment_submit.setText("点击支付");
		zhifubao_content_payment_submit.setTextColor(Color.WHITE);
		zhifubao_content_payment_submit.setBackgroundResource(payContext.getResources().getIdentifier("pt_mobile_payment_bk", "drawable", payContext.getPackageName()));
		LinearLayout.LayoutParams zhifubao_content_payment_submit_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(isMaxSize){
			
		}else if(isMiddleSize){
			zhifubao_content_payment_submit.setTextSize(TypedValue.COMPLEX_UNIT_PX ,30);
			zhifubao_content_payment_submit_params.topMargin = 80;
			zhifubao_content_payment_submit_params.leftMargin = 80;
			
		}else if(isSmallSize){
			zhifubao_content_payment_submit.setTextSize(TypedValue.COMPLEX_UNIT_PX ,20);
		}
		zhifubao_content_payment_submit.setFocusable(false);
		zhifubao_content_payment_left_linear_layout.addView(zhifubao_content_payment_submit,zhifubao_content_payment_submit_params);
		
		LinearLayout.LayoutParams zhifubao_content_payment_Linear_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(isMaxSize){
			
		}else if(isMiddleSize){
			
			zhifubao_content_payment_Linear_layout_params.gravity = Gravity.CENTER_HORIZONTAL;
			zhifubao_content_payment_Linear_layout_params.leftMargin = 80;
		}else if(isSmallSize){
			
		}
		zhifubao_content_payment_Linear_layout.addView(zhifubao_content_payment_left_linear_layout,zhifubao_content_payment_Linear_layout_params);
		
		//TV用户推荐使用
		
		LinearLayout zhifubao_content_payment_right_linear_layout = new LinearLayout(payContext);
		zhifubao_content_payment_right_linear_layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams zhifubao_content_payment_right_linear_layout_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Unlike the WeChat panel, this 200 px indent applies on every size class.
		zhifubao_content_payment_right_linear_layout_params.leftMargin = 200;
		
		TextView zhifubao_content_payment_right_title = new TextView(payContext);
		zhifubao_content_payment_right_title.setText("TV用户推荐使用");
		zhifubao_content_payment_right_title.setTextColor(Color.WHITE);
		
		if(isMaxSize){
			
		}else if(isMiddleSize){
			
			zhifubao_content_payment_right_title.setTextSize(TypedValue.COMPLEX_UNIT_PX ,36);
		}else if(isSmallSize){
			
			zhifubao_content_payment_right_title.setTextSize(TypedValue.COMPLEX_UNIT_PX ,24);
		}
		LinearLayout.LayoutParams zhifubao_content_payment_right_title_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		zhifubao_content_payment_right_title_params.gravity = Gravity.CENTER_HORIZONTAL;
		zhifubao_content_payment_right_title_params.topMargin = 30;
		zhifubao_content_payment_right_linear_layout.addView(zhifubao_content_payment_right_title,zhifubao_content_payment_right_title_params);
		
		ImageView zhifubao_content_payment_right_qrcode = new ImageView(payContext);
		zhifubao_content_payment_right_qrcode.setBackgroundResource(payContext.getResources().getIdentifier("pt_qrcode_bk", "drawable", payContext.getPackageName()));
		// The caller's alipay bitmap over the pt_qrcode_bk background, fixed at 150x150 px on
		// middle screens.
		zhifubao_content_payment_right_qrcode.setImageBitmap(alipayBitmap);
		LinearLayout.LayoutParams zhifubao_content_payment_right_qrcode_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if(isMaxSize){
			
		}else if(isMiddleSize){
			
			zhifubao_content_payment_right_qrcode_params.topMargin = 30;
			zhifubao_content_payment_right_qrcode_params.bottomMargin = 30;
			zhifubao_content_payment_right_qrcode_params.leftMargin = 30;
			zhifubao_content_payment_right_qrcode_params.width = 150;
			zhifubao_content_payment_right_qrcode_params.height = 150;
		}
		zhifubao_content_payment_right_linear_layout.addView(zhifubao_content_payment_right_qrcode,zhifubao_content_payment_right_qrcode_params);
		zhifubao_content_payment_Linear_layout.addView(zhifubao_content_payment_right_linear_layout,zhifubao_content_payment_right_linear_layout_params);
		payment_zhifubao_frame_linear_layout.addView(zhifubao_content_payment_Linear_layout);
		
		
		// Reuses the WeChat panel's params, so both panels get the same size: 1000x500 px on
		// middle screens, 400x400 px on small ones.
		payment_frame_layout.addView(payment_zhifubao_frame_linear_layout,payment_weixin_frame_linear_layout_params);
		
		// The frame goes below the tab bar in the vertical payment column.
		right_linear_layout.addView(payment_frame_layout, payment_frame_layout_params);

		// The payment column is added after the info column, so it fills the right-hand side.
		payment_linearlayout.addView(right_linear_layout, right_linear_layout_params);
		
		
		//事件监听
		//话费事件监听
		button_huafei.setOnTouchListener(new OnTouchListener() {
			
			// Runs on every touch event of the tab, including down and move, so the phone-bill
			// panel appears as soon as the tab is pressed.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Marks this tab with "foce" and clears the other two back to transparent.
				button_huafei.setBackgroundResource(payContext.getResources().getIdentifier("foce", "drawable", payContext.getPackageName()));
				button_weixin.setBackgroundColor(Color.TRANSPARENT);
				button_zhifubao.setBackgroundColor(Color.TRANSPARENT);
				
				// Makes all three tabs focusable again, undoing what a click on the phone field
				// does.
				button_huafei.setFocusable(true);
				button_weixin.setFocusable(true);
				button_zhifubao.setFocusable(true);
				payment_huafei_frame_linear_layout.setVisibility(View.VISIBLE);
				payment_weixin_frame_linear_layout.setVisibility(View.INVISIBLE);
				payment_zhifubao_frame_linear_layout.setVisibility(View.INVISIBLE);
				
				// Returning false leaves the event unconsumed, so the button still gets its normal
				// pressed and click handling.
				return false;
			}
		});

		//微信事件监听
		button_weixin.setOnTouchListener(new OnTouchListener() {
			
			// Same pattern for the WeChat tab: highlight it, clear the others and show only the
			// WeChat panel.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				button_huafei.setBackgroundColor(Color.TRANSPARENT);
				button_weixin.setBackgroundResource(payContext.getResources().getIdentifier("foce", "drawable", payContext.getPackageName()));
				button_zhifubao.setBackgroundColor(Color.TRANSPARENT);
				
				button_huafei.setFocusable(true);
				button_weixin.setFocusable(true);
				button_zhifubao.setFocusable(true);
				
				payment_huafei_frame_linear_layout.setVisibility(View.INVISIBLE);
				payment_weixin_frame_linear_layout.setVisibility(View.VISIBLE);
				payment_zhifubao_frame_linear_layout.setVisibility(View.INVISIBLE);
				
				
				return false;
			}
		});
		
		//支付宝事件监听
		button_zhifubao.setOnTouchListener(new OnTouchListener() {
			
			// Same pattern for the Alipay tab: highlight it, clear the others and show only the
			// Alipay panel.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				button_zhifubao.setBackgroundResource(payContext.getResources().getIdentifier("foce", "drawable", payContext.getPackageName()));
				button_huafei.setBackgroundColor(Color.TRANSPARENT);
				button_weixin.setBackgroundColor(Color.TRANSPARENT);
				
				button_huafei.setFocusable(true);
				button_weixin.setFocusable(true);
				button_zhifubao.setFocusable(true);
				
				payment_huafei_frame_linear_layout.setVisibility(View.INVISIBLE);
				payment_weixin_frame_linear_layout.setVisibility(View.INVISIBLE);
				payment_zhifubao_frame_linear_layout.setVisibility(View.VISIBLE);
				
				
				return false;
			}
		});
		//话费焦点监听
		button_huafei.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			// Focus gained by key navigation shows the phone-bill panel; this listener has no
			// branch for losing focus, so that tab keeps its highlight until another listener
			// clears it.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					button_huafei.setBackgroundResource(payContext.getResources().getIdentifier("foce", "drawable", payContext.getPackageName()));
					payment_huafei_frame_linear_layout.setVisibility(View.VISIBLE);
					payment_zhifubao_frame_linear_layout.setVisibility(View.INVISIBLE);
					payment_zhifubao_frame_linear_layout.setVisibility(View.INVISIBLE);
					button_weixin.setFocusable(true);
					button_zhifubao.setFocusable(true);
				}
			}
		});
		//微信焦点监听
		button_weixin.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			// Unlike the phone-bill tab, losing focus clears this tab's highlight and hides its
			// panel, so some panel is shown only while a tab holding focus has set it.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.i("11", ".............focus:"+hasFocus);
				if(hasFocus){
					button_weixin.setBackgroundResource(payContext.getResources().getIdentifier("foce", "drawable", payContext.getPackageName()));
					button_huafei.setBackgroundColor(Color.TRANSPARENT);
					payment_zhifubao_frame_linear_layout.setVisibility(View.INVISIBLE);
					payment_huafei_frame_linear_layout.setVisibility(View.INVISIBLE);
					payment_weixin_frame_linear_layout.setVisibility(View.VISIBLE);
					button_huafei.setFocusable(true);
					button_zhifubao.setFocusable(true);
				}else{
					// Losing focus reverts the highlight and hides the WeChat panel.
					button_weixin.setBackgroundColor(Color.TRANSPARENT);
					payment_weixin_frame_linear_layout.setVisibility(View.INVISIBLE);
				}
			}
		});
		//支付宝焦点监听
		button_zhifubao.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus, shows only the Alipay panel and makes the other two tabs
				// focusable.
				if(hasFocus){
					button_zhifubao.setBackgroundResource(payContext.getResources().getIdentifier("foce", "drawable", payContext.getPackageName()));
					payment_zhifubao_frame_linear_layout.setVisibility(View.VISIBLE);
					payment_huafei_frame_linear_layout.setVisibility(View.INVISIBLE);
					payment_weixin_frame_linear_layout.setVisibility(View.INVISIBLE);
					button_huafei.setFocusable(true);
					button_weixin.setFocusable(true);
					
				}else{
					// Losing focus reverts the highlight and hides the Alipay panel.
					button_zhifubao.setBackgroundColor(Color.TRANSPARENT);
					payment_zhifubao_frame_linear_layout.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		// Only the WeChat tab carries a key listener, so this cancel path works only while that
		// tab holds focus.
		button_weixin.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.i("101", ".......111111111111......keyCode..."+keyCode);
				// Back, escape and select keys all count as cancel; any other key returns false
				// and keeps its normal handling.
				if(KeyEvent.KEYCODE_ESCAPE == keyCode||KeyEvent.KEYCODE_BACK==keyCode
						||KeyEvent.KEYCODE_ESCAPE==keyCode||KeyEvent.KEYCODE_BUTTON_SELECT==keyCode)
				{
					// Hides the screen and stops background requests through PtFacade before the
					// listener is told, so onCancel runs after both calls.
					PtFacade.getInstance().hideAndDismissing();
					PtFacade.getInstance().stopBkgroundRequest(true);
					// A null listener is allowed; the cancel still hides the screen.
					if (mListener != null) {
						mListener.onCancel();
					}
					// Consuming the key keeps the activity from also handling the same back press.
					return true;
				}
				return false;
			}
		});
		//获取短信验证码
		
		get_phone_verify_button.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			// Swaps between "foce" and the normal background, so focus is visible on remote-driven
			// screens.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				Log.i("11", "........get_phone_verify_button....onFocusChange:"+hasFocus);
				if(hasFocus){
					get_phone_verify_button.setBackgroundResource(payContext.getResources().getIdentifier("foce","drawable", payContext.getPackageName()));
				}else{
					
					get_phone_verify_button.setBackgroundResource(payContext.getResources().getIdentifier("phone_request_verify_bk","drawable", payContext.getPackageName()));
				}
			}
		});
		// Sends the verification-code request on the thread that delivers the click and waits for
		// the answer; the response is only logged.
		get_phone_verify_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The shared client comes from PtNetManager; this request and the confirm request
				// both use it.
				HttpClient httpClient = PtNetManager.getHttpClient();
				String sp = "YOUR_SP_ID";
				String sppwd = "YOUR_SP_PASSWORD";
				
				// Order id, sent unencoded in the query.
				String od = mOrder;
				// 价格以分计，换算为元
				int mz = (int) (mProduct.getPrice()*mCount *0.01);
				// Fixed values sent both in the signature and in the query.
				String spreq = "123";
				String spsuc = "123";
				String mobile = phone_num_edit.getText().toString();
				
				// The price is in cents and the cast drops any fraction, e.g. 650 cents times 1
				// gives 6. The signature input is sp, order, password, mz, spreq, spsuc and mobile
				// joined with no separators, so reordering any field changes the hash.
				String md5Source = new StringBuilder().append(sp).append(od).append(sppwd).append(mz).append(spreq).append(spsuc).append(mobile).toString();
				// Upper-case hex of the MD5 of that joined string, sent as md5.
				String md5 =  MD5checksum.stringMD5(md5Source).toUpperCase(Locale.getDefault());
				Log.i("1212",new StringBuilder().append("........md5:").append(md5).toString() );
				// The sp value is written into the query text itself, not taken from the sp
				// variable, so changing one does not change the other. The mobile number is
				// percent-encoded with Uri.encode, while mz and the order id are appended raw.
				String url = new StringBuilder().append("http://ydzf.vnetone.com/sdk/API/Order.aspx?sp=YOUR_SP_ID&od=").append(mOrder).append("&mz=").append(mz).append("&md5=").append(md5).append("&spreq=").append(spreq)
						.append("&spsuc=").append(spsuc).append("&spzdy=789").append("&mob=").append(Uri.encode(mobile)).append("&uid=789").toString();
				Log.i("1212",new StringBuilder().append("........url:").append(url).toString() );
				HttpGet httpGet = new HttpGet(url);
				
				try {
					HttpResponse httpResponse = httpClient.execute(httpGet);
					// Status and body are read only to be logged; nothing here checks the status
					// or calls mListener.
					if(httpResponse!=null)
						{
							int statusCode = httpResponse.getStatusLine().getStatusCode();
							
							// Reads the whole body as UTF-8, which also consumes the entity.
							String content = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
							Log.i("1212",new StringBuilder().append("........statusCode:").append(statusCode).append(".....").append(content).toString());
						}
				} catch (ClientProtocolException e) {
					// Network failures are printed and otherwise ignored, so the screen shows
					// nothing different after a failure.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		});
		
		//确认支付
		phone_submit_button.setOnFocusChangeListener(new OnFocusChangeListener() {
				
			// Swaps the submit button between "foce" and its normal background as focus changes.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(hasFocus){
					phone_submit_button.setBackgroundResource(payContext.getResources().getIdentifier("foce","drawable", payContext.getPackageName()));
					
				}else{
					phone_submit_button.setBackgroundResource(payContext.getResources().getIdentifier("phone_submit_button_bk","drawable", payContext.getPackageName()));
				}
			}
		});
		// Sends the confirm request for the typed code, also synchronously on the calling thread,
		// and only logs the reply.
		phone_submit_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The code is read at click time, so an empty field yields an empty yzmcode in
				// both the signature and the query.
				String yzmcode = phone_num_verify_edit.getText().toString();
				String spid = "YOUR_SP_ID";
				String sppwd = "YOUR_SP_PASSWORD";
				String spOrder = mOrder;
				// Recomputed the same way as in the verification request, e.g. 650 cents times 1
				// gives 6.
				int mz = (int) (mProduct.getPrice()*mCount *0.01);
				String mob = phone_num_edit.getText().toString();
				// The field order differs from the verification request: spid, order, mz, mobile,
				// code and then password, again with no separators.
				String md5Source = new StringBuilder().append(spid).append(spOrder).append(mz).append(mob).append(yzmcode).append(sppwd).toString();
				String md5 =  MD5checksum.stringMD5(md5Source).toUpperCase(Locale.getDefault());
				// The mobile number and code are percent-encoded; the signature goes in the sign
				// parameter.
				String url = new StringBuilder().append("http://ydzf.vnetone.com/sdk/API/Checkyzm.aspx?spid=")
						.append(spid).append("&sporder=").append(spOrder).append("&mz=").append(mz).append("&mob=")
						.append(Uri.encode(mob)).append("&yzmcode=").append(Uri.encode(yzmcode)).append("&sign=").append(md5).toString();
				Log.i("1212",new StringBuilder().append("....submit....md5:").append(md5).toString());
				Log.i("1212",new StringBuilder().append("....submit....url:").append(url).toString());
				HttpClient httpClient = PtNetManager.getHttpClient();
				HttpGet httpGet = new HttpGet(url);
				// Same handling as the other request: only the status and body are logged, and
				// failures are printed and swallowed.
				try {
					HttpResponse httpResponse = httpClient.execute(httpGet);
					if(httpResponse != null)
					{
						int statusCode = httpResponse.getStatusLine().getStatusCode();
						String content = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
						Log.i("1212", new StringBuilder().append("...submit.....statusCode:").append(statusCode).append(".....").append(content).toString());
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		});
		
		phone_number_gride_view.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {

				
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				
			}
		});
		
		// Clicking the phone field moves focus to the keypad and makes all three tabs unfocusable,
		// so key navigation stays inside the keypad instead of jumping to the tab bar.
		phone_num_edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The grid has to be made focusable first, because it starts out unfocusable and
				// requestFocus fails on a view that cannot take focus.
				phone_number_gride_view.setFocusable(true);
				phone_number_gride_view.requestFocus();
				
				button_huafei.setBackgroundColor(Color.TRANSPARENT);
				button_huafei.setFocusable(false);
				button_weixin.setFocusable(false);
				button_zhifubao.setFocusable(false);
				
			}
		});
		
		// Gaining focus clears the phone-bill highlight and locks the other two tabs; the
		// phone-bill tab itself stays focusable here, unlike in the click handler.
		phone_num_edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					button_huafei.setBackgroundColor(Color.TRANSPARENT);
					button_weixin.setFocusable(false);
					button_zhifubao.setFocusable(false);
				}
				
			}
		});
		
		// Returning false leaves every key to the EditText's own handling.
		phone_num_edit.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
				return false;
			}
		});
		// Clicking the code field also hands focus to the keypad, but unlike the phone field it
		// leaves the tabs focusable.
		phone_num_verify_edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone_number_gride_view.setFocusable(true);
				phone_number_gride_view.requestFocus();
				
				
			}
		});
		
		// Sets "foce" on gaining focus; nothing here restores the original background when focus
		// leaves.
		weixin_content_payment_submit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					weixin_content_payment_submit.setBackgroundResource(payContext.getResources().getIdentifier("foce", "drawable", payContext.getPackageName()));
				}
			}
		});
		
		// Starts the Alipay payment with the order string given to the constructor.
		zhifubao_content_payment_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("1212",".........zhifubao_content_payment_submit.....onClick......mAlipayInfo:"+mAlipayInfo);
				// PayTask is built with the activity and runs on the thread that delivers the
				// click.
				PayTask alipay = new PayTask(payContext);
				String alipayInfo = mAlipayInfo;
				// The result string is only logged; mListener is not told of success or failure
				// here.
				String alipayResult = alipay.pay(alipayInfo);
				Log.i("1212", ".........zhifubao_content_payment_submit.....onClick.........alipayResult" +alipayResult);
			}
		});
		
	}

	/**
	 * True when the width lies in 1080..1920 and is nearer 1920, or lies in 720..1080 and is
	 * nearer 1080; otherwise true only if the width exceeds 1920 or the height exceeds 1080. E.g.
	 * 1000 wide gives 80 < 280, true, while 1280x720 fails both ranges and fits in 1920x1080, so
	 * false.
	 */
	public static boolean isMiddleSize(int width, int height) {
		if ((between(1920, 1080, width)&&nearMax(1920, 1080, width))||
				(between(1080, 720, width)&&nearMax(1080, 720, width)))
			return true;
		else if (width <= 1920 && height <= 1080)
			return false;
		else
			return true;
	}
	/**
	 * Same scheme with the ranges 1920..2048 and 1080..1500 and a 2048x1500 limit. E.g. 1400 wide
	 * is in 1080..1500 and nearer 1500 (100 < 320), so true, while 1280x720 gives 220 < 200,
	 * false, and fits in 2048x1500, so false.
	 */
	public static boolean isMaxSize(int width, int height) {
		if ((between(2048, 1920, width)&&nearMax(2048, 1920, width))||
				(between(1500, 1080, width)&&nearMax(1500, 1080, width)))
			return true;
		else if (width <= 2048 && height <= 1500)
			return false;
		else
			return true;
	}
	
	/**
	 * Inclusive at both ends, so a value equal to max or min counts as inside.
	 */
	private static boolean between(int max, int min, int value) {
		if(max >= value && min <= value)
			return true;
		else
			return false;
	}
	// 判断值是否更靠近区间上限
	private static boolean nearMax(int max,int min,int value)
	{
		// Strict comparison: at the exact midpoint, e.g. 1500 between 1080 and 1920 (420 vs 420),
		// the value is not nearer max and the result is false.
		if(max-value<value-min)
		{
			Log.i("11",".return true.nearmax between. "+ value);
			return true;
		}else
		{
			return false;
		}
	}
	/**
	 * Only logs the key code and then keeps View's default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.i("101", ".............keyCode..."+ keyCode);
		
		return super.onKeyDown(keyCode, event);
	}
}
