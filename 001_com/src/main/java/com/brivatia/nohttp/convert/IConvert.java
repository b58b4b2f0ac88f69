package com.brivatia.nohttp.convert;

/**
 * 把 http 请求得到的字符串按照制定的模板数据格式转换成 T 对象
 */
public interface IConvert {
    <T> T convert(String source, Class<T> cls);
}
