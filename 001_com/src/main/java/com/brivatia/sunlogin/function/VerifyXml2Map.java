/*
 * Pulls fields from a verification response into a String map. It takes the category, action, code
 * and message elements by tag name, and the token, timeout and uploadurl data elements by their
 * name attribute. Xml2Map cuts off the text after the first closing response tag, parses what
 * remains and walks every element with getNodes.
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
import org.xml.sax.InputSource;

/**
 * Collects response fields into one static map that every call shares. The map is emptied
 * at the start of each conversion.
 */
public class VerifyXml2Map
{
	private static HashMap<String, String> map = new HashMap<String, String>();

	/**
	 * 根据Xml工具类<br>
	 * 将xml的map内容转换为map工具类
	 * 
	 * @param xml
	 *            ：String xml
	 * @return map
	 */
	public static HashMap<String, String> Xml2Map(String xml)
	{
		// Because the same map is cleared and returned each time, a map a caller kept from an
		// earlier call is emptied and refilled by this one.
		map.clear();

		try
		{
			// 创建SAX解析器
			SAXReader reader = new SAXReader();
			// 不解析外部实体
			reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			// 截取响应结果
			String totalSplit = xml.split("</response>")[0];
			// Only the text after the first </response> is dropped and nothing is cut from the
			// front. The text must therefore be well-formed XML from its start, or read throws and
			// the map is returned empty.
			String result = totalSplit + "</response>";
			// 将字符串转为XML
			byte[] bytes = result.getBytes();
			ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
			Document document = reader.read(inputStream);
			// 获取根节点元素对象
			Element root = document.getRootElement();

			getNodes(root);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 解析所有节点
	 * 
	 * @param node 节点
	 */
	@SuppressWarnings("unchecked")
	public static void getNodes(Element node)
	{

		List<Attribute> listAttr = node.attributes();// 获取当前节点的所有属性节点

		// Matched by tag name alone, at any depth. If a tag repeats, the last one walked
		// overwrites the value.
		if (node.getName().equals("category"))
		{
			map.put("category", node.getTextTrim());
		} else if (node.getName().equals("action"))
		{
			map.put("action", node.getTextTrim());
		} else if (node.getName().equals("code"))
		{
			map.put("code", node.getTextTrim());
		} else if (node.getName().equals("message"))
		{
			map.put("message", node.getTextTrim());
		}

		for (Attribute attr : listAttr)
		{// 遍历属性节点

			if (node.getName().equals("data") && attr.getName().equals("name") && attr.getValue().equals("token"))
			{
				map.put("token", node.getTextTrim());
			} else if (node.getName().equals("data") && attr.getName().equals("name") && attr.getValue().equals("timeout"))
			{
				map.put("timeout", node.getTextTrim());
			} else if (node.getName().equals("data") && attr.getName().equals("name") && attr.getValue().equals("uploadurl"))
			{
				map.put("uploadurl", node.getTextTrim());
			}
		}

		List<Element> listElement = node.elements();// 所有一级子节点的list
		for (Element e : listElement)
		{// 遍历所有一级子节点

			getNodes(e);// 递归
		}
	}
}
