/*
 * Parses an XML reply into a flat string map with a SAX handler: the text of a code element goes
 * under the key "code", and the text of each data element goes under its name attribute when that
 * name matches one of the DATA_NAME_ constants. parseImageXml and MapHandler share three static
 * fields. startDocument replaces map and builder, startElement records the data name and clears
 * builder, characters appends text, and endElement stores it. Because the fields are static, the
 * returned map is the one built by the last parse.
 */
package com.brivatia.sunlogin.function;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class APPCheckUpXml2Map {

	private static Map<String, String> map;
	private static StringBuilder builder;
	private static String dataType = null;

	public static final String DATA_NAME_URL = "url",
			DATA_NAME_VERSION_CODE = "version_code",
			DATA_NAME_VERSION_NAME = "version_name",
			DATA_NAME_AUTO_DOWNLOAD = "auto_download",
			DATA_NAME_POP_INSTALL = "pop_install",
			DATA_NAME_CHANGES = "changes",
			DATA_NAME_UPGRADABLE = "upgradable",
			DATA_NAME_SIZE = "size";

	public static Map<String, String> parseImageXml(String xmlString) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handler compares localName, which a parser that is not namespace-aware may leave
			// empty.
			factory.setNamespaceAware(true);
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// parser does not support these features; parse with its defaults
			}
			SAXParser parser = factory.newSAXParser();
			ByteArrayInputStream is = new ByteArrayInputStream(xmlString.getBytes());
			parser.parse(is, new MapHandler());
		} catch (Exception e) {
			// Errors are only printed, so the caller gets the map field as it stands, which is
			// null if no parse ever reached startDocument.
			e.printStackTrace();
		}

		return map;
	}

	private static class MapHandler extends DefaultHandler {
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			map = new HashMap<String, String>();
			builder = new StringBuilder();
		}

		@Override
		public void startElement(String uri, String localName,
				String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equals("data")) {
				
				dataType = attributes.getValue("name");
			}
			// Clearing at each start tag means an end tag sees only the text since the last start
			// tag, so <data name="version_code">12</data> yields "12" under "version_code".
			builder.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// SAX may deliver one text node in several chunks, so the chunks are appended.
			builder.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			
			super.endElement(uri, localName, qName);
			if (localName.equals("code")) {
				map.put("code", builder.toString());
			} else if (localName.equals("data")) {
				// Data names outside the eight constants are dropped.
				if (0 == dataType.compareTo("url")) {
					map.put(DATA_NAME_URL, builder.toString());
				} else if (0 == dataType.compareTo("version_code")) {
					map.put(DATA_NAME_VERSION_CODE, builder.toString());
				} else if (0 == dataType.compareTo("version_name")) {
					map.put(DATA_NAME_VERSION_NAME, builder.toString());
				} else if (0 == dataType.compareTo("auto_download")) {
					map.put(DATA_NAME_AUTO_DOWNLOAD, builder.toString());
				} else if (0 == dataType.compareTo("pop_install")) {
					map.put(DATA_NAME_POP_INSTALL, builder.toString());
				} else if (0 == dataType.compareTo("changes")) {
					map.put(DATA_NAME_CHANGES, builder.toString());
				} else if (0 == dataType.compareTo("upgradable")) {
					map.put(DATA_NAME_UPGRADABLE, builder.toString());
				} else if (0 == dataType.compareTo("size")) {
					map.put(DATA_NAME_SIZE, builder.toString());
				}
			}
		}
	}
}
