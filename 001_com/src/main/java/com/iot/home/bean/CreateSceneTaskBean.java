/*
 * Gathers what is needed to build a scene: an existing SceneBean, its condition and task lists, a
 * name, a url, and a flag for combining conditions. Each field is set on its own and read back
 * with no validation. The setters store the given lists directly, so later changes the caller
 * makes to those lists show through the getters.
 */
package com.iot.home.bean;

import com.tuya.smart.home.sdk.bean.scene.SceneBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.SceneTask;

import java.util.List;

public class CreateSceneTaskBean
{
    private SceneBean sceneBean;
    /**
     * These lists stay null until set, and the getters return whatever was stored, including null.
     */
    private List<SceneCondition> sceneCondition;
    private List<SceneTask> sceneTask;
    private String name;
    private String url;
    /**
     * This flag is false by default until setAnd(true) is called.
     */
    private boolean and;

    public SceneBean getSceneBean()
    {
        return sceneBean;
    }

    public void setSceneBean(SceneBean sceneBean)
    {
        this.sceneBean = sceneBean;
    }


    public List<SceneCondition> getSceneCondition()
    {
        return sceneCondition;
    }

    public void setSceneCondition(List<SceneCondition> sceneCondition)
    {
        this.sceneCondition = sceneCondition;
    }

    public List<SceneTask> getSceneTask()
    {
        return sceneTask;
    }

    public void setSceneTask(List<SceneTask> sceneTask)
    {
        this.sceneTask = sceneTask;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public boolean isAnd()
    {
        return and;
    }

    public void setAnd(boolean and)
    {
        this.and = and;
    }
}
