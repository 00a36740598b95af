/*
 * Describes one HTTP request and carries its outcome back to the caller. The caller sets the
 * method, URL, parameters and callback. A response handler then overwrites data with the response,
 * clears isRequestOK on failure and calls onDataBack with this same object. The result is read
 * from the event itself rather than from a separate return value.
 */
package com.mineren.impl;

import android.content.Context;

public abstract class DataEvent {
	public enum MethodEnum {
		GET, POST
	};


	public MethodEnum methodEnum;//请求类型
	public String url;// 数据连接
	public Object data;// 请求参数，请求完成后为返回数据
	public OnDataBack onDataBack;
	public boolean isHeader=true;//是否添加Header
	/**
	 * Starts true and is set false only by the failure handlers, so a callback that sees true
	 * means no failure path ran.
	 */
	public boolean isRequestOK=true;//请求是否成功
	public Context context;
	
	public DataEvent(Context context) {
		super();
		this.context=context;
	}
	
	public DataEvent(Context context, Object data, String url, OnDataBack onDataBack) {
		super();
		this.context=context;
		setData(data);
		setUrl(url);
		// This constructor fixes the method to GET, while the five-argument one lets the caller
		// choose POST.
		setMethodEnum(MethodEnum.GET);
		setOnDataBack(onDataBack);
	}
	
	public DataEvent(Context context, MethodEnum methodEnum, Object data, String url, OnDataBack onDataBack) {
		super();
		this.context=context;
		setData(data);
		setUrl(url);
		setMethodEnum(methodEnum);
		setOnDataBack(onDataBack);
	}
	
	/**
	 * Called once per request, after either success or failure, with the updated event.
	 */
	public interface OnDataBack {// 回调接口
		void onBack(DataEvent dataEvent);
	}

    public MethodEnum getMethodEnum() {
        // The one-argument constructor leaves methodEnum null, so a missing method is stored and
        // treated as GET here rather than failing later.
        if(methodEnum==null){
            methodEnum= MethodEnum.GET;
        }
        return methodEnum;
    }
	
	public boolean isHeader() {
		return isHeader;
	}

	public void setIsHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}
	
	public void setMethodEnum(MethodEnum methodEnum) {
		this.methodEnum = methodEnum;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public OnDataBack getOnDataBack() {
		return onDataBack;
	}

	public void setOnDataBack(OnDataBack onDataBack) {
		this.onDataBack = onDataBack;
	}

	public boolean isRequestOK() {
		return isRequestOK;
	}

	public void setIsRequestOK(boolean isRequestOK) {
		this.isRequestOK = isRequestOK;
	}
	
}
