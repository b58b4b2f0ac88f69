package com.brivatia.sunlogin.util.bluetooth.operate;

import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.GattException;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.bluetooth.DataRet;
import com.brivatia.sunlogin.util.bluetooth.IDeviceOpListener;
import com.brivatia.sunlogin.wrapper.BleGattCallbackWrapper;

/**
 * des: 花生棒 操作类
 *
 */
public class BlePlugOp extends BaseBlueToothOp {
    /**
     * Set when the connection succeeds and cleared on disconnect. The request methods pass it to
     * writeData, which returns early while no connection is flagged.
     */
    private BleDevice bleDevice;
    //========================蓝牙链接===========================

    public void deviceConnect(BleDevice bleDevice, IConnectListener iConnectListener) {
            // The flag and the device are set and the reply subscription is started before the
            // listener runs, so requests sent from onConnectSuccess are not rejected and their
            // replies are heard.
            connect(bleDevice, new BleGattCallbackWrapper() {
                @Override
                public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    LogUtil.i(LogUtil.TAG, ">>>>>>>>>>>>onConnectSuccess");
                    deviceConnected = true;
                    BlePlugOp.this.bleDevice = bleDevice;
                    notifyData(bleDevice);
                    if (iConnectListener != null) {
                        iConnectListener.onConnectSuccess(bleDevice);
                    }
                }

                @Override
                public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                    LogUtil.i(LogUtil.TAG, ">>>>>>>>>>>>onDisConnected");
                    deviceConnected = false;
                    BlePlugOp.this.bleDevice = null;
                    removeAllLooper();
                }
                
                @Override
                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                    // A connect failure goes only to the listener passed to this call, not to
                    // connectListener.
                    LogUtil.i(LogUtil.TAG, ">>>>>>>>>>>>onConnectFail");
                    if (iConnectListener != null) {
                        iConnectListener.onConnectFailed(bleDevice, exception);
                    }
                }
            });
    }

    private void notifyData(BleDevice bleDevice) {
        notifyData(bleDevice, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", new IDeviceOpListener() {
            @Override
            public void onSuccess(byte[] data) {
                // Every device reply arrives through this subscription. Status 0 is routed by
                // flag, and any other status is reported to connectListener.onFailed as a
                // GattException carrying the status, with the flag as the code.
                DataRet dataRet = protocolGenAndParse.parseData(data);
                int flag = dataRet.getFlag();
                int status = dataRet.getStatus();
                byte[] realData = dataRet.getData();
                LogUtil.i(LogUtil.TAG, "BaseBlueToothOp notifyData flag:" + flag + " status:" + status);
                if (status == 0) {
                    dealSuccessResult(flag, realData);
                } else {
                    if (connectListener != null) {
                        connectListener.onFailed(BlePlugOp.this.bleDevice, new GattException(status), flag);
                    }
                }
            }
        });
    }

    /**
     * 只有status==0时才处理此
     *
     * @param flag
     * @param data
     */
    private void dealSuccessResult(int flag, byte[] data) {
        // onSuccess fires for every flag, including flags not handled below, before the
        // flag-specific callback.
        if (connectListener != null) {
            connectListener.onSuccess(this.bleDevice, flag);
        }
        //获取sn
        if (flag == 26) {
            // Decoded with the platform default charset, then trimmed.
            String sn = new String(data).trim();
            if (connectListener != null) {
                connectListener.onGetSn(sn);
            }
        } else if (flag == 28
                || flag == 27) {//wifi获取状态
            //检查设备（是否已联网）
            dealNetStatusResult(data, flag);
        } else if (flag == 33) {//获取配对码及访问密码
            dealGetMiteBexResult(data);
        } else if (flag == 32) {//获取绑定状态
            dealBindStatus(data);
        } else if (flag == 30) {//获取以太网信息
            dealGetEthIpResult(data);
        }
    }

    /**
     * 处理获取ip结果
     *
     * @param data
     */
    private void dealGetEthIpResult(byte[] data) {
        String[] ethIp = protocolGenAndParse.parseEthIp(data);
        if (connectListener != null) {
            // A reply with fewer than five fields is reported as GattException(2) with code 30.
            if (ethIp.length >= 5) {
                connectListener.onGetEtnIp(ethIp[0], ethIp[1], ethIp[2], ethIp[3], ethIp[4]);
            } else {
                connectListener.onFailed(bleDevice, new GattException(2), 30);
            }
        }
    }

    private void dealBindStatus(byte[] data) {
        // Any value other than 1 schedules another poll in 2 s. Polling goes on until the device
        // reports bound, disconnects, or removeAllLooper is called.
        int bindStatus = protocolGenAndParse.changeToInt(data);
        if (bindStatus == 1) {//已绑定
            if (handler != null) {
                handler.removeMessages(MSG_GET_BIND_STATUS);
            }
            if (connectListener != null) {
                connectListener.onDeviceBind();
            }
        } else {
            getBindStatusDelay();
        }
    }

    /**
     * 获取配对码和访问密码
     *
     * @param data
     */
    private void dealGetMiteBexResult(byte[] data) {
        String[] codeAndPwd = protocolGenAndParse.parseMiteBexAndPwd(data);
        if (connectListener != null) {
            if (codeAndPwd.length >= 2) {
                String miteBex = codeAndPwd[0];
                String serverPwd = codeAndPwd[1];
                // && binds tighter than ||. The reply is delivered when both values are non-empty,
                // or once the count limit is reached. Example: the first request sets the count to
                // 1, and an empty reply triggers a retry in 4 s. The second request sets it to 2,
                // and that reply is delivered even if it is empty.
                if (!TextUtils.isEmpty(miteBex) && !TextUtils.isEmpty(serverPwd) || getFastCount >= MAX_GET_FAST_COUNT) {
                    getFastCount = 0;
                    connectListener.onGetMiteBex(miteBex, serverPwd);
                    handler.removeMessages(MSG_GET_CODE_PWD);
                } else {
                    // The retry goes through the handler, which calls getMiteBex only while the
                    // device is connected.
                    handler.sendEmptyMessageDelayed(MSG_GET_CODE_PWD, GET_CODE_PWD_DELAY);
                }
            } else {
                getFastCount = 0;
                connectListener.onFailed(bleDevice, new GattException(2), 33);
            }
        } else {
            getFastCount = 0;
        }
    }

    /**
     * 处理以太网，wifi 状态
     *
     * @param data
     */
    private void dealNetStatusResult(byte[] data, int flag) {
        int netStatus = 0;
        // Null or empty data counts as status 0, so polling continues. Only a first byte of 1 ends
        // the loop.
        if (data != null && data.length > 0) {
            netStatus = data[0];
        }
        LogUtil.i(LogUtil.TAG, "dealNetStatusResult>>>>>>>>>" + netStatus);
        boolean arrived = netStatus == 1;
        if (arrived) {
            if (handler != null) {
                isGetNetLopper = false;
                LogUtil.i(LogUtil.TAG, "removeMessages:MSG_GET_WIFI_STATUS");
                handler.removeMessages(MSG_GET_WIFI_STATUS);
                handler.removeMessages(MSG_GET_ETH_STATUS);
            }
            if (connectListener != null) {
                connectListener.onNetChanged(this.bleDevice, netStatus, true);
            }
        } else {//延时再次获取网络状态
            getNetStatusDelay(flag);
        }
    }
    @Override
    public void getDeviceSn() {
        byte[] snProtocol = protocolGenAndParse.getSnProtocol();
        writeData(bleDevice, snProtocol, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", null);
    }

    @Override
    public void setWifiInfo(String wifi_ssid, String wifi_pwd) {
        // Starts the network loop. After the write succeeds, wifi status (flag 28) is polled every
        // 5 s until the device reports status 1.
        isGetNetLopper = true;
        byte[] setWifiInfoProtocol = protocolGenAndParse.getSetWifiInfoProtocol(wifi_ssid, wifi_pwd);
        writeData(bleDevice, setWifiInfoProtocol, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", new IDeviceOpListener() {
            @Override
            public void onSuccess(byte[] data) {
                //获取设备网络状态
                getNetStatusDelay(28);
            }
        });
    }

    @Override
    public void getWifiStatus() {
        byte[] wifiStatusProtocol = protocolGenAndParse.getWifiStatusProtocol();
        writeData(bleDevice, wifiStatusProtocol, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", null);
    }

    @Override
    public void getEthStatus() {
        // Enables the loop, so each reply with flag 27 that does not show status 1 schedules
        // another ethernet poll.
        isGetNetLopper = true;
        byte[] ethStatusProtocol = protocolGenAndParse.getEthStatusProtocol();
        writeData(bleDevice, ethStatusProtocol, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", null);
    }

    @Override
    public void getMiteBex() {
        // Incremented before every request, including retries from the handler. It is reset only
        // in dealGetMiteBexResult.
        getFastCount++;
        byte[] getMiteBexProtocol = protocolGenAndParse.getGetMiteBexProtocol();
        writeData(bleDevice, getMiteBexProtocol, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", null);
    }

    @Override
    public void setVisitPwd(String newPwd, String oldPwd) {
        byte[] setVisitPwdProtocol = protocolGenAndParse.getSetVisitPwdProtocol(newPwd, oldPwd);
        writeData(bleDevice, setVisitPwdProtocol, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", null);
    }

    @Override
    public void startBindRequest(String deviceName, String randomCode, String account, String password) {
        byte[] bindRequestProtocol = protocolGenAndParse.getBindRequestProtocol(deviceName,
                randomCode, account, password);
        writeData(bleDevice, bindRequestProtocol, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", new IDeviceOpListener() {
            @Override
            public void onSuccess(byte[] data) {
                // Bind-status polling starts 2 s after the bind request has been written.
                getBindStatusDelay();
            }
        });
    }

    @Override
    public void getBindStatus() {
        byte[] bindStatus = protocolGenAndParse.getBindStatus();
        writeData(bleDevice, bindStatus, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356"
                , null);
    }

    @Override
    public void getEthIp() {
        byte[] ethIp = protocolGenAndParse.getEthIp();
        writeData(bleDevice, ethIp, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356"
                , null);
    }

    @Override
    public void setEthIp(String ip, String mask, String gateway, String dns1, String dns2) {
        byte[] setEthIpProtocol = protocolGenAndParse.getSetEthIpProtocol(ip, mask, gateway, dns1, dns2);
        writeData(bleDevice, setEthIpProtocol, "1b7e8251-2877-41c3-b46e-cf057c562023", "ACA0EF7C-EEAA-48AD-9508-19A6CEF6B356", null);
    }

    /**
     * 延时发送获取设备绑定状态
     */
    private void getBindStatusDelay() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_GET_BIND_STATUS, GET_BIND_STATUS_DELAY);
        }
    }

    /**
     * 延时发送获取设备网络状态
     */
    private void getNetStatusDelay(int flag) {
        LogUtil.i(LogUtil.TAG, "getNetStatusDelay");
        if (handler != null && isGetNetLopper) {
            // Flag 28 polls wifi status, and any other flag polls ethernet status. Both use the 5
            // s interval.
            int code = (flag == 28) ? MSG_GET_WIFI_STATUS : MSG_GET_ETH_STATUS;
            handler.sendEmptyMessageDelayed(code, GET_WIFI_STATUS_DELAY);
        }
    }

    @Override
    public void disconnectedDevice() {
        // Does nothing when no device is stored, which is the case before a connection succeeds
        // and after a disconnect.
        if(bleDevice != null) {
            super.disconnectedDevice(bleDevice);
        }

    }


}
