/*
 * Plain holder for the two fields that every plugin server reply carries. QDNetResponse's default
 * parser fills both from the reply JSON.
 */
package com.prilalix.beans;

/**
 * 插件服务器应答的公共部分：响应码和响应描述
 */
public class QDBean {

	private String returnCode;
	private String desc;

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
