/*
 * Maps an XML response onto a new instance of a bean class by reflection. parseXml cuts the text
 * after the first closing response tag, reads it with dom4j, and passes the root element to
 * getNewAssign. getNewAssign creates the instance and handles each declared field that carries a
 * tag binding or an attribute binding annotation. For each such field it searches the element tree
 * depth-first for matching text and converts that text to the field's type. parseXml is
 * synchronized, so parses run one at a time, and a read or parse failure yields null.
 */
package app.util;

import android.text.TextUtils;

import com.brivatia.sunlogin.annotation.XmlStreamAttr;
import com.brivatia.sunlogin.annotation.TypeAttrs;
import com.brivatia.sunlogin.annotation.XmlStream;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

/**
 * XML parsing utility for bean objects
 */
public class XmlBeanParser {

    public static final String TAG = "hi";
    /**
     * The closing tag used to cut away anything that follows the response body.
     */
    public static final String RESPONSE_END = "</response>";

    /**
     * Converts the text value to the declared type of the field
     */
    public static Object convertToFieldType(Field field, String value) {
        try {
            // The type is matched by its generic type text, such as int or class
            // java.lang.Integer, and both forms map to the same converter. Any other type,
            // including parameterised ones such as List<String>, returns null, which callers treat
            // as leave the field unchanged.
            String fieldType = field.getGenericType().toString();
            if (TextUtils.isEmpty(fieldType)) {
                return null;
            }

            if (fieldType.equals("class java.lang.String")) {
                // String fields get the text as is, including the empty string a failed search
                // returns.
                return value;
            }
            if (fieldType.equals("class java.lang.Integer") || fieldType.equals("int")) {
                // Empty or non-numeric text throws NumberFormatException here and ends in the null
                // at the bottom.
                return Integer.valueOf(value);
            }
            if (fieldType.equals("class java.lang.Double") || fieldType.equals("double")) {
                return Double.valueOf(value);
            }
            if (fieldType.equals("class java.lang.Boolean") || fieldType.equals("boolean")) {
                // Boolean.valueOf never throws. Any text other than true, ignoring case, gives
                // false, so an empty search result sets a boolean field to false.
                return Boolean.valueOf(value);
            }
            if (fieldType.equals("class java.lang.Float") || fieldType.equals("float")) {
                return Float.valueOf(value);
            }
            if (fieldType.equals("class java.lang.Long") || fieldType.equals("long")) {
                return Long.valueOf(value);
            }
            if (fieldType.equals("class java.lang.Short") || fieldType.equals("short")) {
                return new Short(value);
            }
        } catch (Exception e) {
            // Ignore data type parsing errors
        }

        return null;
    }

    /**
     * Depth-first, pre-order search for the first element whose name equals the query type and
     * which has an attribute with the query's name and value. It returns that element's trimmed
     * text, or an empty string when nothing matches or the query is null.
     */
    public static String findTextByAttribute(Element element, TypeAttrs attrDesc) {
        String resultText = "";
        if (attrDesc == null) {
            return resultText;
        }

        // The element's name is compared inside the loop, so an element without attributes never
        // matches even if its name is right.
        List<Attribute> attrList = element.attributes();
        for (Attribute attribute : attrList) {
            if (element.getName().equals(attrDesc.getType()) &&
                    attribute.getName().equals(attrDesc.getTypeName()) &&
                    attribute.getValue().equals(attrDesc.getTypeValue())) {
                return element.getTextTrim();
            }
        }

        // Children are searched in document order. A match with empty trimmed text does not stop
        // the search, so a later match that has text wins.
        List<Element> childElements = element.elements();
        for (Element child : childElements) {
            resultText = findTextByAttribute(child, attrDesc);
            if (!TextUtils.isEmpty(resultText)) {
                return resultText;
            }
        }

        return resultText;
    }

    /**
     * Depth-first search for the first element named fieldName, starting with the given element
     * itself. For example, for <response><code>0</code></response> and fieldName code, the root
     * does not match but the child does, giving 0.
     */
    public static String findTextByTagName(Element element, String fieldName) {
        String resultText = "";
        if (TextUtils.isEmpty(fieldName)) {
            return resultText;
        }

        // A matching element returns at once even if its text is empty. The caller's loop then
        // moves on to the next sibling.
        if (element.getName().equals(fieldName)) {
            return element.getTextTrim();
        }

        List<Element> childElements = element.elements();
        for (Element child : childElements) {
            resultText = findTextByTagName(child, fieldName);
            if (!TextUtils.isEmpty(resultText)) {
                return resultText;
            }
        }

        return resultText;
    }

    /**
     * Creates an instance of the class and fills its annotated fields from the element
     */
    public static <T> T getNewAssign(Element element, Class<T> objectClass) {
        T instance = null;
        try {
            // newInstance needs an accessible no-arg constructor. If it fails, the exception is
            // printed and null is returned.
            instance = objectClass.newInstance();
            // Only fields declared on the class itself are bound; inherited fields are never
            // filled.
            List<Field> fields = Arrays.asList(objectClass.getDeclaredFields());
            if (fields.size() > 0) {
                for (int i = 0; i < fields.size(); i++) {
                    Field field = fields.get(i);
                    field.setAccessible(true);

                    // First check if XmlStream annotation exists
                    if (field.isAnnotationPresent(XmlStream.class)) {
                        Annotation[] annotations = field.getDeclaredAnnotations();
                        for (Annotation annotation : annotations) {
                            if (annotation.annotationType().equals(XmlStream.class)) {
                                XmlStream fieldBinding = (XmlStream) annotation;
                                String fieldName = fieldBinding.value();
                                try {
                                    // The field is set only when conversion gives a non-null
                                    // value. Missing or unparsable numbers therefore keep the
                                    // value the constructor gave.
                                    Object fieldValue = convertToFieldType(field, findTextByTagName(element, fieldName));
                                    if (fieldValue != null) {
                                        field.set(instance, fieldValue);
                                    }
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

                    // Then check if XmlStreamAttr annotation exists
                    if (field.isAnnotationPresent(XmlStreamAttr.class)) {
                        Annotation[] annotations = field.getDeclaredAnnotations();
                        for (Annotation annotation : annotations) {
                            if (annotation.annotationType().equals(XmlStreamAttr.class)) {
                                XmlStreamAttr attrBinding = (XmlStreamAttr) annotation;
                                String rootName = attrBinding.type();
                                String attrName = attrBinding.typeName();
                                String attrValue = attrBinding.typeValue();

                                // The annotation's three values become the search query: element
                                // name, attribute name and attribute value.
                                TypeAttrs attrQuery = new TypeAttrs();
                                attrQuery.setType(rootName);
                                attrQuery.setTypeName(attrName);
                                attrQuery.setTypeValue(attrValue);
                                try {
                                    Object fieldValue = convertToFieldType(field, findTextByAttribute(element, attrQuery));
                                    if (fieldValue != null) {
                                        field.set(instance, fieldValue);
                                    }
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

        return instance;
    }

    public static synchronized <T> T parseXml(Class<T> classType, String content) {
        T result = null;

        try {
            SAXReader reader = new SAXReader();
            // Never resolve external entities
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            // Everything after the first closing response tag is dropped and the tag is added
            // back. For example, <response>a</response>junk becomes <response>a</response>. If the
            // tag is absent, it is appended to the whole text.
            content = content.split(RESPONSE_END)[0] + RESPONSE_END;
            // getBytes uses the platform default charset, which is UTF-8 on Android, and the
            // reader decodes the bytes.
            ByteArrayInputStream stream = new ByteArrayInputStream(content.getBytes());
            Document document = reader.read(stream);
            Element rootElement = document.getRootElement();

            // Only the root element is passed on, and every field search covers the whole tree
            // from there.
            result = getNewAssign(rootElement, classType);
        } catch (Exception e) {
            // Any read, parse or instantiation failure leaves result null.
            e.printStackTrace();
        }

        return result;
    }
}
