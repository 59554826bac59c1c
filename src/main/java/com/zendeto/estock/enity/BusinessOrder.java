/*
 * Order variant that adds a phone number and its display label to the inherited label set; the
 * no-arg constructor registers the labels itself and takes the number from the static
 * EStockApplication.userPhoneNum.
 */
package com.zendeto.estock.enity;

import com.zendeto.estock.EStockApplication;

import java.io.Serializable;

import org.json.JSONObject;

public class BusinessOrder extends Order implements Serializable {

    private String phoneNum;

    @Override
    protected void addFiedlDesc() {
        super.addFiedlDesc();
        getFieldDesc().put("phoneNum", "手机号");
    }

    /**
     * Reads no phone number from the JSON, so phoneNum stays null unless set later.
     */
    public BusinessOrder(JSONObject json) {
        super(json);
    }

    public BusinessOrder() {
        getFieldDesc().put("a_OrderNum", "订单号");
        getFieldDesc().put("orderTime", "订单时间");
        getFieldDesc().put("title", "产品名称");
        getFieldDesc().put("realMoney", "实付款");
        getFieldDesc().put("fee", "手续费");
        getFieldDesc().put("rechargeSum", "订单金额");
        getFieldDesc().put("phoneNum", "手机号");
        setPhoneNum(EStockApplication.userPhoneNum);

    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
