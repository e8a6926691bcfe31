/*
 * Shows and removes a nickname entry overlay on the game activity, driven by messages. INPUT
 * builds the overlay the first time it arrives: a translucent black full-screen layer with a
 * prompt and a PTEditText, sized from a 1920x1080 reference layout. Each INPUT then focuses the
 * box and shows the soft keyboard. GOBACK, which PTEditText posts once input is done, detaches the
 * overlay, clears the view fields and returns focus to mActivity.mView. The next INPUT therefore
 * builds a fresh overlay.
 */
package com.dratavia.ACG;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velritor.lime.GameActivity;

/**
 * Built with the implicit no-argument Handler constructor, so it handles messages on the looper of
 * the thread that creates it.
 */
public class PTHandler extends Handler {

	public GameActivity mActivity;
	
	/**
	 * Message codes: INPUT opens the panel and GOBACK closes it.
	 */
	public static int  INPUT=1;
	public static int GOBACK=2;
	/**
	 * The prompt string, removed from the entered text by PTEditText.analyzeInputResult.
	 */
	public static String DefaultTip="请输入昵称:" ;
	/**
	 * Non-null only while the overlay exists; gotoGame sets it back to null so the next INPUT
	 * rebuilds everything.
	 */
	private PTEditText  et =null;
	private TextView introText=null;
	
	/**
	 * Scale factors from the 1920x1080 reference to the real screen. For example, 1280x720 gives
	 * about 0.667 on both axes, so a 50-unit row becomes 33 px.
	 */
	private double radx=0;
	private double rady=0;
	
	private RelativeLayout mRelativeLayout;
	private int mX;
	private int mY;
	
    public  PTHandler(GameActivity act) 
    {
    	mActivity=act;
	}
    
    @Override
    public void handleMessage(Message msg)
    {
    	if (msg.what==INPUT)
    	{
    	  inputString();		
    	}
    	else if (msg.what==GOBACK)
    	{
    		gotoGame();
    	}
    }
    
    
    public void inputString()
    {
    	if (et==null)  //第一次输入字符。
        {
    	  //确定控件大小。
    	  DisplayMetrics metric = new DisplayMetrics();
    	  mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
         //得到屏幕宽高
    	  mX = metric.widthPixels;    
    	  mY = metric.heightPixels;
    	  radx=(double)mX/1920;
    	  rady=(double)mY/1080;
    	  
		     // 添加布局
		    mRelativeLayout=new RelativeLayout(this.mActivity);
	  		mRelativeLayout.setBackgroundColor(Color.parseColor("#000000"));
	  		// A black background at 0.88 alpha dims the game view behind the panel.
	  		mRelativeLayout.setAlpha(0.88f);
	  		RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		    mActivity.mRelativeLayout.addView(mRelativeLayout,layoutParams0);
		    
		    RelativeLayout.LayoutParams mParams0 =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(50*rady));
	  		mParams0.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
	  		mParams0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
	  		// On the 1080-unit reference height, a 50-unit row with a bottom margin of 1000 spans
	  		// 30 to 80 from the top. The box below, with a bottom margin of 960, spans 70 to 120.
	  		mParams0.setMargins((int)(50*radx),0, 0,(int)(1000*rady));


	        introText =new TextView(mActivity);
	        introText.setText("请输入昵称，按“返回键”或者键盘上的“回车键”完成输入");
	        introText.setTextColor(0xffffffff);
	        introText.setTextSize((float)(16.0f*radx));
	        mRelativeLayout.addView(introText,mParams0);
	        
	    	 et = new PTEditText(mActivity,mActivity);
	    	 et.setFocusableInTouchMode(true);
	    	 et.setTextSize((float)(18.0f*radx));
	    	 et.setTextColor(0xff000000);
	    	 et.setBackgroundResource(R.drawable.et); 
	    	 
	    	 RelativeLayout.LayoutParams mParams =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(50*rady));
	  		mParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
	  		mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
	  		mParams.setMargins((int)(50*radx),0, 0,(int)(960*rady));

	        mRelativeLayout.addView(et,mParams);
        }   
    	
    	
    	// Runs on every INPUT, whether or not the overlay was just built, so a repeated INPUT
    	// refocuses the existing box and reopens the keyboard.
    	et.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
   	 // 调用显示虚拟键盘函数 
        inputMgr.showSoftInput(et, 0);
    }
    
    
    public void gotoGame()
    {
    	Log.i("xxx","go to game---------------");
    	
    	  // With no overlay present, only the focus change at the end runs.
    	  if (et!=null)
    	  {
    		// Detaches the whole overlay from the activity layout first, then empties it and drops
    		// all three references.
    		mActivity.mRelativeLayout.removeView(mRelativeLayout);

    		mRelativeLayout.removeView(et);
    		mRelativeLayout.removeView(introText);
    		introText=null;
    		mRelativeLayout=null;
    		et=null;
    	  }
    	
    	
    	mActivity.mView.requestFocus();
    }
    
    
}
