/*
 * Extends the base order parsed from a JSON object with a carrier, a phone number and a purchase
 * count, and adds display labels for these three keys to the base label map.
 */
package com.zendeto.estock.enity;

import com.zendeto.estock.utils.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class MovieTickerOrder extends Order implements Serializable
{
	private String	company;//运营商
	
	private String	getPwdPhone;//手机号

	private String	buyCount;//购买数量

	public MovieTickerOrder(JSONObject object)
	{
		super(object);
		if (object != null)
		{
			company = object.optString("company");
			getPwdPhone = object.optString("getPwdPhone");
			buyCount = object.optString("buyCount");
			// When StringUtil.isNull flags the buyCount value, the count is read from the
			// buyAmount key instead, so either key in the response fills the same field.
			if(StringUtil.isNull(buyCount)){
				buyCount = object.optString("buyAmount");
			}
		}

	}
	@Override
	protected void addFiedlDesc(){
		
		super.addFiedlDesc();
		getFieldDesc().put("getPwdPhone",   "接收卡密的手机号");
		getFieldDesc().put("company",   "运营商");
		getFieldDesc().put("buyCount",   "购买数量");
	}
	public String getBuyCount()
	{
		return buyCount;
	}

	public void setBuyCount(String buyCount)
	{
		this.buyCount = buyCount;
	}

	public String getGetPwdPhone()
	{
		return getPwdPhone;
	}

	public void setGetPwdPhone(String getPwdPhone)
	{
		this.getPwdPhone = getPwdPhone;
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
