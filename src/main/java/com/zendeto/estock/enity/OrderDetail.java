/*
 * Detail view of an order that adds product, amount, type, status, count and payment fields and
 * labels to the base order. Its addFiedlDesc runs after the base version, so its labels for fee
 * and orderTime replace the base labels under those keys.
 */
package com.zendeto.estock.enity;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderDetail extends Order implements Serializable
{

	private String	paName;//产品名称

	private String	money;

	private String	orderTypeName;//订单类型

	private String	statusName;

	private String	buyCount;

	private String	payment;
	
	@Override
	protected void addFiedlDesc(){
		
		super.addFiedlDesc();
		getFieldDesc().put("statusName",   "订单状态");
		getFieldDesc().put("payment",   "付款方式");
		getFieldDesc().put("buyCount",   "购买数量");
		getFieldDesc().put("fee",   "手续费");
		getFieldDesc().put("money",   "交易金额");
		getFieldDesc().put("orderTime",   "交易时间");
		getFieldDesc().put("paName",   "产品名称");
		getFieldDesc().put("orderTypeName",   "订单类型");
	}
	public OrderDetail(JSONObject object)
	{
		// The base constructor has already read the common fields and run addFiedlDesc before
		// these fields are assigned.
		super(object);
		if (object != null)
		{
			// Each key is read with no fallback key; an absent key yields optString's empty
			// default rather than null.
			paName = object.optString("paName");
			money = object.optString("money");
			orderTypeName = object.optString("orderTypeName");
			statusName = object.optString("statusName");
			buyCount = object.optString("buyCount");
			payment = object.optString("payment");
		}
	
	}

	public String getOrderTypeName()
	{
		return orderTypeName;
	}

	public void setOrderTypeName(String orderTypeName)
	{
		this.orderTypeName = orderTypeName;
	}

	public String getPaName()
	{
		return paName;
	}

	public void setPaName(String paName)
	{
		this.paName = paName;
	}

	public String getMoney()
	{
		return money;
	}

	public void setMoney(String money)
	{
		this.money = money;
	}
	public String getBuyCount()
	{
		return buyCount;
	}

	public void setBuyCount(String buyCount)
	{
		this.buyCount = buyCount;
	}
	public String getPayment()
	{
		return payment;
	}

	public void setPayment(String payment)
	{
		this.payment = payment;
	}

	public String getStatusName()
	{
		return statusName;
	}

	public void setStatusName(String statusName)
	{
		this.statusName = statusName;
	}

}
