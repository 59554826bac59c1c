/*
 * Builds the list of trains in a search reply by turning each element of the trainLt array into a
 * TrainTicker, after Response has read the common part of the same object.
 */
package com.zendeto.estock.enity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description<br>
 *              <b>车次查询结果</b><br>
 *              <p>
 *              解析 trainLt 中的车次列表
 *              </p>
 *
 */
public class TrainTickerResponse extends Response {
	private List<TrainTicker> trainTickers;

	public TrainTickerResponse(JSONObject jsonObject) {
		super(jsonObject);
		if (jsonObject != null) {
			JSONArray jsonArray = jsonObject.optJSONArray("trainLt");
			if (jsonArray != null) {
				int length = jsonArray.length();
				// When trainLt is missing or empty the list stays null rather than empty. A
				// non-object element gives a TrainTicker with null fields, which is still added.
				if (length > 0) {
					this.trainTickers = new ArrayList<TrainTicker>(length);
					for (int i = 0; i < length; i++) {
						TrainTicker tt = new TrainTicker(
								jsonArray.optJSONObject(i));
						if (tt != null)
							this.trainTickers.add(tt);
					}
				}
			}
		}
	}

	public List<TrainTicker> getTrainTickers() {
		return trainTickers;
	}

	public void setTrainTickers(List<TrainTicker> trainTickers) {
		this.trainTickers = trainTickers;
	}
}
