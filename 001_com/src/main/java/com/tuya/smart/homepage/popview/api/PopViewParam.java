package com.tuya.smart.homepage.popview.api;

/** Part of its module that the tree lacks: the members its callers use. */
public class PopViewParam {
    private boolean prepareShow;
    private boolean showing;
    public PopViewParam() {
    }
    public static Object Builder() {
        return null;
    }
    public IPopView getPopView() {
        return null;
    }
    public int getPriority() {
        return 0;
    }
    public Object getUid() {
        return null;
    }
    public boolean isCrowdOutOtherView() {
        return false;
    }
    public boolean isPrepareShow() {
        return prepareShow;
    }
    public boolean isShowing() {
        return showing;
    }
    public void setPrepareShow(boolean arg0) {
        this.prepareShow = arg0;
    }
    public void setShowing(boolean arg0) {
        this.showing = arg0;
    }
}
