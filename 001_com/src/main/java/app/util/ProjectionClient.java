package app.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivatia.sunlogin.bean.ClientInfoBean;
import com.brivatia.sunlogin.jni.RemoteClientJNI;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.IntEventListener;

/**
 * The screen-cast side of this phone's remote client: starts the service that hands out a fast
 * code and password for the cast, and reports when a viewer connects or leaves.
 */
public class ProjectionClient implements RemoteClientJNI.OnGetStatusListener, RemoteClientJNI.OnPluginStateListener {
    private static final String TAG = "ProjectionClient";
    /** The plugin a viewer of the cast connects to. */
    private static final String PLUGIN_DESKTOP = "desktop";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RemoteClientJNI client;
    private CodeCallback codeCallback;
    private IntEventListener stateListener;
    private String fastPassword;

    /**
     * Receives the fast code and password a viewer connects with.
     */
    public interface CodeCallback {
        void onCode(String code, String password);
    }

    /**
     * The password for the next code (and, once the service runs, for the current one). Only a
     * four-digit password is used; any other is replaced by a random one when the code is handed out.
     */
    public void setFastPassword(String password) {
        fastPassword = password;
        if (client != null && isFourDigits(password)) {
            client.setAccessPassword(password);
        }
    }

    /**
     * Starts the service with this phone's description and its previous fast code, then hands the
     * code and password to callback (on the main thread) once the service is ready.
     */
    public void startProjectionWithPassword(RemoteClientJNI remoteClient, ClientInfoBean info, CodeCallback callback,
                                            String currentMiteBex) {
        this.client = remoteClient;
        this.codeCallback = callback;
        if (isFourDigits(fastPassword)) {
            remoteClient.setAccessPassword(fastPassword);
        }
        int[] status = new int[2];
        remoteClient.getStatus(status);
        // start may block, so it runs off the calling thread.
        final RemoteClientJNI started = remoteClient;
        new Thread(() -> started.start(info, currentMiteBex)).start();
        if (status[0] == 0 && status[1] == 1) {
            remoteClient.removeAllGetStatusListener();
            deliverCode();
        } else {
            remoteClient.addOnGetStatusListener(this);
        }
    }

    public void clearConnectCallback() {
        codeCallback = null;
    }

    /**
     * Watches for viewers of the cast: listener hears onStateChanged(status) when one is connected
     * and onValueChanged when none is left.
     */
    public void setClient(RemoteClientJNI remoteClient, IntEventListener listener) {
        this.client = remoteClient;
        this.stateListener = listener;
        remoteClient.removeAllOnPluginStateListener();
        remoteClient.addOnPluginStateListener(this);
    }

    /**
     * Ends the viewer's connection to the cast.
     */
    public void disconnectPlugin(String from, int control, RemoteClientJNI remoteClient) {
        remoteClient.disconnectPlugin(from, PLUGIN_DESKTOP, control);
    }

    @Override
    public void OnGetServiceStatus(int error, int status) {
        if (error == 0 && status == 1) {
            // Removed first, so a repeated ready event doesn't hand out the code twice.
            client.removeAllGetStatusListener();
            deliverCode();
        }
    }

    private void deliverCode() {
        String miteBex = lastNine(client.getMitebex());
        String password = client.getAccessPassword();
        if (!isFourDigits(password)) {
            password = StringUtil.randomDigits(4);
            client.setAccessPassword(password);
        }
        AppLog.info(TAG, "fast code ready " + miteBex);
        final String code = miteBex;
        final String pwd = password;
        mainHandler.post(() -> {
            if (codeCallback != null) {
                codeCallback.onCode(code, pwd);
            }
        });
    }

    @Override
    public void OnPluginStateEvent(int event, int status, String plugin) {
        // Whether anyone is connected is read from the control list, not from the event.
        boolean connected = hasViewers(client.getControlList());
        mainHandler.post(() -> {
            if (stateListener == null) {
                return;
            }
            if (connected) {
                stateListener.onStateChanged(status);
            } else {
                stateListener.onValueChanged(status);
            }
        });
    }

    private static boolean hasViewers(String controlList) {
        if (TextUtils.isEmpty(controlList)) {
            return false;
        }
        try {
            JSONArray data = new JSONObject(controlList).optJSONArray("data");
            return data != null && data.length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Fast codes are nine digits; a longer value keeps its last nine.
     */
    private static String lastNine(String miteBex) {
        if (miteBex == null) {
            return "";
        }
        return miteBex.length() > 9 ? miteBex.substring(miteBex.length() - 9) : miteBex;
    }

    private static boolean isFourDigits(String password) {
        return password != null && password.matches("^[0-9]{4}$");
    }
}
