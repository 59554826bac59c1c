/*
 * Process-wide static state and small helpers shared by the activity, the screens and the request
 * builders. QDPayPluginActivity fills the order and merchant fields on each start, and the request
 * builders read them back. The helpers cover logging, null-free JSON reads, the device id, an IPv4
 * lookup and the server URL. The fields are static, so values persist across requests in the same
 * process until overwritten.
 */
package com.prilalix.qdpayplugin.tools;

import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.prilalix.qdpayplugin.QDPayPluginApp;

import org.json.JSONObject;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 插件的公共数据：当前订单、商户、位置和设备信息
 */
public class Constants {

	private static final String TAG = "QDPayPlugin";

	public static String Latitude = "";
	public static String Longitude = "";
	/** 商户编号 */
	public static String bussOrder = "";
	/** 商户名称 */
	public static String bussName = "";
	/** 商户流水号（应用的订单号） */
	public static String merchant_serial_number = "";
	/** 支付金额，单位分 */
	public static String payMoney = "0";
	/** 订单号类型 */
	public static String saleType = "";
	/** 回调地址 */
	public static String saleBackUrl = "";
	/** 转账、还款的收款方 */
	public static String payeeName = "";
	public static String payeeCardNo = "";
	public static String payeeBankName = "";
	public static int IsSale = 0;
	public static String IP = "";
	/**
	 * Sent as the plugin version field in several request messages.
	 */
	public static String plugin_version = "1";
	/** 报文签名的密钥 */
	public static String md5pass = "YOUR_MD5_KEY";

	/** 插件支付服务器地址，设置 qdpay.serverUrl 可改 */
	public static String getServerUrl() {
		// The qdpay.serverUrl system property, when set, replaces the built-in address.
		return System.getProperty("qdpay.serverUrl", "https://plugin.payment.example/entry.php");
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static String getJSONString(JSONObject jsonObject, String key) {
		// A missing key gives "", so callers can compare values without null checks.
		return jsonObject.optString(key, "");
	}

	/** 手机设备编号 */
	public static String getIMEI() {
		// Reads ANDROID_ID. It needs QDPayPluginApp.onCreate to have run, because getInstance
		// returns null before that.
		String id = Settings.Secure.getString(QDPayPluginApp.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 手机型号和系统版本号 */
	public static String[] getPhoneMessage() {
		return new String[] { Build.MODEL, Build.VERSION.RELEASE };
	}

	public static String createUUID() {
		return UUID.randomUUID().toString();
	}

	/** 问题编号的数值，不是数字时为 0 */
	public static int toInt(String number) {
		try {
			// The input is trimmed first, so " 12 " gives 12. Null, empty, non-numeric and
			// out-of-int-range input all give 0.
			return Integer.parseInt(number.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 本机 IPv4 地址 */
	public static String getLocalIP() {
		try {
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			while (nets != null && nets.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nets.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// The first non-loopback 4-byte address wins, in interface enumeration order;
					// IPv6 addresses are 16 bytes and are skipped.
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
