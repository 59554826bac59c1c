/*
 * Request base whose send posts the collected key/value pairs as a URL-encoded form to
 * Constants.getServerUrl through CustomerHttpClient.post. Subclasses still supply the response
 * type.
 */
package com.prilalix.net.json;

import android.content.Context;

import com.prilalix.net.QDNetRequest;
import com.prilalix.qdpayplugin.listener.INetErrorListener;
import com.prilalix.qdpayplugin.net.newnet.CustomerHttpClient;
import com.prilalix.qdpayplugin.tools.Constants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 以表单提交到插件支付服务器的请求
 */
public abstract class QDNetJsonRequest extends QDNetRequest {

	/**
	 * LinkedHashMap keeps insertion order, so form fields go out in the order addStr_Params was
	 * called. A repeated key replaces the earlier value but keeps its first position.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();

	public QDNetJsonRequest(Context context, INetErrorListener listener) {
		super(context, listener);
	}

	public void addStr_Params(String key, String value) {
		params.put(key, value);
	}

	@Override
	protected String send() throws Exception {
		return CustomerHttpClient.post(Constants.getServerUrl(), params);
	}
}
