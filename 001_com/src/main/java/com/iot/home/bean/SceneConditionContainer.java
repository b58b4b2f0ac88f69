/*
 * Holds one SceneCondition. SceneValueBean's two create methods return this holder, filled by
 * SceneCondition.createDevCondition or createWeatherCondition.
 */
package com.iot.home.bean;

import com.tuya.smart.home.sdk.bean.scene.SceneCondition;

public class SceneConditionContainer
{
    private SceneCondition sceneCondition;

    public SceneCondition getSceneCondition()
    {
        return sceneCondition;
    }

    public void setSceneCondition(SceneCondition sceneCondition)
    {
        this.sceneCondition = sceneCondition;
    }
}
