// Stand-in for the Umeng push parts that the served push SDK (6.0.1) lacks (com.umeng, not served here): the registration result callback of the newer SDK; it is the served SDK's IUmengRegisterCallback.
package com.umeng.message.api;

import com.umeng.message.IUmengRegisterCallback;

public interface UPushRegisterCallback extends IUmengRegisterCallback {
}
