/*
 * Extracts invite fields from an XML response into a string map. Xml2Map trims the text and parses
 * it. getNodes then walks every element depth-first and writes into the static map the text of
 * category, action, code and message elements, plus data elements whose name attribute is url or
 * subject. If splitting or parsing fails, the error is printed and an empty map is returned.
 */
package com.brivatia.sunlogin.function;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class InviteXml2Map {

	/**
	 * Static; replaced with a fresh instance at the start of each call, so no keys carry over
	 * between responses.
	 */
	private static HashMap<String, String> map = new HashMap<String, String>();

	public static HashMap<String, String> Xml2Map(
			String xml) {
		map = new HashMap<String, String>();
		try {

			SAXReader saxReader = new SAXReader();
			// 外部实体一律解析为空内容
			saxReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});

			// Drops everything after the first closing response tag and re-appends it, so
			// "<response>..</response>tail" becomes "<response>..</response>". A null xml throws
			// here, the exception is caught, and the map stays empty.
			xml = xml.split("</response>")[0] + "</response>";

			byte[] b = xml.getBytes();
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			Document document = saxReader.read(bais);

			Element root = document.getRootElement();
			getNodes(root);

		} catch (Exception e) {

			e.printStackTrace();
		}
		return map;
	}

	public static void getNodes(Element node) {

		List<Attribute> listAttr = node.attributes();// 当前节点的所有属性的list

		// Repeated element names overwrite, so the last one in document order is kept.
		if (node.getName().equals("category")) {
			map.put("category", node.getTextTrim());
		} else if (node.getName().equals("action")) {
			map.put("action", node.getTextTrim());
		} else if (node.getName().equals("code")) {
			map.put("code", node.getTextTrim());
		} else if (node.getName().equals("message")) {
			map.put("message", node.getTextTrim());
		}

		for (Attribute attr : listAttr) {

			String name = attr.getName();// 属性名称
			String value = attr.getValue();

			// Only a data element whose name attribute equals url or subject is stored, keyed by
			// that attribute value. Other attributes are ignored.
			if (node.getName().equals("data") && attr.getName().equals("name")
					&& attr.getValue().equals("url")) {
				map.put("url", node.getTextTrim());
			} else if (node.getName().equals("data")
					&& attr.getName().equals("name")
					&& attr.getValue().equals("subject")) {
				map.put("subject", node.getTextTrim());
			}
		}

		List<Element> listElement = node.elements();// 所有一级子节点的list
		for (Element e : listElement) {// 遍历所有一级子节点
			getNodes(e);// 递归
		}

	}
}
