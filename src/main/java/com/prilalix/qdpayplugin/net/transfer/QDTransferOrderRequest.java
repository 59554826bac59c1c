/*
 * Packs a transfer order into a JSON string and returns the text without sending it. Most values
 * come by position from the group array, and the rest come from Constants or fixed strings. group
 * must hold at least 15 entries, indices 0 to 14. A shorter array throws
 * ArrayIndexOutOfBoundsException and a null array throws NullPointerException; the JSONException
 * catch handles neither.
 */
package com.prilalix.qdpayplugin.net.transfer;

import com.prilalix.qdpayplugin.tools.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class QDTransferOrderRequest {

    public static String qDTransferOrderRequest(String[] group) {
        JSONObject object = new JSONObject();
        try {
            object.put("@手机系统版本号", "4.0");  // 手机系统版本号
            // Positions are fixed: 0 rate Gid, 1 payer, 2 pay amount, 3 device number, 4 order
            // type, 5 payer phone, 6 card type, 7 fee reduction, 8 payee card, 9 transfer amount,
            // 10 fee, 11 payee, 12 serial number, 13 merchant name, 14 payee bank.
            object.put("@费率Gid", group[0]); //费率Gid
            object.put("@付款人", group[1]); //付款人
            object.put("@支付金额", group[2]);//支付金额

            object.put("@位置信息", "");          // 定位信息
            object.put("@手机设备编号", group[3]); //手机设备编号
            object.put("@订单类型", group[4]);   //订单类型
            object.put("@商户编号", Constants.bussOrder); // 商户编号

            object.put("@付款人手机号", group[5]);  // 付款人手机号
            object.put("@IP地址", Constants.IP);  // IP地址
            object.put("@收款卡类型", group[6]); // 收款卡类型
            object.put("@手续费减免金额", group[7]); //手续费减免金额
            object.put("@收款方卡号", group[8]);   // 收款方的卡号

            object.put("@插件版本号", Constants.plugin_version); // 插件版本号
            object.put("@转账金额", group[9]); //转账金额
            object.put("@手续费", group[10]); // 手续费
            object.put("@收款方", group[11]);  // 收款方


            // Here the merchant serial number and name come from the caller's array.
            // QDTransferRequest takes them from Constants instead.
            object.put("@商户流水号", group[12]); //商户流水号
            object.put("@商户名称", group[13]); //商户名称
            object.put("@手机类型", "android");   // 手机类型
            object.put("@收款人银行名称", group[14]); //收款人银行名称

            object.put("@经度", Constants.Longitude); // 经度
            object.put("@纬度", Constants.Latitude); // 纬度

            // "?" marks fields left for the reply, following the same convention as the other
            // requests.
            object.put("@订单号", "?");   // 可变
            object.put("@请求响应码","?");   //可变
            object.put("@请求响应描述","?");   //可变
            object.put("@验签图片","?");   //可变
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the partly built JSON is still returned.
            e.printStackTrace();
        }
        String orderString = object.toString();
        Constants.log("转账请求：" + orderString);
        return orderString;
    }
}
