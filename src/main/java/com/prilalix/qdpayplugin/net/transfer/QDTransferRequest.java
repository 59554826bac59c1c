/*
 * Builds the "转账还款" (transfer repayment) network request. The constructor puts order, card,
 * password-cipher, device and location values plus Constants into a JSON body. It serializes that
 * body once and posts it as "req" with an MD5 signature, the queryType and the merchant number.
 * The parameter layout matches QDtransactionVerifyRequest, but the JSON "type" comes from the
 * caller here. createQDNetResponse wraps the reply in a QDTransferResponse.
 */
package com.prilalix.qdpayplugin.net.transfer;

import android.content.Context;

import com.prilalix.net.QDNetResponse;
import com.prilalix.net.json.QDNetJsonRequest;
import com.prilalix.qdpayplugin.listener.INetErrorListener;
import com.prilalix.qdpayplugin.tools.Constants;
import com.prilalix.qdpayplugin.tools.DesEnryption;

import org.json.JSONException;
import org.json.JSONObject;

public class QDTransferRequest extends QDNetJsonRequest {

	private QDTransferResponse response = null;
	
	public QDTransferRequest(Context context, INetErrorListener listener,
			String appsign,String pbcclientgid, String apporderid, String eqno, 
			String phoneeqno, String transfermoney, String paymoney,String displayinfo,
			String addinfo, String cardno, String trackinfo, String loc, String cardpassword, 
			String payeephone, String payerphone, String agentno, String agentsign, 
			String agentname, String payeename, String payeecardno, String payeebankname, 
			String drivertype, String backurl, String deviceinfo, String transferspeed, 
			String payername, String terminalno, String channels, String transfer,
			String shanghubianhao, String type) {
		super(context, listener);
		
		// XML 格式的请求串（未使用）
		String reqString = "<request type='bankcardtransfer' " +
				"appsign='"+appsign+"' " +
				"pbcclientgid='"+pbcclientgid+"' " +
				"apporderid='"+apporderid+"' " +
				"eqno='"+eqno+"' " +
				"phoneeqno='"+phoneeqno+"' " +
				"transfermoney='"+transfermoney+"' " +
				"paymoney='"+paymoney+"' " +
				"displayinfo='"+displayinfo+"' " +
				"addinfo='"+addinfo+"' " +
				"cardno='"+cardno+"' " +
				"trackinfo='"+trackinfo+"' " +
				"loc='"+loc+"' " +
				"cardpassword='"+cardpassword+"' " +
				"payeephone='"+payeephone+"' " +
				"payerphone='"+payerphone+"' " +
				"agentno='"+agentno+"' " +
				"agentsign='"+agentsign+"' " +
				"agentname='"+agentname+"' " +
				"payeename='"+payeename+"' " +
				"payeecardno='"+payeecardno+"' " +
				"payeebankname='"+payeebankname+"' " +
				"drivertype='"+drivertype+"' " +
				"backurl='"+backurl+"' " +
				"phonetype='"+Constants.getPhoneMessage()[0]+"' " +
				"osversion='"+Constants.getPhoneMessage()[1]+"' " +
				"deviceinfo='"+deviceinfo+"' " +
				"transferspeed='"+transferspeed+"' " +
				"payername='"+payername+"' " +
				"terminalno='"+terminalno+"' " +
				"channels='"+channels+"' " +
				"isphoto='1'></request>";
		
		// This JSON object is the only body that reaches the request parameters.
		JSONObject object = new JSONObject();
		try {
			object.put("@订单号", apporderid);
			// The order-number type is taken from the transfer argument.
			object.put("@订单号类型", transfer);
			object.put("@商户编号", Constants.bussOrder);
			object.put("@商户名称", Constants.bussName);
			object.put("@支付金额", paymoney);
			object.put("@小精灵编号", eqno);
			object.put("@付款卡号", cardno);
			object.put("@磁道信息", trackinfo);
			object.put("@密码密文", cardpassword);
			// The encryption type travels in drivertype, and the server reads it alongside the
			// track data and password cipher.
			object.put("@加密类型", drivertype);
			object.put("@位置信息", "");  //可变
			object.put("@IP地址", Constants.IP);
			object.put("@手机设备编号", phoneeqno);
			object.put("@手机类型", "android");   //可变
			object.put("@手机系统版本号", "4.0");   //可变
			object.put("@插件版本号", Constants.plugin_version);
			object.put("@请求类型","?");   //可变
			object.put("@请求响应码","?");   //可变
			object.put("@请求响应描述","?");   //可变
			// Order status, order description and the daily and monthly remaining limits are sent
			// as "?" placeholders for the reply to fill.
			object.put("@订单状态","?");   //可变
			object.put("@订单描述","?");   //可变
			// The caller picks "type", while queryType below stays fixed as "转账还款".
			object.put("type", type);
			object.put("@商户流水号",Constants.merchant_serial_number); //可变
			object.put("@经度",Constants.Longitude);
			object.put("@纬度",Constants.Latitude);
			object.put("@日剩余付款额度","?");   //可变
			object.put("@月剩余付款额度","?");   //可变
		} catch (JSONException e) {
			// A JSONException is only printed, so a partly filled body can still be signed and
			// sent.
			e.printStackTrace();
		}
		// The body is serialized a single time so that the sent text and the hashed text are
		// identical.
		String str = object.toString();
		Constants.log("转账请求：" + str);
		addStr_Params("req", str);
		// The signature is MD5 over the exact body text followed by Constants.md5pass. It must be
		// taken from the same string that goes into "req".
		addStr_Params("encryptData", DesEnryption.getMD5(str+Constants.md5pass));
		addStr_Params("queryType", "转账还款");
		addStr_Params("merchantNo", Constants.bussOrder);
	}

	@Override
	public QDNetResponse createQDNetResponse() {
		// A new QDTransferResponse is created per call, bound to this request, and kept in the
		// response field.
		response = new QDTransferResponse(this);
		return response;
	}
}
