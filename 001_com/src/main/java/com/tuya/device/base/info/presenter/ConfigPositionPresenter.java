package com.tuya.device.base.info.presenter;

import android.app.Activity;

import com.tuya.device.base.info.api.AbsDevBaseInfoService;
import com.tuya.device.base.info.api.bean.PositionChangedModel;
import com.tuya.device.base.info.view.IConfigRoomDevView;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.api.family.AbsFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.network.error.api.NetworkErrorHandler;
import com.tuya.smart.sdk.api.IResultCallback;

/**
 * The room picker's presenter: lists the current home's rooms and moves the device or group into a
 * room, or out of its room, in the cloud; once the cloud agrees, the device-info service's listeners
 * are told and the picker closes with RESULT_OK, so that the info page reloads the room.
 */
public class ConfigPositionPresenter {
    private final Activity mActivity;
    private final IConfigRoomDevView mView;

    public ConfigPositionPresenter(Activity activity, IConfigRoomDevView view) {
        mActivity = activity;
        mView = view;
    }

    /** The rooms of the current home (none when there is no home). */
    public void getRoomList() {
        AbsFamilyService familyService = MicroServiceManager.getInstance().findServiceByInterface(AbsFamilyService.class.getName());
        HomeBean home = familyService == null ? null : TuyaHomeSdk.getDataInstance().getHomeBean(familyService.getCurrentHomeId());
        mView.updateRoomList(home == null ? null : home.getRooms());
    }

    public void setDeviceToRoom(long roomId, String devId, String roomName) {
        TuyaHomeSdk.newRoomInstance(roomId).addDevice(devId, moved(new PositionChangedModel(devId, -1, roomId, roomName)));
    }

    public void removeDeviceFromRoom(long roomId, String devId, String roomName) {
        TuyaHomeSdk.newRoomInstance(roomId).removeDevice(devId, moved(new PositionChangedModel(devId, -1, -1, roomName)));
    }

    public void setGroupToRoom(long roomId, long groupId, String roomName) {
        TuyaHomeSdk.newRoomInstance(roomId).addGroup(groupId, moved(new PositionChangedModel(null, groupId, roomId, roomName)));
    }

    public void removeGroupFromRoom(long roomId, long groupId, String roomName) {
        TuyaHomeSdk.newRoomInstance(roomId).removeGroup(groupId, moved(new PositionChangedModel(null, groupId, -1, roomName)));
    }

    private IResultCallback moved(PositionChangedModel change) {
        return new IResultCallback() {
            @Override
            public void onSuccess() {
                AbsDevBaseInfoService service = MicroServiceManager.getInstance().findServiceByInterface(AbsDevBaseInfoService.class.getName());
                if (service != null) {
                    service.notifyPositionChanged(change);
                }
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                NetworkErrorHandler.showErrorTip(mActivity, errorCode, errorMessage);
            }
        };
    }
}
