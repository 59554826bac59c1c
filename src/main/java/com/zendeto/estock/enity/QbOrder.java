/*
 * Reads and labels the same three extra fields as QQOrder (qqNum, buyCount and serverCycle) on top
 * of the base order, and its code matches QQOrder field for field.
 */
package com.zendeto.estock.enity;

import java.io.Serializable;

import org.json.JSONObject;

public class QbOrder extends Order implements Serializable
{

	private String	qqNum;

	private String	buyCount;

	private String	serverCycle;

	public QbOrder(JSONObject object)
	{
		super(object);
		if (object != null)
		{
			// These fields are assigned after the base constructor has already built the label
			// map, so their labels exist even when a key is missing from the JSON.
			qqNum = object.optString("qqNum");
			buyCount = object.optString("buyCount");
			serverCycle = object.optString("serverCycle");
		}

	}
	@Override
	protected void addFiedlDesc(){
		
		super.addFiedlDesc();
		getFieldDesc().put("qqNum",   "充值qq号码");
		getFieldDesc().put("serverCycle",   "服务周期");
		getFieldDesc().put("buyCount",   "购买数量");
	}

	public String getQqNum()
	{
		return qqNum;
	}

	public void setQqNum(String qqNum)
	{
		this.qqNum = qqNum;
	}

	public String getBuyCount()
	{
		return buyCount;
	}

	public void setBuyCount(String buyCount)
	{
		this.buyCount = buyCount;
	}

	public String getServerCycle()
	{
		return serverCycle;
	}

	public void setServerCycle(String serverCycle)
	{
		this.serverCycle = serverCycle;
	}

}
