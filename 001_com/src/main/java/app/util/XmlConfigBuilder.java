/*
 * Builds a flat XML config document of key/value elements and can return it Base64-encoded. The
 * constructor writes the XML header and the opening Config tag. Each addElement call appends one
 * indented element, and finish appends the closing tag and returns the text.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * xml配置生成器
 */

public class XmlConfigBuilder {

    public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\" ?> \n";
    public static final String CONFIG_START_TAG = "<Config> \n";
    public static final String CONFIG_END_TAG = "</Config> \n";
    public static final String ITEM_START_FORMAT = "   <%s>";
    public static final String ITEM_END_FORMAT = "</%s> \n";

    public StringBuilder builder;

    public XmlConfigBuilder() {
        writeHeader();
    }

    /**
     * Calls finish, so the closing tag is added here too; NO_WRAP keeps the encoded result on a
     * single line.
     */
    public String toBase64String() {
        String xml = finish();
        return new String(Base64.encode(xml.getBytes(), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * Each call appends another closing tag, so call finish or toBase64String only once per
     * builder.
     */
    public String finish() {
        if (null != builder) {
            builder.append(CONFIG_END_TAG);
        }

        return null != builder ? builder.toString() : "";
    }

    public final void writeHeader() {
        builder = new StringBuilder();
        builder.append(XML_HEADER);
        builder.append(CONFIG_START_TAG);
    }

    public void addElement(String key, String value) {
        if (null == builder) {
            writeHeader();
        }

        // Key is written as given; the value is XML-escaped.
        String startTag = String.format(ITEM_START_FORMAT, key);
        String endTag = String.format(ITEM_END_FORMAT, key);
        // Example: addElement("Port", "a<b") appends "   <Port>a&lt;b</Port> " followed by a
        // newline.
        builder.append(startTag).append(escapeXml(value)).append(endTag);
    }

    private static String escapeXml(String value) {
        if (null == value) {
            return null;
        }
        // The & replacement runs first so the entities added by the later replacements are not
        // escaped twice; quote characters are left unchanged.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
