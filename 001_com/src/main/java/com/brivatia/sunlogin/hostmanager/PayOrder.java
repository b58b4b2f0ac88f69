/*
 * Wraps a string map that describes a payment order, reading its id, sum and name by fixed keys.
 * It also carries an amount and a period that callers set separately.
 */
package com.brivatia.sunlogin.hostmanager;

import java.util.Map;

public class PayOrder {
    private Map<String, String> mValue;
    private int mAmount;
    private int mPeriod;
    
    public PayOrder(Map<String, String> value) {
        // The map is kept by reference, so later changes to it show in the getters.
        mValue = value;
        
    }
    
    public String getNum() {
        return value("pay_id");
    }
    
    public String getSum() {
        return value("pay_sum");
    }
    
    public String getName() {
        return value("pay_name");
    }
    
    private String value(String key) {
        return mValue.get(key);
    }
    
    public int getAmount() {
        return mAmount;
    }
    
    public void setAmount(int amount) {
        mAmount = amount;
    }
    
    public int getPeriod() {
        return mPeriod;
    }
    
    public void setPeriod(int period) {
        mPeriod = period;
    }
    
}
