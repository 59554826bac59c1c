/*
 * Holds a user's data read from a reply object (number, name, id, email, wallet amount, status,
 * SNID, umKind) on top of the common Response fields. toString writes these back to a JSON string
 * using the same keys the constructor reads.
 */
package com.zendeto.estock.enity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 用户实体类
 * 
 */

public class User extends Response {
	// 用户编号
	private String userNum;
	// 用户名
	private String username;
	// 用户id
	private String userId;
	// 电子邮箱
	private String email;
	// 钱包额度
	private String ETaoKoMoney;
	// 用户状态
	private String userStatus;
	private String SNID;
	private String umKind;

	/**
	 * Each value comes from optString, so a missing key becomes an empty string. With a null
	 * object every field stays null.
	 */
	public User(JSONObject jsonObject) {
		super(jsonObject);
		if (jsonObject != null) {
			this.userNum = jsonObject.optString("userNum");
			// The JSON key is userName with a capital N, while the field is username. toString
			// writes it back under userName.
			this.username = jsonObject.optString("userName");
			this.userId = jsonObject.optString("userId");
			this.email = jsonObject.optString("email");
			this.ETaoKoMoney = jsonObject.optString("ETaoKoMoney");
			this.userStatus = jsonObject.optString("userStatus");
			this.SNID = jsonObject.optString("SNID");
			this.umKind = jsonObject.optString("umKind");
		}
	}

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * The accessor names start with a lower-case e, while the field and its JSON key are
	 * ETaoKoMoney.
	 */
	public String geteTaoKoMoney() {
		return ETaoKoMoney;
	}

	public void seteTaoKoMoney(String eTaoKoMoney) {
		this.ETaoKoMoney = eTaoKoMoney;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getSNID() {
		return SNID;
	}

	public void setSNID(String sNID) {
		this.SNID = sNID;
	}

	/**
	 * Writes messageCode, msgCode and the user fields under the keys the constructor reads. Null
	 * fields are left out, since put with null removes the key. A JSONException prints its trace
	 * and returns null.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			// messageCode and msgCode are inherited from Response rather than declared here.
			json.put("messageCode", this.messageCode);
			json.put("msgCode", this.msgCode);
			json.put("userNum", this.userNum);
			json.put("userName", this.username);
			json.put("userId", this.userId);
			json.put("email", this.email);
			json.put("ETaoKoMoney", this.ETaoKoMoney);
			json.put("userStatus", this.userStatus);
			json.put("SNID", this.SNID);
			json.put("umKind", this.umKind);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}

	public String getUmKind() {
		return umKind;
	}

	public void setUmKind(String umKind) {
		this.umKind = umKind;
	}
}
