package com.tuya.smart.uibizcomponents;

import android.view.View;

import com.tuya.smart.uibizcomponents.basecontainer.UIBizCmpBaseContainer;
import com.tuya.smart.uibizcomponents.basecontainer.annotation.SubComponent;

import java.lang.reflect.Field;

/**
 * Builds a UI component's parts: each field of the component marked @SubComponent gets a view of its
 * type, made with the component's context and added to it in the order of their keys.
 */
public class TYUiBizThemeConfig {
    public static void themeBind(UIBizCmpBaseContainer container) {
        Field[] fields = container.getClass().getDeclaredFields();
        java.util.Arrays.sort(fields, (a, b) -> key(a).compareTo(key(b)));
        for (Field field : fields) {
            if (field.getAnnotation(SubComponent.class) == null || !View.class.isAssignableFrom(field.getType())) {
                continue;
            }
            try {
                View part = (View) field.getType().getConstructor(android.content.Context.class).newInstance(container.getContext());
                container.addView(part);
                field.setAccessible(true);
                field.set(container, part);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("sub-component " + field.getName() + " of " + container.getComponentName(), e);
            }
        }
    }

    private static String key(Field field) {
        SubComponent sub = field.getAnnotation(SubComponent.class);
        return sub == null ? "" : sub.key();
    }
}
