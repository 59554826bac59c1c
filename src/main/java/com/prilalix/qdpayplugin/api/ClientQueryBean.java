/*
 * Snapshot of the qd_query parameters, copied once from reqParam in the constructor and read back
 * through getters. The activity stores it on QDPayPluginApp so later screens can reach it.
 */
package com.prilalix.qdpayplugin.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询请求（qd_query）的参数
 */
public class ClientQueryBean {

	private String appSign;
	private String appOrderid;
	private JSONArray displayInfo;
	private String addInfo;
	private String payeeno;
	private String payeename;
	private String payeephone;
	private String payeeemail;
	private String payeesign;

	public ClientQueryBean(JSONObject reqParam) {
		// optString returns an empty string for a missing key, so every String field is non-null.
		// Only displayInfo can be null, when its key is missing or does not hold an array.
		appSign = reqParam.optString("appSign");
		appOrderid = reqParam.optString("appOrderid");
		displayInfo = reqParam.optJSONArray("displayInfo");
		addInfo = reqParam.optString("addInfo");
		// The fields have lower-case names but read camel-case keys, e.g. payeeno comes from
		// payeeNo.
		payeeno = reqParam.optString("payeeNo");
		payeename = reqParam.optString("payeeName");
		payeephone = reqParam.optString("payeePhone");
		payeeemail = reqParam.optString("payeeEmail");
		payeesign = reqParam.optString("payeeSign");
	}

	public String getAppSign() {
		return appSign;
	}

	public String getAppOrderid() {
		return appOrderid;
	}

	public JSONArray getDisplayInfo() {
		return displayInfo;
	}

	public String getAddInfo() {
		return addInfo;
	}

	public String getPayeeno() {
		return payeeno;
	}

	public String getPayeename() {
		return payeename;
	}

	public String getPayeephone() {
		return payeephone;
	}

	public String getPayeeemail() {
		return payeeemail;
	}

	public String getPayeesign() {
		return payeesign;
	}
}
