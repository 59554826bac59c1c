/*
 * Reads one balance string from the ETaoKoMoney key of a response JSON, after the base Response
 * constructor has received the same object.
 */
package com.zendeto.estock.enity;

import org.json.JSONObject;

/**
 * 余额
 */
public class Balance extends Response {

    public Balance(JSONObject json) {
        super(json);
        if (json != null) {
            eTaoKoMoney = json.optString("ETaoKoMoney");
        }
    }

    private String eTaoKoMoney;

    public String geteTaoKoMoney() {
        return eTaoKoMoney;
    }

    public void seteTaoKoMoney(String eTaoKoMoney) {
        this.eTaoKoMoney = eTaoKoMoney;
    }

}
