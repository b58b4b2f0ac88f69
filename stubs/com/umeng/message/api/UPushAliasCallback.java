// Stand-in for the Umeng push parts that the served push SDK (6.0.1) lacks (com.umeng, not served here): the alias result callback of the newer SDK; it is the served SDK's UTrack.ICallBack.
package com.umeng.message.api;

import com.umeng.message.UTrack;

public interface UPushAliasCallback extends UTrack.ICallBack {
}
