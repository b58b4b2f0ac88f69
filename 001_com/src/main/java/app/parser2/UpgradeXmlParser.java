/*
 * Builds a map of upgrade fields, either from an AppUpgradeInfo object or from XML read by a
 * namespace-aware SAX parser. Parser state lives in static fields: startDocument creates a fresh
 * result map and text buffer, startElement clears the buffer and remembers the name attribute of
 * data elements, characters appends text, and endElement copies the buffer into the map under the
 * matching key. Because this state is static, calls to parseUpgradeXml must not overlap.
 * parseUpgradeXml returns whatever map the static field holds when parsing ends or fails.
 */
package app.parser2;

import com.brivatia.sunlogin.bean.AppUpgradeInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * xml版本升级信息解析器
 *
 */
public class UpgradeXmlParser {

    /**
     * Null until the first parse reaches startDocument, then replaced by a new map for each
     * document.
     */
    public static HashMap<String, String> result;

    public static final String KEY_CODE = "code";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_ACTION = "action";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_IS_UPGRADE = "isupgrade";
    public static final String KEY_VERSION = "version";
    public static final String KEY_DOWNLOAD_URL = "downloadurl";
    public static final String KEY_MD5 = "md5";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DESCRIPTION = "description";

    public static final String FLAG_ON = "1";
    public static final String FLAG_OFF = "0";

    /**
     * Text of the element being read; emptied at every start tag.
     */
    public static StringBuilder buffer;
    /**
     * Name attribute of the latest data element; it stays set through later elements that are not
     * data.
     */
    public static String currentName;

    public static StringBuilder getBuffer() {
        return buffer;
    }

    public static String getCurrentName() {
        return currentName;
    }

    public static HashMap getResult() {
        return result;
    }

    public static void setBuffer(StringBuilder buffer) {
        UpgradeXmlParser.buffer = buffer;
    }

    public static void setCurrentName(String currentName) {
        UpgradeXmlParser.currentName = currentName;
    }

    public static void setResult(HashMap result) {
        UpgradeXmlParser.result = result;
    }

    /**
     * Uses the same keys the XML path fills: the upgrade flag becomes "1" or "0", and the logs go
     * under description; type is never set, and a null info gives an empty map.
     */
    public static HashMap<String, String> toUpgradeMap(AppUpgradeInfo info) {
        HashMap<String, String> map = new HashMap<>();
        if (info != null) {
            map.put(KEY_IS_UPGRADE, info.isUpgrade() ? FLAG_ON : FLAG_OFF);
            map.put(KEY_VERSION, info.getVersionno());
            map.put(KEY_DOWNLOAD_URL, info.getDownloadUrl());
            map.put(KEY_MD5, info.getMd5());
            map.put(KEY_DESCRIPTION, info.getLogs());
        }
        return map;
    }

    public static HashMap<String, String> parseUpgradeXml(String upgradeXml) {
        try {
            //得到一个SAX解析工厂
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // With namespace awareness the parser fills localName, which the handler compares
            // against; a parser that is not namespace aware may pass it empty.
            factory.setNamespaceAware(true);
            //使用sax分析器
            SAXParser parser = factory.newSAXParser();
            //创建sax解析的Handler
            DefaultHandler handler = new UpgradeHandler();
            //通过分析器的parse来执行handler来解析数据
            parser.parse(new ByteArrayInputStream(upgradeXml.getBytes()), handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing fails before startDocument this is the previous map or null; if it fails
        // midway, the map filled up to that point.
        return result;
    }


    /**
     * Callbacks run in document order and read and write only the outer class's static state.
     */
    public static class UpgradeHandler extends DefaultHandler {

        // 不解析外部实体
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
            // Every external entity resolves to empty input, so no outside document is read.
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // Only data elements update currentName; other tags leave the last value in place.
            if (localName.equals("data")) {
                setCurrentName(attributes.getValue("name"));
            }
            // Clearing at each start tag drops a parent's text collected before a child, so at
            // endElement the buffer holds exactly a leaf element's own text.
            getBuffer().setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // characters can be called several times for one text node, so text is appended, not
            // assigned.
            getBuffer().append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            if (localName.equals(KEY_CATEGORY)) {
                getResult().put(KEY_CATEGORY, getBuffer().toString());
            } else if (localName.equals(KEY_ACTION)) {
                getResult().put(KEY_ACTION, getBuffer().toString());
            } else if (localName.equals(KEY_MESSAGE)) {
                getResult().put(KEY_MESSAGE, getBuffer().toString());
            } else if (localName.equals(KEY_CODE)) {
                getResult().put(KEY_CODE, getBuffer().toString());
            } else if (localName.equals("data")) {
                // Text is stored untrimmed. A data element with no name attribute leaves
                // currentName null, the equals call throws, and the parse stops with the map
                // filled so far.
                if (getCurrentName().equals(KEY_IS_UPGRADE)) {
                    getResult().put(KEY_IS_UPGRADE, getBuffer().toString());
                } else if (getCurrentName().equals(KEY_VERSION)) {
                    getResult().put(KEY_VERSION, getBuffer().toString());
                } else if (getCurrentName().equals(KEY_TYPE)) {
                    getResult().put(KEY_TYPE, getBuffer().toString());
                } else if (getCurrentName().equals(KEY_DOWNLOAD_URL)) {
                    getResult().put(KEY_DOWNLOAD_URL, getBuffer().toString());
                } else if (getCurrentName().equals(KEY_MD5)) {
                    getResult().put(KEY_MD5, getBuffer().toString());
                } else if (getCurrentName().equals(KEY_DESCRIPTION)) {
                    getResult().put(KEY_DESCRIPTION, getBuffer().toString());
                }
            }
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            // A new map per document, so a map returned to an earlier caller is not changed by
            // later parses.
            setResult(new HashMap<String, String>());
            setBuffer(new StringBuilder());
        }

    }
}
