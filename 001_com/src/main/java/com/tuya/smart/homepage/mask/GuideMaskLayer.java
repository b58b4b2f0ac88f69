package com.tuya.smart.homepage.mask;

/** Part of its module that the tree lacks: the members its callers use. */
public class GuideMaskLayer {
    public GuideMaskLayer() {
    }
    public static boolean isShowingGuideMaskLayer(Object arg0) {
        return false;
    }
    public Object join(Object arg0, Object arg1) {
        return null;
    }
    public Object start() {
        return null;
    }

    public static class Builder {
        public Builder() {
        }
        public GuideMaskLayer.Builder addGuideView(Object arg0, Object arg1) {
            return null;
        }
        public Object build() {
            return null;
        }
    }
}
