/*
 * Holds one seat type's name, fare and code. A Seat is built from JSON, or rebuilt from a Parcel
 * so it can be passed in an Intent or Bundle.
 */
package com.zendeto.estock.enity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 坐席信息：坐席名称、票价、坐席代码
 */
public class Seat implements Parcelable {
	private String seatName;
	private String seatMoney;
	private String seatCode;

	public Seat(JSONObject jsonObject) {
		if (jsonObject != null) {
			// optString gives an empty string for a missing key, so a parsed seat has no null
			// fields; a null object leaves all three null.
			this.seatName = jsonObject.optString("seatName");
			this.seatMoney = jsonObject.optString("seatMoney");
			this.seatCode = jsonObject.optString("seatCode");
		}
	}

	/**
	 * Fields are read in the order writeToParcel writes them: name, money, code. Changing one
	 * order without the other swaps values.
	 */
	public Seat(Parcel in) {
		this.seatName = in.readString();
		this.seatMoney = in.readString();
		this.seatCode = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.seatName);
		dest.writeString(this.seatMoney);
		dest.writeString(this.seatCode);
	}

	public static final Parcelable.Creator<Seat> CREATOR = new Parcelable.Creator<Seat>() {
		public Seat createFromParcel(Parcel source) {
			return new Seat(source);
		}

		public Seat[] newArray(int size) {
			return new Seat[size];
		}
	};

	public String getSeatName() {
		return seatName;
	}

	public String getSeatMoney() {
		return seatMoney;
	}

	public String getSeatCode() {
		return seatCode;
	}
}
