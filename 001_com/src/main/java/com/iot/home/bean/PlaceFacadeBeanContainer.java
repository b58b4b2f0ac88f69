/*
 * Wraps a PlaceFacadeBean so it can be passed as one object. SceneValueBean.createWeatherCondition
 * reads it and returns null when the wrapper or its content is null.
 */
package com.iot.home.bean;

import com.tuya.smart.home.sdk.bean.scene.PlaceFacadeBean;

public class PlaceFacadeBeanContainer
{
    private PlaceFacadeBean placeFacadeBean;

    public PlaceFacadeBean getPlaceFacadeBean()
    {
        return placeFacadeBean;
    }

    public void setPlaceFacadeBean(PlaceFacadeBean placeFacadeBean)
    {
        this.placeFacadeBean = placeFacadeBean;
    }
}
