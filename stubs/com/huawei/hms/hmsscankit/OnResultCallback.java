// Stand-in for the Huawei HMS Scan Kit (com.huawei.hms, not served here): the barcodes a scan view found.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {

    void onResult(HmsScan[] results);
}
