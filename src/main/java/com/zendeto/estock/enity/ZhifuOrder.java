/*
 * Holds a payment order. Besides what Order reads, it keeps the taoBaoOrder account string and the
 * phone number that receives the card password, and adds a label for each to Order's
 * field-description table.
 */
package com.zendeto.estock.enity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @description 支付订单实体
 *
 */
public class ZhifuOrder extends Order implements Serializable {
	// 支付宝账号
	private String taoBaoOrder;
	// 获得卡密的手机号
	private String getPwdPhone;
	
	public ZhifuOrder(JSONObject jsonObject) {
		super(jsonObject);
		if(jsonObject != null) {
			this.taoBaoOrder = jsonObject.optString("taoBaoOrder");
			this.getPwdPhone = jsonObject.optString("getPwdPhone");
		}
	}
	@Override
	protected void addFiedlDesc() {
		// Super runs first so Order's labels remain. Both keys here match the JSON keys read by
		// the constructor.
		super.addFiedlDesc();
		this.getFieldDesc().put("getPwdPhone", "接收卡密的手机号");
		this.getFieldDesc().put("taoBaoOrder", "支付宝账号");
	}

	public String getGetPwdPhone() {
		return getPwdPhone;
	}

	public void setGetPwdPhone(String getPwdPhone) {
		this.getPwdPhone = getPwdPhone;
	}

	public String getTaoBaoOrder() {
		return taoBaoOrder;
	}

	public void setTaoBaoOrder(String taoBaoOrder) {
		this.taoBaoOrder = taoBaoOrder;
	}
}
