/*
 * Builds the captcha check (校验验证码) message from a ten-entry array whose first entry is the code
 * the user typed; fewer entries make the indexing throw. The two ? fields match the keys listed in
 * Property.Validate.
 */
package com.prilalix.qdpayplugin.net.transfer;

import com.prilalix.qdpayplugin.tools.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateImageRequest {

	public static String validateImageRequest(String[] group) {
		JSONObject object = new JSONObject();
		try {
			// Here the order number sits at index 1, not at index 3 as in the order reply, so
			// values must be rearranged rather than passed through.
			object.put("@验证码", group[0]); // 用户输入的验证码
			object.put("@订单号", group[1]); // 订单号
			object.put("@请求类型", group[2]); // 请求类型
			object.put("@商户编号", group[3]); // 商户编号
			object.put("@商户名称", group[4]); // 商户名称
			object.put("@商户流水号", group[5]); // 商户流水号
			object.put("@纬度", group[6]); // 纬度
			object.put("@经度", group[7]); // 经度
			object.put("@手机设备编号", group[8]); // 手机设备编号
			object.put("@插件版本号", group[9]); // 插件版本号

			object.put("@请求响应码", "?"); // 可变
			object.put("@请求响应描述", "?"); // 可变
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = object.toString();
		Constants.log("校验验证码：" + str);
		return str;
	}
}
