// Stand-in for the Huawei HMS Scan Kit (com.huawei.hms, not served here): a scan view error.
package com.huawei.hms.hmsscankit;

public interface OnErrorCallback {

    void onError(int errorCode);
}
