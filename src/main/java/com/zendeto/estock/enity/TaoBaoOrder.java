/*
 * Order that adds taoBaoOrder, a phone number and an order amount, each read from JSON under a key
 * matching its field name. It labels each of these in the field description map after the base
 * labels.
 */
package com.zendeto.estock.enity;

import java.io.Serializable;

import org.json.JSONObject;

public class TaoBaoOrder extends Order implements Serializable
{

	private String	taoBaoOrder;//淘宝订单

	
	private String	getPwdPhone;//手机号
	
	private String	orderAmount;//订单金额

	public TaoBaoOrder(JSONObject object)
	{
		super(object);
		if (object != null)
		{
			// These keys have no fallbacks, so the base fee and order number fallbacks are the
			// only ones that apply to this order.
			taoBaoOrder = object.optString("taoBaoOrder");
			getPwdPhone = object.optString("getPwdPhone");
			orderAmount = object.optString("orderAmount");
		}

	}
	
	@Override
	protected void addFiedlDesc(){
		
		super.addFiedlDesc();
		getFieldDesc().put("getPwdPhone",   "接收卡密的手机号");
		getFieldDesc().put("taoBaoOrder",   "淘宝订单号");
		getFieldDesc().put("orderAmount",   "订单金额");
	}
	public String getOrderAmount()
	{
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount)
	{
		this.orderAmount = orderAmount;
	}

	public String getGetPwdPhone()
	{
		return getPwdPhone;
	}

	public void setGetPwdPhone(String getPwdPhone)
	{
		this.getPwdPhone = getPwdPhone;
	}

	public String getTaoBaoOrder()
	{
		return taoBaoOrder;
	}

	public void setTaoBaoOrder(String taoBaoOrder)
	{
		this.taoBaoOrder = taoBaoOrder;
	}
	
}
