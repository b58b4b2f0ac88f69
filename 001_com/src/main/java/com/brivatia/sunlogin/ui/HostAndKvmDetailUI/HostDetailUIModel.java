/*
 * Runs the two steps of a host icon upload as Flowables that do their work only when subscribed,
 * once per subscription. processData parses a server XML reply. When its code is "0", it posts the
 * bitmap to the reply's upload URL and emits the raw response body. uploadData parses the upload
 * reply. When error_code is "0", it copies the temporary icon file to storage under the host's
 * remote ID and emits "0". Every failure ends in a Throwable whose message is ERROR.
 */
package com.brivatia.sunlogin.ui.HostAndKvmDetailUI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brivatia.sunlogin.function.String2Map;
import com.brivatia.sunlogin.function.VerifyXml2Map;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.nohttp.CallServer;
import com.brivatia.sunlogin.nohttp.DefaultUploadListener;
import com.brivatia.sunlogin.nohttp.HttpListener;
import com.brivatia.sunlogin.util.https.SSLContextUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.yolanda.nohttp.BitmapBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.HashMap;

import javax.net.ssl.SSLContext;

public class HostDetailUIModel implements HostDetailUIContract.IHostDetailUIModel {

    /**
     * This is the message of every Throwable both Flowables emit, so subscribers can compare
     * getMessage() with it.
     */
    public static final String ERROR = "upload_process_data";

    @Override
    public Flowable<String> processData(final Host host, final String data, final Bitmap bitmap) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(final FlowableEmitter<String> e) throws Exception {
                // Cancellation is checked only once, on entry; a later cancel does not stop the
                // queued request.
                if (e.isCancelled())
                    return;
                final HashMap<String, String> map = VerifyXml2Map.Xml2Map(data);
                // The reply is rejected if the map is null or empty, if code is missing, or if
                // code is anything but "0". For example, code "1" ends here with onError.
                if (map == null || map.size() <= 0
                        || map.get("code") == null
                        || !map.get("code").equals("0")) {
                    e.onError(new Throwable(ERROR));
                    if (map != null) map.clear();
                } else {
                    String uploadLoadURL = map.get("uploadurl");
                    Request<String> request = NoHttp.createStringRequest(uploadLoadURL, RequestMethod.POST);
                    request.setHeader("User-Agent", UIUtils.getUserAgent());
                    // The file part is named after the remote ID; for example, remote ID 12345
                    // gives 12345.png.
                    String IMAGE_NAME = host.getRemoteID() + ".png";
                    BitmapBinary binary = new BitmapBinary(bitmap, IMAGE_NAME);
                    // Upload progress goes to a DefaultUploadListener, with 10 passed as its what
                    // id.
                    binary.setUploadListener(10, new DefaultUploadListener());
                    request.add("file", binary);

                    // The custom socket factory is set only when SSLContextUtil returns a context,
                    // while the hostname verifier is set in both cases.
                    SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
                    if (sslContext != null) {
                        request.setSSLSocketFactory(sslContext.getSocketFactory());
                    }
                    request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
                    // The request is queued with what id 1. Results arrive later through the
                    // listener, so subscribe returns before anything is emitted.
                    CallServer.getRequestInstance().add(1, request, new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            e.onNext(response.get());
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            // Every failed response, whatever its cause, becomes the same ERROR
                            // throwable.
                            e.onError(new Throwable(ERROR));
                        }
                    }, true);
                    // The map can be cleared right after queueing because the listener never reads
                    // it.
                    map.clear();
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<String> uploadData(final String uploadData, final Host host, final Activity context) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(final FlowableEmitter<String> e) throws Exception {
                if (e.isCancelled())
                    return;
                // The reply is parsed with String2Map, and error_code is read in place of the code
                // key that processData uses.
                final HashMap<String, String> map = String2Map.Xml2Map(uploadData);
                if (map == null || map.size() <= 0 || TextUtils.isEmpty(map.get("error_code"))) {
                    // A response that carries no error code is reported as an error.
                    e.onError(new Throwable(ERROR));
                } else if (map.get("error_code").equals("0")) {
                    // Upload succeeded: keep the uploaded icon on the SD card under the host's remote ID.
                    SPUtils.putBoolean("user_sdcard_pic", true, context);
                    // Order matters here: the temporary icon is read and copied under the remote
                    // ID before it is deleted.
                    if (UIUtils.FileExist(HostDetailUIView.TempName)) {
                        Bitmap bitBitmap = UIUtils.getBitmap(HostDetailUIView.TempName);
                        UIUtils.copyBitmapToSD(context, bitBitmap, host.getRemoteID());
                        UIUtils.deleteSDBitmap(HostDetailUIView.TempName);
                    }
                    // "0" is the only value this stream ever emits.
                    e.onNext("0");
                } else {
                    // When error_code is not "0", the temporary icon file is deleted before the
                    // error is signalled.
                    if (UIUtils.FileExist(HostDetailUIView.TempName))
                        UIUtils.deleteSDBitmap(HostDetailUIView.TempName);
                    e.onError(new Throwable(ERROR));
                }
                // The clear runs on all three paths.
                if (map != null)
                    map.clear();
            }
        }, BackpressureStrategy.BUFFER);
    }

}
