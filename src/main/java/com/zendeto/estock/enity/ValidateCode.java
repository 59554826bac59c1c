/*
 * Reads the payment-protection auth code from a reply as a string, after Response has read the
 * common fields. The code stays null if the object is null.
 */
package com.zendeto.estock.enity;

import org.json.JSONObject;

/**
 * @Description 支付保护认证码实体类
 * 
 */
public class ValidateCode extends Response {

	// 支付保护认证码
	private String authCode;

	public ValidateCode(JSONObject jsonObject) {
		super(jsonObject);
		if (jsonObject != null) {
			this.authCode = jsonObject.optString("authCode");
		}
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

}
