/*
 * Parses a list of rules from the xrinfoLt array and lets each rule compute a fee for an amount.
 * Each Rule keeps its raw strings and, where they are non-empty, numeric copies; getFee then uses
 * cashrate and the rate type to choose a percentage or a fixed formula.
 */
package com.zendeto.estock.enity;

import com.zendeto.estock.utils.LogUtil;
import com.zendeto.estock.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BorrowingRules {
    public class Rule {
        public String xrname;//余额宝余额转入规则名称
        public String xrid;//余额宝余额转入规则ID
        public String xrminamount;//下限金额
        public String xrmaxamount;//上限金额
        public String xrcashunit;//提现单位
        public String xcashrate;//提现手续费
        public String xcashratetype;//手续费规则 PE:百分比 FX:固定金额
        /**
         * Numeric copies default to 0 and keep that value when their source string is empty or
         * fails to parse.
         */
        public long maxamount = 0;
        public long minamount = 0;
        public long cashunit = 0;
        public int cashrate;


        public Rule() {
        }

        public Rule(JSONObject json) {
            if (json != null) {
                xrname = json.optString("xrname");
                xrid = json.optString("xrid");
                xrminamount = json.optString("xrminamount");
                xrmaxamount = json.optString("xrmaxamount");
                xrcashunit = json.optString("xrcashunit");
                xcashrate = json.optString("xcashrate");
                xcashratetype = json.optString("xcashratetype");
                // The four parses share one try, so one failure stops the rest: if xrminamount is
                // "1.5", maxamount is already set but minamount, cashunit and cashrate stay 0.
                try {
                    if (!StringUtil.isEmpty(xrmaxamount)) {
                        maxamount = Long.parseLong(xrmaxamount);
                    }
                    if (!StringUtil.isEmpty(xrminamount)) {
                        minamount = Long.parseLong(xrminamount);
                    }

                    if (!StringUtil.isEmpty(xrcashunit)) {
                        cashunit = Long.parseLong(xrcashunit);
                    }
                    if (!StringUtil.isEmpty(xcashrate)) {
                        cashrate = Integer.parseInt(xcashrate);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LogUtil.printLog("数字转化异常");
                }
            }
        }

        /**
         * PE example: cashrate 50 and money 10000 give 50/100/100 = 0.005, times 10000 = 50,
         * divided by 100 = 0.5. FX example: cashrate 200 gives 2.0 whatever the money. Any other
         * type, including null, gives 0.
         */
        public float getFee(long money) {
            if ("PE".equals(xcashratetype)) {//百分比
                return ((cashrate / 100f) / 100f) * money / 100f;
            } else if ("FX".equals(xcashratetype)) {//固定金额
                return cashrate / 100f;//不做最小限制
            }
            return 0;

        }

    }

    public List<Rule> ruleList;

    /**
     * ruleList stays null when the JSON or the array is missing or empty; a null array element
     * still adds a Rule with all strings null.
     */
    public BorrowingRules(JSONObject json) {
        if (json != null) {
            JSONArray array = json.optJSONArray("xrinfoLt");
            if (array != null) {
                int length = array.length();
                if (length > 0) {
                    ruleList = new ArrayList<Rule>(length);
                    for (int i = 0; i < length; i++) {
                        Rule rule = new Rule(array.optJSONObject(i));
                        if (rule != null) ruleList.add(rule);
                    }
                }
            }

        }
    }
}
