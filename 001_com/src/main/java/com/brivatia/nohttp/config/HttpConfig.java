/*
 * Shared constants: MIME type strings for Accept and Content-Type headers, a default upload field
 * name, and error code 1000, which DownloadRequestUtils puts into ApiException on failure or
 * cancel.
 */
package com.brivatia.nohttp.config;

public interface HttpConfig {
    String HEAD_VALUE_ACCEPT_TEXT_PLAIN = "text/plain";
    String HEAD_VALUE_CONTENT_TYPE_OCTET_STREAM = "application/octet-stream";
    String HEAD_VALUE_CONTENT_TYPE_JSON = "application/json";
    String HEAD_VALUE_CONTENT_TYPE_XML = "application/xml";
    String HEAD_VALUE_CONTENT_TYPE_FORM_DATA = "multipart/form-data";
    String HEAD_VALUE_CONTENT_TYPE_URLENCODED = "application/x-www-form-urlencoded";
    String UPLOAD_KEY = "file";
    int NORMAL_HTTP_ERROR_CODE = 1000;
}
