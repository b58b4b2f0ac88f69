package com.brivatia.sunlogin.camera;

/**
 * Receives the decoded text of a scanned barcode, posted on the main thread by CameraScanAnalysis.
 */
public interface ScanCallback {

    void onScanResult(String result);
}
