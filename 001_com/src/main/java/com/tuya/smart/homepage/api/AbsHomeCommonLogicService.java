package com.tuya.smart.homepage.api;

import androidx.fragment.app.Fragment;

/** Part of its module that the tree lacks: the members its callers use. */
public class AbsHomeCommonLogicService {
    public AbsHomeCommonLogicService() {
    }
    public void addAutoStart(String arg0) {
    }
    public void addDataObserver(String arg0, Object arg1) {
    }
    public void addDataObserver(String arg0, Object arg1, Fragment arg2) {
    }
    public void addLogic(Object arg0) {
    }
    public void executeBlock(String arg0, Object arg1) {
    }
}
