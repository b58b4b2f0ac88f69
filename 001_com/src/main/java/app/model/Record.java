/*
 * Mutable holder of an integer code, a name and an optional string value; the two-argument
 * constructor leaves value null until setValue is called.
 */
package app.model;

public class Record {

    /**
     * Boxed, so code itself may also be null.
     */
    private Integer code;
    private String name;

    private String value;


    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
    public String getValue() {
        return value;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public Record(Integer code, String name) {
        this.code = code;
        this.name = name;
    }
    public Record(Integer code, String name, String value) {
        this.code = code;
        this.name = name;
        this.value = value;
    }
}
