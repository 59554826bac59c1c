/*
 * Describes one train in a search result (number, start and end station, departure and arrival
 * time, seats) and lets it travel between Android components as a Parcelable. The JSON constructor
 * fills only the number and the two times. The stations and the seat list stay null until their
 * setters are called. writeToParcel and the Parcel constructor form a pair that must write and
 * read the six values in the same order.
 */
package com.zendeto.estock.enity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendeto.estock.utils.LoadStationInfo;

import java.util.List;

import org.json.JSONObject;

/**
 *
 * 车次信息：车次号、始发站、终点站、开点时间、到点时间、坐席信息
 * 
 */
public class TrainTicker implements Parcelable {
	private String trainNumber;
	private LoadStationInfo.Station starStation;
	private LoadStationInfo.Station endStation;
	private String staTimeDepart;
	private String staTimeArrive;
	private List<Seat> sits;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.trainNumber);
		// Stations go through Java serialization, so LoadStationInfo.Station has to stay
		// Serializable for this to compile and for the cast in the Parcel constructor to read it
		// back.
		dest.writeSerializable(this.starStation);
		dest.writeSerializable(this.endStation);
		dest.writeString(this.staTimeDepart);
		dest.writeString(this.staTimeArrive);
		dest.writeList(this.sits);
	}

	public TrainTicker(Parcel in) {
		this.trainNumber = in.readString();
		this.starStation = (LoadStationInfo.Station) in.readSerializable();
		this.endStation = (LoadStationInfo.Station) in.readSerializable();
		this.staTimeDepart = in.readString();
		this.staTimeArrive = in.readString();
		// Seat's class loader is passed so the entries written by writeList can be rebuilt as Seat
		// objects.
		this.sits = in.readArrayList(Seat.class.getClassLoader());
	}

	public static final Parcelable.Creator<TrainTicker> CREATOR = new Parcelable.Creator<TrainTicker>() {
		public TrainTicker createFromParcel(Parcel source) {
			return new TrainTicker(source);
		}

		public TrainTicker[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};

	/**
	 * Missing keys become empty strings through optString. A null object leaves all fields null.
	 */
	public TrainTicker(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.staTimeDepart = jsonObject.optString("staTimeDepart");
			this.staTimeArrive = jsonObject.optString("staTimeArrive");
			this.trainNumber = jsonObject.optString("trainNumber");
		}
	}

	public String getTrainNumber() {
		return trainNumber;
	}

	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}

	public LoadStationInfo.Station getStarStation() {
		return starStation;
	}

	public void setStarStation(LoadStationInfo.Station starStation) {
		this.starStation = starStation;
	}

	public LoadStationInfo.Station getEndStation() {
		return endStation;
	}

	public void setEndStation(LoadStationInfo.Station endStation) {
		this.endStation = endStation;
	}

	public String getStaTimeDepart() {
		return staTimeDepart;
	}

	public void setStaTimeDepart(String staTimeDepart) {
		this.staTimeDepart = staTimeDepart;
	}

	public String getStaTimeArrive() {
		return staTimeArrive;
	}

	public void setStaTimeArrive(String staTimeArrive) {
		this.staTimeArrive = staTimeArrive;
	}

	public List<Seat> getSits() {
		return sits;
	}

	public void setSits(List<Seat> sits) {
		this.sits = sits;
	}
}
