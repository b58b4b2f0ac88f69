/*
 * Pulls the text of selected tags out of an XML string into a map keyed by tag name. Parsing walks
 * the events in order and stops at the end of the document or at the first error.
 */
package com.brivatia.sunlogin.util;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class XmlPullParse {

    /**
     * Only start tags whose name is listed here have their text captured.
     */
    public static final String[] parseStr = {
            "autoap",
    };


    public static HashMap<String, String> parseXml(String xmlStr) {
        HashMap<String, String> parse = new HashMap<>();
        if (!TextUtils.isEmpty(xmlStr)) {
            try {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                // The text is encoded as UTF-8 and declared as UTF-8, so the parser decodes
                // exactly the bytes it receives.
                xmlPullParser.setInput(new ByteArrayInputStream(xmlStr.getBytes(StandardCharsets.UTF_8)), "UTF-8");
                int event = xmlPullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String tagName = xmlPullParser.getName();
                            for (String tag : parseStr) {
                                if (tag.equals(tagName)) {
                                    // nextText reads the element's text and leaves the parser on
                                    // its end tag, so the next() below moves on past it; a
                                    // repeated tag overwrites the earlier value.
                                    String value = xmlPullParser.nextText();
                                    parse.put(tagName, value);
                                    LogUtil.i(LogUtil.TAG, ">> xmlParse >>>" + tagName + "value" + value);
                                    break;
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
                    }
                    event = xmlPullParser.next();
                }
            } catch (Exception e) {
                LogUtil.i(LogUtil.TAG, ">> xmlParse >>>" + e.getMessage());
            }
        }
        return parse;
    }
}
