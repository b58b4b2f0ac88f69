/*
 * Pulls the text of chosen XML elements into a map. parseXmlTags() walks the input with an Android
 * pull parser, and for each start tag whose name is in tagNames it reads the element text with
 * nextText() and stores it under the tag name.
 */
package app.util;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class XmlParser {

    /**
     * Names of the elements to extract. A later element with the same name overwrites the earlier
     * value.
     */
    public static final String[] tagNames = {"autoap"};
    public static HashMap<String,String> parseXmlTags(String xml) {
        HashMap<String,String> tagMap = new HashMap<>();

        // Null or empty input gives an empty map. A parse error is logged and returns whatever was
        // collected before it.
        if (!TextUtils.isEmpty(xml)) {
            try {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
                xmlPullParser.setInput(inputStream, "UTF-8");

                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String tagName = xmlPullParser.getName();
                            for (String name : tagNames) {
                                if (name.equals(tagName)) {
                                    // nextText() needs an element that holds only text, and it
                                    // leaves the parser on the end tag, so the next() below
                                    // continues after that element.
                                    String value = xmlPullParser.nextText();
                                    tagMap.put(tagName, value);
                                    AppLog.info(AppLog.TAG, ">> xmlParse >>>" + tagName + "value" + value);
                                    break;
                                }
                            }
                    }
                    eventType = xmlPullParser.next();
                }
            } catch (Exception e){
                AppLog.info(AppLog.TAG, ">> xmlParse >>>" + e.getMessage());
            }
        }
        return tagMap;
    }
}
