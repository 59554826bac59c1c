/*
 * Builds a card-swipe network verification request: the constructor packs order, card, track and
 * device values together with shared settings from Constants into a JSON object. It then adds that
 * JSON as form parameters alongside a getMD5 digest of the JSON text joined with
 * Constants.md5pass. createQDNetResponse supplies the matching response object and also keeps it
 * in a field.
 */
package com.prilalix.qdpayplugin.net.transferpaymentverify;

import android.content.Context;

import com.prilalix.net.QDNetResponse;
import com.prilalix.net.json.QDNetJsonRequest;
import com.prilalix.qdpayplugin.listener.INetErrorListener;
import com.prilalix.qdpayplugin.tools.Constants;
import com.prilalix.qdpayplugin.tools.DesEnryption;

import org.json.JSONException;
import org.json.JSONObject;

public class QDTransferPayMentVerifyRequest extends QDNetJsonRequest {
	/**
	 * Stays null until createQDNetResponse runs, then refers to the most recently created
	 * response.
	 */
	private QDTransferPayMentVerifyResponse response;

	public QDTransferPayMentVerifyRequest(Context mContext,
			INetErrorListener errorListener, String appsign, String pbcclientgid,
			String apporderid, String eqno, String phoneeqno,
			String transfermoney, String paymoney, String displayinfo,
			String addinfo, String cardno, String trackinfo, String loc,
			String payeephone, String payerphone, String agentno,
			String agentsign, String agentname, String payeename,
			String payeecardno, String payeebankname, String drivertype,
			String backurl, String deviceinfo, String transferspeed,
			String payername, String transtype, String phoneos, String answer_data,String terminalno,String channels) {
		super(mContext, errorListener);
		
		
		
		String request = "<request type='transaction_verify_transferpayments_test' appsign='"+appsign+"' pbcclientgid='"+pbcclientgid+"' apporderid='"+apporderid+"' eqno='"+eqno+"' phoneeqno='"+phoneeqno+"' transfermoney='"+transfermoney+"' paymoney='" +paymoney+ "' displayinfo='"+displayinfo+"' addinfo='"+addinfo+"' cardno='"+cardno+"' trackinfo='"+trackinfo+"' loc='"+loc+"' payeephone='"+payeephone+"' payerphone='"+payerphone+"' agentno='"+agentno+"' agentsign='"+agentsign+"' agentname='"+agentname+"' payeename='"+payeename+"' payeecardno='"+payeecardno+"' payeebankname='"+payeebankname+"' drivertype='"+drivertype+"' backurl='" + backurl + "' phonetype='" + Constants.getPhoneMessage()[0] + "' osversion='" + Constants.getPhoneMessage()[1] + "' deviceinfo='"+deviceinfo+"' transferspeed='"+transferspeed+"' payername='"+payername+"' transtype='"+transtype+"' phoneos='"+phoneos+"' answer_data='"+answer_data+"' terminalno='"+terminalno+"' channels='"+channels+"' isphoto='1'></request>";
		JSONObject req = new JSONObject();
		// Only apporderid, answer_data, eqno, cardno, trackinfo, drivertype and phoneeqno from the
		// parameters reach the JSON; the remaining keys come from Constants or are fixed literals
		// such as "?".
		try {
			req.put("@订单号", apporderid);
			req.put("@订单号类型", answer_data);
			req.put("@商户编号", Constants.bussOrder);
			req.put("@商户名称", Constants.bussName);
			req.put("@小精灵编号", eqno);
			req.put("@付款卡号", cardno);
			req.put("@磁道信息", trackinfo);
			req.put("@加密类型", drivertype);
			req.put("@请求类型", "?");
			req.put("@请求响应码", "?");
			req.put("@请求响应描述", "?");
			req.put("type", "刷卡联网验证_消费限制_卡联");
			req.put("@限额提示标题", "?");
			req.put("@限额提示内容", "?");
			req.put("@@结果集", "?");
			req.put("@商户流水号", Constants.merchant_serial_number);
			req.put("@IP地址", Constants.IP);
			req.put("@经度", Constants.Longitude);
			req.put("@纬度", Constants.Latitude);
			req.put("@位置信息", "");
			req.put("@手机设备编号", phoneeqno);
			req.put("@手机类型", "android");
			req.put("@手机系统版本号", "4.0");
			req.put("@插件版本号", Constants.plugin_version);
			req.put("@实名认证消费金额", "?");
			req.put("@实名认证订单号", "?");
		} catch (JSONException e) {
			// On failure the trace is printed and construction goes on, so the request is sent
			// with whatever keys were added before the exception.
			e.printStackTrace();
		}
		// The same string is both sent as "req" and digested below, so the two stay consistent;
		// any key added after this line would be neither sent nor signed.
		String strJson = req.toString();
		Constants.log("还款验证请求");
		addStr_Params("req", strJson);
		// The digest input is the JSON text immediately followed by Constants.md5pass, with no
		// separator.
		addStr_Params("encryptData", DesEnryption
				.getMD5(strJson + Constants.md5pass));
		addStr_Params("queryType", "刷卡联网验证_消费限制");
		addStr_Params("merchantNo", Constants.bussOrder);
		
	}

	@Override
	public QDNetResponse createQDNetResponse() {
		// Each call builds a new response bound to this request and replaces the stored one.
		response = new QDTransferPayMentVerifyResponse(this);
		return response;
	}
	
}
