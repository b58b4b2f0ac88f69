/*
 * Upload source kinds, each paired with a fixed string label that getValue returns.
 */
package com.brivatia.nohttp.constant;

public enum UploadType {
    FILE("File"),
    IMAGE("image"),
    BYTE_ARRAY("byte_array"),
    INPUT_STREAM("input_stream");

    public final String value;

    UploadType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
