package com.tuya.smart.homepage.popview.api;

/**
 * One entry of PopViewManager's queue — the view, its
 * priority (higher shows first), an optional uid, whether it pushes out a lower view that is
 * showing, and its queue state.
 */
public class PopViewParam {
    private IPopView popView;
    private int priority;
    private String uid;
    private boolean crowdOutOtherView;
    private boolean prepareShow;
    private boolean showing;

    public IPopView getPopView() {
        return popView;
    }
    public int getPriority() {
        return priority;
    }
    public String getUid() {
        return uid;
    }
    public boolean isCrowdOutOtherView() {
        return crowdOutOtherView;
    }
    public boolean isPrepareShow() {
        return prepareShow;
    }
    public boolean isShowing() {
        return showing;
    }
    public void setPrepareShow(boolean prepareShow) {
        this.prepareShow = prepareShow;
    }
    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public static class Builder {
        private final PopViewParam param = new PopViewParam();

        public Builder dialog(IPopView popView) {
            param.popView = popView;
            return this;
        }
        public Builder priority(int priority) {
            param.priority = priority;
            return this;
        }
        public Builder uid(String uid) {
            param.uid = uid;
            return this;
        }
        public Builder crowdOutOtherView(boolean crowdOut) {
            param.crowdOutOtherView = crowdOut;
            return this;
        }
        public PopViewParam build() {
            return param;
        }
    }
}
