// Stand-in for the Huawei HMS Scan Kit (com.huawei.hms, not served here): one decoded barcode.
package com.huawei.hms.ml.scan;

public class HmsScan extends HmsScanBase {

    private final int scanType;
    private final String originalValue;

    public HmsScan(int scanType, String originalValue) {
        this.scanType = scanType;
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public String showResult() {
        return originalValue;
    }
}
