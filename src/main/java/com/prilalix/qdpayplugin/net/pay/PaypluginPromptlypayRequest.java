/*
 * Builds the order (下单) request as JSON text from a positional array. group needs at least 14
 * entries in the order read below, or the indexing throws. IP and phone type come from Constants
 * and fixed text. The reply fields are written with a ? value, matching the keys listed in
 * Property.PayPluginPromptlypay.
 */
package com.prilalix.qdpayplugin.net.pay;

import com.prilalix.qdpayplugin.tools.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class PaypluginPromptlypayRequest {

	public static String paypluginPromptlypayRequest(String[] group) {
		JSONObject object = new JSONObject();
		try {
			// The positions follow no grouping: longitude is index 0 and latitude index 8, so the
			// caller must build group in exactly this order.
			object.put("@经度", group[0]); // 经度
			object.put("@手机设备编号", group[1]); // 手机设备编号
			object.put("@商户编号", group[2]); // 商户编号
			object.put("@商户流水号", group[3]); // 商户流水号
			object.put("@回调地址", group[4]); // 回调地址
			object.put("@商户名称", group[5]); // 商户名称
			object.put("@订单号类型", group[6]); // 订单号类型
			object.put("@请求类型", group[7]); // 请求类型
			object.put("@纬度", group[8]); // 纬度
			object.put("@收款方", group[9]); // 收款方
			object.put("@商品名称", group[10]); // 商品名称
			object.put("@支付金额", group[11]); // 支付金额（元）
			object.put("@插件版本号", group[12]); // 插件版本号
			object.put("@交易类型", group[13]); // 交易类型
			// Whatever QDPayPluginActivity stored at startup; empty if no IPv4 address was found.
			object.put("@IP地址", Constants.IP);
			object.put("@手机类型", "android");

			object.put("@订单号", "?"); // 可变
			object.put("@订单描述", "?"); // 可变
			object.put("@请求响应码", "?"); // 可变
			object.put("@请求响应描述", "?"); // 可变
			object.put("@验签图片", "?"); // 可变
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String orderString = object.toString();
		Constants.log("下单请求：" + orderString);
		return orderString;
	}
}
