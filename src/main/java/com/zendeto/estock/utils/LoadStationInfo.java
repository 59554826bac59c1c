/*
 * Loads train station code and name pairs from a JSON array stored in the bundled asset
 * "stations.txt" and keeps them in a static cache. getStations fills the cache through
 * loadStations, which parses the text that asJSONArray gets from asString, which reads the asset
 * opened by asStream. Any failure while loading gives an empty list, and because an empty cache
 * counts as not loaded, the asset is read again on the next getStations call.
 */
package com.zendeto.estock.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.zendeto.estock.http.ResponseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读取列车车站信息
 */
public class LoadStationInfo {
	/**
	 * Holds the stations from the last load; null until getStations first runs.
	 */
	private static List<Station> stations;
	
	public static List<Station> getStations(Context context){
		// A null or empty list both trigger a reload, so an empty asset or a failed parse is
		// retried on every call.
		if(stations == null || stations.size() <= 0)
			stations = loadStations(context);
		return stations;
	}

	private static List<Station> loadStations(Context context) {
		List<Station> stations;
		try {
			JSONArray json = asJSONArray(context);
			// A missing or empty array is sent to the catch below, so the caller gets a new empty
			// list.
			if (json == null || json.length() <= 0)
				throw new Exception(); 
			int length = json.length();
			stations = new ArrayList<Station>(length);
			for (int i = 0;  i < length; i++) {
				// optJSONObject gives null for a non-object entry, and the constructor then leaves
				// code and name null; such a Station is still added.
				Station station = new Station(json.optJSONObject(i));
				if (station != null) {
					stations.add(station);
				}
			}
			return stations;
		} catch (Exception e) {
			// NOP
		}
		// Reached only after an exception, including the deliberate one for an empty array.
		return new ArrayList<Station>();
	}
	
	private static InputStream asStream(Context context) throws IOException {
		AssetManager asset = context.getAssets();
		return asset.open("stations.txt");
	}
	
	private static JSONArray asJSONArray(Context context) throws ResponseException {
		try {
			String json = asString(context);
			Log.i("Reponse", json+"json");
			
			// A null or empty string gives an empty array; parse errors are rethrown as
			// ResponseException with the original message.
			return !StringUtil.isNull(json) ? new JSONArray(json) : new JSONArray();
		} catch (Exception e) {
			throw new ResponseException(e.getMessage());
		}
	}
	
	private static String asString(Context context) throws ResponseException , IOException {
		InputStream is = asStream(context);
		String line = null;
		if(is != null){
			BufferedReader reader = null;
			try {
				// Reads the whole asset as UTF-8 and appends a newline after each line, so "a"
				// then "b" becomes "a\nb\n".
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				StringBuffer buffer = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					buffer.append(line + "\n");
				}
				line = buffer.toString();
			} catch (NullPointerException e) {
				throw new ResponseException(e.getMessage(), e);
			} catch (IOException e) {
				throw new ResponseException(e.getMessage(), e);
			} finally {
				try {
					if (reader != null) {
						// Both streams are closed only if the reader was created.
						is.close();
						reader.close();
					}
				} catch (IOException e) {
					throw new ResponseException(e.getMessage(), e);
				}
			}
			if(line != null){
				line = line.replace("\\\\u", "\\u");
			}
		}
		return line;
	}
	
    public static class Station implements Serializable {
		private String code;
		private String name;
		
		/**
		 * optString gives an empty string for a missing key; a null object leaves both fields
		 * null.
		 */
		public Station(JSONObject obj) {
			if(obj != null) {
				code = obj.optString("code");
				name = obj.optString("name");
			}
		}
		
		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Returns the name, so showing a Station as text shows the station name.
		 */
		public String toString() {
			return name;
		}
	}
}
