/*
 * Pulls promotion fields out of an XML reply into a string map. Xml2Map cuts the text down to the
 * first response element and parses it, and getNodes walks every element depth-first into the
 * static map. The text of action, code and message elements is stored, with the message element
 * kept under messageWhat so it cannot clash with a data element named message. Data elements named
 * id, title or time are kept as well. If splitting or parsing fails, the error is printed and an
 * empty map is returned.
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

public class PromotionInfo2Map {

	/**
	 * Static and filled by getNodes; Xml2Map replaces it with a fresh instance on each call, so
	 * keys do not persist between responses.
	 */
	private static HashMap<String, String> map = new HashMap<String, String>();

	public static HashMap<String, String> Xml2Map(String xml) {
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

			// Drops everything before the first opening response tag and restores the tag. With no
			// such tag, index 1 does not exist, the exception is caught, and the map stays empty.
			// Only text up to any second opening tag survives the split.
			xml = "<response>" + xml.split("<response>")[1];
			// Then drops anything after the first closing tag, so "hdr<response>..</response>tail"
			// ends up as "<response>..</response>".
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

		// Repeated names overwrite, so the last element in document order wins.
		if (node.getName().equals("action")) {
			map.put("action", node.getTextTrim());
		} else if (node.getName().equals("code")) {
			map.put("code", node.getTextTrim());
		} else if (node.getName().equals("message")) {
			map.put("messageWhat", node.getTextTrim());
		}

		for (Attribute attr : listAttr) {

			String name = attr.getName();// 属性名称
			String value = attr.getValue();

			if (node.getName().equals("data") && attr.getName().equals("name")
					&& attr.getValue().equals("id")) {
				map.put("id", node.getTextTrim());
			} else if (node.getName().equals("data")
					&& attr.getName().equals("name")
					&& attr.getValue().equals("title")) {
				map.put("title", node.getTextTrim());
			} else if (node.getName().equals("data")
					&& attr.getName().equals("name")
					&& attr.getValue().equals("message")) {
				map.put("message", node.getTextTrim());
			} else if (node.getName().equals("data")
					&& attr.getName().equals("name")
					&& attr.getValue().equals("time")) {
				map.put("time", node.getTextTrim());
			}
		}

		List<Element> listElement = node.elements();// 所有一级子节点的list
		for (Element e : listElement) {// 遍历所有一级子节点
			getNodes(e);// 递归
		}

	}
}
