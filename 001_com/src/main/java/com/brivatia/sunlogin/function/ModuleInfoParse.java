/*
 * Parses the response XML that lists add-on modules and system services into a map with two
 * entries, keyed by MODULES and SERVICES. Each entry maps an id to its ModuleInfo or ServiceInfo.
 * getPluginModule wraps the parse in a Flowable that emits the map once and then completes.
 * getPluginModuleInfo cuts the response element out of the text, resets the section flags and
 * walks the tree with getNodes. The walk keeps its progress in static fields: two flags say
 * whether it is inside the modules or the sysservices data element, and a current row object
 * gathers columns until the row's last column stores it.
 */
package com.brivatia.sunlogin.function;

import android.text.TextUtils;

import com.brivatia.sunlogin.bean.ModuleInfo;
import com.brivatia.sunlogin.bean.ServiceInfo;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

public class ModuleInfoParse {
    public static final String MODULES = "modules";
    public static final String SERVICES = "sysservices";
    /**
     * Set by the name attribute of a data element: modules turns the first on and the second off,
     * and sysservices does the reverse. They stay set until the other data element appears or the
     * next parse resets them, so columns after a section's end are still read into that section.
     */
    private static boolean isParseFirstData, isParseSecondData;

    /**
     * Result map. Its two values are the id maps, and a value stays null when its section stored
     * no row.
     */
    private static HashMap<String, HashMap> mPluginModuleInfo;
    private static ModuleInfo moduleInfo;
    private static ServiceInfo serviceInfo;
    private static HashMap<String, ModuleInfo> mModuleInfoMap;
    private static HashMap<String, ServiceInfo> mServiceInfoMap;


    /**
     * 获取增值模块的可用信息  RXJAVA
     *
     * @param xml 可用信息xml
     * @return flowable
     */
    public static Flowable<HashMap<String, HashMap>> getPluginModule(String xml) {
        return Flowable.create(new FlowableOnSubscribe<HashMap<String, HashMap>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<HashMap<String, HashMap>> e) throws Exception {
                // Checked once before emitting, so a subscriber that has already cancelled gets
                // neither the map nor completion. The parse runs on whatever thread subscribes.
                if (!e.isCancelled()) {
                    e.onNext(getPluginModuleInfo(xml));
                    e.onComplete();
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 解析增值功能反馈信息
     *
     * @param xml 可用信息xml
     * @return map
     */
    private static HashMap<String, HashMap> getPluginModuleInfo(String xml) {
        try {
            // 创建SAX解析器
            SAXReader reader = new SAXReader();
            // 不解析外部实体
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            // 截取响应结果
            String totalSplit = xml.split("<response>")[1];
            // Keeps only the text between the first <response> and the next </response>, then
            // wraps it in the tags again, so headers or trailing bytes around the element are not
            // parsed.
            String result = "<response>" + totalSplit.split("</response>")[0] + "</response>";
            // 将字符串转为XML
            if (mPluginModuleInfo != null) {
                mPluginModuleInfo = null;
            }
            mPluginModuleInfo = new HashMap<>();
            byte[] bytes = result.getBytes();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            Document document = reader.read(inputStream);
            // 获取根节点元素对象
            Element root = document.getRootElement();
            // Cleared before each walk so that a section left open by an earlier parse does not
            // affect this one.
            isParseFirstData = false;
            isParseSecondData = false;
            getNodes(root);
            // The id maps are put into the result and the static fields are then cleared, so the
            // next parse builds new maps instead of adding to these.
            mPluginModuleInfo.put(MODULES, mModuleInfoMap);
            mPluginModuleInfo.put(SERVICES, mServiceInfoMap);
            mModuleInfoMap = null;
            mServiceInfoMap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mPluginModuleInfo;
    }

    /**
     * 解析所有节点
     *
     * @param node 节点
     */
    public static void getNodes(Element node) {

        List<Attribute> listAttr = node.attributes();// 获取当前节点的所有属性节点
        for (Attribute attr : listAttr) {// 遍历属性节点
            // value holds the attribute's name and type holds its value. For <column
            // name="moduleid">, name is column, value is name and type is moduleid.
            String name = node.getName();
            String value = attr.getName();
            String type = attr.getValue();
            if (name.equals("data") && value.equals("name") && type.equals("modules")) {
                isParseFirstData = true;
                isParseSecondData = false;
            }
            if (name.equals("data") && value.equals("name") && type.equals("sysservices")) {
                isParseFirstData = false;
                isParseSecondData = true;
            }
            // For module rows, each column creates the row object if needed, so columns may come
            // in any order, but the times column closes the row. A row is kept only if its
            // moduleid is non-empty, and a later row with the same moduleid replaces the earlier
            // one in the map.
            if (isParseFirstData) {
                if (name.equals("column") && value.equals("name") && type.equals("moduleid")) {
                    if (moduleInfo == null) {
                        moduleInfo = new ModuleInfo();
                    }
                    moduleInfo.setModuleid(node.getTextTrim());
                } else if (name.equals("column") && value.equals("name") && type.equals("istrial")) {
                    if (moduleInfo == null) {
                        moduleInfo = new ModuleInfo();
                    }
                    moduleInfo.setIstrial(node.getTextTrim());
                } else if (name.equals("column") && value.equals("name") && type.equals("name")) {
                    if (moduleInfo == null) {
                        moduleInfo = new ModuleInfo();
                    }
                    moduleInfo.setName(node.getTextTrim());
                } else if (name.equals("column") && value.equals("name") && type.equals("status")) {
                    if (moduleInfo == null) {
                        moduleInfo = new ModuleInfo();
                    }
                    moduleInfo.setStatus(node.getTextTrim());
                } else if (name.equals("column") && value.equals("name") && type.equals("price")) {
                    if (moduleInfo == null) {
                        moduleInfo = new ModuleInfo();
                    }
                    moduleInfo.setPrice(node.getTextTrim());
                } else if (name.equals("column") && value.equals("name") && type.equals("expiredate")) {
                    if (moduleInfo == null) {
                        moduleInfo = new ModuleInfo();
                    }
                    moduleInfo.setExpiredate(node.getTextTrim());
                } else if (name.equals("column") && value.equals("name") && type.equals("times")) {
                    if (moduleInfo == null) {
                        moduleInfo = new ModuleInfo();
                    }
                    moduleInfo.setTimes(node.getTextTrim());
                    if (!TextUtils.isEmpty(moduleInfo.getModuleid())) {
                        if (mModuleInfoMap == null) {
                            mModuleInfoMap = new HashMap<>();
                        }
                        mModuleInfoMap.put(moduleInfo.getModuleid(), moduleInfo);
                    }
                    // Cleared even when the row was not stored, so the next column starts a new
                    // row.
                    moduleInfo = null;
                }
            }

            // Service rows close on the name column, so a price column that comes after name
            // starts the next row instead. A row without a sysserviceid is discarded.
            if (isParseSecondData) {
                if (name.equals("column") && value.equals("name") && type.equals("sysserviceid")) {
                    if (serviceInfo == null) {
                        serviceInfo = new ServiceInfo();
                    }
                    serviceInfo.setSysserviceid(node.getTextTrim());
                } else if (name.equals("column") && value.equals("name") && type.equals("price")) {
                    if (serviceInfo == null) {
                        serviceInfo = new ServiceInfo();
                    }
                    serviceInfo.setPrice(node.getTextTrim());
                } else if (name.equals("column") && value.equals("name") && type.equals("name")) {
                    if (serviceInfo == null) {
                        serviceInfo = new ServiceInfo();
                    }
                    serviceInfo.setName(node.getTextTrim());
                    if (!TextUtils.isEmpty(serviceInfo.getSysserviceid())) {
                        if (mServiceInfoMap == null) {
                            mServiceInfoMap = new HashMap<>();
                        }
                        mServiceInfoMap.put(serviceInfo.getSysserviceid(), serviceInfo);
                    }
                    serviceInfo = null;
                }
            }
        }
        // Children are visited after the node's own attributes, in document order, so a data
        // element's flag is set before any of its columns are read.
        List<Element> listElement = node.elements();// 所有一级子节点的list
        for (Element e : listElement) {// 遍历所有一级子节点
            getNodes(e);// 递归
        }
    }
}
