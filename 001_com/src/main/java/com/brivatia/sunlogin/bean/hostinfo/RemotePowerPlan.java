/*
 * Stores the next scheduled power-on and shutdown times of a remote device as two long values,
 * each 0 until set, with no checks or conversion.
 */
package com.brivatia.sunlogin.bean.hostinfo;

public class RemotePowerPlan {

    private long nextPowerOnTime;
    private long nextShutDownTime;

    public long getNextPowerOnTime() {
        return nextPowerOnTime;
    }

    public long getNextShutDownTime() {
        return nextShutDownTime;
    }

    public void setNextPowerOnTime(long nextPowerOnTime) {
        this.nextPowerOnTime = nextPowerOnTime;
    }

    public void setNextShutDownTime(long nextShutDownTime) {
        this.nextShutDownTime = nextShutDownTime;
    }
}
