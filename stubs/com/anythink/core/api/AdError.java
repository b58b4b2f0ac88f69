// Stand-in for the TopOn (AnyThink) ad SDK (com.anythink, not served here): an ad error.
package com.anythink.core.api;

public class AdError {

    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "code:[ " + code + " ]desc:[ " + desc + " ]";
    }

    /** The no-fill error every request ends in here. */
    public static AdError noFill() {
        return new AdError("4001", "no ad");
    }
}
