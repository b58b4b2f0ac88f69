/*
 * Holds one user-chosen condition: a datapoint id or key, a type string, and the matching bool,
 * enum choice, or number with a comparison. It turns that choice into a SceneCondition. The type
 * selects which rule is built: "bool", "enum" or "value", matched ignoring case.
 * createDevCondition names the rule "dp" plus dpId and binds it to a device, while
 * createWeatherCondition uses key for both the rule and the condition. Both methods return null
 * when their argument or its inner bean is null.
 */
package com.iot.home.bean;

import com.tuya.smart.home.sdk.bean.scene.PlaceFacadeBean;
import com.tuya.smart.home.sdk.bean.scene.SceneCondition;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.Arithmetic;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.BoolRule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.EnumRule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.Rule;
import com.tuya.smart.home.sdk.bean.scene.condition.rule.ValueRule;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.HashMap;

public class SceneValueBean
{
    private String dpId; // 点ID
    private String type; // 类型
    private boolean bool; // 布尔值
    private int value; // 范围选择值
    private String choose; // 枚举选择值
    private int operate; // 左中右 运算枚举 -1:大于 0:等于 1:小于
    private String key;

    /**
     * Maps operate to the SDK comparison string. The instance initializer fills it per object, so
     * it is ready before any setter runs. An operate outside -1 to 1 makes get return null.
     */
    private final HashMap<Integer, String> oHash = new HashMap<>();
    {
        oHash.put(-1, Arithmetic.GREATER.getArithmetic());
        oHash.put(0, Arithmetic.EQUAL.getArithmetic());
        oHash.put(1, Arithmetic.SMALLER.getArithmetic());
    }

    public SceneValueBean()
    {
    }

    public String getDpId()
    {
        return dpId;
    }

    public void setDpId(String dpId)
    {
        this.dpId = dpId;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public boolean isBool()
    {
        return bool;
    }

    public void setBool(boolean bool)
    {
        this.bool = bool;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    public String getChoose()
    {
        return choose;
    }

    public void setChoose(String choose)
    {
        this.choose = choose;
    }

    public int getOperate()
    {
        return operate;
    }

    public void setOperate(int operate)
    {
        this.operate = operate;
    }

    /**
     * Set type and dpId before calling. Which value field the rule reads (bool, choose, or value
     * with operate) depends on type.
     */
    public SceneConditionContainer createDevCondition(HomeDeviceBean homeDeviceBean)
    {
        if (homeDeviceBean == null)
        {
            return null;
        }
        Rule rule = null;
        // Any other type, including null, leaves rule null. That null rule is still passed on to
        // createDevCondition.
        if ("bool".equalsIgnoreCase(type))
        {
            // For example, dpId "1" gives a rule named "dp1".
            rule = BoolRule.newInstance("dp" + dpId, bool);
        } else if ("enum".equalsIgnoreCase(type))
        {
            rule = EnumRule.newInstance("dp" + dpId, choose);
        } else if ("value".equalsIgnoreCase(type))
        {
            // For example, operate 1 with value 30 builds a SMALLER comparison against 30.
            rule = ValueRule.newInstance("dp" + dpId, oHash.get(operate), value);
        }

        // The rule is built before this check, so a device wrapper with no DeviceBean discards it
        // and returns null.
        DeviceBean deviceBean = homeDeviceBean.getDeviceBean();
        if (deviceBean == null)
        {
            return null;
        }
        SceneConditionContainer sceneConditionContainer = new SceneConditionContainer();
        // Here dpId is passed unchanged, while the rule name carries the "dp" prefix.
        sceneConditionContainer.setSceneCondition(SceneCondition.createDevCondition(deviceBean,dpId, rule));
        return sceneConditionContainer;
    }

    /**
     * Unlike the device path, the rule is named by key rather than by "dp" plus dpId, so key must
     * be set before calling.
     */
    public SceneConditionContainer createWeatherCondition(PlaceFacadeBeanContainer beanContainer)
    {

        if(beanContainer == null)
        {
            return null;
        }
        PlaceFacadeBean placeFacadeBean = beanContainer.getPlaceFacadeBean();
        if(placeFacadeBean == null)
        {
            return null;
        }
        Rule rule = null;
        if ("bool".equalsIgnoreCase(type))
        {
            rule = BoolRule.newInstance(key, bool);
        } else if ("enum".equalsIgnoreCase(type))
        {
            rule = EnumRule.newInstance(key, choose);
        } else if ("value".equalsIgnoreCase(type))
        {
            // Uses the same operate-to-comparison mapping as the device path.
            rule = ValueRule.newInstance(key, oHash.get(operate), value);
        }
        SceneConditionContainer sceneContainer = new SceneConditionContainer();
        // The weather condition is looked up by key, and the rule is named by the same key.
        SceneCondition condition = SceneCondition.createWeatherCondition(placeFacadeBean, key, rule);
        sceneContainer.setSceneCondition(condition);
        return sceneContainer;
    }
}
