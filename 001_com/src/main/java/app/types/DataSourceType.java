/*
 * Tags data sources by kind, each carrying a string returned by getValue; allValues returns a new
 * array in declaration order.
 */
package app.types;

public enum DataSourceType {
    FILE("File"),
    IMAGE("image"),
    BYTE_ARRAY("byte_array"),
    INPUT_STREAM("input_stream");

    public static DataSourceType[] allValues() {
        return new DataSourceType[]{FILE, IMAGE, BYTE_ARRAY, INPUT_STREAM};
    }
    private final String value;

    DataSourceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }


}
