/*
 * Base order parsed from a JSON response: it reads common order fields on top of the Response
 * codes and fills a map from field key to display label. The constructor calls the overridable
 * addFiedlDesc, so each subclass's override runs during superclass construction. Each override
 * appends its own labels after calling the base version, and it replaces a base label when it
 * reuses that key.
 */
package com.zendeto.estock.enity;

import com.zendeto.estock.utils.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Order extends Response implements Serializable {

	protected String title;
	protected String a_OrderNum;
	protected String orderTime;

	protected String realMoney;// 实付款

	protected String fee;// 手续费

	protected String rechargeNum;// 充值号码

	protected String rechargeSum;// 充值金额

	/**
	 * Stays null after the no-arg constructor or null JSON until getFieldDesc or setFieldDesc
	 * creates it.
	 */
	private Map<String, String> fieldDesc;

	protected Map<String, String> getFieldDesc() {

		if (fieldDesc == null) {
			fieldDesc = new HashMap<String, String>();
		}
		return fieldDesc;
	}

	protected void addFiedlDesc() {

		getFieldDesc().put("a_OrderNum", "订单号");
		getFieldDesc().put("orderTime", "订单时间");
		getFieldDesc().put("title", "订单名称");

		getFieldDesc().put("realMoney", "实付款");
		getFieldDesc().put("fee", "手续费");
		getFieldDesc().put("rechargeNum", "充值号码");
		getFieldDesc().put("rechargeSum", "充值金额");
	}

	public Order() {

	}

	public Order(JSONObject object) {
		super(object);
		if (object != null) {

			// The order number is looked up under orderNum, then order, then orderNumber, stopping
			// at the first value that StringUtil.isNull does not flag.
			a_OrderNum = object.optString("orderNum");
			if (StringUtil.isNull(a_OrderNum)) {
				a_OrderNum = object.optString("order");
			}
			
			if (StringUtil.isNull(a_OrderNum)) {
				a_OrderNum = object.optString("orderNumber");
			}
			orderTime = object.optString("orderTime");
			title = object.optString("title");
			realMoney = object.optString("realMoney");
			fee = object.optString("fee");
			// fee falls back to the serviceFee key in the same way.
			if (StringUtil.isNull(fee)) {
				fee = object.optString("serviceFee");
			}
			
			rechargeNum = object.optString("rechargeNum");
			rechargeSum = object.optString("rechargeSum");
			// Runs inside the superclass constructor, before any subclass constructor body assigns
			// its fields, so overrides must only add labels and must not read subclass fields.
			addFiedlDesc();
		}
	}


	public String getA_OrderNum() {
		return a_OrderNum;
	}

	public void setA_OrderNum(String a_OrderNum) {
		this.a_OrderNum = a_OrderNum;
	}

	public void setFieldDesc(Map<String, String> fieldDesc) {
		this.fieldDesc = fieldDesc;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getRealMoney() {
		return realMoney;
	}

	public void setRealMoney(String realMoney) {
		this.realMoney = realMoney;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getRechargeNum() {
		return rechargeNum;
	}

	public void setRechargeNum(String rechargeNum) {
		this.rechargeNum = rechargeNum;
	}

	public String getRechargeSum() {
		return rechargeSum;
	}

	public void setRechargeSum(String rechargeSum) {
		this.rechargeSum = rechargeSum;
	}

	/**
	 * Reads the map directly instead of going through getFieldDesc, so the map must already exist,
	 * either from construction with non-null JSON or from setFieldDesc.
	 */
	public String getFieldDesc(String key) {
		return fieldDesc.get(key);
	}

	@Override
	public String toString() {
		return "Order [a_OrderNum=" + a_OrderNum + ", title=" + title
				+ ", orderTime=" + orderTime + ", realMoney=" + realMoney
				+ ", fee=" + fee + ", rechargeNum=" + rechargeNum
				+ ", rechargeSum=" + rechargeSum + ", fieldDesc=" + fieldDesc
				+ "]";
	}
	

}
