// Stand-in for the Meishu ad SDK (com.meishu.sdk, not served here; the SDK ships with obfuscated class names, which the callers use): an ad request's settings.
package com.meishu.sdk.core.ad;

public class AdSlot {

    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
