/*
 * Wraps an Apache HttpResponse and turns its body into a stream, text, JSONObject or JSONArray.
 * Each conversion goes through asStream, which hands out the entity content once and then drops
 * the response. Only the first of asString, asJSONObject or asJSONArray called on an instance
 * therefore reads the body. A Response built from a string never reads that string back: resStr is
 * stored, but asStream sees a null mResponse and returns null.
 */
package com.zendeto.estock.http;

import android.util.Log;

import com.zendeto.estock.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class Response {
	private String resStr;
	protected HttpResponse mResponse = null;
	/**
	 * Becomes true in asString's finally block once a reader was opened, even if reading then
	 * failed.
	 */
	private boolean mStreamConsumed = false;
	
	public Response(String res){
		resStr = res;
	}
	
	public Response(HttpResponse res) {
		mResponse = res;
	}
	
	public InputStream asStream() throws ResponseException{
		InputStream is = null;
		if(mResponse == null){
			Log.i("Main", "mResponse is null");
			return is;
		}
		HttpEntity entity = mResponse.getEntity();
		if(entity == null){
			Log.i("Main", "entity is null");
			return is;
		}
		Log.i("Main", "entity is not null");
		long contentLength = mResponse.getEntity().getContentLength();
		// A reported length of 0 yields null, while an unknown length (-1) still goes on to read
		// the content.
		if((int)contentLength == 0){
			return is;
		}
		
		
		try {
			is = entity.getContent();
			Header ceheader = entity.getContentEncoding();
			// Only a gzip encoding is unwrapped; any other encoding is returned as sent.
			if (ceheader != null
					&& ceheader.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}
		} catch (IllegalStateException e) {
			throw new ResponseException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ResponseException(e.getMessage(), e);
		}
		// Clearing the response means a second call returns null instead of reopening a consumed
		// entity.
		mResponse = null;
		return is;
	}
	
	public String asString() throws ResponseException{
		String str = null;
		Log.i("Resopnse", "str -----------------------------");
		InputStream is = asStream();
		if(is != null){
			BufferedReader br = null;
			StringBuffer buf = null;
			try {
				br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				buf = new StringBuffer();
				String line;
				
				while (null != (line = br.readLine())) {
					// readLine strips line endings, so every line, the last included, ends in a
					// single \n, and CRLF bodies come back with LF only.
					buf.append(line + "\n");
				}
				
				str = buf.toString();
				Log.i("Resopnse", "str"+str);
			} catch (NullPointerException ne) {
				throw new ResponseException(ne.getMessage(), ne);
			} catch (IOException ioe) {
				throw new ResponseException(ioe.getMessage(), ioe);
			} finally {
				if (br != null) {
					try {
						setStreamConsumed(true);
						is.close();
						br.close();
					} catch (IOException ioe) {
						throw new ResponseException(ioe.getMessage(), ioe);
					}
				}
			}
			if (str != null) {
				str = str.replace("\\\\u", "\\u");
			}
		}
		return str;
	}
	
	/**
	 * @return JSONObject
	 * @throws ResponseException
	 */
	public JSONObject asJSONObject() throws ResponseException {
		try {
			String json = asString();
			if (StringUtil.isNull(json)) {
				return new JSONObject();
			}
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null && jsonObject.length() > 0) {
				// Returns null when "result" is missing or is not an object; an empty body or an
				// empty top-level object yields a new empty object instead.
				return jsonObject.optJSONObject("result");
			} else {
				return new JSONObject();
			}
		} catch (JSONException jsone) {
			throw new ResponseException(jsone.getMessage());
		}
	}
	
	/**
	 * @return JSONArray
	 * @throws ResponseException
	 */
	public JSONArray asJSONArray() throws ResponseException {
		try {
			JSONArray array;
			String json = asString();
			Log.i("Reponse", json+"json");
			
			if (StringUtil.isNull(json)) {
				array = new JSONArray();
			} else if (json.trim().startsWith("[")) {
				array = new JSONArray(json);
			} else {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null && jsonObject.length() > 0) {
					// A non-empty ask field marks an envelope: "no" raises its info text as the
					// error, and any other value yields the result array, or an empty array when
					// result is absent.
					String ask = jsonObject.optString("ask");
					if (!StringUtil.isNull(ask)) {
						if (ask.equalsIgnoreCase("no")) {
							throw new ResponseException(jsonObject
									.optString("info"));
						} else {
							array = jsonObject.has("result") ? jsonObject
									.optJSONArray("result") : new JSONArray();
						}
					} else {
						// Without ask, the object text goes to JSONArray, which throws for text
						// beginning with {, and that ends in the ResponseException below.
						array = new JSONArray(json);
					}
				} else {
					array = new JSONArray(json);
				}
			}
			return array;
		} catch (Exception jsone) {
			throw new ResponseException(jsone.getMessage());
		}
	}
	
	@Deprecated
	public Document asDocument() {
		return null;
	}

	private void setStreamConsumed(boolean mStreamConsumed) {
		this.mStreamConsumed = mStreamConsumed;
	}

	public boolean isStreamConsumed() {
		return mStreamConsumed;
	}
}
