package com.tuya.smart.uibizcomponents.utils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.uibizcomponents.ComponentConfigLoader;
import com.tuya.smart.uibizcomponents.bean.ComponentsConfigBean;

/** The UI biz components' configs, as ComponentConfigLoader loaded them. */
public class UIConfigUtil {
    /** The component's feature settings as the given bean; the bean's defaults where its config sets none. */
    public static <T> T getFeatureBean(String componentName, Class<T> beanClass) {
        ComponentsConfigBean config = ComponentConfigLoader.getComponentsConfigMap().get(componentName);
        JSONObject feature = config == null ? null : config.getFeature();
        if (feature != null) {
            return feature.toJavaObject(beanClass);
        }
        try {
            return beanClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no default feature bean " + beanClass.getName(), e);
        }
    }

    /** The id under which ComponentConfigLoader keeps a component's theme. */
    public static String getThemeId(String bizName, String themeName) {
        return BaseUiComponentExtraUtils.getAssemableThemeId(bizName, themeName);
    }
}
