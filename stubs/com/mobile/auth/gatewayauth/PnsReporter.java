// Stand-in for the carrier one-key login SDK (com.mobile.auth.gatewayauth, not served here): the SDK's log reporter.
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
