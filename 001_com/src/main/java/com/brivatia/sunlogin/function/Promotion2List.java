/*
 * Converts the promotions response XML into a PromotionListBean that holds a server time and a
 * list of Promotion rows. getPromotionList cuts out the response element, parses it with dom4j and
 * lets getNodes walk every element depth first. The walk writes static fields. A data element
 * named time sets the time, and each column from id to createtime fills the current Promotion,
 * which is appended to the list when createtime arrives. The bean is created once and then reused,
 * so every call returns the same instance with its time and list overwritten.
 */
package com.brivatia.sunlogin.function;

import com.brivatia.sunlogin.bean.Promotion;
import com.brivatia.sunlogin.bean.PromotionListBean;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

public class Promotion2List
{
    private static ArrayList<Promotion> mLists;
    /**
     * Row under construction. Any column creates it if it is null, so a row's columns may come in
     * any order as long as createtime comes last.
     */
    private static Promotion promotion;
    private static String time;
    private static PromotionListBean listBean;

    /**
     * 根据Xml工具类<br>
     * 将xml的内容转换为PromotionListBean
     *
     * @param xml -String
     * @return PromotionListBean
     */
    public static PromotionListBean getPromotionList(String xml)
    {
        time = null;
        try
        {
            // 创建SAX解析器
            SAXReader reader = new SAXReader();
            // 不解析外部实体
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            // 截取响应结果
            String totalSplit = xml.split("<response>")[1];
            // Cuts the text down to the first response element and drops anything around it.
            String result = "<response>" + totalSplit.split("</response>")[0] + "</response>";
            // 将字符串转为XML
            mLists = new ArrayList<Promotion>();
            byte[] bytes = result.getBytes();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            Document document = reader.read(inputStream);
            // 获取根节点元素对象
            Element root = document.getRootElement();

            getNodes(root);

        } catch (Exception e)
        {
            e.printStackTrace();
            // On failure the list is replaced by an empty one and any half-built row is dropped,
            // so partial results do not carry into the next call.
            mLists = new ArrayList<Promotion>();
            promotion = null;
            time = null;
        }
        if(listBean == null){
            listBean = new PromotionListBean();
        }
        // This runs even after a parse failure, with an empty list and no time. time is cleared
        // on each call, so a response without a time data element returns no time.
        listBean.setCurrentTime(time);
        listBean.setmLists(mLists);

        return listBean;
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
        for (Attribute attr : listAttr)
        {// 遍历属性节点
            String name = node.getName();
            String value = attr.getName();
            String type = attr.getValue();

            if (name.equals("data") && value.equals("name") && type.equals("time"))
            {
                // Takes the text of any data element named time, wherever it sits; if there are
                // several, the last one walked wins.
                time = node.getTextTrim();
            }

            if (name.equals("column") && value.equals("name") && type.equals("id"))
            {
                if(promotion == null){
                    promotion = new Promotion();
                }
                promotion.setId(node.getTextTrim());
            }else if (name.equals("column") && value.equals("name") && type.equals("title"))
            {
                if(promotion == null){
                    promotion = new Promotion();
                }
                promotion.setTitle(node.getTextTrim());
            }else if (name.equals("column") && value.equals("name") && type.equals("picurl"))
            {
                if(promotion == null){
                    promotion = new Promotion();
                }
                promotion.setPicUrl(node.getTextTrim());
            }else if (name.equals("column") && value.equals("name") && type.equals("url"))
            {
                if(promotion == null){
                    promotion = new Promotion();
                }
                promotion.setUrl(node.getTextTrim());
            }else if (name.equals("column") && value.equals("name") && type.equals("message"))
            {
                if(promotion == null){
                    promotion = new Promotion();
                }
                promotion.setMessage(node.getTextTrim());
            }else if (name.equals("column") && value.equals("name") && type.equals("createtime"))
            {
                if(promotion == null){
                    promotion = new Promotion();
                }
                promotion.setCreateTime(node.getTextTrim());
                // createtime closes the row: the row is appended and the field is cleared, so the
                // next column starts a new Promotion.
                mLists.add(promotion);
                promotion = null;
            }
        }

        List<Element> listElement = node.elements();// 所有一级子节点的list
        for (Element e : listElement)
        {// 遍历所有一级子节点

            getNodes(e);// 递归
        }
    }
}
