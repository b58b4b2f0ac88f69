package com.tuya.smart.uibizcomponents.basecontainer.annotation;

/** Part of its module that the tree lacks: the members its callers use. */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface SubComponent {
    String key() default "";
}
