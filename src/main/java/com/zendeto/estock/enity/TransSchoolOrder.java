/*
 * Holds a driving-school order. Besides what Order reads, it keeps the school's name, shift,
 * landline, mobile and address, plus the phone number that receives the card password. It
 * registers a Chinese label for each of these in Order's field-description table.
 */
package com.zendeto.estock.enity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @description 驾校订单实体
 *
 */
public class TransSchoolOrder extends Order implements Serializable {
	// 驾校名称
	private String scName;
	// 班次
	private String shiftName;
	// 驾校固定电话
	private String scPhone;
	// 驾校移动电话
	private String scMobile;
	// 驾校地址
	private String scAddress;
	// 获取卡密的手机号
	private String pwdPhone;


	public TransSchoolOrder(JSONObject jsonObject) {
		super(jsonObject);
		if(jsonObject != null) {
			this.scName = jsonObject.optString("scName");
			this.shiftName = jsonObject.optString("shiftName");
			this.scPhone = jsonObject.optString("scPhone");
			this.scMobile = jsonObject.optString("scMobile");
			this.scAddress = jsonObject.optString("scAddress");
			// The value comes from the key getPwdPhone, but its label is stored under pwdPhone, so
			// a change to either name needs the other side checked.
			this.pwdPhone = jsonObject.optString("getPwdPhone");
		}
	}


	@Override
	protected void addFiedlDesc() {
		// Calling super first keeps Order's labels. The keys added here follow the field names.
		super.addFiedlDesc();
		this.getFieldDesc().put("scName", "驾校名称");
		this.getFieldDesc().put("shiftName", "班次");
		this.getFieldDesc().put("scPhone", "驾校联系方式(固话)");
		this.getFieldDesc().put("scMobile", "驾校联系方式(手机)");
		this.getFieldDesc().put("scAddress", "驾校地址");
		this.getFieldDesc().put("pwdPhone", "获取卡密的手机号");
	}


	public String getPwdPhone() {
		return pwdPhone;
	}


	public void setPwdPhone(String pwdPhone) {
		this.pwdPhone = pwdPhone;
	}


	public String getScName() {
		return scName;
	}

	public void setScName(String scName) {
		this.scName = scName;
	}

	public String getShiftName() {
		return shiftName;
	}

	public void setShiftName(String shiftName) {
		this.shiftName = shiftName;
	}

	public String getScPhone() {
		return scPhone;
	}

	public void setScPhone(String scPhone) {
		this.scPhone = scPhone;
	}

	public String getScMobile() {
		return scMobile;
	}

	public void setScMobile(String scMobile) {
		this.scMobile = scMobile;
	}

	public String getScAddress() {
		return scAddress;
	}

	public void setScAddress(String scAddress) {
		this.scAddress = scAddress;
	}
	
}
