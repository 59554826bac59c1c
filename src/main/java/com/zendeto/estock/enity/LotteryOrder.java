/*
 * Order variant that adds a phone number and its label; the no-arg constructor registers the
 * labels directly and copies the phone from the static EStockApplication.userPhoneNum.
 */
package com.zendeto.estock.enity;

import com.zendeto.estock.EStockApplication;

import java.io.Serializable;

import org.json.JSONObject;

public class LotteryOrder extends Order implements Serializable {

    private String phoneNum;

    /**
     * Reads nothing beyond what super(json) handles, so phoneNum stays null here.
     */
    public LotteryOrder(JSONObject json) {
        super(json);

    }

    @Override
    protected void addFiedlDesc() {
        super.addFiedlDesc();
        getFieldDesc().put("phoneNum", "手机号");
    }

    public LotteryOrder() {
        getFieldDesc().put("a_OrderNum", "订单号");
        getFieldDesc().put("orderTime", "订单时间");
        getFieldDesc().put("title", "订单名称");
        getFieldDesc().put("realMoney", "实付款");
        getFieldDesc().put("fee", "手续费");
        getFieldDesc().put("rechargeNum", "充值号码");
        getFieldDesc().put("rechargeSum", "充值金额");
        getFieldDesc().put("phoneNum", "手机号");
        // Takes the static value as it is at construction; later changes to it do not reach this
        // order.
        setPhoneNum(EStockApplication.userPhoneNum);

    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
