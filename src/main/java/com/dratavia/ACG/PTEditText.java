/*
 * Provides a nickname input box that consumes every key press except the delete keys. On key
 * release it reads its text with the prompt removed. On Back, or on Enter or DPAD center with
 * non-empty text, it runs the text through a sensitive-word filter, passes the result to
 * DrataviaInput.InputCallback.call1 and posts GOBACK to mActivity.mHandler so PTHandler removes
 * the panel. The filter path goes filterString → removeSpecialSign plus getStringFromAssets. The
 * word list is read again from assets on every filtered submit.
 */
package com.dratavia.ACG;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velritor.extension.DrataviaInput;
import org.velritor.lime.GameActivity;

/**
 * EditText for nickname entry. It passes the filtered text to DrataviaInput.InputCallback and sends
 * GOBACK to mActivity.mHandler so the panel is closed.
 */
public class PTEditText extends EditText
{

	/**
	 * Supplies the input method service and the mHandler that receives GOBACK; it is set once in
	 * the constructor.
	 */
	public  GameActivity mActivity ;
	

	public PTEditText(Context context,GameActivity act ) 
	{
		super(context);
		mActivity=act;
		
	}

	
	/**
	 * Only the two delete keys reach EditText's own key-down handling. Every other key-down is
	 * reported as handled and goes no further, so hardware keys cannot edit the text here.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if( keyCode==KeyEvent.KEYCODE_DEL || keyCode==KeyEvent.KEYCODE_FORWARD_DEL)
		{			
			 return super.onKeyDown(keyCode,event);
		}
        return true;
    }
	
	
	
	/**
	 * The text is read on every release before the key is examined. Only Back, Enter, DPAD center
	 * and the delete keys change anything; every other key is reported as handled.
	 */
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
        String intputStr =analyzeInputResult();
		
        Log.i("ppp", "onKeyUp,keyCode:"+keyCode);
        InputMethodManager inputMgr = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        inputMgr.isActive();
        
        // Back always sends GOBACK, even when nothing was typed; the callback
        // fires only for non-empty text.
        if (keyCode==KeyEvent.KEYCODE_BACK)       //按返回键   取输入的值。
		{
			if (intputStr.length()>0)  
			{
				intputStr=filterString(intputStr);
					
				DrataviaInput.InputCallback.call1("callback", intputStr);
			}
			
			Message message=mActivity.mHandler.obtainMessage();
			message.what=PTHandler.GOBACK;
			mActivity.mHandler.sendMessage(message);
		}
	
        else if (keyCode==KeyEvent.KEYCODE_ENTER||keyCode==KeyEvent.KEYCODE_DPAD_CENTER)   //按键盘的  回车键或屏幕的召唤键。
		{
			// Empty text does not close the panel: the soft keyboard is shown again and the
			// release is passed to EditText.
			if (intputStr.length()>0)  
			{
				inputMgr.hideSoftInputFromWindow(getWindowToken(), 0);
				intputStr=filterString(intputStr);
				DrataviaInput.InputCallback.call1("callback", intputStr);
			
				Message message=mActivity.mHandler.obtainMessage();
				message.what=PTHandler.GOBACK;
				mActivity.mHandler.sendMessage(message);
							
			}
			else 
			{    Log.i("ppp", "reshow softkeybord");
			    inputMgr.showSoftInput(PTEditText.this, 0);
			    return super.onKeyUp(keyCode,event);
			}
		}
	
		else if(keyCode==KeyEvent.KEYCODE_DEL || keyCode==KeyEvent.KEYCODE_FORWARD_DEL)  //删除。
		{
			return super.onKeyUp(keyCode,event);
		}
	
        return true;
	}
	
	/**
	 * Returns a filtered copy of the text. With "ab" listed, the input "a b!c" strips to "abc" and
	 * returns "*c". With no listed word found, the input comes back unchanged, spaces and
	 * punctuation included.
	 */
	private String filterString(String str)
	{
		// One list entry per line of the asset file; a missing or unreadable file gives an empty
		// list, so nothing is replaced.
		List<String> pattern_list =getStringFromAssets("sensitiveWord.txt");

         String sRet = str;
         
         String stripped=removeSpecialSign(sRet);
         
         Iterator<String> it = pattern_list.iterator();  
         while(it.hasNext())
         {  
        	 String patstr=it.next();
        	 if(stripped.indexOf(patstr)>=0)
        	 {
        		 // Only the first listed word found is replaced, with every occurrence of it
        		 // becoming one asterisk. The replacement is made on the stripped text, so a match
        		 // also drops the removed punctuation.
        		 sRet=stripped.replace(patstr, "*");
        		 break;
        	 }
         }
         
         return sRet;  
     }
     
     
	/**
	 * Returns the field text with every occurrence of PTHandler.DefaultTip removed, so a box that
	 * holds only the prompt counts as empty.
	 */
	private   String analyzeInputResult()
	{
		  String intputStr = this.getText().toString() ;
		  
		  if(intputStr==null)
		  {
			  intputStr="";
		  }
		  else
		  {
			  intputStr=intputStr.replace(PTHandler.DefaultTip, "");
		  }

       	  return intputStr;
	}
	
	
	
    /**
     * Deletes spaces, the listed ASCII punctuation and the two full-width marks. This lets a
     * listed word that is split up by these characters still match in filterString.
     */
    public  String removeSpecialSign(String str) 
    { 
        String result=str;
    	result= result.replace(" ", "");
    	result= result.replace(",", "");
    	result= result.replace(".", "");
    	result= result.replace("!", "");
    	result= result.replace("!", "");
    	result= result.replace("@", "");
    	result= result.replace("#", "");
    	result= result.replace("$", "");
    	result= result.replace("%", "");
    	result= result.replace("^", "");
    	result= result.replace("&", "");
    	result= result.replace("*", "");
    	result= result.replace("(", "");
    	result= result.replace(")", "");
    	result= result.replace("/", "");
    	result= result.replace("。", "");
    	result= result.replace("，", "");
    	
    	return result;
    } 
	
	
	/**
	 * Returns each line of the named asset as one entry. Any exception is printed and the lines
	 * read before it are returned, which may be an empty list.
	 */
	public List<String> getStringFromAssets(String fileName) { 
	    List<String> list = new ArrayList<String>();
        try {     
                InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) );       
                BufferedReader bufReader = new BufferedReader(inputReader);    
                String line="";     
              
                   while((line = bufReader.readLine()) != null)
                   {
                       list.add(line);
                   }           
                   bufReader.close();
           } catch (Exception e) {         
                e.printStackTrace();     
           }
            return list; 
       }
	

	
}
