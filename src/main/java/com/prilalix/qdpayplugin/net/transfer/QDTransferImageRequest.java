/*
 * Builds the captcha refresh (刷新验证码) message from an earlier order reply. It takes the merchant
 * number, order number and request type from entries 2, 3 and 7, and adds the device id and plugin
 * version.
 */
package com.prilalix.qdpayplugin.net.transfer;

import com.prilalix.qdpayplugin.tools.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class QDTransferImageRequest {

	/** group 为下单应答（见 Property.PayPluginPromptlypay） */
	public static String qDTransferImageRequest(String[] group) {
		JSONObject object = new JSONObject();
		try {
			// group needs at least 8 entries. The indices match Property.PayPluginPromptlypay,
			// where index 3 is the order number the server assigned.
			object.put("@商户编号", group[2]); // 商户编号
			object.put("@订单号", group[3]); // 订单号
			object.put("@请求类型", group[7]); // 请求类型
			object.put("@手机设备编号", Constants.getIMEI());
			object.put("@插件版本号", Constants.plugin_version);

			object.put("@请求响应码", "?"); // 可变
			object.put("@请求响应描述", "?"); // 可变
			object.put("@验签图片", "?"); // 可变
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String str = object.toString();
		Constants.log("刷新验证码：" + str);
		return str;
	}
}
