/*
 * Holds a train-ticket order. On top of what Order builds from the same JSON object, it keeps the
 * departure time, train number, start and end stations, fare and ticket count, all as strings. It
 * also adds a Chinese display label for each of these keys to the field-description table it
 * shares with Order.
 */
package com.zendeto.estock.enity;

import org.json.JSONObject;

/**
 * @Description 火车票订单实体
 *
 */
public class TrainOrder extends Order {
	// 出发时间
	private String beginTime;
	// 车次
	private String trainNumber;
	// 出发站
	private String startStationName;
	// 到达站
	private String endStationName;
	// 票价
	private String ticketMoney;
	// 购买张数
	private String count;

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getStartStationName() {
		return startStationName;
	}

	public void setStartStationName(String startStationName) {
		this.startStationName = startStationName;
	}

	public String getEndStationName() {
		return endStationName;
	}

	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}

	public String getTicketMoney() {
		return ticketMoney;
	}

	public void setTicketMoney(String ticketMoney) {
		this.ticketMoney = ticketMoney;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTrainNumber() {
		return trainNumber;
	}

	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}

	/**
	 * Order is built from the JSON first. Each field here is then read with optString, so a
	 * missing key gives an empty string, while a null object leaves every field null.
	 */
	public TrainOrder(JSONObject jsonObject) {
		super(jsonObject);
		if (jsonObject != null) {
			this.beginTime = jsonObject.optString("beginTime");
			this.trainNumber = jsonObject.optString("trainNumber");
			this.startStationName = jsonObject.optString("startStationName");
			this.endStationName = jsonObject.optString("endStationName");
			this.ticketMoney = jsonObject.optString("ticketMoney");
			this.count = jsonObject.optString("count");
		}
	}

	@Override
	protected void addFiedlDesc() {
		// Calling super first keeps Order's labels in the table. The six keys added here are the
		// same as the JSON keys the constructor reads.
		super.addFiedlDesc();
		this.getFieldDesc().put("beginTime", "出发时间");
		this.getFieldDesc().put("trainNumber", "车次");
		this.getFieldDesc().put("startStationName", "出发站");
		this.getFieldDesc().put("endStationName", "到达站");
		this.getFieldDesc().put("ticketMoney", "票价");
		this.getFieldDesc().put("count", "购买张数");
	}
}
