/*
 * Holds what the transaction-verify reply carries, on top of the return code and description that
 * QDBean supplies. The parser fills it and network callers read it back through plain getters and
 * setters with no checks.
 */
package com.prilalix.qdpayplugin.net.transactionverify;

import com.prilalix.beans.QDBean;

import org.json.JSONArray;

public class QDtransactionVerifyBean extends QDBean {

    /**
     * Kept as a JSONArray rather than converted, so readers must walk the array themselves.
     */
    private JSONArray problem_list ;
    private String  answer_data ;
    private String  limit_title ;
    //限额提示内容
    private String limit_content ;
    //实名认证订单号
    private String realname_orderID ;

    public JSONArray getProblem_list() {
        return problem_list;
    }

    public void setProblem_list(JSONArray problem_list) {
        this.problem_list = problem_list;
    }

    public String getAnswer_data() {
        return answer_data;
    }

    public void setAnswer_data(String answer_data) {
        this.answer_data = answer_data;
    }

    public String getLimit_title() {
        return limit_title;
    }

    public void setLimit_title(String limit_title) {
        this.limit_title = limit_title;
    }

    public String getLimit_content() {
        return limit_content;
    }

    public void setLimit_content(String limit_content) {
        this.limit_content = limit_content;
    }

    public String getRealname_orderID() {
        return realname_orderID;
    }

    public void setRealname_orderID(String realname_orderID) {
        this.realname_orderID = realname_orderID;
    }
}
