package com.tuya.smart.panelsplitcaller.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class PanelSplitCallerService {
    public PanelSplitCallerService() {
    }
    public void checkEnableRunSplitServer(EnableSplitCallback arg0) {
    }
    public void createBaseReactContext() {
    }
    public void linkCurrentPath(Object arg0, SymlinkCallback arg1) {
    }
}
