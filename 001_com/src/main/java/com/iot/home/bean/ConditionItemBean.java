/*
 * Holds one ConditionListBean from the scene SDK so it can be passed around as a single item, with
 * a plain getter and setter and no checks.
 */
package com.iot.home.bean;

import com.tuya.smart.home.sdk.bean.scene.condition.ConditionListBean;

public class ConditionItemBean
{

    private ConditionListBean conditionListBean;

    public ConditionListBean getConditionListBean()
    {
        return conditionListBean;
    }

    public void setConditionListBean(ConditionListBean conditionListBean)
    {
        this.conditionListBean = conditionListBean;
    }
}
