package com.tuya.smart.ipc.panel.api.playback.bean;

/** The result of a playback speed change: whether it took and the speed now in use. */
public class PlayVideoSpeed {

    /** The playback speeds a camera offers. */
    public enum Speed {
        TY_SPEED_05TIMES, TY_SPEED_10TIMES, TY_SPEED_15TIMES, TY_SPEED_20TIMES
    }

    private final boolean success;
    private final Speed speed;

    public PlayVideoSpeed(boolean success, Speed speed) {
        this.success = success;
        this.speed = speed;
    }

    public boolean isSuccess() {
        return success;
    }

    public Speed getSpeed() {
        return speed;
    }
}
