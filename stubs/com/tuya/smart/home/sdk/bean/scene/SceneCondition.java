package com.tuya.smart.home.sdk.bean.scene;

import com.tuya.smart.home.sdk.bean.scene.condition.rule.Rule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.SunSetRiseRule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.TimerRule;
import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Stand-in for the smart-home SDK's scene condition, which can't be had here: what starts a scene (a
 * device's data point, the weather at a place, a time, sunrise or sunset), its entity and its rule.
 */
public class SceneCondition {
    private final String entityType;
    private final String entityId;
    private final String entityName;
    private final Object rule;

    private SceneCondition(String entityType, String entityId, String entityName, Object rule) {
        this.entityType = entityType;
        this.entityId = entityId;
        this.entityName = entityName;
        this.rule = rule;
    }

    public static SceneCondition createDevCondition(DeviceBean device, String dpId, Rule rule) {
        return new SceneCondition("device", device.getDevId(), device.getName(), rule);
    }

    public static SceneCondition createWeatherCondition(PlaceFacadeBean place, String type, Rule rule) {
        return new SceneCondition("weather", type, type, rule);
    }

    public static SceneCondition createTimerCondition(String name, String entityId, String type, TimerRule rule) {
        return new SceneCondition(type, entityId, name, rule);
    }

    public static SceneCondition createSunRiseSetCondition(PlaceFacadeBean place, SunSetRiseRule rule) {
        return new SceneCondition("sunsetrise", rule.getSunType().name().toLowerCase(java.util.Locale.ROOT), rule.getSunType().name(), rule);
    }

    public String getEntityType() {
        return entityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public Object getRule() {
        return rule;
    }
}
