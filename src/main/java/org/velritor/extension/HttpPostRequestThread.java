/*
 * Sends one URL-encoded form POST on its own thread and reports the outcome to a Haxe-side handler
 * through call2. The constructor only stores the URL, the handler and the raw form string. run
 * splits that string into name/value pairs and posts them. It then calls the handler with
 * resultSuccess for status 200, or with resultFailure and a code otherwise, and finally shuts down
 * the client's connections.
 */
package org.velritor.extension;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.velritor.lime.HaxeObject;

public class HttpPostRequestThread extends Thread {

	private String url;
	private HaxeObject resultHandler;
	private String data;
	private static String TAG = "httpPOST";
	
	public HttpPostRequestThread(String url, HaxeObject resultHandler, String data) {
		this.url = url;			
		this.resultHandler = resultHandler;
		this.data = data;		
	}
	
	@Override	
	public void run() {
	
		Log.i(TAG, "HttpPostRequestThread.run()," + url);
	
		HttpClient httpClient = new DefaultHttpClient();
		
		httpClient.getParams().setParameter("http.connection.timeout", 30000);        
		httpClient.getParams().setParameter("http.socket.timeout", 60000);          
		        
		HttpPost httpRequest = new HttpPost(url);
		
		// data must be non-null, because the split runs before the try block. With limit 2, an '='
		// inside a value is kept, so "a=1&b=x=y&c" yields (a,1), (b,x=y) and (c,""). An empty
		// string yields one pair with an empty name and an empty value.
		String[] fieldArr = data.split("&");
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		for(int j=0; j<fieldArr.length; j++){
			String[] fv = fieldArr[j].split("=", 2);
			BasicNameValuePair param = new BasicNameValuePair(fv[0], fv.length > 1 ? fv[1] : "");
			paramList.add(param);
		}
		
		try {
		    // The entity percent-encodes each name and value as UTF-8, so data should hold raw
		    // text: a "%20" in it is sent as "%2520".
		    httpRequest.setEntity(new UrlEncodedFormEntity(paramList, "utf-8"));
		    HttpResponse httpResponse = httpClient.execute (httpRequest);
		    int statusCode = httpResponse.getStatusLine().getStatusCode();		    
		    String result;
		    if(statusCode==HttpStatus.SC_OK){
		    	    result = EntityUtils.toString(httpResponse.getEntity());
		    	    resultHandler.call2("resultSuccess", result, HttpStatus.SC_OK);
		    }  
		    else if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT){//timeout
		    	    result = EntityUtils.toString(httpResponse.getEntity());
  	    	        Log.i(TAG, result + statusCode);
	    	    	resultHandler.call2("resultFailure", result, statusCode);
		    }	    
		    else{ //error
		    	    result = EntityUtils.toString(httpResponse.getEntity());
  	    	        Log.i(TAG, result + statusCode);
	    	    	resultHandler.call2("resultFailure", result, statusCode);
		    }
		    
		    Log.i(TAG, result);
			
		} catch (ClientProtocolException e) {
			resultHandler.call2("resultFailure", "protocal error", 1);
			e.printStackTrace();
		} catch (Exception e) {
			resultHandler.call2("resultFailure", "net error", -1);
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();
	}
}
