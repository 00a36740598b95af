/*
 * A request event whose parameters and response are JSONObjects. On failure, data keeps the
 * parameters that were sent and the error body goes into errorResponse.
 */
package com.mineren.impl;

import android.content.Context;

import org.json.JSONObject;

public class JsonDataEvent extends DataEvent {
	/**
	 * Set to an empty JSONObject when the failure body arrived as a plain string rather than JSON.
	 */
	public JSONObject errorResponse;// 请求失败时返回的json数据

	public JsonDataEvent(Context context) {
		super(context);
	}

	public JsonDataEvent(Context context, MethodEnum methodEnum, JSONObject data,
			String url, OnDataBack onDataBack) {
		super(context, methodEnum, data, url, onDataBack);
	}

	public JsonDataEvent(Context context, JSONObject data, String url,
			OnDataBack onDataBack) {
		super(context, data, url, onDataBack);
	}

	public JSONObject getErrorResponse() {
		return errorResponse;
	}

	public void setErrorResponse(JSONObject errorResponse) {
		this.errorResponse = errorResponse;
	}

}
