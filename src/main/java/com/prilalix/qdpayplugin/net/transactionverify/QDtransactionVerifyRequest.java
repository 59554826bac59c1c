/*
 * Builds the card-swipe online verification request for the spending-limit check. The constructor
 * puts order, card, device and location values into a JSON body of "@"-prefixed keys. It then
 * posts that body as "req", together with an MD5 signature, a fixed queryType and the merchant
 * number. createQDNetResponse wraps the reply in a QDtransactionVerifyResponse.
 */
package com.prilalix.qdpayplugin.net.transactionverify;

import android.content.Context;

import com.prilalix.net.QDNetResponse;
import com.prilalix.net.json.QDNetJsonRequest;
import com.prilalix.qdpayplugin.listener.INetErrorListener;
import com.prilalix.qdpayplugin.tools.Constants;
import com.prilalix.qdpayplugin.tools.DesEnryption;

import org.json.JSONException;
import org.json.JSONObject;

public class QDtransactionVerifyRequest extends QDNetJsonRequest {

    private QDtransactionVerifyResponse response = null;

    public QDtransactionVerifyRequest(Context context, INetErrorListener listener,
                                      String appsign, String pbcclientgid, String apporderid, String eqno,
                                      String phoneeqno, String paymoney, String displayinfo, String addinfo,
                                      String cardno, String trackinfo, String loc, String payeeno, String payeename,
                                      String payeephone, String payeeemail, String payeesign,
                                      String payerno, String payername, String payerphone, String payeremail, String payersign,
                                      String drivertype, String backurl, String phonetype, String osversion,String answer_data,
                                      String tranData,String deviceType) {
        super(context, listener);

        JSONObject object = new JSONObject();
        try {
            object.put("@订单号", apporderid);
            object.put("@订单号类型", answer_data);
            object.put("@商户编号", Constants.bussOrder);
            object.put("@商户名称", Constants.bussName);
            object.put("@小精灵编号", eqno);
            object.put("@付款卡号", cardno);
            object.put("@磁道信息", tranData);
            object.put("@加密类型", deviceType);//可变

            // "?" marks fields the server is expected to fill; several of them use the same key
            // names that QDtransactionVerifyJsonParser reads back.
            object.put("@请求类型", "?");   //可变
            object.put("@请求响应码", "?");   //可变
            object.put("@请求响应描述", "?");   //可变
            // Unlike the other keys, "type" has no "@" prefix and always carries this one fixed
            // label.
            object.put("type", "刷卡联网验证_消费限制_卡联");

            object.put("@限额提示标题", "?");   //可变
            object.put("@限额提示内容", "?");   //可变
            object.put("@@结果集", "?");   //可变
            object.put("@商户流水号", Constants.merchant_serial_number);   //可变
            object.put("@IP地址", Constants.IP);   //可变

            object.put("@经度",Constants.Longitude);
            object.put("@纬度",Constants.Latitude);
            object.put("@位置信息","");   //可变
            object.put("@手机设备编号", phoneeqno);
            object.put("@手机类型", "android");   //可变
            object.put("@手机系统版本号", "4.0");   //可变
            object.put("@插件版本号", Constants.plugin_version);   //可变

            object.put("@实名认证消费金额", "?");   //可变
            object.put("@实名认证订单号", "?");   //可变

        } catch (JSONException e) {
            // A JSONException is only printed, and construction goes on. The request is then sent
            // with only the keys put before the failure.
            e.printStackTrace();
        }
        // The body is serialized once, and this same string is both sent and hashed. JSONObject
        // gives no key-order promise, so serializing twice could make req and its signature
        // disagree.
        String reqString = object.toString();
        Constants.log("transaction_verify:" + reqString);
        this.addStr_Params("req", reqString);
        // encryptData is the MD5 of the exact req text followed by Constants.md5pass. Any change
        // to req after this point would leave the two out of step.
        this.addStr_Params("encryptData", DesEnryption.getMD5(reqString + Constants.md5pass));
        this.addStr_Params("queryType", "刷卡联网验证");
        this.addStr_Params("merchantNo", Constants.bussOrder);
    }

    @Override
    public QDNetResponse createQDNetResponse() {
        // Each call makes a new response bound to this request and keeps it in the field.
        response = new QDtransactionVerifyResponse(this);
        return response;
    }
}
