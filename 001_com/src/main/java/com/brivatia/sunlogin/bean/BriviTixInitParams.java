/*
 * Plain serializable bean whose fields are set one by one and returned unchanged; it has no logic
 * beyond getters, setters and toString.
 */
package com.brivatia.sunlogin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * This has the same response and result shape as BriviTixAllStatus, plus led and defStatus.
 */
public class BriviTixInitParams implements Serializable {

    /**
     * Null until setResponse runs; the setter keeps the caller's list reference rather than a
     * copy.
     */
    private List<BriviTixStatus> response;
    private int result;
    /**
     * led and defStatus are plain ints with no range check, and both read as 0 if never set.
     */
    private int led;
    private int defStatus;

    public int getDefStatus() {
        return defStatus;
    }

    public int getLed() {
        return led;
    }

    public List<BriviTixStatus> getResponse() {
        return response;
    }

    public int getResult() {
        return result;
    }

    public void setDefStatus(int defStatus) {
        this.defStatus = defStatus;
    }

    public void setLed(int led) {
        this.led = led;
    }

    public void setResponse(List<BriviTixStatus> response) {
        this.response = response;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Prints response before result, the reverse of the order BriviTixAllStatus uses.
        return "BriviTixInitParams{" +
                "response=" + response +
                ", result=" + result +
                ", led=" + led +
                ", defStatus=" + defStatus +
                '}';
    }
}
