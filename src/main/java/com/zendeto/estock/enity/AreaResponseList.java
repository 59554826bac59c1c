/*
 * Parses the area list of a reply. The base Response constructor gets the same JSON, then the
 * "areaLt" array becomes a list of Area. Each Area holds a province name and turns its "cityLt"
 * array into City entries. A null object or a missing or empty array leaves a list null rather
 * than empty, so callers of getAreaList and getCityList must check for null.
 */
package com.zendeto.estock.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缴费地区列表响应类
 */
public class AreaResponseList extends Response {
	private List<Area> areaList;

	public AreaResponseList(JSONObject jsonObject) {
		super(jsonObject);
		if (jsonObject != null) {
			JSONArray jsonArray = jsonObject.optJSONArray("areaLt");
			if (jsonArray != null && jsonArray.length() > 0) {
				areaList = new ArrayList<Area>(jsonArray.length());
				for (int i = 0; i < jsonArray.length(); i++) {
					// optJSONObject returns null for an element that is not an object, and that
					// Area then keeps a null name and a null city list.
					areaList.add(new Area(jsonArray.optJSONObject(i)));
				}
			}
		}
	}

	public List<Area> getAreaList() {
		return areaList;
	}

	public static class Area implements Serializable {
		// 省份名称
		private String name;
		// 城市列表
		private List<City> cityList;

		public Area(JSONObject jsonObject) {
			if (jsonObject != null) {
				this.name = jsonObject.optString("name");
				JSONArray jsonArray = jsonObject.optJSONArray("cityLt");
				if (jsonArray != null && jsonArray.length() > 0) {
					cityList = new ArrayList<City>(jsonArray.length());
					for (int i = 0; i < jsonArray.length(); i++) {
						cityList.add(new City(jsonArray.optJSONObject(i)));
					}
				}
			}
		}

		public String getName() {
			return name;
		}

		public List<City> getCityList() {
			return cityList;
		}

		public static class City implements Serializable {
			// 城市名称
			private String name;

			public City(JSONObject jsonObject) {
				if (jsonObject != null) {
					this.name = jsonObject.optString("name");
				}
			}

			public String getName() {
				return name;
			}
		}
	}
}
