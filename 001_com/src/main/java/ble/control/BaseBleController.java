/*
 * Base for the BLE controllers. It holds the connection flag, the shared PacketBuilder, the event
 * callback and a main-looper Handler that turns four delayed message codes into calls to
 * overridable request methods. Most operations are empty hooks for subclasses to fill. The base
 * itself only refuses writes while disconnected, forwards notify and indicate subscriptions to
 * BleUtils, and cancels pending messages. Subclasses schedule the message codes using the delay
 * constants below.
 */
package ble.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.R;

import app.util.AppContext;
import app.util.ToastUtils;

import app.packet.PacketBuilder;
import app.packet.PacketListener;

import app.ble.BleUtils;

import app.listener.AuthCallback;
import app.listener.BleListener;
import app.listener.DefaultStateListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBleController {
    /**
     * Receiver of connection and result events; it may be null, so subclasses check it before each
     * call.
     */
    public BleCallback callback;
    /**
     * 消息what
     * 处理wifi状态
     */
    public final int msgWifiStatus = 1;
    /**
     * 处理连接wifi
     */
    public final int msgWifiConnect = 2;
    /**
     * 处理保活
     */
    public final int msgHeartbeat = 3;
    /**
     * 处理获取结果为空时延迟重新获取
     */
    public final int msgRetryConfig = 4;

    /**
     * 延时获取网络状态的时间
     */
    public final long timeoutLong = 5000;
    /**
     * 延时获取时间
     */
    public final long delayShort = 2000;
    public final long delayLong = 8000;
    /**
     * 获取结果为空时再次获取的重试次数
     */
    public int retryCount;
    /**
     * Bound on retryCount: a retry is queued only while the count is below it, so five retry
     * requests go out before an empty reply is passed on.
     */
    public final int maxRetries = 5;

    /**
     * Subclasses set and clear this on connect and disconnect; isConnected() returns it unless a
     * subclass overrides that method.
     */
    public boolean connected;

    /**
     * true:延迟发送获取网络状态的MSG
     * false:不发送MSG
     * 拿到正确的返回值后置为false,不再发送消息
     */
    public boolean statusPending;
    /**
     * Messages run on the main thread, and each one acts only if isConnected() is true when it
     * comes due, so a poll that fires after a disconnect is dropped without writing anything.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            int type = msg.what;
            if (type == msgWifiStatus && isConnected()) {
                //获取wifi状态
                requestNetStatus();
            } else if (type == msgWifiConnect && isConnected()) {
                requestWifiStatus();
            } else if (type == msgHeartbeat && isConnected()) {
                queryStatus();
            } else if (type == msgRetryConfig && isConnected()) {
                retryWifiRequest();
            }
        }
    };

    public void onNetworkInfo(BleListener listener) {

    }

    public final PacketBuilder protocol = new PacketBuilder();

    /**
     * When not connected, the write is refused with a short toast; otherwise the frame and UUIDs
     * go to BleUtils, and the listener may be null.
     */
    public void writeData(BleDevice device, byte[] data, String serviceUUID, String characteristicUUID, PacketListener listener) {
        if (!isConnected()) {
            ToastUtils.showShortToastResource(R.string.str_scanning_no_device, AppContext.getContext());
            return;
        }
        BleUtils.writeData(device, data, serviceUUID, characteristicUUID, listener);
    }

    public void sendWifiConfig(String ssid, String passwd, String ip, String mask, String getway) {

    }

    public void handleEvent(DefaultStateListener listener) {

    }

    public void sendText(String msg) {

    }

    public void requestMouseMode(BleDevice device, AuthCallback listener) {

    }

    public void requestMouseSn(BleDevice device, AuthCallback listener) {

    }

    /**
     * Default for controllers without a device list: a new empty list.
     */
    public List<BleDevice> getDevices() {
        return new ArrayList<>();
    }

    public void init(Activity activity) {

    }

    public void sendLogin(String userName, String passwd) {

    }

    public void configureWifi(String accessCode, String accessPwd) {

    }

    public void setWifiServiceEnabled(boolean isEnable) {

    }

    /**
     * 发送认证信息
     *
     * @param userName    用户名
     * @param pwd         密码
     * @param nodeGroupId 节点组ID
     * @param nodeId      节点ID
     */
    public void sendAuthInfo(String userName, String pwd, String nodeGroupId, String nodeId) {

    }

    public boolean isConnected() {
        return connected;
    }

    public void startSession() {

    }

    public boolean checkPermissions(Context context) {
        return false;
    }

    /**
     * Subscribes to notifications on the characteristic through BleUtils.enableNotify; incoming
     * frames arrive through the listener.
     */
    public void writeValue(BleDevice device, String servicesUUID, String characteristicUUID, PacketListener listener) {
        BleUtils.enableNotify(device, servicesUUID, characteristicUUID, listener);
    }

    public boolean canConnect(BleDevice device) {
        return false;
    }

    public void stopScan() {

    }

    /**
     * 开启连接
     *
     * @param device 要连接的设备
     */
    public void connect(BleDevice device, BleCallback callback) {

    }

    public void disconnect(BleDevice device) {

    }

    /**
     * Subscribes to indications through BleUtils.enableIndicate rather than doing a single read;
     * the listener receives each value.
     */
    public void readValue(BleDevice device, String servicesUUID, String characteristicUUID, PacketListener listener) {
        BleUtils.enableIndicate(device, servicesUUID, characteristicUUID, listener);
    }

    public void queryStatus() {

    }

    public void requestDeviceSn() {

    }

    public void requestWiredConfig() {

    }

    public void requestWifiStatus() {

    }

    public void retryWifiRequest() {

    }

    public void requestNetStatus() {

    }

    public void checkWifiSupport() {

    }

    /**
     * Clearing statusPending first stops a late status reply from queuing a new poll through
     * getNetStatusDelay; then any queued message with one of the four codes is dropped.
     */
    public void clearMessages() {
        statusPending = false;
        if (handler != null) {
            handler.removeMessages(msgWifiStatus);
            handler.removeMessages(msgWifiConnect);
            handler.removeMessages(msgHeartbeat);
            handler.removeMessages(msgRetryConfig);
        }
    }

    public void setListener(DefaultStateListener listener) {

    }

    public void setServerHosts(String key, String value) {

    }

    public void setCallback(BleCallback callback) {
        this.callback = callback;
    }
}
