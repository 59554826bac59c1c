/*
 * Blocking HTTP client for the plugin server, to be called off the main thread. post URL-encodes a
 * map as a form body and sends it with 30-second timeouts; it returns the UTF-8 body of a 200
 * reply and throws otherwise. getResObject wraps post for signed messages: it adds the message,
 * its MD5 signature, a query type and a merchant number, then reads the named fields from the JSON
 * reply in key order.
 */
package com.prilalix.qdpayplugin.net.newnet;

import android.content.Context;

import com.prilalix.qdpayplugin.tools.Constants;
import com.prilalix.qdpayplugin.tools.DesEnryption;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 与插件支付服务器的通讯：表单提交，应答为 JSON 报文
 */
public class CustomerHttpClient {

	/**
	 * Milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 30000;

	/** 提交表单，返回应答文本 */
	public static String post(String url, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Key and value are both URL-encoded in UTF-8, with & before every pair but the first,
			// e.g. a=1&b=2. A null value is sent as empty, as in a=.
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 throws. QDNetRequest.start reports that as a connection
			// error, and getResObject returns null for it.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return new String(buf.toByteArray(), "UTF-8");
		} finally {
			// Runs on every path, including the throws above.
			conn.disconnect();
		}
	}

	/**
	 * 提交报文 json，按 keys 的顺序取出应答字段；通讯或解析失败时返回 null
	 */
	public static String[] getResObject(String[] keys, String url, String json, Context context,
			String type, String merchantNo) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("req", json);
		// The signature is the hex MD5 of the message text followed directly by Constants.md5pass.
		// The server must join the two in the same order to check it.
		params.put("encryptData", DesEnryption.getMD5(json + Constants.md5pass));
		params.put("queryType", type);
		params.put("merchantNo", merchantNo);
		try {
			String text = post(url, params);
			Constants.log(type + " 应答：" + text);
			JSONObject reply = new JSONObject(text);
			// The result has one entry per key, in the same order. A field absent from the reply
			// becomes an empty string, never null.
			String[] result = new String[keys.length];
			for (int i = 0; i < keys.length; i++) {
				result[i] = Constants.getJSONString(reply, keys[i]);
			}
			return result;
		} catch (Exception e) {
			// Network, HTTP-status and JSON failures all collapse into a null return, so callers
			// cannot tell them apart.
			e.printStackTrace();
			return null;
		}
	}
}
