/*
 * Turns a reply listing institutions into objects. After Response reads the common fields, each
 * element of wegInstLt becomes a WegInst holding codes, names, channel data and yes/no flags as
 * strings. Each WegInst in turn turns its billTypeLt array into BillType entries. Both nested
 * classes are inner Serializable classes, so each keeps a reference to its enclosing object. Lists
 * stay null when their array is missing or empty.
 */
package com.zendeto.estock.enity;

import com.zendeto.estock.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 机构列表响应类
 * 
 */
public class WegInstResponseList extends Response {
	private List<WegInst> wegInstList;

	public List<WegInst> getWegInstList() {
		return wegInstList;
	}

	public void setWegInstList(List<WegInst> wegInstList) {
		this.wegInstList = wegInstList;
	}

	/**
	 * A slot that is not an object is passed on as null and still adds a WegInst with every field
	 * at its default.
	 */
	public WegInstResponseList(JSONObject jsonObject) {
		super(jsonObject);
		if (jsonObject != null) {
			JSONArray jsonArray =  jsonObject.optJSONArray("wegInstLt");
			if(jsonArray != null) {
				int length = jsonArray.length();
				if(length > 0) {
					wegInstList = new ArrayList<WegInst>(length);
					for(int i = 0; i < length ; i++) {
						WegInst wegInst = new WegInst(jsonArray.optJSONObject(i));
						if(wegInst != null) {
							wegInstList.add(wegInst);
						}
					}
				}
			}
		}
	}

	public class WegInst implements Serializable {
		// 机构代码
		private String wiliCode;
		// 机构名称
		private String wiliName;
		// 渠道id
		private int channelId;
		// 渠道类型
		private String channelKind;
		private int wltiId;
		// 是否需要账单日，1：需要
		private String isHaveBillDate;
		// 是否需要输入欠款金额，1：需要
		private String isHavePayAmount;
		// 是否可以预值，1：可以
		private String isPrePay;
		// 是否可以零缴，1：可以
		private String isLeePay;
		// 单据类型
		private List<BillType> billTypes;

		public WegInst(JSONObject jsonObject) {
			// Null and empty objects are skipped alike, leaving strings null and channelId and
			// wltiId at 0. optInt also gives 0 when a key is missing or not numeric, so 0 cannot
			// tell a missing id from a real one.
			if(jsonObject != null && jsonObject.length() > 0) {
				this.wiliCode = jsonObject.optString("wiliCode");
				this.wiliName = jsonObject.optString("wiliName");
				this.channelId = jsonObject.optInt("channelId");
				this.channelKind = jsonObject.optString("channelKind");
				this.wltiId = jsonObject.optInt("wltiId");
				this.isHaveBillDate = jsonObject.optString("isHaveBillDate");
				this.isHavePayAmount = jsonObject.optString("isHavePayAmount");
				this.isPrePay = jsonObject.optString("isPrePay");
				this.isLeePay = jsonObject.optString("isLeePay");
				JSONArray jsonArray = jsonObject.optJSONArray("billTypeLt");
				if(jsonArray != null) {
					int length = jsonArray.length();
					if(length > 0) {
						billTypes = new ArrayList<BillType>(length);
						for(int i = 0; i < length; i++) {
							BillType billType = new BillType(jsonArray.optJSONObject(i));
							if(billType != null) {
								billTypes.add(billType);
							}
						}
					}
				}
				
				
			}
		}

		public String getWiliCode() {
			return wiliCode;
		}

		public void setWiliCode(String wiliCode) {
			this.wiliCode = wiliCode;
		}

		public String getWiliName() {
			return wiliName;
		}

		public void setWiliName(String wiliName) {
			this.wiliName = wiliName;
		}

		public int getChannelId() {
			return channelId;
		}

		public void setChannelId(int channelId) {
			this.channelId = channelId;
		}

		public String getChannelKind() {
			return channelKind;
		}

		public void setChannelKind(String channelKind) {
			this.channelKind = channelKind;
		}

		public int getWltiId() {
			return wltiId;
		}

		public void setWltiId(int wltiId) {
			this.wltiId = wltiId;
		}

		public String getIsHaveBillDate() {
			return isHaveBillDate;
		}

		public void setIsHaveBillDate(String isHaveBillDate) {
			this.isHaveBillDate = isHaveBillDate;
		}

		public String getIsHavePayAmount() {
			return isHavePayAmount;
		}

		public void setIsHavePayAmount(String isHavePayAmount) {
			this.isHavePayAmount = isHavePayAmount;
		}

		public String getIsPrePay() {
			return isPrePay;
		}

		public void setIsPrePay(String isPrePay) {
			this.isPrePay = isPrePay;
		}

		public String getIsLeePay() {
			return isLeePay;
		}

		public void setIsLeePay(String isLeePay) {
			this.isLeePay = isLeePay;
		}

		public List<BillType> getBillTypes() {
			return billTypes;
		}

		/**
		 * Named in the singular, although it replaces the whole list read from billTypeLt.
		 */
		public void setBillType(List<BillType> billTypes) {
			this.billTypes = billTypes;
		}

		/**
		 * True only when the flag equals "1", so "0" or an empty string gives false.
		 * StringUtil.isNull is checked first and short-circuits the equals call. getIsPrePay
		 * returns the raw string instead.
		 */
		public boolean isPrePay() {
			return (!StringUtil.isNull(isPrePay)) && isPrePay.equals("1");
		}

		public class BillType implements Serializable {
			// 单号类型code
			private String typeCode;
			// 单号类型name
			private String typeName;

			/**
			 * Follows the same empty-object rule as WegInst: an empty or null object leaves
			 * typeCode and typeName null rather than empty strings.
			 */
			public BillType(JSONObject jsonObject) {
				if(jsonObject != null && jsonObject.length() > 0) {
					this.typeCode = jsonObject.optString("typeCode");
					this.typeName = jsonObject.optString("typeName");
				} 
			}

			public String getTypeCode() {
				return typeCode;
			}

			public void setTypeCode(String typeCode) {
				this.typeCode = typeCode;
			}

			public String getTypeName() {
				return typeName;
			}

			public void setTypeName(String typeName) {
				this.typeName = typeName;
			}
		}

	}
}
