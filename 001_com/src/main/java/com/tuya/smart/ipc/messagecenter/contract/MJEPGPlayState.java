package com.tuya.smart.ipc.messagecenter.contract;

/** Part of its module that the tree lacks: the members its callers use. */
public class MJEPGPlayState {
    public static final int STATE_COMPLETED = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_IDLE = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_STOP = 6;
    public MJEPGPlayState() {
    }
}
