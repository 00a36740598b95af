/*
 * Receives JsonDataEvent and ImageDataEvent posts from the event bus on the main thread. It turns
 * each one into a GET or POST to Constants.BASE_HTTP_CHIENT plus the event's URL. A new handler
 * per request keeps a reference to the event, writes the response or failure state into it, and
 * then calls its OnDataBack, so the caller gets back the object it posted. The constructor casts
 * its Context to BaseActivity, so any other Context type throws ClassCastException.
 */
package com.mineren.impl;

import android.content.Context;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mineren.activity.BaseActivity;
import com.mineren.controller.Constants;
import com.mineren.mvc.ControllerImpl;
import com.mineren.util.HttpUtil;
import com.mineren.util.JsonUtil;
import com.mineren.util.LogUtils;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MyImpl extends ControllerImpl {
	private HttpUtil httpUtil;

	private BaseActivity context;
	
	public MyImpl(Context context) {
		this.context=(BaseActivity)context;
		httpUtil = HttpUtil.createInstance(this.context);
	}
	
	/**
	 * The event bus picks this method by its JsonDataEvent parameter type, and the MAIN mode runs
	 * it on the UI thread.
	 */
	@Subscriber(mode = ThreadMode.MAIN)
	private void getData(JsonDataEvent event) throws Exception {
		// The data must be a JSONObject, or the cast throws; its entries become the request
		// parameters.
		RequestParams params = new RequestParams(JsonUtil.toMap(((JSONObject) event.getData())));
		// 带有path参数时作为文件上传
		if(((JSONObject)event.getData()).has("path")){
			// A "path" key turns the request into an upload: {"path":"/sdcard/a.jpg"} adds that
			// file under "file"; RequestParams.put throws FileNotFoundException if it is missing,
			// which escapes this method.
			params.put("file",new File(((JSONObject)event.getData()).getString("path")));
		}
		// getMethodEnum maps a null method to GET, so only an explicit POST is posted.
		if(event.getMethodEnum()==DataEvent.MethodEnum.POST){
				httpUtil.getClient().post(Constants.BASE_HTTP_CHIENT
						+ event.getUrl(), params, new JsonHttpError(event));
			
		}else{
			httpUtil.getClient().get(Constants.BASE_HTTP_CHIENT
					+ event.getUrl(), params, new JsonHttpError(event));
		}
	}

	@Subscriber(mode = ThreadMode.MAIN)
	private void getImageData(ImageDataEvent event) throws JSONException {
		// Only JSONObject data is converted to parameters; byte[] or any other data sends an empty
		// parameter set.
		RequestParams params = event.getData() instanceof JSONObject
				? new RequestParams(JsonUtil.toMap((JSONObject) event.getData())) : new RequestParams();
		if(event.getMethodEnum()==DataEvent.MethodEnum.POST){
			httpUtil.getClient().post(Constants.BASE_HTTP_CHIENT
					+ event.getUrl(), params, new BinaryHttpResponse(event));
		}else{
			httpUtil.getClient().get(Constants.BASE_HTTP_CHIENT
					+ event.getUrl(), params, new BinaryHttpResponse(event));
		}
	}

	/**
	 * One instance per request, so concurrent requests never share an event.
	 */
	private class JsonHttpError extends JsonHttpResponseHandler {
		private JsonDataEvent event;

		public JsonHttpError(JsonDataEvent event) {
			this.event = event;
			LogUtils.getLogger(getClass()).e("requestData：" + (event.getData()));

		}

		@Override
		public void onStart() {
			super.onStart();
			LogUtils.getLogger(getClass()).e("request-start：" + event.getUrl());
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			// The response replaces the request parameters, so callers must read the result from
			// data after the callback.
			event.setData(response);
			event.getOnDataBack().onBack(event);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			event.setErrorResponse(errorResponse);
			event.setIsRequestOK(false);
			event.getOnDataBack().onBack(event);
			LogUtils.getLogger(getClass()).e(
					"error in request---" + event.getUrl() + ",statusCode="
							+ statusCode + ",headers=" + headers
							+ ",errorResponse=" + errorResponse);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			// The raw string body is only logged; callers get an empty object instead of null.
			event.setErrorResponse(new JSONObject());
			event.setIsRequestOK(false);
			event.getOnDataBack().onBack(event);
			LogUtils.getLogger(getClass()).e("error in request---" + event.getUrl()
					+ ",statusCode=" + statusCode + ",headers="
					+ headers + ",errorResponse=" + responseString);
		}

	}

	private class BinaryHttpResponse extends BinaryHttpResponseHandler {
		private ImageDataEvent event;

		public BinaryHttpResponse(ImageDataEvent event) {
			this.event = event;
		}

		/**
		 * The received bytes are discarded on failure, so data still holds whatever was sent.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] image,
				Throwable error) {
			event.setIsRequestOK(false);
			event.getOnDataBack().onBack(event);
			LogUtils.getLogger(getClass()).e("error in request---" + event.getUrl()
					+ ",headers=" + headers);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] image) {
			event.setData(image);
			event.getOnDataBack().onBack(event);
		}
	}
}
