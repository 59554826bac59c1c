/*
 * Base for the parsed responses, holding the messageCode, msgCode and failInfo strings read from a
 * JSON object. The other classes pass their JSON to this constructor first.
 */
package com.zendeto.estock.enity;

import java.io.Serializable;

import org.json.JSONObject;

public class Response implements Serializable
{
	protected String	messageCode;
	protected String	msgCode;
	protected String	failInfo;

	/**
	 * Leaves all three codes null, unlike the JSON constructor, which stores optString's empty
	 * default for absent keys.
	 */
	public Response()
	{
	}

	public Response(JSONObject object)
	{
		if (object != null)
		{
			messageCode = object.optString("messageCode");
			msgCode = object.optString("msgCode");
			failInfo = object.optString("failInfo");

		}
	}

	public String getMessageCode()
	{
		return messageCode;
	}

	public void setMessageCode(String messageCode)
	{
		this.messageCode = messageCode;
	}

	public String getMsgCode()
	{
		return msgCode;
	}

	public void setMsgCode(String msgCode)
	{
		this.msgCode = msgCode;
	}

	public String getFailInfo()
	{
		return failInfo;
	}

	public void setFailInfo(String failInfo)
	{
		this.failInfo = failInfo;
	}

}
