package com.tuya.reactnativesweeper.bean;

import android.graphics.Point;
import java.util.List;

/** The split or merge the map sends its panel: the split type and, per part, its pixel colour and points. */
public class MapSplitData {
    private int type;
    private List<SplitData> data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SplitData> getData() {
        return data;
    }

    public void setData(List<SplitData> data) {
        this.data = data;
    }

    /** One part of a split: the pixel colour of its room and its points. */
    public static class SplitData {
        private String pixel;
        private List<Point> points;

        public String getPixel() {
            return pixel;
        }

        public void setPixel(String pixel) {
            this.pixel = pixel;
        }

        public List<Point> getPoints() {
            return points;
        }

        public void setPoints(List<Point> points) {
            this.points = points;
        }
    }
}
