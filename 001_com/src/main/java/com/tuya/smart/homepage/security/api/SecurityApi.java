package com.tuya.smart.homepage.security.api;

import android.content.Context;
import androidx.fragment.app.Fragment;
import com.tuya.smart.homearmed.protection.api.listener.OnAlarmStatusListener;
import com.tuya.smart.homearmed.protection.api.listener.OnResultCallbackListener;
import com.tuya.smart.homepage.api.VisibilityListener;
import com.tuya.smart.homepage.security.SecurityHomeFragmentLogic;
import com.tuya.smart.homepage.security.SecuritySceneFragmentLogic;
import java.util.Map;

/** The home security entrance: the home's alarm state and entrance, its pages, whether a message is a security alarm, its parts in the home and scene pages, and listeners of its icon. */
public interface SecurityApi {
    void checkHomeSecurityAlarm(long homeId, OnAlarmStatusListener listener);
    void checkHomeSecurityEntrance(long homeId, OnResultCallbackListener listener);
    void gotoHomeSecurity(Context context);
    void gotoHomeSecuritySos(Context context);
    boolean isHomeSecurityAlarmMessage(long homeId, Map<String, Object> message);
    SecurityHomeFragmentLogic provideHomeSecurityLogic(Fragment fragment);
    SecuritySceneFragmentLogic provideSceneSecurityLogic(Fragment fragment);
    void registerSecurityIconVisibilityListener(VisibilityListener listener);
    void unregisterSecurityIconVisibilityListener(VisibilityListener listener);
}
