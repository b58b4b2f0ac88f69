/*
 * Runtime method marker read by the proxy: methodName picks the EnterpriseFunction getter,
 * needJudge allows the hint, and fullScreen makes the hint window non-focusable.
 */
package com.brivatia.sunlogin.util.enterprise;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface JudgeDialog {

    String methodName() default "";

    boolean needJudge() default true;

    boolean fullScreen() default false;


}
