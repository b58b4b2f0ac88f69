/*
 * Turns a JSON response string into an instance of the requested class, using a new Gson per call.
 */
package com.brivatia.sunlogin.convertfactory;

import com.google.gson.Gson;
import com.brivatia.nohttp.convert.IConvert;

/**
 * gson converter
 */
public class GsonConvertFactory implements IConvert {
    @Override
    public <T> T convert(String result, Class<T> tClass) {
        return new Gson().fromJson(result, tClass);
    }
}
