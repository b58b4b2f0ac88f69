/*
 * Starts a remote-client session on a JNI handle and, once the handle reports it is ready, builds
 * a code and password pair. The pair goes to an OnMiteBexListener, or to an OnRequestListener as a
 * projection request string. The status is read before start runs. If it already shows ready (0,
 * 1), the pair is delivered at once; otherwise this object registers for status events and
 * OnGetServiceStatus delivers it. The prepare and plugin calls set mJNI, and getRequest,
 * setMiteBexPwd and getMiteBexPwd then use it. Plugin connect and disconnect events reach an
 * OnPluginStatusListener once getConnectedStatus has registered this object.
 */
package com.brivatia.sunlogin.util;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.brivatia.sunlogin.bean.ClientInfoBean;
import com.brivatia.sunlogin.callback.OnMiteBexListener;
import com.brivatia.sunlogin.callback.OnPluginStatusListener;
import com.brivatia.sunlogin.callback.OnRequestListener;
import com.brivatia.sunlogin.jni.RemoteClientJNI;

public class ScreenProjectionUtils implements RemoteClientJNI.OnGetStatusListener, RemoteClientJNI.OnPluginStateListener {

    private static final String TAG = ScreenProjectionUtils.class.getSimpleName();

    private static final String MAC_ADDRESS = "mac_projectiong_demo";

    private RemoteClientJNI mJNI;

    private String remoteAddress;
    private OnRequestListener mRequest;
    private OnMiteBexListener mListener;
    private OnPluginStatusListener listener;
    private String miteBexPwd;


    /**
     * Same as the four-argument listener form, with an empty code string passed to start.
     */
    public void prepareGetMiteBex(RemoteClientJNI remoteClientJNI, ClientInfoBean clientInfo, OnMiteBexListener listener){
        prepareGetMiteBex(remoteClientJNI, clientInfo, listener,"");
    }

    public void prepareGetMiteBex(final RemoteClientJNI remoteClientJNI, final ClientInfoBean clientInfo,
                                   OnMiteBexListener listener, final String mitebex){
        mListener = listener;
        mJNI = remoteClientJNI;
        // Status is read before the start thread is created, so the ready check below sees the
        // state from before this start call.
        int[] status = new int[2];
        remoteClientJNI.getStatus(status);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                remoteClientJNI.start(clientInfo, mitebex);
            }
        }).start();
        // Ready means index 0 is 0 and index 1 is 1, the same pair OnGetServiceStatus checks as
        // error code and status.
        if (status[0] == 0 && status[1] == 1) {
            getRequest();
        } else {
            remoteClientJNI.addOnGetStatusListener(this);
        }
    }

    /**
     * While this is null, getRequest skips the listener delivery.
     */
    public void removeOnMiteBexListener(){
        mListener = null;
    }

    public void removeOnRequestListener(){
        mRequest = null;
    }

    /**
     * Request form: the flow is the same, but the pair goes out as a request string built from
     * remoteAddress.
     */
    public void prepareGetMiteBex(RemoteClientJNI remoteClientJNI,String remoteAddress ,
                                   OnRequestListener request,ClientInfoBean clientInfo){
        prepareGetMiteBex( remoteClientJNI, remoteAddress ,  request,clientInfo,"");
    }

    public void prepareGetMiteBex( final RemoteClientJNI remoteClientJNI,String remoteAddress ,
                                    OnRequestListener request,final ClientInfoBean clientInfo, final String mitebex){
        Log.i(TAG,"start remoteAddress:" + remoteAddress + "status:");
        this.remoteAddress = remoteAddress;
        this.mJNI = remoteClientJNI;
        mRequest = request;
        int[] status = new int[2];
        remoteClientJNI.getStatus(status);
        new Thread(new Runnable() {
            @Override
            public void run() {
                remoteClientJNI.start(clientInfo, mitebex);
            }
        }).start();
        if (status[0] == 0 && status[1] == 1) {
            // Clearing all status listeners first means a registration left by an earlier prepare
            // call cannot run getRequest a second time.
            remoteClientJNI.removeAllGetStatusListener();
            getRequest();
        } else {
            remoteClientJNI.addOnGetStatusListener(this);
        }
    }

    /**
     * Each call replaces the stored listener and handle; with a null handle, only the fields are
     * set and nothing is registered.
     */
    public  void getConnectedStatus(RemoteClientJNI remoteClientJNI, OnPluginStatusListener listener){
        this.listener = listener;
        mJNI = remoteClientJNI;
        if (remoteClientJNI != null){
            remoteClientJNI.addOnPluginStateListener(this);
        }
    }

    /**
     * Removes every plugin-state listener on the handle, not just this object, and leaves the
     * listener field as it is.
     */
    public void removeAllConnectedtListener(RemoteClientJNI remoteClientJNI){
        if (remoteClientJNI != null){
            remoteClientJNI.removeAllOnPluginStateListener();
        }
    }

    @Override
    public void OnGetServiceStatus(int errorCode, int status) {
        Log.i(TAG,"onStatus errorCode:" + errorCode + "status:" + status);
        // Other status pairs are ignored and this object stays registered for a later event.
        // Removing all status listeners before getRequest keeps a repeated ready event from
        // delivering twice.
        if (errorCode == 0 && status == 1) {
            mJNI.removeAllGetStatusListener();
            getRequest();
        }
    }
    /**
     * The value is stored even when it fails checkCode, so getRequest still prefers it and then
     * swaps in a random one; only a passing value is pushed to the JNI here.
     */
    public void setMiteBexPwd(String miteBexPwd) {
        this.miteBexPwd = miteBexPwd;
        if (MiteBexDataUtils.checkCode(miteBexPwd) && mJNI != null){
            mJNI.setMiteBexPassword(miteBexPwd);
        }
    }

    /**
     * This returns the JNI's access password, not the value stored by setMiteBexPwd. Without a
     * handle it returns an empty string.
     */
    public String getMiteBexPwd() {
        return mJNI != null ? mJNI.getAccessPassword() : "";
    }

    /**
     * Needs mJNI to be set. Both listeners are checked on their own, so when both are set, both
     * get the same pair.
     */
    private void getRequest() {
        String mitebex =  mJNI.getMitebex();
        // A password set through setMiteBexPwd wins over the JNI's. If the chosen one fails
        // checkCode, a 4-character random one replaces it and is pushed to the JNI so both sides
        // agree.
        String password = TextUtils.isEmpty(miteBexPwd) ? mJNI.getAccessPassword() : miteBexPwd;
        boolean isChecked = MiteBexDataUtils.checkCode(password);
        // The raw code from the handle goes through MiteBexDataUtils.getMiteBex, and that result
        // is what is logged and delivered.
        String miteBex = MiteBexDataUtils.getMiteBex(mitebex);
        Log.i(TAG,"mitebex:" + miteBex);
        Log.i(TAG,"password:" + "***");
        if (!isChecked){
            password = MiteBexDataUtils.generateRandom(4);
            mJNI.setMiteBexPassword(password);
        }
        if (mRequest != null){
            requestClient(remoteAddress ,miteBex ,password);
        }
        if(mListener != null){
            mListener.getMiteBex(miteBex,password);
        }
        Log.i(TAG,"miteBex:" + miteBex + "password:" + "***");
    }
    private void requestClient(String address, String mitebex, String password) {
        // Values are appended unencoded. For example, address A, code 123 and password ab12 give
        // "A/projection?mitebex=123&fastpwd=ab12".
        String parameter = "?mitebex=" + mitebex + "&fastpwd=" + password;
        String request = address + "/projection" + parameter;
        if (mRequest != null){
            mRequest.request(request);
        }
    }

    @Override
    public void OnPluginStateEvent(int type, int port, String MacAddress) {
        Log.i("SunloginMiniClient", "****** OnPluginEvent status = " + type
                + ", index = " + port + ", plugin = " + MacAddress);
        // Type 1 with a port of 0 or more means connected, any other type with such a port means
        // disconnected, and negative ports are dropped. Example: (1, 3) gives
        // onPluginConnected(3), (0, 3) gives onPluginDisconnected(3), and (1, -1) does nothing.
        if (type == 1 && port >= 0){
            if (null != listener){
                listener.onPluginConnected(port);
            }
        }else if (type != 1 && port >= 0 ){
            if (null != listener){
                listener.onPluginDisconnected(port);
            }
        }
    }
    /**
     * Sends the address, the fixed "desktop" string and the port to the handle; the handle
     * argument must not be null.
     */
    public void disconnectedPlugin(String address,int port, RemoteClientJNI remoteClientJNI){
        remoteClientJNI.disconnectPlugin(address, "desktop",port);
    }
}
