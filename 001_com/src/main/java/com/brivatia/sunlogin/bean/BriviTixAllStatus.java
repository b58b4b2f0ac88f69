/*
 * Serializable holder for an integer result code and a list of BriviTixStatus entries, filled
 * through setters and read back through getters with no checks or conversion.
 */
package com.brivatia.sunlogin.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class BriviTixAllStatus implements Serializable {

    /**
     * Stays null until setResponse is called; the setter stores the caller's list reference, so
     * later changes to that list show here.
     */
    private List<BriviTixStatus> response;
    private int result;

    public List<BriviTixStatus> getResponse() {
        return response;
    }

    public int getResult() {
        return result;
    }

    public void setResponse(List<BriviTixStatus> response) {
        this.response = response;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @NonNull
    @Override
    public String toString() {
        return "BriviTixAllStatus{" +
                "result=" + result +
                ", response=" + response +
                '}';
    }
}
