// Stand-in for the Meishu ad SDK (com.meishu.sdk, not served here; the SDK ships with obfuscated class names, which the callers use): the SDK's own ad platform (the provider an ad request goes to).
package com.meishu.sdk.platform.ms;

public class c_2 {
}
