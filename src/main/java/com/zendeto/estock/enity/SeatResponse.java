/*
 * Parses the seatLt array of a response into Seat objects, on top of the Response codes.
 */
package com.zendeto.estock.enity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeatResponse extends Response
{
	private List<Seat>	seats;
	private String			serviceFee;

	public List<Seat> getSeats()
	{
		return seats;
	}

	public void setSeats(List<Seat> seats)
	{
		this.seats = seats;
	}

	public String getServiceFee()
	{
		return serviceFee;
	}

	public void setServiceFee(String serviceFee)
	{
		this.serviceFee = serviceFee;
	}

	public SeatResponse(JSONObject jsonObject)
	{
		super(jsonObject);
		if(jsonObject!=null){
			
			// seats stays null when seatLt is missing or empty. Every index produces a Seat with
			// no null check, and a non-object element passes null to the Seat constructor.
			JSONArray array = jsonObject.optJSONArray("seatLt");
			if(array!=null){
				
				int count = array.length();
			
				if(count>0){
					
					seats = new ArrayList<Seat>(count);
					for(int i=0;i<count;i++){
						
						Seat seat = new Seat(array.optJSONObject(i));
						
						seats.add(seat);
					}
				}
			}
		}
	}

}
