/*
 * Implements ResponseParser by handing the text and target class to XmlBeanParser.parseXml.
 */
package app.json;

import app.util.XmlBeanParser;

import app.converter.ResponseParser;

public class HiJsonParser implements ResponseParser {
    @Override
    public <T> T fromJson(String json, Class<T> clz) {
        return XmlBeanParser.parseXml(clz, json);
    }
}
