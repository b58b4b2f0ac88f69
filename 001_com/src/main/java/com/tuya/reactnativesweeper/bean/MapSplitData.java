package com.tuya.reactnativesweeper.bean;

import android.graphics.Point;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public class MapSplitData {
    private List<MapSplitData.SplitData> data;
    private Object type;
    public MapSplitData() {
    }
    public void setData(List<MapSplitData.SplitData> arg0) {
        this.data = arg0;
    }
    public void setType(Object arg0) {
        this.type = arg0;
    }

    public static class SplitData {
        private String pixel;
        private List<Point> points;
        public SplitData() {
        }
        public void setPixel(String arg0) {
            this.pixel = arg0;
        }
        public void setPoints(List<Point> arg0) {
            this.points = arg0;
        }
    }
}
