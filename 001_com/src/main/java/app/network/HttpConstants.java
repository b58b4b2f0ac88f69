/*
 * Shared HTTP constants: a default timeout value, MIME type strings for text, JSON, XML,
 * URL-encoded form, multipart and raw binary bodies, and the form field name for files.
 */
package app.network;

public interface HttpConstants {

    int DEFAULT_TIMEOUT = 1000;

    /**
     * 文本类型
     */
    String MEDIA_TYPE_TEXT = "text/plain";
    /**
     * JSON类型
     */
    String MEDIA_TYPE_JSON = "application/json";
    /**
     * XML类型
     */
    String MEDIA_TYPE_XML = "application/xml";
    /**
     * FORM类型
     */
    String MEDIA_TYPE_FORM = "application/x-www-form-urlencoded";
    /**
     * 表单提交数据
     */
    String MEDIA_TYPE_MULTIPART = "multipart/form-data";

    String MEDIA_TYPE_OCTET_STREAM = "application/octet-stream";

    String FILE_KEY = "file";
}
