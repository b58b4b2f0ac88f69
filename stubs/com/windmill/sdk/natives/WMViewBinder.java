// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): the view ids a native ad layout binds.
package com.windmill.sdk.natives;

public class WMViewBinder {

    public final int layoutId;
    public final int mediaViewId;

    private WMViewBinder(Builder b) {
        layoutId = b.layoutId;
        mediaViewId = b.mediaViewId;
    }

    public static class Builder {
        private final int layoutId;
        private int mediaViewId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mediaViewIdId(int id) {
            mediaViewId = id;
            return this;
        }

        public WMViewBinder build() {
            return new WMViewBinder(this);
        }
    }
}
