/*
 * Converts the tips response XML into a list of TipsInfo, each holding a picture url and a link
 * url. Xml2Map cuts out the response element, parses it and lets getNodes walk every element.
 * getNodes builds one TipsInfo per row in a static field and appends it to the list when it
 * reaches the url column.
 */
package com.brivatia.sunlogin.function;

import com.brivatia.sunlogin.bean.TipsInfo;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

public class Tips2List {
    private static ArrayList<TipsInfo> mLists;
    private static TipsInfo mTipsInfo;


    /**
     * 根据Xml工具类<br>
     * 将xml的内容转换为List工具类
     *
     * @param xml - String
     * @return list
     */
    public static ArrayList<TipsInfo> Xml2Map(String xml) {

        try {
            // 创建SAX解析器
            SAXReader reader = new SAXReader();
            // 不解析外部实体
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            // 截取响应结果
            String totalSplit = xml.split("<response>")[1];
            String result = "<response>" + totalSplit.split("</response>")[0] + "</response>";
            // 将字符串转为XML

            mLists = new ArrayList<TipsInfo>();
            byte[] bytes = result.getBytes();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            Document document = reader.read(inputStream);
            // 获取根节点元素对象
            Element root = document.getRootElement();

            getNodes(root);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a <response> tag the split throws before mLists is replaced, so this returns the
        // previous call's list, or null on the first call. A failure inside read leaves the new
        // list empty.
        return mLists;
    }

    /**
     * 解析所有节点
     *
     * @param node 节点
     */
    @SuppressWarnings("unchecked")
    public static void getNodes(Element node) {

        List<Attribute> listAttr = node.attributes();// 获取当前节点的所有属性节点
        for (Attribute attr : listAttr) {// 遍历属性节点
            if (node.getName().equals("column") && attr.getName().equals("name") &&  attr.getValue().equals("picurl")) {
                if(mTipsInfo == null){
                    mTipsInfo = new TipsInfo();
                }
                mTipsInfo.setPicUrl(node.getTextTrim());
            } else if (node.getName().equals("column") && attr.getName().equals("name") && attr.getValue().equals("url")) {
                // Expects the picurl column of the same row to come first, because only that
                // branch creates the object; url then closes the row.
                mTipsInfo.setUrl(node.getTextTrim());
                mLists.add(mTipsInfo);
                mTipsInfo = null;
            }
        }

        List<Element> listElement = node.elements();// 所有一级子节点的list
        for (Element e : listElement) {// 遍历所有一级子节点
            getNodes(e);// 递归
        }
    }
}
