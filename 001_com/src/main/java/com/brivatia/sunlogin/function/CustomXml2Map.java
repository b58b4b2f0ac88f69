/*
 * Parses a response XML string with SAX into a flat map holding the text of the code and message
 * elements, plus the text of a data element whose name attribute matches one of the names
 * HttpXmlData lists for the given class. MapHandler fills a map and a text buffer kept in static
 * fields, which startDocument recreates at each parse, and parseImageXml returns that map. Because
 * this state is static, one parse must finish before the next begins.
 */
package com.brivatia.sunlogin.function;

import com.brivatia.sunlogin.entity.HttpXmlData;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Xm2Map通用标准
 */
public class CustomXml2Map {
	// 公用返回结果
	public static final String XML_CODE = "code";
	public static final String XML_MESSAGE = "message";
	public static final String SUC_CODE = "0";
	// 自定义
	private static final String XML_DATA = "data";
	private static final String XML_NAME = "name";
	
	/**
	 * Shared by all calls; replaced at the start of each parsed document.
	 */
	private static Map<String, String> map;
	private static StringBuilder builder;
	// 用于判断data内容
	private static String dataType = null;
	// 用于获取 data 名称列表
	private static Class mClazz;

	public static Map<String, String> parseImageXml(String xml, Class clazz) {
		try {
			CustomXml2Map.mClazz = clazz;
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			// If parsing throws before startDocument runs, the map from the previous call, or null
			// on the first call, is returned.
			parser.parse(new ByteArrayInputStream(xml.getBytes()),
					new MapHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	private static class MapHandler extends DefaultHandler {

		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// External entities resolve to empty content instead of being fetched.
			return new InputSource(new StringReader(""));
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			builder.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			// The buffer was cleared at the latest start tag, so it holds only a leaf element's
			// text.
			if (localName.equals(XML_CODE)) {
				map.put(XML_CODE, builder.toString());
			} else if (localName.equals(XML_MESSAGE)) {
				map.put(XML_MESSAGE, builder.toString());
			} else if (localName.equals(XML_DATA)) {
				handleData();
			}
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			map = new HashMap<String, String>();
			builder = new StringBuilder();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equals(XML_DATA)) {
				dataType = attributes.getValue(XML_NAME);
			}
			builder.setLength(0);
		}

		private void handleData() {
			if (mClazz != null) {
				// The data text is stored under its name attribute only when that name is listed
				// for mClazz.
				String[] datas = HttpXmlData.getDatas(mClazz);
				for (String name : datas) {
					if (dataType.equals(name)) {
						map.put(dataType, builder.toString());
						return;
					}
				}
			}
		}

	}
}
