/*
 * Performs one HTTP GET on its own thread and passes the result to a Haxe-side handler through
 * call2. On status 200 the body goes to resultSuccess. Any other status or exception goes to
 * resultFailure with a fixed message instead of the body, and the client's connections are shut
 * down after either path.
 */
package org.velritor.extension;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.velritor.lime.HaxeObject;

public class HttpRequestThread extends Thread {

	private String url;
	private HaxeObject resultHandler;
	private static String TAG = "http";
	
	public HttpRequestThread(String url, HaxeObject resultHandler) {
		this.url = url;			
		this.resultHandler = resultHandler;
	}
	
	@Override	
	public void run() {
	
		HttpClient httpClient = new DefaultHttpClient();        
		// Timeouts are in milliseconds, as in the POST thread: 30 s to connect, 60 s waiting for data.
		httpClient.getParams().setParameter("http.connection.timeout", 30000);
		httpClient.getParams().setParameter("http.socket.timeout", 60000);
        HttpGet httpRequest = new HttpGet(url);
		
		try {
		    HttpResponse httpResponse = httpClient.execute (httpRequest);
		    int statusCode = httpResponse.getStatusLine().getStatusCode();		    
		    String result;
		    if(statusCode==HttpStatus.SC_OK){
		    	    result = EntityUtils.toString(httpResponse.getEntity());
		    	    resultHandler.call2("resultSuccess", result, HttpStatus.SC_OK);
		    }  
		    else if (statusCode == HttpStatus.SC_REQUEST_TIMEOUT){//timeout
		    	    result = "timeout";
	    	    	resultHandler.call2("resultFailure", result, statusCode);
		    }	    
		    else{ //error
		    	    result = "unkonw";
	    	    	resultHandler.call2("resultFailure", result, statusCode);
		    }
		    
		    Log.i(TAG, result);
			
		} catch (ClientProtocolException e) {
			resultHandler.call2("resultFailure", "protocal error", 1);
			e.printStackTrace();
		} catch (Exception e) {
			resultHandler.call2("resultFailure", "net error", 0);
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();
	}
}
