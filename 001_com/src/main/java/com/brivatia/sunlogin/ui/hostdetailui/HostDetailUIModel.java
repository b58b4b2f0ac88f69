/*
 * Holds the two result steps of a host icon upload. processData parses the reply to the
 * upload-address request. When that reply carries code "0" and a non-empty upload URL, it uploads
 * the bitmap there; otherwise it fails. uploadData then reads the XML reply of that upload. On
 * error_code "0" it marks local devices for refresh and sets the host's local avatar to its avatar
 * file, then emits "0".
 */
package com.brivatia.sunlogin.ui.hostdetailui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.function.String2Map;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.FileOperationUtils;
import com.brivatia.sunlogin.util.UploadUtils;
import com.brivatia.sunlogin.util.hostconfig.DeviceStoreManager;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.HashMap;

public class HostDetailUIModel implements HostDetailUIContract.IHostDetailUIModel {
    /**
     * Key under which the upload address is read; it is also handed to the JSON parser.
     */
    private static final String UPLOAD_URL = "uploadurl";
    /**
     * Message carried by every Throwable this model emits on failure.
     */
    private static final String ERROR = "upload_process_data";
    private static final String CODE = "code";
    private static final String SUCCESS_CODE = "0";

    @Override
    public Flowable<String> processData(final RemoteDevice hostInfo, String backList, final Bitmap bitmap) {
        return Flowable.just(backList).map(s -> JSONUtils.parseJSON(s, UPLOAD_URL))
                .flatMap(hashMapRemoteInfo -> {
                    // Both checks must pass: code "0" with a missing or empty URL still goes to
                    // the error branch.
                    if (SUCCESS_CODE.equals(hashMapRemoteInfo.get(CODE)) && !TextUtils.isEmpty(hashMapRemoteInfo.get(UPLOAD_URL))) {
                        return UploadUtils.uploadImg(hashMapRemoteInfo.get(UPLOAD_URL), bitmap);
                    } else {
                        return Flowable.error(new Throwable(ERROR));
                    }
                });

    }

    @Override
    public Flowable<String> uploadData(final String backList, final RemoteDevice hostInfo, final Activity activity) {
        // BUFFER keeps items until the subscriber requests them; at most one item is ever emitted
        // here.
        return Flowable.create(e -> {
            if (e.isCancelled())
                return;
            // A null map or any error_code other than "0" takes the error branch.
            HashMap<String, String> result = String2Map.Xml2Map(backList);
            if (result != null && "0".equals(result.get("error_code"))) {
                    DeviceStoreManager.getInstance().setRefreshLocalDevice(true);
                    RemoteDeviceUtils.setLocalAvatarImage(hostInfo, FileOperationUtils.getFileAvatar(RemoteDeviceUtils.getRemoteId(hostInfo)));
                    // The isCancelled checks stop emission once the subscriber has disposed; the
                    // store writes just above may already have run by then.
                    if (e.isCancelled())
                        return;
                    e.onNext(SUCCESS_CODE);
                    e.onComplete();
            } else {
                if (e.isCancelled())
                    return;
                    e.onError(new Throwable(ERROR));
            }
        }, BackpressureStrategy.BUFFER);
    }

}
