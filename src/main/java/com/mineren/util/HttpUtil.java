/*
 * Lazily keeps one process-wide HttpUtil and one AsyncHttpClient, created with an 11-second
 * timeout and the stored user ticket as a request header.
 */
package com.mineren.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

public class HttpUtil {

	private AsyncHttpClient client;
	private Context mContext;
	private static HttpUtil httpUtil;
	
	/**
	 * The first context passed is kept; later calls ignore their argument.
	 */
	public static HttpUtil createInstance(Context context){
		if(null==httpUtil){
			httpUtil = new HttpUtil(context);
		}
		return  httpUtil;
	}
	
	private HttpUtil(Context context){
		mContext = context;
	}
	
	public AsyncHttpClient getClient(){
		 return getClient(true);
	}
	
	public AsyncHttpClient getClient(boolean isHeader){
		// With isHeader false and no client yet, this returns null. Once built, the client is
		// reused along with the ticket header it was given at creation.
		if(null==client&&isHeader){
		client = new AsyncHttpClient();
		client.setTimeout(11000);
		client.addHeader("ticket",SharePreferenceUtil.createInstance(mContext).getUserTicket());
		}
		LogUtils.getLogger(getClass()).e("request_header：ticket=***");
		return client;
	}
}
