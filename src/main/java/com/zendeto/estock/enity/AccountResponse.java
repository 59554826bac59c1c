/*
 * Turns a response JSON into a list of account records plus four top-level strings, after passing
 * the same object to the Response base constructor. The constructor reads the record count as a
 * string and parses it. Only when that count is positive does it walk the accountLt array,
 * building one inner Account per index. Each Account copies fourteen string fields from its JSON
 * object and holds nothing beyond getters, setters and toString. Parsing failures are swallowed,
 * so callers must expect getAccounts() to return null.
 */
package com.zendeto.estock.enity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountResponse extends Response implements Serializable {

    /**
     * Null until the constructor finds a positive count; then sized to that count, though it may
     * hold fewer entries if parsing stops early.
     */
    private List<Account> accounts;
    /**
     * Kept as the raw string from the JSON; it is the only value here that gets parsed, and it
     * decides how many array entries are read.
     */
    private String count;//记录条数
    private String isPrePay;
    private String payAmount;
    private String wltiId;

    /**
     * A null or empty JSON skips every read and leaves all fields null. Otherwise optString gives
     * an empty string for absent keys, so the four string fields are never null.
     */
    public AccountResponse(JSONObject json) {
        super(json);
        if (json != null && json.length() > 0) {
            // The count is read from the key "account"; an absent key gives an empty string, which
            // makes parseInt throw and leaves accounts null.
            count = json.optString("account");
            isPrePay = json.optString("isPrePay");
            payAmount = json.optString("payAmount");
            wltiId = json.optString("wltiId");
            try {
                // Example: "3" gives record 3, so indexes 0 to 2 are read; "0", a negative number
                // or non-numeric text reads nothing.
                int record = Integer.parseInt(count);
                if (record > 0) {
                    // The loop follows record, not array.length(): an index past the end makes
                    // optJSONObject return null, giving an Account whose fields all stay null, and
                    // a missing accountLt array throws on the first index.
                    JSONArray array = json.optJSONArray("accountLt");
                    accounts = new ArrayList<Account>(record);
                    for (int i = 0; i < record; i++) {
                        Account account = new Account(array.optJSONObject(i));
                        if (account != null)
                            accounts.add(account);
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<Account> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
    }

    public String getIsPrePay() {
        return isPrePay;
    }

    public void setIsPrePay(String isPrePay) {
        this.isPrePay = isPrePay;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getWltiId() {
        return wltiId;
    }

    public void setWltiId(String wltiId) {
        this.wltiId = wltiId;
    }

    /**
     * As a non-static inner class, each Account holds a reference to the AccountResponse that
     * built it, and serializing it carries that enclosing object along.
     */
    public class Account implements Serializable {

        private String bak;
        private String balanceAmount;
        private String beginDate;
        private String billDate;
        private String contractNo;
        private String customerName;
        private String endDate;
        private String extTypeCode;
        private String extTypeName;
        private String leePayAmount;
        private String payAmount;
        private String twqtcId;
        private String typeCode;
        private String typeName;

        /**
         * A null or empty object leaves all fourteen fields null; otherwise each is copied by
         * name, with absent keys becoming empty strings.
         */
        public Account(JSONObject json) {
            if (json != null && json.length() > 0) {
                bak = json.optString("bak");
                balanceAmount = json.optString("balanceAmount");

                beginDate = json.optString("beginDate");
                billDate = json.optString("billDate");

                contractNo = json.optString("contractNo");
                customerName = json.optString("customerName");

                endDate = json.optString("endDate");
                extTypeCode = json.optString("extTypeCode");
                extTypeName = json.optString("extTypeName");
                leePayAmount = json.optString("leePayAmount");
                payAmount = json.optString("payAmount");
                twqtcId = json.optString("twqtcId");
                typeCode = json.optString("typeCode");
                typeName = json.optString("typeName");
            }
        }

        public String getBak() {
            return bak;
        }

        public void setBak(String bak) {
            this.bak = bak;
        }

        public String getBalanceAmount() {
            return balanceAmount;
        }

        public void setBalanceAmount(String balanceAmount) {
            this.balanceAmount = balanceAmount;
        }

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getBillDate() {
            return billDate;
        }

        public void setBillDate(String billDate) {
            this.billDate = billDate;
        }

        public String getContractNo() {
            return contractNo;
        }

        public void setContractNo(String contractNo) {
            this.contractNo = contractNo;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getExtTypeCode() {
            return extTypeCode;
        }

        public void setExtTypeCode(String extTypeCode) {
            this.extTypeCode = extTypeCode;
        }

        public String getExtTypeName() {
            return extTypeName;
        }

        public void setExtTypeName(String extTypeName) {
            this.extTypeName = extTypeName;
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

        public String getTwqtcId() {
            return twqtcId;
        }

        public void setTwqtcId(String twqtcId) {
            this.twqtcId = twqtcId;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        /**
         * Prints null for any field that was never set.
         */
        @Override
        public String toString() {
            return "Account [bak=" + bak + ", balanceAmount=" + balanceAmount
                    + ", beginDate=" + beginDate + ", billDate=" + billDate
                    + ", contractNo=" + contractNo + ", customerName="
                    + customerName + ", endDate=" + endDate + ", extTypeCode="
                    + extTypeCode + ", extTypeName=" + extTypeName
                    + ", leePayAmount=" + leePayAmount + ", payAmount="
                    + payAmount + ", twqtcId=" + twqtcId + ", typeCode="
                    + typeCode + ", typeName=" + typeName + "]";
        }

    }
}
