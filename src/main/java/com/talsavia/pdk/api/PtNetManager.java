/*
 * Builds a new Apache HttpClient on each call to getHttpClient. Each client gets 20-second connect
 * and read timeouts, UTF-8 as the content charset and browser-compatible cookie handling. Nothing
 * is cached, so each client keeps its own cookie store.
 */
package com.talsavia.pdk.api;

import org.apache.http.client.HttpClient;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 创建网络连接
 */
class PtNetManager {
	private static final String TAG = PtNetManager.class.getSimpleName();

	public static HttpClient getHttpClient() {
		Debug.d(TAG, ":  getHttpClient :");
		HttpParams httpParams = new BasicHttpParams();
		// Both values are in milliseconds: up to 20000 ms to connect, then up to 20000 ms waiting
		// for data on the socket.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		// false leaves Nagle's algorithm on, so small writes may be batched before sending.
		HttpConnectionParams.setTcpNoDelay(httpParams, false);
		HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpClientParams.setCookiePolicy(httpclient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
		Debug.d(TAG, ":  getHttpClient httpclient=:" + httpclient);
		return httpclient;
	}
}
