/*
 * Parses a nested reply into a tree of inner classes. The areaLt array becomes PC entries (name,
 * code), and each PC's schoolLt array becomes PA entries (code, name). A PA's ClassicInfo is built
 * only when setClassicInfo is given a further JSON object; it turns its shiftLt array into
 * ClassicList entries, and each of those turns payLt into PayType entries. At every level a
 * missing or empty array leaves that list null, not empty. All nested classes are non-static, so
 * each object keeps a reference to the one that created it and can only be made through such an
 * enclosing instance.
 */
package com.zendeto.estock.enity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 班次类
 * 
 */
public class TransClassic extends Response {
	// 省市对应学校列表
	private List<PC> pcLt;

	public List<PC> getPcLt() {
		return pcLt;
	}

	public void setPcLt(List<PC> pcLt) {
		this.pcLt = pcLt;
	}

	/**
	 * Response reads the shared part first. The loop then appends one PC per array slot, and a
	 * slot that is not an object still yields a PC whose fields are null.
	 */
	public TransClassic(JSONObject jsonObject) {
		super(jsonObject);
		if (jsonObject != null) {
			JSONArray pcJsonArray = jsonObject.optJSONArray("areaLt");
			if (pcJsonArray != null) {
				int length = pcJsonArray.length();
				if (length > 0) {
					this.pcLt = new ArrayList<TransClassic.PC>(length);
					for (int i = 0; i < length; i++) {
						PC p = new PC(pcJsonArray.optJSONObject(i));
						if (p != null) {
							this.pcLt.add(p);
						}
					}
				}
			}
		}
	}

	/**
	 * 
	 * @Description<b>省份及对应学校信息实体</b>
	 * 
	 */
	public class PC {
		// 省份名称
		private String name;
		// 省份code
		private String code;
		// 驾校信息
		private List<PA> schoolLt;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public List<PA> getSchoolLt() {
			return schoolLt;
		}

		public void setSchoolLt(List<PA> schoolLt) {
			this.schoolLt = schoolLt;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Reads name, code and schoolLt. The PA entries it creates get only code and name, so
		 * their ClassicInfo stays null here.
		 */
		public PC(JSONObject jsonObject) {
			if (jsonObject != null) {
				this.name = jsonObject.optString("name");
				this.code = jsonObject.optString("code");
				JSONArray paJsonArray = jsonObject.optJSONArray("schoolLt");
				if (paJsonArray != null) {
					int length = paJsonArray.length();
					if (length > 0) {
						this.schoolLt = new ArrayList<TransClassic.PC.PA>(
								length);
						for (int i = 0; i < length; i++) {
							PA p = new PA(paJsonArray.optJSONObject(i));
							if (p != null) {
								this.schoolLt.add(p);
							}
						}
					}
				}
			}
		}

		/**
		 * 
		 * @description<b>学校详细信息</b>
		 * 
		 */
		public class PA {
			// 驾校Code
			String code;
			// 驾校名称
			String name;
			// 班次相关信息
			ClassicInfo classicInfo;

			public ClassicInfo getClassicInfo() {
				return classicInfo;
			}

			/**
			 * Takes raw JSON rather than a ClassicInfo, builds a new one from it and replaces any
			 * earlier value. Until the first call, getClassicInfo returns null.
			 */
			public void setClassicInfo(JSONObject jsonObject) {
				classicInfo = new ClassicInfo(jsonObject);
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public String getCode() {
				return code;
			}

			public void setCode(String code) {
				this.code = code;
			}

			public PA(JSONObject jsonObject) {
				if (jsonObject != null) {
					this.code = jsonObject.optString("code");
					this.name = jsonObject.optString("name");
				}
			}

			/**
			 * 
			 * @description <b>班次信息</b>
			 * 
			 */
			public class ClassicInfo extends Response {

				List<ClassicList> classicList;

				public List<ClassicList> getClassicList() {
					return classicList;
				}

				public void setClassicList(List<ClassicList> classicList) {
					this.classicList = classicList;
				}
								
				/**
				 * Being a Response, it reads the shared reply fields from the same object before
				 * turning shiftLt into ClassicList entries. For example, three shift objects give
				 * a list of three, while none give a null list.
				 */
				public ClassicInfo(JSONObject jsonObject) {
					super(jsonObject);
					if (jsonObject != null) {
						JSONArray pcJsonArray = jsonObject
								.optJSONArray("shiftLt");
						if (pcJsonArray != null) {
							int length = pcJsonArray.length();
							if (length > 0) {
								this.classicList = new ArrayList<ClassicInfo.ClassicList>(
										length);
								for (int i = 0; i < length; i++) {
									ClassicList classic = new ClassicList(
											pcJsonArray.optJSONObject(i));
									if (classic != null) {
										classicList.add(classic);
									}
								}
							}
						}
					}
				}

				public class ClassicList {
					// 班次代码
					String dscClassCode;
					// 班次简述
					String dscShortName;
					// 班费
					String dscTuition;
					// 支付方式
					List<PayType> payTypeList;

					/**
					 * Code, short name and tuition are kept as strings. payLt becomes the PayType
					 * list, which is null when the array is absent or empty.
					 */
					public ClassicList(JSONObject jsonObject) {
						if (jsonObject != null) {
							this.dscClassCode = jsonObject
									.optString("dscClassCode");
							this.dscShortName = jsonObject
									.optString("dscShortName");
							this.dscTuition = jsonObject
									.optString("dscTuition");
							JSONArray paJsonArray = jsonObject
									.optJSONArray("payLt");
							if (paJsonArray != null) {
								int length = paJsonArray.length();
								if (length > 0) {
									this.payTypeList = new ArrayList<TransClassic.PC.PA.ClassicInfo.ClassicList.PayType>(
											length);
									for (int i = 0; i < length; i++) {
										PayType p = new PayType(
												paJsonArray.optJSONObject(i));
										if (p != null) {
											payTypeList.add(p);
										}
									}
								}
							}
						}
					}

					public String getDscClassCode() {
						return dscClassCode;
					}

					public void setDscClassCode(String dscClassCode) {
						this.dscClassCode = dscClassCode;
					}

					public String getDscShortName() {
						return dscShortName;
					}

					public void setDscShortName(String dscShortName) {
						this.dscShortName = dscShortName;
					}

					public String getDscTuition() {
						return dscTuition;
					}

					public void setDscTuition(String dscTuition) {
						this.dscTuition = dscTuition;
					}

					public List<PayType> getPayTypeList() {
						return payTypeList;
					}

					public void setPayTypeList(List<PayType> payTypeList) {
						this.payTypeList = payTypeList;
					}

					public class PayType {
						String full;
						String pre;
						String money;

						public String getFull() {
							return full;
						}

						public void setFull(String full) {
							this.full = full;
						}

						public String getPre() {
							return pre;
						}

						public void setPre(String pre) {
							this.pre = pre;
						}

						public String getMoney() {
							return money;
						}

						public void setMoney(String money) {
							this.money = money;
						}

						/**
						 * Reads full, pre and money as strings, with empty strings for missing
						 * keys. This class does no arithmetic on the amount.
						 */
						public PayType(JSONObject jsonObject) {
							if (jsonObject != null) {
								this.full = jsonObject.optString("full");
								this.pre = jsonObject.optString("pre");
								this.money = jsonObject.optString("money");
							}
						}
					}
				}
			}
		}
	}
}
