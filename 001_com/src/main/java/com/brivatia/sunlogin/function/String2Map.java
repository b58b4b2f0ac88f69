package com.brivatia.sunlogin.function;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class String2Map {

    /**
     * This map is never cleared. Keys from earlier calls stay in it, except error_code, which each
     * call resets, and every call returns this same instance.
     */
    private static HashMap<String,String> map = new HashMap<>();
    public static final String ERROR_CODE = "error_code";
    public static final String SUCCESS_CODE = "0";
    private static final String AVATAR_STYLE = "avatarstyle";
    private static final String ENABLE_NOTIFY = "enablenotify";
    private static final String IS_DEFAULT = "isdefault";
    private static final String CATEGORY = "category";
    private static final String ACTION = "action";
    private static final String ERROR_MESSAGE = "error_message";
    private static final String NAME = "name";
    private static final String DATA = "data";
    private static final String CODE = "code";
    private static final String MESSAGE = "message";
    private static final String RESPONSE_PREFIX = "<response>";
    private static final String RESPONSE_SUFFIX = "</response>";

    public static HashMap<String,String> Xml2Map(String xml){
        map.remove(ERROR_CODE);
        try {
            SAXReader saxReader = new SAXReader();
            //禁止解析外部实体，解析器不支持时忽略
            try {
                saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            // Keeps only the text between the first and second "<response>". Text with no prefix
            // gets one, e.g. "<code>0</code>" becomes "<response><code>0</code></response>".
            if (xml.contains(RESPONSE_PREFIX)) {
                xml = RESPONSE_PREFIX + xml.split(RESPONSE_PREFIX)[1];
            } else {
                xml = RESPONSE_PREFIX + xml;
            }
            if (xml.contains(RESPONSE_SUFFIX)) {
                // Cuts everything from the first "</response>" on. The suffix is then added back
                // once, so the root element is always closed exactly once.
                xml = xml.split(RESPONSE_SUFFIX)[0];
            }
            xml += RESPONSE_SUFFIX;
            Document document;
            InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
            document = saxReader.read(inputStream);
            Element root = document.getRootElement();
            getNodes(root);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    //递归遍历当前节点所有的子节点
    private static void getNodes(Element node){
        List listAttr = node.attributes(); //获取当前节点的所有属性节点
        if (node.getName().equals(CATEGORY)) {
            map.put(CATEGORY, node.getTextTrim());
        } else if (node.getName().equals(ACTION)) {
            map.put(ACTION, node.getTextTrim());
        } else if (node.getName().equals(CODE)) {
            // The code element is stored under error_code, not code. Callers compare it with
            // SUCCESS_CODE.
            map.put(ERROR_CODE, node.getTextTrim());
        } else if (node.getName().equals(MESSAGE)) {
            map.put(ERROR_MESSAGE, node.getTextTrim());
        } else for(Object attr: listAttr){
            if (DATA.equals(node.getName()) && NAME.equals(((Attribute) attr).getName())) {
                if (ENABLE_NOTIFY.equals(((Attribute) attr).getValue())) {
                    map.put(ENABLE_NOTIFY, node.getTextTrim());
                } else if (IS_DEFAULT.equals(((Attribute) attr).getValue())) {
                    map.put(IS_DEFAULT, node.getTextTrim());
                } else if (AVATAR_STYLE.equals(((Attribute) attr).getValue())) {
                    map.put(AVATAR_STYLE, node.getTextTrim());
                }
            }
        }
        //同时迭代当前节点下面的所有子节点
        //使用递归
        Iterator iterator = node.elementIterator();
        while(iterator.hasNext()){
            Element e = (Element)iterator.next();
            getNodes(e);
        }
    }

}
