/*
 * Provides the icon upload model used by the host-edit presenter. uploadImage parses a JSON reply
 * for a success code and an upload URL, then sends the bitmap there with ImageUploader.
 * checkUploadProgress parses the upload's reply for error_code. On success it marks HostSettings
 * locked, records the device's local avatar path and emits "0". Any other result ends the stream
 * with an error whose message is upload_process_data.
 */
package app.hostdetail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.device2.DeviceInfoUtils;
import app.device2.HostSettings;
import app.parser.JsonRequests;
import app.parser2.ResponseParser;
import app.util.FileHelper;
import app.util.ImageUploader;

import java.util.HashMap;

import org.reactivestreams.Publisher;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

public class RemoteImageUploader implements HostEditContract.IconUploadModel {

    /**
     * These are the JSON keys and values the parsing steps compare against; "0" is treated as
     * success in both steps.
     */
    public static final String UPLOAD_URL_KEY = "uploadurl";
    public static final String CODE_KEY = "code";
    public static final String SUCCESS_CODE = "0";
    public static final String PROCESS_DATA_ERROR = "upload_process_data";

    @Override
    public Flowable<String> uploadImage(RemoteDevice device, String filePath, Bitmap bitmap) {
        // The incoming string is parsed into a map and then switched to the bitmap upload; the
        // device argument plays no part in this step.
        return Flowable.just(filePath)
                .map(jsonString -> RemoteImageUploader.parseUploadUrl(jsonString))
                .flatMap(params -> RemoteImageUploader.uploadBitmap(bitmap, params));
    }

    @Override
    public Flowable<String> checkUploadProgress(String paramsUrl, RemoteDevice device, Activity activity) {
        // The check runs when the stream is subscribed; it emits at most one value, so the BUFFER
        // strategy never holds more than that.
        return Flowable.create(emitter -> {
            RemoteImageUploader.handleUploadResult(paramsUrl, device, emitter);
        }, BackpressureStrategy.BUFFER);
    }

    public static HashMap parseUploadUrl(String jsonString) throws Exception {
        return JsonRequests.parseFieldsWithCode(jsonString, UPLOAD_URL_KEY);
    }

    public static Publisher<String> uploadBitmap(Bitmap bitmap, HashMap params) throws Exception {
        // The upload goes ahead only when code is "0" and uploadurl is non-empty; any other reply
        // ends the stream with the upload_process_data error and sends nothing.
        if (SUCCESS_CODE.equals(params.get(CODE_KEY))
                && !TextUtils.isEmpty((CharSequence) params.get(UPLOAD_URL_KEY))) {
            return ImageUploader.uploadImage((String) params.get(UPLOAD_URL_KEY), bitmap);
        } else {
            return Flowable.error(new Throwable(PROCESS_DATA_ERROR));
        }
    }

    public static void handleUploadResult(String paramsUrl, RemoteDevice device, FlowableEmitter emitter) throws Exception {
        // Cancellation is checked before parsing and again before each emission, so nothing is
        // emitted once the subscriber has disposed.
        if (emitter.isCancelled()) {
            return;
        } else {
            HashMap<String, String> map = ResponseParser.parse(paramsUrl);
            if (map != null && SUCCESS_CODE.equals(map.get("error_code"))) {
                // Before success is emitted, the device's local avatar is pointed at the JPG path
                // FileHelper gives for its remote id.
                HostSettings.getInstance().setLocked(true);
                String path = FileHelper
                        .getJpgPath(DeviceInfoUtils.getRemoteId2(device));
                DeviceInfoUtils.setLocalAvatarFile(device, path);
                if (!emitter.isCancelled()) {
                    emitter.onNext(SUCCESS_CODE);
                    emitter.onComplete();
                }
            } else {
                if (!emitter.isCancelled()) {
                    emitter.onError(new Throwable(PROCESS_DATA_ERROR));
                }
            }
        }
    }
}
