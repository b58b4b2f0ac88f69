/*
 * Builds scene conditions, each wrapped in a SceneConditionContainer. Device and weather
 * conditions are delegated to SceneValueBean. Timer and sunrise/sunset conditions are built here
 * from SDK rules. createSunSetCondition returns null for bad input instead of throwing.
 */
package com.iot.home.util;

import com.iot.home.bean.HomeDeviceBean;
import com.iot.home.bean.PlaceFacadeBeanContainer;
import com.iot.home.bean.SceneConditionContainer;
import com.iot.home.bean.SceneValueBean;
import com.tuya.smart.home.sdk.bean.scene.PlaceFacadeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.SunSetRiseRule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.TimerRule;

/**
 * @Description: 智能场景条件相关帮助类
 */
public class SceneConditionUtils {

    /**
     * 设备状态变化作为条件
     *
     * @param bean            设备
     * @param sceneValueBean dp点值
     * @return condition
     */
    public SceneConditionContainer createDevCondition(HomeDeviceBean bean, SceneValueBean sceneValueBean) {
        // sceneValueBean is dereferenced directly, so it must not be null.
        return sceneValueBean.createDevCondition(bean);
    }

    /**
     * 设置定时器
     *
     * @param loops      重复规则
     * @param timeZone   时区
     * @param time     定时的具体时间
     * @param name       condition 名称
     * @param entityId   condition 对应的ID
     */
    public SceneConditionContainer createTimerCondition(String loops, String timeZone, String time, String name, String entityId) {
        TimerRule rule = TimerRule.newInstance(loops, timeZone, time);
        SceneConditionContainer bean = new SceneConditionContainer();
        // The entity type is fixed as "timer", and name and entityId are passed through unchanged.
        bean.setSceneCondition(SceneCondition.createTimerCondition(name, entityId, "timer", rule));
        return bean;
    }

    /**
     * 日出日落天象条件构造
     *
     * @param container PlaceFacadeBeanContainer
     * @param type      日出/日落类型（1 日出，2 日落）
     * @param offset        日出日落与实际时间的偏移量，范围 -300 ~ 300
     */
    public SceneConditionContainer createSunSetCondition(PlaceFacadeBeanContainer container, int type, int offset) {
        // Returns null, not an exception, for each invalid input, so callers must check the
        // result.
        if (null == container) {
            return null;
        }
        SunSetRiseRule.SunType t;
        if (type == 1) {
            t = SunSetRiseRule.SunType.SUNRISE;
        } else if (type == 2) {
            t = SunSetRiseRule.SunType.SUNSET;
        } else {
            return null;
        }
        // Both bounds are inclusive: -300 and 300 are accepted, while 301 returns null. For
        // example, type 2 with offset -30 gives a SUNSET rule.
        if (offset < -300 || offset > 300) {
            return null;
        }
        PlaceFacadeBean bean = container.getPlaceFacadeBean();
        if (null == bean) {
            return null;
        }
        SunSetRiseRule rule = SunSetRiseRule.newInstance(bean, t, offset);
        SceneConditionContainer container1 = new SceneConditionContainer();
        container1.setSceneCondition(SceneCondition.createSunRiseSetCondition(bean, rule));
        return container1;
    }

    /**
     * 添加天气变化条件
     */
    public SceneConditionContainer createWeatherCondition(PlaceFacadeBeanContainer container, SceneValueBean sceneValueBean) {
        return sceneValueBean.createWeatherCondition(container);
    }
}
