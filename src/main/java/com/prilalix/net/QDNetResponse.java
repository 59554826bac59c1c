/*
 * Turns a server reply into a QDBean through a parser chosen by createParser. parse logs the text,
 * makes a fresh parser on each call and hands it the JSONObject. getBean returns null until parse
 * has run once. Subclasses override createParser to read more fields.
 */
package com.prilalix.net;

import com.prilalix.beans.QDBean;
import com.prilalix.net.json.QDJsonParser;
import com.prilalix.qdpayplugin.tools.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件服务器的应答：JSON 报文，由解析器读成 QDBean
 */
public class QDNetResponse {

	protected QDNetRequest request;
	private QDJsonParser parser;

	public QDNetResponse(QDNetRequest request) {
		this.request = request;
	}

	/** 默认只读响应码和响应描述 */
	protected QDJsonParser createParser() {
		return new QDJsonParser() {
			private QDBean bean;

			public void parseJSON(JSONObject jsonObject) {
				bean = new QDBean();
				// A missing key gives an empty string through Constants.getJSONString, not null.
				bean.setReturnCode(Constants.getJSONString(jsonObject, "@请求响应码"));
				bean.setDesc(Constants.getJSONString(jsonObject, "@请求响应描述"));
			}

			public QDBean getBean() {
				return bean;
			}
		};
	}

	public void parse(String text) throws JSONException {
		Constants.log("应答：" + text);
		parser = createParser();
		// Text that is not a JSON object makes this throw JSONException, which QDNetRequest.start
		// reports as a connection error.
		parser.parseJSON(new JSONObject(text));
	}

	public QDBean getBean() {
		return parser == null ? null : parser.getBean();
	}
}
