package com.tuya.smart.homepage.security.api;

import android.content.Context;
import androidx.fragment.app.Fragment;
import com.tuya.smart.homearmed.protection.api.listener.OnAlarmStatusListener;
import com.tuya.smart.homearmed.protection.api.listener.OnResultCallbackListener;
import com.tuya.smart.homepage.api.VisibilityListener;
import com.tuya.smart.homepage.security.SecurityHomeFragmentLogic;
import com.tuya.smart.homepage.security.SecuritySceneFragmentLogic;
import java.util.Map;

/** Part of its module that the tree lacks: the members its callers use. */
public interface SecurityApi {
    void checkHomeSecurityAlarm(long arg0, OnAlarmStatusListener arg1);
    void checkHomeSecurityEntrance(long arg0, OnResultCallbackListener arg1);
    void gotoHomeSecurity(Context arg0);
    void gotoHomeSecuritySos(Context arg0);
    boolean isHomeSecurityAlarmMessage(long arg0, Map<String, Object> arg1);
    SecurityHomeFragmentLogic provideHomeSecurityLogic(Fragment arg0);
    SecuritySceneFragmentLogic provideSceneSecurityLogic(Fragment arg0);
    void registerSecurityIconVisibilityListener(VisibilityListener arg0);
    void unregisterSecurityIconVisibilityListener(VisibilityListener arg0);
}
