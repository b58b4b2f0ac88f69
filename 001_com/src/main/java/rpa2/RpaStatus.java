/*
 * Named integer status values. Timeout is 170, outside the one-to-six run of the others.
 */
package rpa2;

public interface RpaStatus {
    int STATUS_READY = 1;
    int STATUS_RUNNING = 2;
    int STATUS_PAUSED = 3;
    int STATUS_STOPPED = 4;
    int STATUS_FAILED = 5;
    int STATUS_TIMEOUT = 170;
    int STATUS_DONE = 6;
}
