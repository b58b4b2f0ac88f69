package com.tuya.smart.ipc.panel.api.playback.bean;

/** Part of its module that the tree lacks: the members its callers use. */
public class PlayVideoSpeed {
    private Object speed;
    private boolean success;
    public PlayVideoSpeed() {
    }
    public Object getSpeed() {
        return speed;
    }
    public boolean isSuccess() {
        return success;
    }

    public static class Speed {
        public Speed() {
        }
    }
}
