/*
 * Application class that stores itself in a static field in onCreate, so code without a Context,
 * such as Constants.getIMEI and QDPAYR, can reach resources and system services. It also holds
 * per-process state shared by screens: the qd_query parameters set by the activity and a guid
 * string. getQdLocation copies the last known location into Constants.
 */
package com.prilalix.qdpayplugin;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.prilalix.qdpayplugin.api.ClientQueryBean;
import com.prilalix.qdpayplugin.tools.Constants;

/**
 * 支付插件的Application，宿主应用的Application继承它
 */
public class QDPayPluginApp extends Application {

	private static QDPayPluginApp instance;
	private ClientQueryBean clientQueryBean;
	/**
	 * Starts as an empty string, not null.
	 */
	private String guid = "";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Null until onCreate has run.
	 */
	public static QDPayPluginApp getInstance() {
		return instance;
	}

	/** 用最近一次定位填写 Constants.Latitude/Longitude，没有定位时保持原值 */
	public void getQdLocation() {
		try {
			LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// The network provider is tried first and GPS second. Only cached fixes are read and
			// no new fix is requested, so both lookups may be null.
			Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (location != null) {
				Constants.Latitude = String.valueOf(location.getLatitude());
				Constants.Longitude = String.valueOf(location.getLongitude());
			}
		} catch (SecurityException e) {
			// Without location permission the lookup throws, and Latitude and Longitude keep their
			// previous values.
			e.printStackTrace();
		}
	}

	public ClientQueryBean getClientQueryBean() {
		return clientQueryBean;
	}

	public void setClientQueryBean(ClientQueryBean clientQueryBean) {
		this.clientQueryBean = clientQueryBean;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
}
