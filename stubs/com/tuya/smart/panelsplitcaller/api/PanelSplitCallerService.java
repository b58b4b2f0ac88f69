package com.tuya.smart.panelsplitcaller.api;

import com.tuya.smart.api.service.MicroService;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class PanelSplitCallerService extends MicroService {
    public PanelSplitCallerService() {
    }
    public void checkEnableRunSplitServer(EnableSplitCallback enableSplitCallback) {
    }
    public void createBaseReactContext() {
    }
    public void linkCurrentPath(Object value, SymlinkCallback symlinkCallback) {
    }
}
