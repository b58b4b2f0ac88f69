/*
 * Parses an XML reply into one shared static map of string fields. parse cuts the text down to a
 * single response block, reads it with dom4j with every external entity resolved to empty input,
 * and hands the root to visitElement, which walks the tree depth first. Elements named category,
 * action, code and message store their trimmed text, with code and message going under the error
 * keys, and data elements store their text under their name attribute. Parse errors are printed
 * and swallowed, so the caller gets whatever the map already held.
 */
package app.parser2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

/**
 * 响应数据解析器
 *
 */
public class ResponseParser {

    public static final String RESPONSE_OPEN = "<response>";
    public static final String RESPONSE_CLOSE = "</response>";

    public static final String KEY_CATEGORY = "category";
    public static final String KEY_ACTION = "action";
    public static final String KEY_CODE = "code";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_MESSAGE = "message";

    public static final String SUCCESS_CODE = "0";

    public static final String KEY_ERROR_MESSAGE = "error_message";

    public static final String TAG_DATA = "data";
    public static final String ATTR_NAME = "name";
    public static final String KEY_ENABLE_NOTIFY = "enablenotify";
    public static final String KEY_IS_DEFAULT = "isdefault";
    public static final String KEY_AVATAR_STYLE = "avatarstyle";

    /**
     * The same map instance is returned by every call; parse drops the previous error code and
     * message, then adds or overwrites entries.
     */
    public static HashMap<String, String> result = new HashMap<>();

    public static HashMap<String, String> parse(String responseContent) {
        // Only the error entries are cleared; category, action and the data fields survive from
        // earlier calls unless this reply overwrites them.
        result.remove(KEY_ERROR_CODE);
        result.remove(KEY_ERROR_MESSAGE);
        try {
            SAXReader reader = new SAXReader();
            // 不解析外部实体
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            // Example: "x<response><code>0</code></response>y" becomes
            // "<code>0</code></response>y"; index 1 is the text after the first open tag, and
            // anything before it is dropped.
            if (responseContent.contains(RESPONSE_OPEN)) {
                responseContent = responseContent.split(RESPONSE_OPEN)[1];
            }
            // The open tag is always added back, so content without one is wrapped too; then
            // everything from the first close tag on is cut and exactly one close tag is appended
            // when the stream is built.
            String xml = RESPONSE_OPEN + responseContent;
            if (xml.contains(RESPONSE_CLOSE)) {
                xml = xml.split(RESPONSE_CLOSE)[0];
            }
            // getBytes() encodes with the platform default charset.
            InputStream in = new ByteArrayInputStream((xml + RESPONSE_CLOSE).getBytes());
            Document doc = reader.read(in);
            Element response = doc.getRootElement();
            visitElement(response);
        } catch (Exception e) {
            // Any failure, including malformed XML, is only printed; the map is still returned,
            // with the error entries already removed.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Depth-first walk: the element's own fields are recorded first, then each child is visited in
     * document order, so a later element with the same name overwrites an earlier one.
     */
    public static void visitElement(Element rootElm) {
        @SuppressWarnings("unchecked")
        List<Attribute> attrs = rootElm.attributes();
        if (rootElm.getName().equals(KEY_CATEGORY)) {
            result.put(KEY_CATEGORY, rootElm.getTextTrim());
        } else if (rootElm.getName().equals(KEY_ACTION)) {
            result.put(KEY_ACTION, rootElm.getTextTrim());
        } else if (rootElm.getName().equals(KEY_CODE)) {
            // The reply code is stored under error_code whatever its value, so the success value
            // "0" lands there as well.
            result.put(KEY_ERROR_CODE, rootElm.getTextTrim());
        } else if (rootElm.getName().equals(KEY_MESSAGE)) {
            result.put(KEY_ERROR_MESSAGE, rootElm.getTextTrim());
        } else
            for (Attribute attr : attrs) {
                if (TAG_DATA.equals(rootElm.getName())) {
                    if (ATTR_NAME.equals(attr.getName()) && KEY_ENABLE_NOTIFY.equals(attr.getValue())) {
                        result.put(KEY_ENABLE_NOTIFY, rootElm.getTextTrim());
                    } else if (ATTR_NAME.equals(attr.getName()) && KEY_IS_DEFAULT.equals(attr.getValue())) {
                        result.put(KEY_IS_DEFAULT, rootElm.getTextTrim());
                    } else if (ATTR_NAME.equals(attr.getName()) && KEY_AVATAR_STYLE.equals(attr.getValue())) {
                        result.put(KEY_AVATAR_STYLE, rootElm.getTextTrim());
                    }
                }
            }
        @SuppressWarnings("unchecked")
        List<Element> functionList = rootElm.elements();
        for (Element element : functionList) {
            visitElement(element);
        }
    }

}
