/*
 * Builds the RxJava Flowables used when binding a smart socket or power strip. getBindInfo turns a
 * scanned device's info into a bind-parameter request, and getSocketName maps a device type code
 * to a localized title. getBindParams checks the server's reply and, on success, stores its model
 * in SocketRequestUtils. Each failed step becomes a Flowable that emits only an error, so callers
 * can chain these calls and handle failures in one place.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.SocketAddInfo;
import com.brivatia.sunlogin.bean.hardware.socket.SocketBindParams;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import com.brivatia.sunlogin.utils.MD5;

public class SocketUtils {
    private static final String SIGN_KEYWORD = "oray.plug--*_*--oray.plug";
    private static final String GET_SN_INFO_FAIL = "GET_SN_INFO_FAIL";
    private static final String P1_TYPE = "e2";
    private static final String C1_TYPE = "o";
    private static final String C1_2_TYPE = "e";
    private static final String C2_TYPE = "plug-c2";
    private static final String P2_TYPE = "ps-3310";
    private static final String P1_PRO_TYPE = "P1Pro";
    private static final String C1_PRO_TYPE = "plug-b2";
    private static final String P8_TYPE = "P8";
    private static final String P4_TYPE = "P4";
    private static final String CODE_SUCCESS = "0";
    private static final String DEVICE_NOT_EXITS = "DEVICE_NOT_EXITS";

    /**
     * 获取设备绑定调度服务器信息
     *
     * @param fragmentUI 业务代理
     * @param socketAddInfo 设备基本信息
     * @return 服务器IP，服务器端口
     */
    public static Flowable<SocketBindParams> getBindInfo(FragmentUI fragmentUI, SocketAddInfo socketAddInfo) {
        // A result of 0 means the device info is usable. Any other value yields an error Flowable
        // whose message is GET_SN_INFO_FAIL.
        int code = socketAddInfo.getResult();
        if (code == 0) {
            String sn = socketAddInfo.getSn();
            StringBuilder builder = new StringBuilder();
            // The sign key is the MD5 of the keyword, then the serial number, then the keyword
            // again, so it changes with every serial number.
            builder.append(SIGN_KEYWORD).append(sn).append(SIGN_KEYWORD);
            String signKey = MD5.string2Md5(builder.toString());
            final String account = fragmentUI.getUserName();
            final String password = fragmentUI.getPassword();
            Context context = fragmentUI.getActivity();
            // The model sent to the server is the localized title from getSocketName, not the raw
            // type code.
            final String model = SocketUtils.getSocketName(context, socketAddInfo.getType());
            final String iccid = socketAddInfo.getIccid();
            return SocketRequestUtils.getBindParams(account, password, sn, model, iccid, signKey);
        } else {
            return Flowable.create(e -> e.onError(new Throwable(GET_SN_INFO_FAIL)), BackpressureStrategy.BUFFER);
        }
    }

    /**
     * 获取设备名字
     *
     * @param context 上下文
     * @param type    类型
     * @return 名字
     */
    public static String getSocketName(Context context, String type) {
        // A null or unknown type matches no branch, so the name stays empty and the smart-socket
        // title is formatted with it. For example, "E2" matches P1_TYPE ignoring case and gives
        // "P1" with the power-strip title.
        String socketName = "";
        boolean isCircuitBreaker = false;
        if (C1_TYPE.equalsIgnoreCase(type)) {
            socketName = "C1";
        } else if (C1_2_TYPE.equalsIgnoreCase(type)) {
            socketName = "C1-2";
        } else if (C1_PRO_TYPE.equalsIgnoreCase(type)) {
            socketName = "C1Pro";
        } else if (C2_TYPE.equalsIgnoreCase(type)) {
            socketName = "C2";
        } else if (P1_TYPE.equalsIgnoreCase(type)) {
            socketName = "P1";
            isCircuitBreaker = true;
        } else if (P2_TYPE.equalsIgnoreCase(type)) {
            socketName = "P2";
            isCircuitBreaker = true;
        } else if (P1_PRO_TYPE.equalsIgnoreCase(type)) {
            socketName = "P1Pro";
            isCircuitBreaker = true;
        } else if(P8_TYPE.equalsIgnoreCase(type)){
            socketName = "P8";
            isCircuitBreaker = true;
        } else if (P4_TYPE.equalsIgnoreCase(type)) {
            socketName = "P4";
            isCircuitBreaker = true;
        }
        // P-series types take the power_strip_title_model resource and C-series types take
        // smart_socket_title. The chosen resource is then used as a format with socketName as its
        // argument.
        String modelName = context.getString(isCircuitBreaker ? R.string.power_strip_title_model : R.string.smart_socket_title);
        return String.format(modelName, socketName);
    }
    public static Flowable<SocketBindParams> getBindParams(SocketBindParams socketBindParams) {
        // Success needs code "0" plus a non-empty server name and port. Only then is the model
        // stored in SocketRequestUtils, before the reply is emitted.
        if (socketBindParams != null &&
            CODE_SUCCESS.equals(socketBindParams.getCode()) &&
                !TextUtils.isEmpty(socketBindParams.getServerName()) &&
                !TextUtils.isEmpty(socketBindParams.getServerPort())) {
            SocketRequestUtils.setSocketModel(socketBindParams.getModel());
            return Flowable.just(socketBindParams);
        } else {
            // The error code is parsed from the reply's code with -1 as the fallback. A null reply
            // gets the message DEVICE_NOT_EXITS; otherwise the reply's toString is used as the
            // message.
            return Flowable.create(e ->
                    e.onError(new ApiException(
                            DataFormatUtils.string2Int(socketBindParams == null ? "" :
                                    socketBindParams.getCode(), -1),
                            (socketBindParams == null ? DEVICE_NOT_EXITS : socketBindParams.toString()))),
                            BackpressureStrategy.BUFFER);
        }
    }
}
