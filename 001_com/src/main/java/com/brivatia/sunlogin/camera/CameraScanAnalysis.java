/*
 * Preview callback that decodes barcodes with ZBar. Each frame is wrapped as a grayscale Y800
 * image and scanned on one background thread, and a non-empty result is posted to the main thread
 * for the ScanCallback. allowAnalysis gates frames so at most one is scanned at a time.
 * onPreviewFrame closes the gate, a scan with no result reopens it, and a successful scan leaves
 * it closed until onStart is called.
 */
package com.brivatia.sunlogin.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

class CameraScanAnalysis implements Camera.PreviewCallback {

    static {
        // Loads the iconv native library when the class initialises, before any ZBar scanner is
        // created.
        System.loadLibrary("iconv");
    }

    private ImageScanner mImageScanner;
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private Image barcode;
    private ScanCallback mCallback;
    private volatile boolean allowAnalysis = true;
    private Handler mHandler;

    CameraScanAnalysis() {
        mImageScanner = new ImageScanner();
        // A density of 3 on both axes makes the scanner check every third line in each direction.
        mImageScanner.setConfig(Symbol.NONE, Config.X_DENSITY, 3);
        mImageScanner.setConfig(Symbol.NONE, Config.Y_DENSITY, 3);
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (mCallback != null) {
                    mCallback.onScanResult((String) msg.obj);
                }
            }
        };
    }

    void setScanCallback(ScanCallback callback) {
        mCallback = callback;
    }

    void onStop() {
        allowAnalysis = false;
    }

    void onStart() {
        allowAnalysis = true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        if (allowAnalysis) {
            allowAnalysis = false;
            // The shared barcode field is written only while the gate is open, and the worker
            // thread reads it.
            barcode = getImage(camera,data);
            executorService.execute(mAnalysisTask);
        }
    }

    private Image getImage(Camera camera,  byte[] data) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);
        return barcode;
    }

    private Runnable mAnalysisTask = new Runnable() {
        @Override
        public void run() {
            int result = mImageScanner.scanImage(barcode);
            String analysisResult = null;
            if (result != 0) {
                SymbolSet symbols = mImageScanner.getResults();
                // When several symbols are found, the last one's data is kept.
                for (Symbol symbol : symbols) {
                    analysisResult = symbol.getData();
                }
            }

            if (!TextUtils.isEmpty(analysisResult)) {
                Message message = mHandler.obtainMessage();
                message.obj = analysisResult;
                message.sendToTarget();
            } else {
                // With no result, the gate reopens so the next preview frame is analysed.
                allowAnalysis = true;
            }
        }
    };

}
