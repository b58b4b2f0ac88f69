package com.tuya.smart.homepage.mask.api;

/** Part of its module that the tree lacks: the members its callers use. */
public class MaskContract {
    public MaskContract() {
    }

    public interface Presenter {
        void requestShowGuideMaskLayer();
        default boolean hasNext() {
            return false;
        }
        default Object next() {
            return null;
        }
    }

    public interface View<T0> {
        default Object activity() {
            return null;
        }
        default Object anchorViewMap() {
            return null;
        }
        default Object context() {
            return null;
        }
        default Object fragment() {
            return null;
        }
        default Object onGuideClicked(Object arg0) {
            return null;
        }
        default Object onShowGuideMaskLayer(Object arg0) {
            return null;
        }
        default Object setPresenter(Object arg0) {
            return null;
        }
    }
}
