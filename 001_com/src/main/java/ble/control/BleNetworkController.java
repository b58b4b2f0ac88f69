/*
 * Drives one connected device over a single GATT service and characteristic. Each request builds a
 * command frame with the shared PacketBuilder and writes it, and replies come back as
 * notifications that enableNotify parses and onNotifyData routes by command code. Two polling
 * loops run through the base Handler: status polling, which runs only while statusPending is true,
 * and a heartbeat that repeats until the device answers 1. Empty credential replies are
 * re-requested up to maxRetries times. connect must succeed first, because it stores the device,
 * sets connected and subscribes to notifications.
 */
package ble.control;

import android.text.TextUtils;

import com.clj.fastble.data.BleDevice;

import app.util.AppLog;

import app.packet.Packet;
import app.packet.PacketListener;

import app.ble.BleUtils;

import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.GattException;

public class BleNetworkController extends BaseBleController {
    /**
     * Set on connect and cleared on disconnect; every write targets it.
     */
    public BleDevice device;

    @Override
    public void sendWifiConfig(String ssid, String passwd, String ip, String mask, String getway) {
        byte[] data = protocol.buildCmd3(ssid, passwd, ip, mask, getway);
        writeData(device, data, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", null);
    }

    @Override
    public void sendLogin(String userName, String passwd) {
        byte[] data = protocol.buildCmd8(userName, passwd);
        writeData(device, data, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", null);
    }

    @Override
    public void configureWifi(String accessCode, String accessPwd) {
        // Set before writing so the poll started from the write's listener is allowed to be
        // queued.
        statusPending = true;
        byte[] data = protocol.buildCmd12(accessCode, accessPwd);
        writeData(device, data, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", new PacketListener() {
            @Override
            public void onData(byte[] data) {
                // Flag 28 makes getNetStatusDelay queue msgWifiStatus, so requestNetStatus follows
                // after 5000 ms.
                getNetStatusDelay(28);
            }
        });
    }

    @Override
    public void setWifiServiceEnabled(boolean isEnable) {
        byte[] data = protocol.buildCmd35(isEnable);
        writeData(device, data, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", null);
    }

    /**
     * 发送认证信息
     *
     * @param userName    用户名
     * @param pwd         密码
     * @param nodeGroupId 节点组ID
     * @param nodeId      节点ID
     */
    @Override
    public void sendAuthInfo(String userName, String pwd, String nodeGroupId, String nodeId) {
        byte[] data = protocol.buildLoginPacket(userName, pwd, nodeGroupId, nodeId);
        writeData(device, data, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", new PacketListener() {
            @Override
            public void onData(byte[] data) {
                // Starts the heartbeat loop: after 2000 ms the handler calls queryStatus, and its
                // reply comes back through dealHeartbeatResult.
                getHeartbeatDelay();
            }
        });
    }

    /**
     * A value of 0x01 stops the heartbeat and reports onDone; any other value queues another query
     * 2000 ms later, with no cap on attempts.
     */
    public final void dealHeartbeatResult(byte[] value) {
        int flag = protocol.bytesToInt(value);
        if (flag == 0x01) {
            if (handler != null) {
                handler.removeMessages(msgHeartbeat);
            }
            if (callback != null) {
                callback.onDone();
            }
        } else {
            getHeartbeatDelay();
        }
    }

    public final void dealWifiInfo(byte[] data) {
        String[] ethInf = protocol.parseEthIp(data);
        if (null != callback) {
            // At least five fields are needed, passed in order; fewer are reported as a failure
            // for command 30. Without a callback nothing is reported.
            if (ethInf.length >= 5) {
                callback.onWifiInfo(ethInf[0], ethInf[1], ethInf[2], ethInf[3], ethInf[4]);
            } else {
                callback.onFailure(device, new GattException(2), 30);
            }
        }
    }

    public final void dealReceivePwdResult(byte[] data) {
        String[] codeAndPwd = protocol.parseMiteBexAndPwd(data);
        if (callback != null) {
            if (codeAndPwd.length >= 2) {
                String accessCode = codeAndPwd[0];
                String accessPwd = codeAndPwd[1];
                // Example: each empty reply while retryCount is below 5 queues msgRetryConfig
                // after 8000 ms, and retryWifiRequest then raises the count and resends command
                // 33. After five retries the count is 5, so a sixth empty reply goes to
                // onAuthResult with the empty values and the count resets.
                if ((TextUtils.isEmpty(accessCode) || TextUtils.isEmpty(accessPwd)) && retryCount < maxRetries) {
                    handler.sendEmptyMessageDelayed(msgRetryConfig, delayLong);
                } else {
                    retryCount = 0;
                    callback.onAuthResult(accessCode, accessPwd);
                    handler.removeMessages(msgRetryConfig);
                }
            } else {
                // A reply with fewer than two fields is reported as a failure for command 33.
                retryCount = 0;
                callback.onFailure(device, new GattException(2), 33);
            }
        } else {
            retryCount = 0;
        }

    }

    public final void dealNetStatusResult(byte[] data, int flag) {
        // The first payload byte is the result, and a null or empty payload counts as 0.
        int result = data != null && data.length > 0 ? data[0] : 0;
        AppLog.info(AppLog.tag, "dealNetStatusResult>>>>>>>>>" + result);
        // A result of 1 ends polling; any other value queues again with the same flag, so flag 27
        // leads to msgWifiConnect and then requestWifiStatus.
        if (result == 1) {
            if (handler != null) {
                statusPending = false;
                AppLog.info(AppLog.tag, "removeMessages:MSG_GET_WIFI_STATUS");
                handler.removeMessages(msgWifiStatus);
                handler.removeMessages(msgWifiConnect);
            }
            if (callback != null) {
                callback.onNetStatus(device, 1, true);
            }
        } else {
            getNetStatusDelay(flag);
        }
    }

    /**
     * onNotify is sent for every frame that reaches here. Command 26 yields trimmed text in the
     * platform charset, and 36 reports true only when the first byte is 1, false on an empty
     * payload. Codes 27, 28, 30, 32 and 33 go to their handlers, and any other code gets only
     * onNotify.
     */
    public final void onNotifyData(int flag, byte[] payload) {
        if (callback != null) {
            callback.onNotify(device, flag);
        }
        if (flag == 26) {
            if (callback != null) {
                callback.onText(new String(payload).trim());
            }
        } else if (flag == 36) {
            byte isOn = payload.length > 0 ? payload[0] : 0;
            if (callback != null) {
                callback.onSwitchResult(1 == isOn ? true : false);
            }
        } else {
            if (flag == 28 || flag == 27) {
                dealNetStatusResult(payload, flag);
            } else if (flag == 33) {
                dealReceivePwdResult(payload);
            } else if (flag == 32) {
                dealHeartbeatResult(payload);
            } else if (flag == 30) {
                dealWifiInfo(payload);
            }
        }
    }

    public final void getHeartbeatDelay() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(msgHeartbeat, delayShort);
        }
    }

    public final void getNetStatusDelay(int flag) {
        AppLog.info(AppLog.tag, "getNetStatusDelay");
        // A message is queued only while statusPending is set; flag 28 picks msgWifiStatus, and
        // any other flag picks msgWifiConnect.
        if (handler != null && statusPending) {
            handler.sendEmptyMessageDelayed(flag == 28 ? msgWifiStatus : msgWifiConnect, timeoutLong);
        }
    }

    public final void enableNotify(BleDevice bleDevice) {
        writeValue(bleDevice, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", new PacketListener() {
            @Override
            public void onData(byte[] data) {
                // Each frame splits into command, status and payload; a nonzero status goes to
                // onFailure as a GattException with that status, typed by the command.
                Packet packet = protocol.parseFrame(data);
                int flag = packet.getCommand();
                int status = packet.getFlag();
                byte[] payload = packet.getPayload();
                AppLog.info(AppLog.tag, "BaseBlueToothOp notifyData flag:" + flag + " status:" + status);
                if (status == 0) {
                    onNotifyData(flag, payload);
                } else {
                    if (callback != null) {
                        callback.onFailure(device, new GattException(status), flag);
                    }
                }
            }
        });
    }

    @Override
    public void connect(BleDevice data, BleCallback callback) {
        BleUtils.connectWithListener(data, new BleCallback() {
            @Override
            public void onConnected(BleDevice bleDevice) {
                // Connection state is set before the caller is told and before notifications are
                // enabled, so writes made from the caller's onConnected pass the isConnected()
                // check.
                connected = true;
                device = bleDevice;
                if (callback != null) {
                    callback.onConnected(bleDevice);
                }
                enableNotify(bleDevice);
            }

            @Override
            public void onError(BleDevice bleDevice, BleException e) {
                if (callback != null) {
                    callback.onError(bleDevice, e);
                }
            }

            @Override
            public void onDisconnected(BleDevice bleDevice) {
                // State and queued messages are cleared before the caller hears of the disconnect.
                connected = false;
                device = null;
                clearMessages();
                if (callback != null) {
                    callback.onDisconnected(bleDevice);
                }
            }
        });
    }

    @Override
    public void disconnect(BleDevice device) {
        // The given device is used first, with the stored one as fallback; if both are null,
        // nothing happens.
        if (device != null) {
            BleUtils.disconnect(device);
        } else {
            if (this.device != null) {
                BleUtils.disconnect(this.device);
            }
        }
    }

    @Override
    public void queryStatus() {
        byte[] data = protocol.buildCmd32();
        writeData(device, data, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", null);
    }

    @Override
    public void requestDeviceSn() {
        byte[] data = protocol.buildCmd26();
        writeData(device, data, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", null);
    }

    @Override
    public void requestWiredConfig() {
        byte[] data = protocol.buildCmd30();
        writeData(device, data, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", null);
    }

    @Override
    public void requestWifiStatus() {
        // Sets statusPending again, so a command 27 reply other than 1 can queue the next
        // msgWifiConnect.
        statusPending = true;
        byte[] data = protocol.buildCmd27();
        writeData(device, data, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", null);
    }

    @Override
    public void retryWifiRequest() {
        // The attempt is counted before sending, so dealReceivePwdResult sees the new count when
        // the reply arrives.
        retryCount++;
        byte[] data = protocol.buildCmd33();
        writeData(device, data, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", null);
    }

    @Override
    public void requestNetStatus() {
        byte[] data = protocol.buildCmd28();
        writeData(device, data, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", null);
    }

    @Override
    public void checkWifiSupport() {
        byte[] data = protocol.buildCmd36();
        writeData(device, data, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", null);
    }

    @Override
    public void setServerHosts(String key, String value) {
        byte[] data = protocol.buildCmd34(key, value);
        writeData(device, data, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", null);
    }


}
