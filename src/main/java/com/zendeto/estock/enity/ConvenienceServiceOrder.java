/*
 * Order variant for a bill payment. It copies nine bill strings from the JSON into its own fields
 * and overwrites the inherited realMoney from the realPayAmount key. It also registers a display
 * label for each of those ten values in the inherited label set.
 */
package com.zendeto.estock.enity;

import java.io.Serializable;

import org.json.JSONObject;

public class ConvenienceServiceOrder extends Order implements Serializable {

    private String transName;//交易名称
    private String wegArea;//缴费地区
    private String wegInstName;//缴费事业单位名称
    private String billTypeNo;//代缴费单据编号
    private String prePayAmount;//预缴金额
    private String customerName;//客户名称
    private String billDate;//缴费账期
    private String leePayAmount;//滞纳金
    private String payAmount;//应缴金额

    /**
     * Calls super first, then adds a label for each field this class reads, plus realMoney
     * labelled as the amount actually paid.
     */
    @Override
    protected void addFiedlDesc() {
        super.addFiedlDesc();
        getFieldDesc().put("transName", "交易名称");
        getFieldDesc().put("wegArea", "缴费地区");
        getFieldDesc().put("wegInstName", "缴费事业单位名称");
        getFieldDesc().put("billTypeNo", "代缴费单据编号");
        getFieldDesc().put("prePayAmount", "预缴金额");
        getFieldDesc().put("customerName", "客户名称");
        getFieldDesc().put("billDate", "缴费账期");
        getFieldDesc().put("leePayAmount", "滞纳金");
        getFieldDesc().put("payAmount", "应缴金额");
        getFieldDesc().put("realMoney", "实缴金额");
    }

    /**
     * All ten keys are read only when json is non-null. Absent keys give empty strings, so given a
     * JSON object, none of these fields, nor realMoney, is left null here.
     */
    public ConvenienceServiceOrder(JSONObject json) {
        super(json);
        if (json != null) {
            transName = json.optString("transName");
            wegArea = json.optString("wegArea");

            wegInstName = json.optString("wegInstName");
            billTypeNo = json.optString("billTypeNo");

            prePayAmount = json.optString("prePayAmount");
            customerName = json.optString("customerName");
            billDate = json.optString("billDate");
            leePayAmount = json.optString("leePayAmount");

            payAmount = json.optString("payAmount");
            // realMoney is the inherited field, and its value comes from realPayAmount rather than
            // a key named realMoney. Because this line runs after super(json), it replaces
            // whatever the base constructor stored there.
            realMoney = json.optString("realPayAmount");
        }

    }

    public String getTransName() {
        return transName;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public String getWegArea() {
        return wegArea;
    }

    public void setWegArea(String wegArea) {
        this.wegArea = wegArea;
    }

    public String getWegInstName() {
        return wegInstName;
    }

    public void setWegInstName(String wegInstName) {
        this.wegInstName = wegInstName;
    }

    public String getBillTypeNo() {
        return billTypeNo;
    }

    public void setBillTypeNo(String billTypeNo) {
        this.billTypeNo = billTypeNo;
    }

    public String getPrePayAmount() {
        return prePayAmount;
    }

    public void setPrePayAmount(String prePayAmount) {
        this.prePayAmount = prePayAmount;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getLeePayAmount() {
        return leePayAmount;
    }

    public void setLeePayAmount(String leePayAmount) {
        this.leePayAmount = leePayAmount;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

}
