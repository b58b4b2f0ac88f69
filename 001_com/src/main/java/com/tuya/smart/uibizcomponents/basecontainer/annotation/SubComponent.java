package com.tuya.smart.uibizcomponents.basecontainer.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a part of a UI biz component that TYUiBizThemeConfig builds; the key orders the parts (A, B, ...). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SubComponent {
    String key() default "";
}
