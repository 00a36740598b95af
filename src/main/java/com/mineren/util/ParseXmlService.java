/*
 * Turns an XML stream into a map from element names to maps of the text of their type children,
 * keyed by each child's name attribute.
 */
package com.mineren.util;

import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ParseXmlService {
	/**
	 * 解析xml
	 * @param is 输入流
	 * 
	 * @return
	 * @throws Exception
	 */
	public Map<String, Map<String, String>> parseXml(InputStream is)
			throws Exception {
		Map<String, Map<String, String>> protocolDatas = null;
		Map<String, String> protocolData = null;
		// 获取解析器
		XmlPullParser parser = Xml.newPullParser();
		// 指定输入流编码
		parser.setInput(is, "UTF-8");
		// 当前事件类型
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			// 文档的开始
			case XmlPullParser.START_DOCUMENT:
				protocolDatas = new HashMap<String, Map<String, String>>();
				break;
			// 标签的开始
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("type")) {
					String key = parser.getAttributeValue("", "name");
					// 移动到标签内的文本
					event = parser.next();
					// 获取值
					String value = parser.getText();
					protocolData.put(key, value);
				} else {
					// Every other start tag, the root included, begins a new inner map, which its
					// end tag stores and resets; so <r><a><type name="k">v</type></a></r> yields
					// a={k=v} and r mapped to null.
					protocolData = new HashMap<String, String>();
				}
				break;
			// 标签的结束
			case XmlPullParser.END_TAG:
				if (!"type".equals(parser.getName())) {
					protocolDatas.put(parser.getName(), protocolData);
					protocolData = null;
				}
				break;
			}
			// 解析下一个标签
			event = parser.next();
		}
		return protocolDatas;
	}
}
