package com.brivatia.sunlogin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fills the field from the text of the XML element named type whose attribute typeName has the
 * value typeValue, by default a {@code <column name="typeValue">} element (XmlUtils.toBean).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XmlStreamAttr {
    String type() default "column";

    String typeName() default "name";

    String typeValue();
}
