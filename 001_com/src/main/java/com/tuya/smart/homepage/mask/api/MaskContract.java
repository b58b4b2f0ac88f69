package com.tuya.smart.homepage.mask.api;

/** Part of its module that the tree lacks: the members its callers use. */
public class MaskContract {
    public MaskContract() {
    }

    public interface Presenter {
        void requestShowGuideMaskLayer();
        boolean hasNext();
        Object next();
    }

    public interface View<T0> {
        Object activity();
        Object anchorViewMap();
        Object context();
        Object fragment();
        Object onGuideClicked(Object arg0);
        Object onShowGuideMaskLayer(Object arg0);
        Object setPresenter(Object arg0);
    }
}
