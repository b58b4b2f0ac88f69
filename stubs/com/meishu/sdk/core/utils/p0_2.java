// Stand-in for the Meishu ad SDK (com.meishu.sdk, not served here; the SDK ships with obfuscated class names, which the callers use): the SDK's permission-check helper, whose callback reports a yes/no answer.
package com.meishu.sdk.core.utils;

public class p0_2 {

    public interface a_2 {
        void a(boolean value);
    }
}
