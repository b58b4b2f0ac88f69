/*
 * Wraps one SceneBean in a mutable holder with a plain getter and setter. The field stays null
 * until it is set.
 */
package com.iot.home.bean;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;

public class SceneBeanContainer
{
    private SceneBean sceneBean;

    public SceneBean getSceneBean()
    {
        return sceneBean;
    }

    public void setSceneBean(SceneBean sceneBean)
    {
        this.sceneBean = sceneBean;
    }
}
