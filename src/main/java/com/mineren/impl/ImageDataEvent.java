/*
 * A request event whose successful response is raw bytes, which the binary handler stores as data;
 * only JSONObject data is sent as parameters.
 */
package com.mineren.impl;

import android.content.Context;

public class ImageDataEvent extends DataEvent {
	public ImageDataEvent(Context context) {
		super(context);
	}

	public ImageDataEvent(Context context, MethodEnum methodEnum, byte[] data,
			String url, OnDataBack onDataBack) {
		super(context, methodEnum, data, url, onDataBack);
	}



	public ImageDataEvent(Context context, byte[] data, String url,
			OnDataBack onDataBack) {
		super(context, data, url, onDataBack);
	}

}
