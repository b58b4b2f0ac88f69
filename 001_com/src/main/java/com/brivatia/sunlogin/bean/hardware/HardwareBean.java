package com.brivatia.sunlogin.bean.hardware;

/**
 * A smart hardware type of the add list: type, name and picture.
 */
public class HardwareBean {
    private String name;
    private int pic;
    private String type;

    public HardwareBean(int pic, String name, String type) {
        this.pic = pic;
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getPic() {
        return pic;
    }

    public String getType() {
        return type;
    }
}
