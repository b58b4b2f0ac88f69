package com.brivatia.sunlogin.function;

import com.brivatia.sunlogin.bean.AppUpgradeInfo;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用于将xml转换成map对象
 */
public class CheckUpdateXml2String {
    /**
     * These fields are static and shared by every call, so two parses running at once would
     * overwrite each other's map, builder and dataType.
     */
    private static String dataType;
    private static HashMap<String, String> map;
    private static StringBuilder builder;
    /**
     * xml格式字段,该字段的值
     */
    public static final String CHECK_CATEGORY = "category";
    public static final String CHECK_ACTION = "action";
    public static final String CHECK_CODE = "code";
    public static final String CHECK_MESSAGE = "message";
    public static final String CHECK_ISUPGRADE = "isupgrade";
    public static final String CHECK_VERSION = "version";
    public static final String CHECK_DOWNLOADURL = "downloadurl";
    public static final String CHECK_DESCRIPTION = "description";
    public static final String CHECK_TYPE = "type";
    public static final String CHECK_MD5 = "md5";
    /**
     * 检查是否升级字段的值,1,升级,0不升级
     */
    public static final String CHECK_CAN_UPGRADE = "1";
    public static final String CHECK_NOT_UPGRADE = "0";

    /**
     * Returns the static map filled by MapHandler. If parsing fails part way, the result holds
     * only the keys read so far. If it fails before the document starts, the result is the
     * previous call's map, or null if nothing was parsed yet.
     */
    public static HashMap<String, String> parseImageXml(String xmlValue) {
        SAXParserFactory saxf = SAXParserFactory.newInstance();
        saxf.setNamespaceAware(true);
        try {
            //禁止解析外部实体，解析器不支持时忽略
            try {
                saxf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            SAXParser saxParser = saxf.newSAXParser();
            // getBytes() uses the platform default charset, so the XML text is parsed as bytes in
            // that charset.
            saxParser.parse(new ByteArrayInputStream(xmlValue.getBytes()), new MapHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 在这个方法里将xml里面的字段提出来放到map里
     *
     */
    private static class MapHandler extends DefaultHandler {
        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            // A new map for each document, so keys from an earlier response never show up in this
            // result.
            map = new HashMap<>();
            builder = new StringBuilder();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            if (localName.equals("data")) {
                dataType = attributes.getValue("name");
            }
            // The buffer is cleared at every opening tag. At a leaf element's closing tag it
            // therefore holds only that element's text.
            builder.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // The parser may deliver one text node in several chunks, so the text is appended
            // rather than assigned.
            builder.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            //因为category和action标签里面的内容文本都是没有带属性的官节点，所以这里单独设置标签的text值
            if (localName.equals(CHECK_CATEGORY)) {
                map.put(CHECK_CATEGORY, builder.toString());
            } else if (localName.equals(CHECK_ACTION)) {
                map.put(CHECK_ACTION, builder.toString());
            } else if (localName.equals(CHECK_MESSAGE)) {
                map.put(CHECK_MESSAGE, builder.toString());
            } else if (localName.equals(CHECK_CODE)) {
                map.put(CHECK_CODE, builder.toString());
            } else if (localName.equals("data")) {
                // dataType is the name attribute of the most recently opened data element. Each
                // data element needs that attribute, and names other than the six listed are
                // ignored.
                if (dataType.equals(CHECK_ISUPGRADE)) {
                    map.put(CHECK_ISUPGRADE, builder.toString());
                } else if (dataType.equals(CHECK_VERSION)) {
                    map.put(CHECK_VERSION, builder.toString());
                } else if (dataType.equals(CHECK_TYPE)) {
                    map.put(CHECK_TYPE, builder.toString());
                } else if (dataType.equals(CHECK_DOWNLOADURL)) {
                    map.put(CHECK_DOWNLOADURL, builder.toString());
                } else if (dataType.equals(CHECK_MD5)) {
                    map.put(CHECK_MD5, builder.toString());
                } else if (dataType.equals(CHECK_DESCRIPTION)) {
                    map.put(CHECK_DESCRIPTION, builder.toString());
                }
            }
        }
    }

    /**
     * 封装成和xml一样的键值对
     *
     * @param entity 升级APP信息
     * @return map数据
     */
    public static HashMap<String, String> convertUpgradeToMap(AppUpgradeInfo entity) {
        // This local map hides the static field. A null entity gives an empty map, and the keys
        // match those parseImageXml produces.
        HashMap<String,String> map = new HashMap<>();
        if (entity != null) {
            map.put(CHECK_ISUPGRADE, entity.isUpgrade() ? CHECK_CAN_UPGRADE : CHECK_NOT_UPGRADE);
            map.put(CHECK_VERSION , entity.getVersionno());
            map.put(CHECK_DOWNLOADURL , entity.getDownloadUrl());
            map.put(CHECK_MD5 , entity.getMd5());
            map.put(CHECK_DESCRIPTION , entity.getLogs());
        }
        return map;
    }
}
