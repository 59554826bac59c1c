/*
 * Order variant that reads three extra strings from the JSON (company, the phone that receives the
 * card code, and the purchase count) and adds a display label for each to the inherited label set.
 */
package com.zendeto.estock.enity;

import com.zendeto.estock.utils.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class CardAndGameOrder extends Order implements Serializable {

    @Override
    protected void addFiedlDesc() {
        super.addFiedlDesc();
        getFieldDesc().put("getPwdPhone", "接收卡密的手机号");
        getFieldDesc().put("company", "运营商");
        getFieldDesc().put("buyCount", "购买数量");
    }


    private String buyCount;
    private String company;
    private String getPwdPhone;

    public CardAndGameOrder(JSONObject json) {
        super(json);
        if (json != null) {
            company = json.optString("company");
            getPwdPhone = json.optString("getPwdPhone");
            buyCount = json.optString("buyCount");
            // The buyAmount key is read only when StringUtil.isNull accepts the buyCount value;
            // since optString returns an empty string for a missing key, the fallback depends on
            // isNull treating empty strings as null.
            if(StringUtil.isNull(buyCount)){
                buyCount = json.optString("buyAmount");
            }
        }
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getGetPwdPhone() {
        return getPwdPhone;
    }

    public void setGetPwdPhone(String getPwdPhone) {
        this.getPwdPhone = getPwdPhone;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
