/*
 * Turns the host avatar response XML into one HostAvatar that holds a list of HostAvatarInfo rows.
 * Xml2Map cuts the response element out of the raw text, parses it with dom4j and passes the root
 * to getNodes, which walks every element depth first. The walk fills static fields that all calls
 * share. An id column starts a row, a name column fills it, and a url column appends it to the
 * list. A data element named avatarstyle stores the style and attaches that same list to the
 * result.
 */
package com.brivatia.sunlogin.function;

import com.brivatia.sunlogin.bean.HostAvatar;
import com.brivatia.sunlogin.bean.HostAvatarInfo;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

public class HostAvatar2List {
    private static ArrayList<HostAvatarInfo> mLists;
    private static HostAvatarInfo mHostAvatarInfo;
    private static HostAvatar mHostAvatar;


    /**
     * 根据Xml工具类<br>
     * 将xml内容转换为HostAvatar
     *
     * @param xml 响应内容
     * @return HostAvatar
     */
    public static HostAvatar Xml2Map(String xml) {

        try {
            // 创建SAX解析器
            SAXReader reader = new SAXReader();
            // 不解析外部实体
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            // 截取响应结果
            String totalSplit = xml.split("<response>")[1];
            // For "x<response><a/></response>y", the first split leaves "<a/></response>y" and the
            // second keeps "<a/>". The tags are then put back around it, so text before or after
            // the element is dropped.
            String result = "<response>" + totalSplit.split("</response>")[0] + "</response>";
            // 将字符串转为XML

            mLists = new ArrayList<>();
            // The list and the result are replaced only after the split succeeds. If the text has
            // no <response> tag, indexing [1] throws first, and the HostAvatar from the previous
            // call is returned, or null on the first call.
            mHostAvatar = new HostAvatar();
            byte[] bytes = result.getBytes();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            Document document = reader.read(inputStream);
            // 获取根节点元素对象
            Element root = document.getRootElement();

            getNodes(root);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mHostAvatar;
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
            if (node.getName().equals("column") && attr.getName().equals("name") &&  attr.getValue().equals("id")) {
                if(mHostAvatarInfo == null){
                    mHostAvatarInfo = new HostAvatarInfo();
                }
                mHostAvatarInfo.setAvatarType(node.getTextTrim());
            } else if (node.getName().equals("column") && attr.getName().equals("name") && attr.getValue().equals("name")) {
                // Expects the id column of the same row to come first, because only that branch
                // creates the object.
                mHostAvatarInfo.setAvatarText(node.getTextTrim());
            } else if (node.getName().equals("column") && attr.getName().equals("name") && attr.getValue().equals("url")) {
                mHostAvatarInfo.setImageURL(node.getTextTrim());
                mLists.add(mHostAvatarInfo);
                // Clearing the field makes the next id column start a new row instead of
                // overwriting the one just added.
                mHostAvatarInfo = null;
            } else if (node.getName().equals("data") && attr.getName().equals("name") && attr.getValue().equals("avatarstyle")) {
                mHostAvatar.setAvatarStyle(node.getTextTrim());
                mHostAvatar.setInfos(mLists);
            }
        }

        List<Element> listElement = node.elements();// 所有一级子节点的list
        for (Element e : listElement) {// 遍历所有一级子节点
            getNodes(e);// 递归
        }
    }
}
