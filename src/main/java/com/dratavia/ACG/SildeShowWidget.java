/*
 * Turns a list of ImageData into a ViewFlipper with one card page per entry, all built in the
 * constructor. Swipes and the DPAD left and right keys flip pages with direction-specific
 * animations and restart the auto-flip timer. The last manual direction, kept in directionFlag,
 * decides which way the timer flips next. Timer ticks run on a background thread and post code 100
 * (next) or 101 (previous) to mHandler, which performs the flip on the thread that built the
 * widget. stopSildeShow uses the timer directly, so startSildeShow must have run before the first
 * touch or DPAD press.
 */
package com.dratavia.ACG;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SildeShowWidget extends ViewFlipper {
	/**
	 * True means the last manual flip showed the previous page, false the next one; timer messages
	 * repeat that direction.
	 */
	private boolean directionFlag = true;//记录滑动方向
	private int imageCount = 0;
	/**
	 * mSildeShowThread keeps looping while this is true.
	 */
	private boolean startFlag = true;//控制程序停止
	private Context mContext;
	private ArrayList <Bitmap>newsForBit = null;
	private ArrayList <ImageData>newsForRes = null;
	/**
	 * The timer period in milliseconds. The first tick always waits a fixed 5000 ms, whatever this
	 * value is.
	 */
	private long showtime = 5000;//显示时间
	/**
	 * Raw screen X of the last ACTION_DOWN, compared against the X at ACTION_UP.
	 */
	private int moveFlag;//直接判定一次滑动
	private Timer timer;//计时器
	private TimerTask ttask;//TimerTask
	
	/**
	 * Builds all pages at once; the list cannot be null because its size is read here.
	 */
	public SildeShowWidget(Context context,ArrayList <ImageData>newsRes){
		super(context);
		mContext = context;	        
		newsForRes = newsRes;
		imageCount = newsRes.size();
	           addViewToFlipper();
	}	
		
	public void addViewToFlipper(){//添加视图
		for(int i = 0; i < imageCount; i++)
		{
			// Each page is inserted at index i, so page order follows list order.
			addView(addMyView(i), i);
		}
		setFocusable(true);//使该容器获得焦点，可以响应键盘事件
		requestFocus();
		setInAnimation(mContext, R.anim.push_left_in);//设置动画
        setOutAnimation(mContext, R.anim.push_left_out);
        setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);//缓存	        
        // Every touch event, moves included, restarts the timer, so auto-flipping waits a full 5 s
        // after the last touch. All events are consumed.
        setOnTouchListener(new OnTouchListener() {//监听	 
	        	  public boolean onTouch(View v, MotionEvent event) {			  
	        		  int pos = (int) event.getRawX();//获得屏幕坐标            
	                    stopSildeShow();
	                    startSildeShow();
		             	switch (event.getAction()) {
		             	case MotionEvent.ACTION_DOWN://按下的时候获取坐标
		             		moveFlag = pos;//暂时不需要判断方向
		             		break;
		             	case MotionEvent.ACTION_UP:
		             		int m = pos - moveFlag;
		             		// The horizontal move must exceed 10 px. For example, down at 500 and
		             		// up at 420 gives -80, a leftward swipe that shows the next page. A
		             		// rightward swipe shows the previous one, and a move within 10 px
		             		// flips nothing.
		             		if (m > 10)//决定滑动距离
		             		{
		             			directionFlag = true;//记下滑动标志
			             		setInAnimation(mContext, R.anim.push_right_in);//设置各种动画
		                        setOutAnimation(mContext, R.anim.push_right_out);
		                        showPrevious();//显示前一个
		             		}
		             		else if (m < -10)
		             		{ 
		             			directionFlag = false;
		             			setInAnimation(mContext, R.anim.push_left_in);
		                        setOutAnimation(mContext, R.anim.push_left_out);
		                        showNext();//显示后一个
		             		}
		             		break;
	             		default:
	             			break;
		             	}      
		             	return true;
		             }        
	            });
	}  
	
	/**
	 * DPAD left and right flip pages like swipes and restart the timer. Every key, these two
	 * included, is also passed on to ViewFlipper.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		 if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){//按左与右键
			 stopSildeShow();
             startSildeShow();
             directionFlag = true;//记下滑动标志	                            	
             setInAnimation(mContext, R.anim.push_right_in);//设置各种动画
             setOutAnimation(mContext, R.anim.push_right_out);
             showPrevious();//显示前一个  	                          
		 }                     
	     if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){//又或者是向右
	    	 stopSildeShow();
             startSildeShow();
             directionFlag = false;	                        
			 setInAnimation(mContext, R.anim.push_left_in);
             setOutAnimation(mContext, R.anim.push_left_out);
             showNext();//显示后一个              
		 }
	     Log.i("sssssss","key="+String.valueOf(keyCode));//监听按键
		 return super.onKeyDown(keyCode, event);//之前的按键方法执行
	}
		  
	  /**
	   * Builds page i on a RelativeLayout from the card image, card name, info background and two
	   * text views. Sizes and margins are scaled by LoadingActivity.radx and rady, and text size
	   * by LoadingActivity.mScaleDensity.
	   */
	  @SuppressLint("ResourceAsColor")
		public View addMyView(int i){//显示图片    
		 
			
			RelativeLayout relativeLayout =new RelativeLayout(mContext);
	    	        ImageView cardImage = new ImageView(mContext);
	    	      
	    	        
	    	        cardImage.setBackgroundResource(newsForRes.get(i).getCardImage());
	    	        RelativeLayout.LayoutParams mParams =new RelativeLayout.LayoutParams((int)(480*LoadingActivity.radx),(int)(640*LoadingActivity.rady));
	    	        mParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
	    	        mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
	    	        mParams.setMargins((int)(40*LoadingActivity.radx),(int)(90*LoadingActivity.rady), 0,0);
	    	
	    	        ImageView cardName = new ImageView(mContext);
	    	        cardName.setBackgroundResource(newsForRes.get(i).getCardName());
	    	        RelativeLayout.LayoutParams mParamsCardName =new RelativeLayout.LayoutParams((int)(170*LoadingActivity.radx),(int)(300*LoadingActivity.rady));
	    	        mParamsCardName.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
	    	        mParamsCardName.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
	    	        mParamsCardName.setMargins(0,(int)(200*LoadingActivity.rady), (int)(70*LoadingActivity.radx),0);
	    	        relativeLayout.addView(cardName,mParamsCardName);
	    	        
	    	        ImageView infoImage = new ImageView(mContext);
	    	        infoImage.setBackgroundResource(R.drawable.info);
	    	        
	    	        RelativeLayout.LayoutParams mParamsInfo =new RelativeLayout.LayoutParams((int)(650*LoadingActivity.radx),(int)(420*LoadingActivity.rady));
	    	        mParamsInfo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
	    	        mParamsInfo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
	    	        mParamsInfo.setMargins(0, 0, (int)(320*LoadingActivity.radx),(int)(200*LoadingActivity.radx));
	    	        relativeLayout.addView(infoImage,mParamsInfo);
	    	        
	    	        TextView infoTextView = new TextView(mContext);
	    	        infoTextView.setText(newsForRes.get(i).getCardInfo());
	    	        infoTextView.setTextColor(0xffdeb887);
	    	        infoTextView.setTextSize(15f*LoadingActivity.mScaleDensity);
	    	        infoTextView.setGravity(Gravity.CENTER_HORIZONTAL);
	    	        
	    	        RelativeLayout.LayoutParams mParamsInfoText =new RelativeLayout.LayoutParams((int)(600*LoadingActivity.radx),(int)(333*LoadingActivity.rady));
	    	        mParamsInfoText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
	    	        mParamsInfoText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
	    	        mParamsInfoText.setMargins(0, 0, (int)(340*LoadingActivity.radx),(int)(200*LoadingActivity.radx));
	    	       
	    	        relativeLayout.addView(infoTextView,mParamsInfoText);
	    	        
	    	        
	    	        TextView infoNameTextView = new TextView(mContext);
	    	        infoNameTextView.setText(newsForRes.get(i).getCardInfoName());
	    	        infoNameTextView.setTextColor(0xffcca242);
	    	        infoNameTextView.setTextSize(15f*LoadingActivity.mScaleDensity);
	    	        infoNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
	    	        
	    	        RelativeLayout.LayoutParams mParamsInfoNameText =new RelativeLayout.LayoutParams((int)(590*LoadingActivity.radx),(int)(60*LoadingActivity.rady));
	    	        mParamsInfoNameText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
	    	        mParamsInfoNameText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
	    	        mParamsInfoNameText.setMargins(0, 0, (int)(340*LoadingActivity.radx),(int)(255*LoadingActivity.radx));
	    	       
	    	        relativeLayout.addView(infoNameTextView,mParamsInfoNameText);
	    	
	    	        // The card image is added last, so where it overlaps the other views it is
	    	        // drawn above them.
	    	        relativeLayout.addView(cardImage,mParams);
	    	
	        return relativeLayout;
		}

		
	/*功能：设置图片
	 * 参数：位图集合
	 * */
	public void setNewsPhotoForBitmap(ArrayList <Bitmap>newsForBit)
	{
		// Only the stored list and the count change; pages already in the flipper stay as they
		// were.
		this.newsForBit = newsForBit;
		imageCount = newsForBit.size();
	}
	/*功能：设置图片
	 * 参数：ID集合
	 * */
	public void setNewPhotoForResourceId(ArrayList <ImageData>newsForRes)
	{
		// As with the bitmap setter, the pages already added are not rebuilt.
		this.newsForRes = newsForRes;
		imageCount = newsForRes.size();
	}
	/*功能：设置切换动画
	 * 参数：切换的两张图片的动画
	 * */
	public void setAnimation(Animation inAnimation, Animation outAnimation)
	{
		setInAnimation(inAnimation);//设置进场与出场动画
		setOutAnimation(outAnimation);
	}
	/*功能：设置显示时间
	 * 参数：设置停留的时间
	 * */
	public void setShowTime(long time)
	{
		// A running timer keeps its old period; the new value applies from the next
		// startSildeShow.
		showtime = time;
	}
	/*功能：开始多图片切换
	 * 参数：无
	 * 返回值：无
	 * */
	public void startSildeShow()
	{
		//通过定时器来控制
		timer = new Timer();//创建一个定时器对象
        // Runs on the Timer's own thread, so it only posts a message and mHandler does the flip.
        ttask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();//创建Message对象，它包含的数据并不是重要的，重要的是what字段
				if(directionFlag)//通过标志判断切换方向
				{
					msg.what = 101;//101代表前一个视图
				}else{
					msg.what = 100;//100代表后一个视图
				}					
				mHandler.sendMessage(msg);//发送消息 
			}			
		};        
        timer.schedule(ttask, 5000, showtime);//首次延迟5秒，之后按showtime间隔执行
	}
	/*功能：停止多图片切换
	 * 参数：无
	 * 返回值：无
	 * */
	public void stopSildeShow()
	{
		// Needs a running timer from startSildeShow. Afterwards both references are null until the
		// next start.
		timer.cancel();//注销定时器
		ttask.cancel();//注销定时器任务
		//释放资源
        timer = null;
        ttask = null;
	}
	/*功能：重启多图片切换
	 * 参数：无
	 * 返回值：无
	 * */
	public void restartSildeShow()
	{
		startFlag = true;//重新设置符号
	}
	/**
	 * Another auto-flip loop: it sleeps showtime, then posts the same direction code as the timer
	 * task, and repeats while startFlag is true.
	 */
	Thread mSildeShowThread = new Thread(new Runnable() {		 
		@Override
		public void run() {
			while (startFlag) {					
				try {
					Thread.sleep(showtime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				if(directionFlag)//通过标志判断切换方向
				{
					msg.what = 101;//101代表前一个视图
				}else{
					msg.what = 100;//100代表后一个视图
				}					
				mHandler.sendMessage(msg);//发送消息 
				
			}
		}
	});
	/**
	 * Created in a field initializer with the no-argument constructor, so flips run on the thread
	 * that constructed the widget. Codes other than 100 and 101 are ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {	
			switch (msg.what) {
				case 100:
					showNext();//显示后一个
					break;
				case 101:
					showPrevious();//显示前一个
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}	
	};
	//卡牌信息类
	class NewsEntityForRes
	{
		String title;//卡牌编号
		int resid;//相应的卡牌ID
	}
	//图片类
	class NewsEntityForBit
	{
		String title;//卡牌编号
		Bitmap photo;//响应的卡牌图像对象
	}
	

}
