package com.tuya.reactnativesweeper.bean;

import android.graphics.PointF;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class MapAreaData {
    private MapAreaBoxBean box;
    private MapAreaContentBean content;
    private List<PointF> points;
    private int type;
    public MapAreaData() {
    }
    public MapAreaBoxBean getBox() {
        return box;
    }
    public MapAreaContentBean getContent() {
        return content;
    }
    public List<PointF> getPoints() {
        return points;
    }
    public int getType() {
        return type;
    }
}
