/*
 * Coordinates a screen-projection session with the native remote client. It starts the client,
 * waits until it reports a ready service, then reads the fast code and access password. It hands
 * them to a UI callback and, when one is set, to a request callback as a url for the other side.
 * It also turns the client's connection events into ConnectItem lists for a status listener, and
 * starts or stops a local socket service sized by DisplayUtils.getDisplaySize. The client,
 * callbacks, remote address and socket service are instance fields, so an entry method must set
 * them before the native callbacks that read them fire.
 */
package com.brivatia.sunlogin.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.brivatia.sunlogin.bean.ClientInfoBean;
import com.brivatia.sunlogin.bean.ConnectItem;
import com.brivatia.sunlogin.callback.OnMiteBexListener;
import com.brivatia.sunlogin.callback.OnPluginStatusListener;
import com.brivatia.sunlogin.callback.OnRequestListener;
import com.brivatia.sunlogin.jni.RemoteClientJNI;
import com.brivatia.sunlogin.manager.ScreenMirrorManager;
import com.brivatia.sunlogin.parse.LocalSocketParse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenProjectionUtils implements RemoteClientJNI.OnGetStatusListener, RemoteClientJNI.OnPluginStateListener {
    private static final String TAG = ScreenProjectionUtils.class.getSimpleName();
    private static final String MAC_ADDRESS = "mac_projectiong_demo";

    private RemoteClientJNI mJNI;
    private OnMiteBexListener mListener;
    private OnRequestListener mRequest;
    private OnPluginStatusListener listener;
    private String remoteAddress;
    private LocalSocketParse parse;

    /**
     * 获取投屏相关参数
     *
     * @param mJNI     RemoteClient
     * @param info     ClientInfoBean
     * @param listener OnMiteBexListener
     */
    public void prepareGetMiteBex(RemoteClientJNI mJNI, final ClientInfoBean info, OnMiteBexListener listener) {
        // Listener and client are stored first because getRequest, whether it runs now or later
        // from OnGetServiceStatus, reads both fields.
        mListener = listener;
        this.mJNI = mJNI;
        // getStatus writes two values, an error code then a status, the same pair
        // OnGetServiceStatus receives; 0 then 1 means the service is ready.
        int[] status = new int[2];
        mJNI.getStatus(status);

        //启动服务
        final RemoteClientJNI finalMJNI = mJNI;
        // start runs on its own thread so this caller is not held while the native client starts;
        // the status above was read before that start.
        new Thread(new Runnable() {
            @Override
            public void run() {
                finalMJNI.start(info);
            }
        }).start();

        // If the service is already ready, the code is fetched now; otherwise this object
        // registers for status events and getRequest waits for a 0, 1 report.
        if (status[0] == 0 && status[1] == 1) {
            getRequest();
        } else {
            mJNI.addOnGetStatusListener(this); //监听状态信息
        }
    }

    public void removeOnMiteBexListener() {
        // With no UI listener, getRequest still runs but skips the getMiteBex callback.
        mListener = null;
    }

    public void removeOnRequestListener() {
        // With no request callback, getRequest builds no url.
        mRequest = null;
    }

    /**
     * 获取投屏成功，发送http请求，客户端可直接连接
     *
     * @param mJNI          RemoteClient
     * @param remoteAddress 向客户端发送的地址
     * @param request       http请求回调
     * @param info          ClientInfoBean
     */
    public void prepareGetMiteBex(RemoteClientJNI mJNI, String remoteAddress, OnRequestListener request, final ClientInfoBean info) {
        Log.i(TAG, "start remoteAddress:" + remoteAddress + "status:");
        // remoteAddress and mRequest are set before the status check because getRequest may run at
        // once, and requestClient reads both.
        this.remoteAddress = remoteAddress;
        this.mJNI = mJNI;
        this.mRequest = request;
        int[] status = new int[2];
        mJNI.getStatus(status);

        final RemoteClientJNI finalMJNI = mJNI;
        new Thread(new Runnable() {
            @Override
            public void run() {
                finalMJNI.start(info);
            }
        }).start();
        if (status[0] == 0 && status[1] == 1) {
            // Status listeners are cleared first so an earlier registration cannot run getRequest
            // a second time.
            mJNI.removeAllGetStatusListener();
            getRequest();
        } else {
            mJNI.addOnGetStatusListener(this);
        }
    }

    /**
     * 获取连接状态
     *
     * @param mJNI     RemoteClient
     * @param listener OnPluginStatusListener
     */
    public void getConnectedStatus(RemoteClientJNI mJNI, OnPluginStatusListener listener) {
        this.mJNI = mJNI;
        this.listener = listener;
        // Earlier plugin state listeners are removed before this object is added, so repeated
        // calls leave one registration that serves the latest listener.
        mJNI.removeAllOnPluginStateListener();
        mJNI.addOnPluginStateListener(this);
    }

    @Override
    public void OnGetServiceStatus(int errorCode, int status) {
        Log.i(TAG, "onStatus errorCode:" + errorCode + "status:" + status);

        // Other reports are ignored and registration stays; the first ready report unregisters
        // before the code is read.
        if (errorCode == 0 && status == 1) {
            mJNI.removeAllGetStatusListener();
            getRequest();
        }
    }

    private void getRequest() {
        String miteBex = mJNI.getMitebex();
        String password = mJNI.getAccessPassword();
        // Only the last 9 characters are kept; see UIUtils.getMiteBex.
        miteBex = UIUtils.getMiteBex(miteBex);
        Log.i(TAG, "mitebex:" + miteBex);
        // A password that is not exactly four digits, null included, is replaced by four random
        // digits and written back to the client, so the password sent and shown matches the one
        // the client holds.
        if (!UIUtils.checkCode(password)) {
            password = UIUtils.generateRandom(4);
            mJNI.setAccessPassword(password);
        }

        //发送http请求，客户端收到后进行连接
        if (mRequest != null) {
            requestClient(remoteAddress, miteBex, password);
        }

        //直接给界面
        if (mListener != null) {
            mListener.getMiteBex(miteBex, password);
        }
        Log.i(TAG, "miteBex:" + miteBex);
    }

    private void requestClient(String remoteAddress, String miteBex, String password) {
        // For example, fast code 123456789 and password 0427 give remoteAddress +
        // "/projection?mitebex=123456789&fastpwd=0427".
        final String url = remoteAddress + "/projection?" + "mitebex=" + miteBex + "&" + "fastpwd=" + password;
        if (mRequest != null) {
            mRequest.request(url);
        }
    }

    /**
     * 启动投屏本地服务
     *
     * @param context Context
     * @throws IOException
     */
    public void startLocalSocketService(Context context) throws IOException {
        // The size comes from DisplayUtils.getDisplaySize, so a large panel is scaled down before
        // the service is created with it.
        Point point = DisplayUtils.getDisplaySize(context, false);
        // The instance is kept in parse so destroy can stop it later.
        parse = LocalSocketParse.getInstance(point);
        parse.start(context);
    }

    /**
     * 启动投屏本地服务
     *
     * @param context        Context
     * @param lowtraffic boolean 是否低流量模式
     * @throws IOException
     */
    public void startLocalSocketService(Context context, boolean lowtraffic) throws IOException {
        Point point = DisplayUtils.getDisplaySize(context, lowtraffic);
        parse = LocalSocketParse.getInstance(point);
        parse.start(context);
    }

    @Override
    public void OnPluginStateEvent(int httpStatus, int state, String device) {
        // The event's own arguments are not read; the client's current control list alone decides
        // between connected and disconnected.
        String info = mJNI.getControlList();
        List<ConnectItem> list;
        list = transformConn(info);
        // A null list from empty text and an empty data array both report a disconnect.
        if (list != null && list.size() > 0) {
            if (listener != null) {
                listener.onConnected(list);
            }
        } else {
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    private List<ConnectItem> transformConn(String controlListInfo) {
        ConnectItem item;
        List<ConnectItem> list = null;
        // Expected input is an object whose data array holds objects with ip, time and plugin
        // strings; empty or null text returns null.
        if (!TextUtils.isEmpty(controlListInfo)) {
            list = new ArrayList<>();
            // A parse error or a missing key ends the loop, and the items parsed before it are
            // still returned.
            try {
                JSONObject jsonObject = new JSONObject(controlListInfo);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = (JSONObject) jsonArray.get(i);
                    item = new ConnectItem();
                    item.setConnectIP(itemObject.getString("ip"));
                    item.setConnectTime(itemObject.getString("time"));
                    item.setConnectPluginName(itemObject.getString("plugin"));
                    list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    public void disconnectedPlugin(final String remoteIp, RemoteClientJNI mJNI) {
        // Tells the client passed in to drop the desktop plugin for remoteIp, at the connected
        // index held by ScreenMirrorManager.
        mJNI.disconnectPlugin(remoteIp, "desktop", ScreenMirrorManager.getInstance().connectedIndex);
    }

    public void destroy(RemoteClientJNI mJNI) {
        // There is nothing to stop if startLocalSocketService never ran.
        if (parse != null) {
            parse.stopService(mJNI); //停止本地socket服务
        }
    }

}
