/*
 * Works with an external wallet plugin app: it checks whether the plugin is installed, installs it
 * from a bundled APK, and opens its query, transfer and repayment screens. Each start method
 * builds a request string holding the app sign and the logged-in user's number, puts it in the
 * "request" extra of an intent for QD_ACTION, and starts it for a result. The result comes back to
 * the wrapped Activity under one of the RESULT_ codes. Installing copies the APK into private
 * storage and passes it to the installer through a FileProvider URI.
 */
package com.zendeto.estock.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.support.v4.content.FileProvider;

import com.zendeto.estock.EStockApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * @文件描述：调用钱包插件实现查询、转账、还款
 */

public class QDPayPluginUtil {

	/**
	 * Supplied by the constructor; used for package lookup, assets, private files and starting
	 * intents.
	 */
	Activity activity;

	/**
	 * Matched as a substring of installed package names, not as an exact name.
	 */
	private final static String PACKAGE_NAME = "qdpayplugin";
	/**
	 * Intent action sent by all three start methods.
	 */
	private final static String QD_ACTION = "com.zendeto.etock.PayService";
	/**
	 * Sent as appSign in every request.
	 */
	private final static String APPSIGN = "YOUR_APP_SIGN";// 签名唯一标志
	/**
	 * Request codes for startActivityForResult, which tell the activity's onActivityResult which
	 * plugin call returned.
	 */
	public final static int RESULT_QUERY = 1;
	public final static int RESULT_TRANFER = 2;
	public final static int RESULT_REPAYMENT = 3;

	public QDPayPluginUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 判断钱包插件是否存在
	 * 
	 * @return true 已安装 false 没安装
	 */
	public boolean isQDPayPluginAvilible() {
		PackageManager pm = activity.getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				// Any package whose name contains the substring counts, so "x.qdpayplugin.y" would
				// match.
				if (pinfo.get(i).packageName.contains(PACKAGE_NAME)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 复制APK文件到应用目录并安装
	 */
	public void installQDPayPlugin() {
		// 安装钱包插件intent
		Intent installPluginIntent = new Intent();
		installPluginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installPluginIntent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";

		// 复制APK到应用文件目录
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			AssetManager am = activity.getAssets();
			is = am.open("PrilalixPayPlugin.apk");
			fos = activity.openFileOutput(
					"PrilalixPayPlugin.apk", Context.MODE_PRIVATE);
			// Copies in 1024-byte chunks and writes only the i bytes actually read, so the last
			// partial chunk is not padded.
			byte[] b = new byte[1024];
			int i;
			while ((i = is.read(b)) != -1) {
				fos.write(b, 0, i);
			}
			fos.flush();
			is.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed copy returns before the installer is started; the finally block still runs.
			return;
		} finally {
			try {
				// Closes whatever was opened if the copy failed partway.
				if (fos != null) fos.close();
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 私有文件经FileProvider授权安装程序读取
		File pluginFile = new File(activity.getFilesDir().getPath()
				+ "/PrilalixPayPlugin.apk");
		// getUriForFile needs a FileProvider registered under this authority whose paths include
		// the files directory; otherwise it throws.
		installPluginIntent.setDataAndType(FileProvider.getUriForFile(activity,
				activity.getPackageName() + ".fileprovider", pluginFile), type);
		// Lets the installer read the private file through the content URI.
		installPluginIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(installPluginIntent);

	}

	/**
	 * 调用钱包插件查询功能
	 */
	public void startQueryActivity() {
		Intent intent = new Intent(QD_ACTION);
		// A user must be logged in, because getUserNum is called on getLoginUser's result; the
		// user number fills both payeeNo and payeePhone.
		String reqParam = "{\"appSign\":\""
				+ APPSIGN
				+ "\",\"appOrderid\":\"\",\"addInfo\":\"附加信息\",\"payeeNo\":\""
				+ EStockApplication.getLoginUser().getUserNum()
				+ "\",\"payeeName\":\"示例商户\",\"payeePhone\":\""
				+ EStockApplication.getLoginUser().getUserNum()
				+ "\",\"payeeEmail\":\"\",\"payeeSign\":\"1\"}";
		// The outer wrapper names the action and nests reqParam as an object; its keys are
		// unquoted.
		String requestStr = "{action:\"qd_query\",reqParam:" + reqParam + "}";
		LogUtil.printLog("requestStr:" + requestStr);
		intent.putExtra("request", requestStr);
		activity.startActivityForResult(intent, RESULT_QUERY);
	}

	/**
	 * 调用钱包插件转账功能
	 */
	public void startTransferActivity() {
		Intent intent = new Intent(QD_ACTION);
		// Unlike the query, this also carries displayInfo, empty limits, error messages and a
		// backUrl taken from the API's feedback URL.
		String reqParam = "{\"appSign\":\""
				+ APPSIGN
				+ "\",\"appOrderid\":\"\",\"displayInfo\":[{title:\"\",content:\"\"}],\"addInfo\":\"附加信息\",\"payeeSign\":\"1\",\"payeeNo\":\""
				+ EStockApplication.getLoginUser().getUserNum()
				+ "\",\"payeeName\":\"示例商户\",\"payeePhone\":\"\",\"payeeEmail\":\"\",\"maxMoney\":\"\",\"bankCardUnavailableMsg\":\"该银行卡不可使用\",\"moneyTooMuchMsg\":\"金额太大\",\"backUrl\":\""
				+ EStockApplication.getApi().getZhuanzhangAndpayFeedbackUrl()
				+ "\",\"eqNumberUnavailableMsg\":\"该小精灵不可使用\"}";
		String requestStr = "{action:\"qd_transfer\",reqParam:" + reqParam + "}";
		LogUtil.printLog("requestStr:" + requestStr);
		intent.putExtra("request", requestStr);
		activity.startActivityForResult(intent, RESULT_TRANFER);
	}

	/**
	 * 调用钱包插件还款功能
	 */
	public void startRepaymentActivity() {
		Intent intent = new Intent(QD_ACTION);
		// Same fields as the transfer request; only the action name and the request code differ.
		String reqParam = "{\"appSign\":\""
				+ APPSIGN
				+ "\",\"appOrderid\":\"\",\"displayInfo\":[{title:\"\",content:\"\"}],\"addInfo\":\"附加信息\",\"payeeSign\":\"1\",\"payeeNo\":\""
				+ EStockApplication.getLoginUser().getUserNum()
				+ "\",\"payeeName\":\"示例商户\",\"payeePhone\":\"\",\"payeeEmail\":\"\",\"maxMoney\":\"\",\"bankCardUnavailableMsg\":\"该银行卡不可使用\",\"moneyTooMuchMsg\":\"金额太大\",\"backUrl\":\""
				+ EStockApplication.getApi().getZhuanzhangAndpayFeedbackUrl()
				+ "\",\"eqNumberUnavailableMsg\":\"该小精灵不可使用\"}";
		String requestStr = "{action:\"qd_repayment\",reqParam:" + reqParam + "}";
		LogUtil.printLog("requestStr:" + requestStr);
		intent.putExtra("request", requestStr);
		activity.startActivityForResult(intent, RESULT_REPAYMENT);
	}

}
