/*
 * Turns an XML response into an object of a given class using field annotations. toBean cuts off
 * everything after the first closing response tag and parses the rest with dom4j. getNodeTypes
 * then creates the object and fills each field marked XmlStream, matched by element name, or
 * XmlStreamAttr, matched by element name plus an attribute name and value. getNode finds the text
 * by a depth-first search, and getFiledType converts it to the field's type. Any failure in toBean
 * gives null.
 */
package com.brivatia.sunlogin.util;

import android.text.TextUtils;

import com.brivatia.sunlogin.annotation.TypeAttrs;
import com.brivatia.sunlogin.annotation.XmlStream;
import com.brivatia.sunlogin.annotation.XmlStreamAttr;

import java.io.ByteArrayInputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class XmlUtils {

    private static final String TAG = "XmlUtils";

    /**
     * Split marker; text after its first occurrence is dropped.
     */
    private static final String RESPONSE = "</response>";

    /**
     * Class-wide lock, so only one conversion runs at a time.
     */
    public synchronized static <T> T toBean(Class<T> t, String xml) {
        try {
            // 创建一个SAXReader对象
            SAXReader reader = new SAXReader();
            // 禁止解析外部实体
            try {
                // Turns off general and parameter external entities; if the reader refuses a
                // feature, parsing still goes ahead.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
            }
            // Example: "<response>…</response>tail" keeps "<response>…</response>"; a null xml
            // throws here and is caught, giving null.
            String[] xmls = xml.split(RESPONSE);
            xml = xmls[0] + RESPONSE;
            // getBytes() uses the platform's default charset.
            Document document = reader.read(new ByteArrayInputStream(xml.getBytes()));
            // 3.获取节点对象
            Element root = document.getRootElement();
            // 4.获取所有的fielde对象 用来变量传递的类的属性
            return getNodeTypes(root, t);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 递归查找需要的节点
     *
     * @param root
     * @param t
     * @param <T>
     * @return
     */
    private static <T> T getNodeTypes(Element root, Class<T> t) {
        // The class needs an accessible no-argument constructor; if creating it fails, null is
        // returned.
        T object = null;
        try {
            object = t.newInstance();
            // getDeclaredFields lists only fields declared in this class, not inherited ones.
            Field[] declaredFields = t.getDeclaredFields();
            List<Field> fields = Arrays.asList(declaredFields);
            if (fields.size() > 0) {
                for (int i = 0; i < fields.size(); i++) {
                    Field field = fields.get(i);
                    // Lets private fields be written; accessibility is set back to false after
                    // each annotated write.
                    field.setAccessible(true);
                    //单独节点的注解查询
                    if (field.isAnnotationPresent(XmlStream.class)) {
                        Annotation[] annotations = field.getDeclaredAnnotations();
                        for (Annotation annotation : annotations) {
                            if (annotation.annotationType().equals(XmlStream.class)) {
                                XmlStream parseXMLBean = (XmlStream) annotation;
                                String typeStr = parseXMLBean.value();
                                try {
                                    // Only non-null results are assigned, so a missing element or
                                    // unconvertible text leaves the field at its default.
                                    Object o = getFiledType(field, getNode(root, typeStr));
                                    if (o != null)
                                        field.set(object, o);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } finally {
                                    try {
                                        field.setAccessible(false);
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    //节点中存在类型的注解查询
                    if (field.isAnnotationPresent(XmlStreamAttr.class)) {
                        for (Annotation annotation : field.getDeclaredAnnotations()) {
                            if (annotation.annotationType().equals(XmlStreamAttr.class)) {
                                XmlStreamAttr parseXMLBean = (XmlStreamAttr) annotation;
                                String type = parseXMLBean.type();
                                String typeName = parseXMLBean.typeName();
                                String typeValue = parseXMLBean.typeValue();
                                // The annotation's three values are copied into a TypeAttrs for
                                // the attribute-matching getNode.
                                TypeAttrs typeAttrs = new TypeAttrs();
                                typeAttrs.setType(type);
                                typeAttrs.setTypeName(typeName);
                                typeAttrs.setTypeValue(typeValue);
                                try {
                                    Object o = getFiledType(field, getNode(root, typeAttrs));
                                    if (o != null)
                                        field.set(object, o);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } finally {
                                    try {
                                        field.setAccessible(false);
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * 根据属性的类型赋值
     *
     * @param field
     * @param value
     * @return
     */
    private static Object getFiledType(Field field, String value) {
        // Chooses the conversion from the field's type name as text: boxed types print as "class
        // java.lang.Integer" and primitives as "int". Example: "42" for an int field gives 42,
        // while "" throws inside and is caught, giving null. Types not listed also give null.
        try {
            String key = field.getGenericType().toString();
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            if (key.equals("class java.lang.String")) {
                return value;
            }
            if (key.equals("class java.lang.Integer") || key.equals("int")) {
                return Integer.valueOf(value);
            }
            if (key.equals("class java.lang.Double") || key.equals("double")) {
                return Double.valueOf(value);
            }
            if (key.equals("class java.lang.Boolean") || key.equals("boolean")) {
                // Boolean.valueOf is true only for "true" in any case; any other text gives false.
                return Boolean.valueOf(value);
            }
            if (key.equals("class java.lang.Float") || key.equals("float")) {
                return Float.valueOf(value);
            }
            if (key.equals("class java.lang.Long") || key.equals("long")) {
                return Long.valueOf(value);
            }
            if (key.equals("class java.lang.Short") || key.equals("short")) {
                return new Short(value);
            }
            return null;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 根据节点名查找xml中对应的值
     *
     * @param element
     * @param s
     * @return Tag节点对应文本值
     */
    private static String getNode(Element element, String s) {
        // Depth-first, parent before children. A matching element returns its trimmed text
        // straight away, even when empty; a parent stops at the first child subtree that gives
        // non-empty text and otherwise goes on to the next sibling. An empty name gives "".
        String text = "";
        if (!TextUtils.isEmpty(s)) {
            if (element.getName().equals(s)) {
                return element.getTextTrim();
            } else {
                //根据节点的tag值查找所有的element子节点  递归
                for (Object element1 : element.elements()) {
                    text = getNode((Element) element1, s);
                    if (!TextUtils.isEmpty(text)) {
                        break;
                    }
                }
            }
        }
        return text;
    }

    /**
     * 解析存在attr的节点
     *
     * @param element
     * @param typeAttrs
     * @return Tag节点对应文本值
     */
    private static String getNode(Element element, TypeAttrs typeAttrs) {
        // Matches an element whose name equals type and that has an attribute named typeName with
        // value typeValue. Example: type "item", typeName "name", typeValue "id" matches <item
        // name="id">5</item> and gives "5". Elements without attributes are never matched, but
        // their children are still searched in document order.
        String text = "";
        if (typeAttrs != null) {
            List<Attribute> attrs = element.attributes();
            for (Attribute attribute : attrs) {
                if (element.getName().equals(typeAttrs.getType())) {
                    if (attribute.getName().equals(typeAttrs.getTypeName())) {
                        if (attribute.getValue().equals(typeAttrs.getTypeValue())) {
                            return element.getTextTrim();
                        }
                    }
                }
            }
            //根据节点的tag值查找所有的element子节点  递归
            for (Object element1 : element.elements()) {
                text = getNode((Element) element1, typeAttrs);
                if (!TextUtils.isEmpty(text)) {
                    break;
                }
            }
        }
        return text;
    }

}
