/*
 * Pairs a datapoint id with a value to publish. The value is typed Object, so booleans, numbers or
 * strings can be carried without conversion.
 */
package com.iot.home.bean;

public class PublishDpBean
{
    private String dpId;
    private Object dpValue;

    public PublishDpBean()
    {
    }

    /**
     * The no-argument constructor leaves both fields null until the setters run.
     */
    public PublishDpBean(String dpId, Object dpValue)
    {
        this.dpId = dpId;
        this.dpValue = dpValue;
    }

    public String getDpId()
    {
        return dpId;
    }

    public void setDpId(String dpId)
    {
        this.dpId = dpId;
    }

    public Object getDpValue()
    {
        return dpValue;
    }

    public void setDpValue(Object dpValue)
    {
        this.dpValue = dpValue;
    }
}
