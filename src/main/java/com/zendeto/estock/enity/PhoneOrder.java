/*
 * Phone top-up order that adds a carrier field. Its addFiedlDesc override relabels the base
 * rechargeNum key for a phone number.
 */
package com.zendeto.estock.enity;

import java.io.Serializable;

import org.json.JSONObject;

public class PhoneOrder extends Order implements Serializable
{
	private String	company;

	public PhoneOrder(JSONObject object)
	{
		super(object);
		if (object != null)
		{
			// company is assigned only after the base constructor has built the label map.
			company = object.optString("company");
		}

	}
	@Override
	protected void addFiedlDesc(){
		
		super.addFiedlDesc();
		getFieldDesc().put("rechargeNum",   "充值手机号");
		getFieldDesc().put("company",   "运营商");
	}

	@Override
	public void setRechargeNum(String rechargeNum)
	{
		this.rechargeNum = rechargeNum;
	}

	public String getCompany()
	{
		return company;
	}

	public void setCompany(String company)
	{
		this.company = company;
	}

}
