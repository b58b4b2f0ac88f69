package com.tuya.smart.panelsplitcaller.api;

import com.tuya.smart.api.service.MicroService;

/**
 * Stand-in for the panel split service (the vendor's code can't be had here): links a panel's files and prepares
 * the React Native context (no split panels run here).
 */
public class PanelSplitCallerService extends MicroService {
    public PanelSplitCallerService() {
    }
    public void checkEnableRunSplitServer(EnableSplitCallback enableSplitCallback) {
    }
    public void createBaseReactContext() {
    }
    public void linkCurrentPath(Object path, SymlinkCallback symlinkCallback) {
    }
}
