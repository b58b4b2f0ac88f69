/*
 * Holds two strings, payId and patSn, which are stored and returned without checks.
 */
package com.brivatia.sunlogin.bean;

public class PayInfoParams {
    /**
     * 支付 ID
     */
    private String payId;
    /**
     * Kept exactly as given; toString prints it in quotes after payId.
     */
    private String patSn;

    public String getPatSn() {
        return patSn;
    }

    public String getPayId() {
        return payId;
    }

    public void setPatSn(String patSn) {
        this.patSn = patSn;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    @Override
    public String toString() {
        // Both values are quoted, so a null prints as 'null'.
        return "PayInfoParams{"+
                "payId='" + payId + '\'' +
                ", patSn='"+ patSn + '\'' +
                '}';
    }


}
