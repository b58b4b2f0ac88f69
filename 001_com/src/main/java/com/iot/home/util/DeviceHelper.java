/*
 * Wraps the Tuya home SDK for device pairing and per-device operations, adapting SDK callbacks to
 * this module's listener interfaces with a null check on each listener. Pairing keeps at most one
 * live activator in iTuyaActivator, and each start first stops and destroys the previous one.
 * Per-device calls go through getITuyaDevice, which caches one ITuyaDevice per id in mDeviceMap
 * until onDestroy releases it, so a device's registered listener and handle persist across calls.
 * Results that return a device re-read the DeviceBean from the SDK data cache after the operation
 * succeeds.
 */
package com.iot.home.util;

import android.content.Context;

import com.iot.home.bean.HomeDeviceBean;
import com.iot.home.listener.IBaseDataListener;
import com.iot.home.listener.IDeviceConfigListener;
import com.iot.home.listener.IDeviceListener;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaGateway;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.api.WifiSignalListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 配置设备以及配置信息
 */
class DeviceHelper {
    private static final String TAG = "DeviceHelper";
    /**
     * Pairing timeout in seconds, read when a builder is made, so a change applies only to
     * pairings started afterwards; for Wi-Fi pairing that is when the token arrives.
     */
    private long deviceConfigTimeOut = 90;
    //配网中引擎
    private ITuyaActivator iTuyaActivator;
    /**
     * Per-device handle cache keyed by device id; entries are added on first use by getITuyaDevice
     * and removed only in onDestroy.
     */
    private Map<String, ITuyaDevice> mDeviceMap = new HashMap<>();

    /**
     * 设备配网超时时间设置
     *
     * @param deviceConfigTimeOut 单位：秒
     */
    public void setDeviceConfigTimeOut(long deviceConfigTimeOut) {
        this.deviceConfigTimeOut = deviceConfigTimeOut;
    }

    /**
     * 配置设备
     *
     * @param homeId
     * @param ssid
     * @param password
     * @param context
     * @param listener
     */
    public void deviceConfig(long homeId, String ssid, String password, Context context,
                             IDeviceConfigListener listener) {
        // Pairing is two-step: a token for homeId is fetched first, and the activator is built and
        // started only inside its success callback, so nothing starts if the token request fails.
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String token) {
                ActivatorBuilder activatorBuilder = getActivatorBuilder(ssid, password, token, context, listener);
                //初始化配网引擎
                ITuyaActivator mActivatorInstance = TuyaHomeSdk.getActivatorInstance().newMultiActivator(activatorBuilder);
                //先停止之前的配网，再启动新的配网
                stopConfig();
                // Assigned only after stopConfig, since stopConfig stops whatever iTuyaActivator
                // holds; swapping the order would stop and destroy the new activator before it
                // starts.
                iTuyaActivator = mActivatorInstance;
                mActivatorInstance.start();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Token failures go to the same onError as pairing errors.
                if (null != listener) {
                    listener.onError(errorCode, errorMessage);
                }
            }
        });

    }

    /**
     * 获取配网引擎builder
     *
     * @param ssid
     * @param password
     * @param token
     * @param context
     * @param listener
     * @return
     */
    private ActivatorBuilder getActivatorBuilder(String ssid, String password, String token,
                                                 Context context, IDeviceConfigListener listener) {
        // Builds an EZ-mode Wi-Fi activator whose SDK listener forwards each event to the caller,
        // wrapping the activated DeviceBean in a new HomeDeviceBean.
        return new ActivatorBuilder()
                .setSsid(ssid)
                .setContext(context)
                .setPassword(password)
                .setActivatorModel(ActivatorModelEnum.TY_EZ)
                .setTimeOut(deviceConfigTimeOut)
                .setToken(token)
                .setListener(new ITuyaSmartActivatorListener() {

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        if (null != listener) {
                            listener.onError(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onActiveSuccess(DeviceBean deviceBean) {
                        // The wrapper is created only when a listener exists; it holds the SDK
                        // DeviceBean as given.
                        if (null != listener) {
                            HomeDeviceBean homeDeviceBean = new HomeDeviceBean();
                            homeDeviceBean.setDeviceBean(deviceBean);
                            listener.onActiveSuccess(homeDeviceBean);
                        }
                    }

                    @Override
                    public void onStep(String step, Object data) { // 待配网设备配网过程信息回调
                        if (null != listener) {
                            listener.onStep(step, data);
                        }
                    }
                });
    }

    /**
     * 配置zigbee子设备
     *
     * @param uuid     uuid短码
     * @param listener
     */
    public void bindZigbeeSubDevice(String uuid, IDeviceConfigListener listener) {
        // Unlike Wi-Fi pairing, no token is fetched; the uuid is passed as the device id to a
        // gateway sub-device activator, and the same stop-then-assign order keeps a single live
        // activator.
        TuyaGwSubDevActivatorBuilder builder = getSubDevActivatorBuilder(uuid, listener);
        ITuyaActivator mZigBeeActivator = TuyaHomeSdk.getActivatorInstance().newGwSubDevActivator(builder);
        stopConfig();
        iTuyaActivator = mZigBeeActivator;
        mZigBeeActivator.start();
    }


    /**
     * 获取zigbee子设备配网引擎builder
     *
     * @param uuid
     * @param listener
     * @return
     */
    private TuyaGwSubDevActivatorBuilder getSubDevActivatorBuilder(String uuid, IDeviceConfigListener listener) {
        // Sub-device builder: same timeout and the same listener forwarding as the Wi-Fi builder,
        // but no SSID, password, token or context.
        return new TuyaGwSubDevActivatorBuilder()
                .setDevId(uuid)
                .setTimeOut(deviceConfigTimeOut)
                .setListener(new ITuyaSmartActivatorListener() {

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        if (null != listener) {
                            listener.onError(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onActiveSuccess(DeviceBean deviceBean) {
                        if (null != listener) {
                            HomeDeviceBean homeDeviceBean = new HomeDeviceBean();
                            homeDeviceBean.setDeviceBean(deviceBean);
                            listener.onActiveSuccess(homeDeviceBean);
                        }
                    }

                    @Override
                    public void onStep(String step, Object data) {
                        if (null != listener) {
                            listener.onStep(step, data);
                        }
                    }
                });
    }


    /**
     * 停止配网-停止后调用onDestroy方法，避免内存泄漏
     * 调用时机:页面销毁时调用
     */
    public void stopConfig() {
        //停止配网
        if (null != iTuyaActivator) {
            // stop then onDestroy releases the activator, and clearing the field makes a second
            // call a no-op.
            iTuyaActivator.stop();
            iTuyaActivator.onDestroy();
            iTuyaActivator = null;
        }
    }

    /**
     * 获取DeviceBean
     *
     * @param deviceId
     * @return
     */
    public DeviceBean getDevice(String deviceId) {
        // Reads from the SDK's local data cache; the rename, publish and status callbacks use it
        // to return the device state after an operation.
        return TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
    }

    /**
     * 删除设备
     *
     * @param deviceId
     */
    public void removeDevice(String deviceId, IBaseDataListener<String> iRemoveListener) {
        // Reuses or creates the cached handle for this id; the success callback reports the id
        // that was passed in.
        ITuyaDevice iTuyaDevice = getITuyaDevice(deviceId);
        iTuyaDevice.removeDevice(new IResultCallback() {

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iRemoveListener) {
                    iRemoveListener.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess() {
                if (null != iRemoveListener) {
                    iRemoveListener.onSuccess(deviceId);
                }
            }
        });


    }

    /**
     * 获取子设备列表
     *
     * @param deviceId
     * @param listListener
     */
    public void getSubDevice(String deviceId, IBaseDataListener<List<HomeDeviceBean>> listListener) {
        ITuyaGateway mITuyaGateway = TuyaHomeSdk.newGatewayInstance(deviceId);
        mITuyaGateway.getSubDevList(new ITuyaDataCallback<List<DeviceBean>>() {
            @Override
            public void onSuccess(List<DeviceBean> result) {
                // The list is built only when a listener exists; a null result yields an empty
                // list rather than an error.
                List<HomeDeviceBean> homeDeviceBeanList = new ArrayList<>();
                if (null != listListener) {
                    int infinite = 0;
                    // Each SDK DeviceBean is wrapped in its own HomeDeviceBean in SDK order; for
                    // three sub-devices the listener gets a list of three wrappers.
                    while (result != null && infinite < result.size()) {
                        HomeDeviceBean homeDeviceBean = new HomeDeviceBean();
                        homeDeviceBean.setDeviceBean(result.get(infinite));
                        homeDeviceBeanList.add(homeDeviceBean);
                        infinite++;
                    }
                    listListener.onSuccess(homeDeviceBeanList);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != listListener) {
                    listListener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 重命名设备
     *
     * @param deviceId
     * @param name
     * @param iRenameListener
     */
    public void renameDevice(String deviceId, String name, IBaseDataListener<DeviceBean> iRenameListener) {
        ITuyaDevice iTuyaDevice = getITuyaDevice(deviceId);
        iTuyaDevice.renameDevice(name, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iRenameListener) {
                    iRenameListener.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess() {
                if (null != iRenameListener) {
                    // The renamed device is re-read from the data cache instead of being built
                    // from name, so the listener gets whatever the cache holds at this point.
                    DeviceBean deviceBean = getDevice(deviceId);
                    iRenameListener.onSuccess(deviceBean);
                }
            }
        });


    }

    /**
     * 开关发布
     *
     * @param deviceId
     * @param dps
     * @param iPublishListener
     */
    public void publishDps(String deviceId, String dps, IBaseDataListener<HomeDeviceBean> iPublishListener) {
        // dps is passed unchanged to the SDK; DpUtils.getDpStr produces a string of this shape,
        // such as {"1":true}.
        ITuyaDevice iTuyaDevice = getITuyaDevice(deviceId);
        iTuyaDevice.publishDps(dps, new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iPublishListener) {
                    iPublishListener.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess() {
                if (null != iPublishListener) {
                    // The listener receives a fresh wrapper around the cached DeviceBean read
                    // after the publish succeeds.
                    HomeDeviceBean homeDeviceBean = new HomeDeviceBean();
                    DeviceBean deviceBean = getDevice(deviceId);
                    homeDeviceBean.setDeviceBean(deviceBean);
                    iPublishListener.onSuccess(homeDeviceBean);
                }
            }
        });
    }


    /**
     * 一键恢复出厂设置
     *
     * @param deviceId
     * @param iResetListener
     */
    public void resetFactory(String deviceId, IBaseDataListener<String> iResetListener) {
        ITuyaDevice iTuyaDevice = getITuyaDevice(deviceId);
        iTuyaDevice.resetFactory(new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iResetListener) {
                    iResetListener.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onSuccess() {
                if (null != iResetListener) {
                    // Like removeDevice, success reports back the device id rather than any data
                    // from the SDK.
                    iResetListener.onSuccess(deviceId);
                }
            }
        });

    }

    /**
     * 获取wifi信号强度
     *
     * @param deviceId
     * @param iRequestWifiListener
     */
    public void requestWifiSignal(String deviceId, IBaseDataListener<String> iRequestWifiListener) {
        ITuyaDevice iTuyaDevice = getITuyaDevice(deviceId);
        iTuyaDevice.requestWifiSignal(new WifiSignalListener() {
            @Override
            public void onSignalValueFind(String signal) {
                if (null != iRequestWifiListener) {
                    // The signal value arrives as the SDK's string and is forwarded without
                    // parsing.
                    iRequestWifiListener.onSuccess(signal);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (null != iRequestWifiListener) {
                    iRequestWifiListener.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 设备使用完成以后调用 onDestroy() 会降低内存泄漏的风险
     *
     * @param deviceId
     */
    public void onDestroy(String deviceId) {
        //取消注册DevListener
        unRegisterDevListener(deviceId);
        // unRegisterDevListener has already created and cached a handle if none existed, so this
        // branch always runs and the handle is destroyed and dropped; a later call for the same id
        // creates a new handle.
        if (mDeviceMap.containsKey(deviceId)) {
            mDeviceMap.get(deviceId).onDestroy();
            mDeviceMap.remove(deviceId);
        }
    }


    /**
     * 分享，国家码固定为86
     *
     * @param devId
     * @param userAccount
     * @param iBaseDataListener
     */
    public void share(String devId, String userAccount, IBaseDataListener<Integer> iBaseDataListener) {
        // The country code argument is always "86"; the Integer result from the SDK is forwarded
        // unchanged.
        TuyaHomeSdk.getDeviceShareInstance().inviteShare(devId, userAccount, "86", new ITuyaResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onSuccess(integer);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 确认分享
     *
     * @param id
     * @param iBaseDataListener
     */
    public void confirmShare(int id, IBaseDataListener<Object> iBaseDataListener) {
        TuyaHomeSdk.getDeviceShareInstance().confirmShareInviteShare(id, new IResultCallback() {

            @Override
            public void onSuccess() {
                if (null != iBaseDataListener) {
                    // Success carries no data, so the listener receives null.
                    iBaseDataListener.onSuccess(null);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (null != iBaseDataListener) {
                    iBaseDataListener.onError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 设备另外一个类ITuyaDevice下api
     * 包含设备监听、控制、回调接口等
     *
     * @param deviceId
     * @return
     */
    private ITuyaDevice getITuyaDevice(String deviceId) {
        // Returns the cached handle if one exists; otherwise creates one with the SDK and caches
        // it, so every method taking a device id shares one handle per id.
        if (mDeviceMap.containsKey(deviceId)) {
            return mDeviceMap.get(deviceId);
        }
        ITuyaDevice mTuyaDevice = TuyaHomeSdk.newDeviceInstance(deviceId);
        mDeviceMap.put(deviceId, mTuyaDevice);
        return mTuyaDevice;
    }

    /**
     * 设备监听即时刷新ui
     *
     * @param deviceId
     * @param deviceListener
     */
    public void registerDevListener(String deviceId, IDeviceListener deviceListener) {
        // 先取消注册之前的DevListener
        unRegisterDevListener(deviceId);
        // Registering replaces any earlier listener for this id, so only the latest deviceListener
        // is called.
        ITuyaDevice mTuyaDevice = getITuyaDevice(deviceId);
        mTuyaDevice.registerDevListener(new IDevListener() {
            @Override
            public void onDpUpdate(String devId, String dpStr) {
                //Dp数据发生变化
            }

            @Override
            public void onRemoved(String devId) {
                //设备被移除了
            }

            @Override
            public void onStatusChanged(String devId, boolean online) {
                //设备的在线状态发生了变化
                TuyaHelper.getInstance().setDevice(getDevice(devId));
                // Only online-status changes are forwarded: the cached DeviceBean is first passed
                // to TuyaHelper.setDevice, then the listener gets the id and state. DP, removal,
                // network and info events are ignored here.
                if (null != deviceListener) {
                    deviceListener.onDeviceStatusUpdate(devId, online);
                }

            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
            }

            @Override
            public void onDevInfoUpdate(String devId) {
                //设备信息更新
            }
        });
    }

    /**
     * Goes through getITuyaDevice, so calling it for an unseen id creates and caches a handle as a
     * side effect.
     */
    private void unRegisterDevListener(String deviceId) {
        ITuyaDevice mTuyaDevice = getITuyaDevice(deviceId);
        mTuyaDevice.unRegisterDevListener();
    }

}
