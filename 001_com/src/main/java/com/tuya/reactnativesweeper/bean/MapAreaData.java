package com.tuya.reactnativesweeper.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class MapAreaData {
    private MapAreaBoxBean box;
    private MapAreaContentBean content;
    private Object points;
    private int type;
    public MapAreaData() {
    }
    public MapAreaBoxBean getBox() {
        return box;
    }
    public MapAreaContentBean getContent() {
        return content;
    }
    public Object getPoints() {
        return points;
    }
    public int getType() {
        return type;
    }
}
