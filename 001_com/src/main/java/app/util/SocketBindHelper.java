/*
 * Turns a socket add result into a bind request and validates the bind reply. bindSocket signs the
 * serial number and sends the fragment's credentials, or returns an erroring Flowable when the add
 * result is nonzero. checkBindParams accepts only replies with code "0" and records their model.
 * getModelTitle maps type codes to a model name inside a localized title.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.SocketAddInfo;
import com.brivatia.sunlogin.bean.hardware.socket.SocketBindParams;

import app.fragment.BaseFragment;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

public class SocketBindHelper {

    /**
     * getModelTitle compares these type codes case-insensitively; several MODEL_ constants also
     * serve as type codes there.
     */
    public static final String TYPE_PLUG_A2 = "e";
    public static final String TYPE_PLUG_B2 = "plug-b2";
    public static final String TYPE_PLUG_C2 = "plug-c2";
    public static final String TYPE_PLUG_C1EU = "plug-c1eu";
    public static final String TYPE_E2 = "e2";
    public static final String TYPE_PLUG_A = "o";

    public static final String MODEL_PS_3310 = "ps-3310";
    public static final String MODEL_C4 = "C4";

    public static final String MODEL_P8 = "P8";
    public static final String MODEL_P1_PRO = "P1Pro";
    public static final String MODEL_P4 = "P4";
    public static final String MODEL_P4_V2 = "P4-V2";
    public static final String CODE_SUCCESS = "0";
    public static final String SN_SALT = "SN_SIGN_SALT_PLACEHOLDER";
    public static final String ERROR_GET_SN_INFO = "GET_SN_INFO_FAIL";
    public static final String ERROR_DEVICE_NOT_EXISTS = "DEVICE_NOT_EXITS";

    /**
     * Requires result 0. The sign is md5Text of the serial number wrapped in SN_SALT on both
     * sides. An empty model is replaced by the title derived from the type. Any other result
     * yields a Flowable that emits GET_SN_INFO_FAIL on subscription.
     */
    public static Flowable<SocketBindParams> bindSocket(BaseFragment fragment, SocketAddInfo addInfo, String model, boolean withDeviceInfo) {
        if (addInfo.getResult() == 0) {
            String sn = addInfo.getSn();
            String sign = HashUtils.md5Text(SN_SALT + sn + SN_SALT);
            String title = TextUtils.isEmpty(model) ? getModelTitle(fragment.getActivity(), addInfo.getType()) : model;
            return SmartPlugApi.requestSocketBind(fragment.getUserName(), fragment.getPassword(),
                    sn, title, addInfo.getIccid(), sign, withDeviceInfo);
        }

        return Flowable.create(SocketBindHelper::emitSnError, BackpressureStrategy.BUFFER);
    }

    public static Flowable<SocketBindParams> bindSocketWithDefaultModel(BaseFragment fragment, SocketAddInfo addInfo, boolean withDeviceInfo) {
        // Always passes the derived title, so a caller-supplied model name is never used.
        String model = getModelTitle(fragment.getActivity(), addInfo.getType());
        return bindSocket(fragment, addInfo, model, withDeviceInfo);
    }

    public static Flowable<SocketBindParams> verifyBindParams(SocketBindParams response) {
        return checkBindParams(response, false);
    }

    public static Flowable<SocketBindParams> checkBindParams(SocketBindParams response, boolean onlyCheckSocketList) {
        // && binds tighter than ||, so the server name and port check applies only when
        // onlyCheckSocketList is false. For example, code "0" with an empty server name passes
        // when onlyCheckSocketList is true.
        if (response == null || !CODE_SUCCESS.equals(response.getCode()) || !onlyCheckSocketList && (TextUtils.isEmpty(response.getServerName()) || TextUtils.isEmpty(response.getServerPort()))) {
            return Flowable.create(emitter -> emitBindError(response, emitter), BackpressureStrategy.BUFFER);
        }
        // The current model is recorded only for an accepted reply.
        SmartPlugApi.setCurrentModel(response.getModel());
        return Flowable.just(response);
    }

    /**
     * Power-strip types set switchMode and use the power strip title; all others use the smart
     * socket title. For example, "E2" gives P1 with the power strip title, "plug-c1eu" and
     * "plug-c2" both give C2, and an unknown type inserts "" into the smart socket title.
     */
    public static String getModelTitle(Context context, String type) {
        String model;
        boolean switchMode = false;
        if (TYPE_PLUG_A.equalsIgnoreCase(type)) {
            model = "C1";
        } else if (TYPE_PLUG_A2.equalsIgnoreCase(type)) {
            model = "C1-2";
        } else if (TYPE_PLUG_B2.equalsIgnoreCase(type)) {
            model = "C1Pro";
        } else if (TYPE_PLUG_C2.equalsIgnoreCase(type) || TYPE_PLUG_C1EU.equalsIgnoreCase(type)) {
            model = "C2";
        } else if (TYPE_E2.equalsIgnoreCase(type)) {
            model = "P1";
            switchMode = true;
        } else if (MODEL_PS_3310.equalsIgnoreCase(type)) {
            model = "P2";
            switchMode = true;
        } else if (MODEL_P1_PRO.equalsIgnoreCase(type)) {
            model = "P1Pro";
            switchMode = true;
        } else if (MODEL_P8.equalsIgnoreCase(type)) {
            model = MODEL_P8;
            switchMode = true;
        } else if (MODEL_P4.equalsIgnoreCase(type)) {
            model = MODEL_P4;
            switchMode = true;
        } else if (MODEL_P4_V2.equalsIgnoreCase(type)) {
            model = MODEL_P4_V2;
            switchMode = true;
        } else if (MODEL_C4.equalsIgnoreCase(type)) {
            model = MODEL_C4;
        } else {
            model = "";
        }
        int resId = switchMode ? R.string.power_strip_title_model : R.string.smart_socket_title;
        return String.format(context.getString(resId), model);
    }

    private static void emitSnError(FlowableEmitter<SocketBindParams> emitter) throws Exception {
        emitter.onError(new Throwable(ERROR_GET_SN_INFO));
    }

    private static void emitBindError(SocketBindParams response, FlowableEmitter<SocketBindParams> emitter) throws Exception {
        // A null response gives code "" and the message DEVICE_NOT_EXITS; otherwise the message is
        // the response's toString. A code that parseIntOrDefault cannot read falls back to -1.
        String code = response == null ? "" : response.getCode();
        emitter.onError(new ApiException(ParseUtils.parseIntOrDefault(code, -1),
                response == null ? ERROR_DEVICE_NOT_EXISTS : response.toString()));
    }


}
