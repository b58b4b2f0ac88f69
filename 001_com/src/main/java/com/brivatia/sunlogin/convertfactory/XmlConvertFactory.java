/*
 * Turns an XML response string into an instance of the requested class by passing both to
 * XmlUtils.toBean, class first.
 */
package com.brivatia.sunlogin.convertfactory;

import com.brivatia.nohttp.convert.IConvert;
import com.brivatia.sunlogin.util.XmlUtils;

/**
 * xml converter
 */
public class XmlConvertFactory implements IConvert {


    @Override
    public <T> T convert(String result, Class<T> tClass) {
        return XmlUtils.toBean(tClass,result);
    }
}
