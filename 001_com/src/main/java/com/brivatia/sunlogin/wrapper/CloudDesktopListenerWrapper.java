package com.brivatia.sunlogin.wrapper;

import com.brivatia.sunlogin.util.CloudDesktopUtils;

/**
 * Cloud desktop operation listener with empty callbacks; subclasses override the ones they need.
 */
public class CloudDesktopListenerWrapper implements CloudDesktopUtils.OnCloudDesktopListener {
    @Override
    public void onOperateSendSuccess() {
    }

    @Override
    public void onOperateSendFailed() {
    }
}
