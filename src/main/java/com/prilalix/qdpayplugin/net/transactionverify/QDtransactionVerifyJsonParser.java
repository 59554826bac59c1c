/*
 * Turns a transaction-verify JSON reply into a QDtransactionVerifyBean. Each parseJSON call builds
 * a new bean and reads six keys through Constants.getJSONString. getBean then returns the bean
 * from the latest parse, or null if nothing has been parsed yet.
 */
package com.prilalix.qdpayplugin.net.transactionverify;

import com.prilalix.beans.QDBean;
import com.prilalix.net.json.QDJsonParser;
import com.prilalix.qdpayplugin.tools.Constants;

import org.json.JSONObject;

public class QDtransactionVerifyJsonParser implements QDJsonParser {

    private QDtransactionVerifyBean bean;

    @Override
    public void parseJSON(JSONObject jsonObject) {
        bean = new QDtransactionVerifyBean();
        bean.setReturnCode(Constants.getJSONString(jsonObject, "@请求响应码"));
        bean.setDesc(Constants.getJSONString(jsonObject, "@请求响应描述"));

        bean.setLimit_title(Constants.getJSONString(jsonObject,"@限额提示标题"));
        bean.setLimit_content(Constants.getJSONString(jsonObject,"@限额提示内容"));
        // The reply's real-name spend amount is stored in answer_data, not in a field named after
        // amount.
        bean.setAnswer_data(Constants.getJSONString(jsonObject, "@实名认证消费金额"));
        //实名认证订单号
        bean.setRealname_orderID(Constants.getJSONString(jsonObject,"@实名认证订单号"));
    }

    @Override
    public QDBean getBean() {
        return bean;
    }
}
