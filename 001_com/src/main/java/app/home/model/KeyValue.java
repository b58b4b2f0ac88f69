/*
 * Mutable pair of a string key and an untyped value; the no-argument constructor leaves both null.
 */
package app.home.model;

public class KeyValue {

    public String key;
    public Object value;

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(Object value) {
        this.value = value;
    }


    public KeyValue() {
    }

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
