// Stand-in for the TopOn (AnyThink) ad SDK (com.anythink, not served here): the details of a shown ad; none is ever shown here.
package com.anythink.core.api;

public class ATAdInfo {

    public int getNetworkFirmId() {
        return 0;
    }

    @Override
    public String toString() {
        return "ATAdInfo{}";
    }
}
