package com.tuya.smart.homepage.security.api;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tuya.smart.homearmed.protection.api.listener.OnAlarmStatusListener;
import com.tuya.smart.homearmed.protection.api.listener.OnResultCallbackListener;

import java.util.Map;

/** The home page's security entrance: the presenter decides whether it shows, the view (the home fragment) shows it. */
public interface SecurityContract {
    interface Presenter {
        void checkHomeSecurityEntrance(long homeId, OnResultCallbackListener listener);

        void checkHomeSecurityAlarm(long homeId, OnAlarmStatusListener listener);

        void gotoHomeSecurity(Context context);

        void gotoHomeSecuritySos(Context context);

        boolean isHomeSecurityAlarmMessage(long homeId, Map<String, Object> data);
    }

    interface View<P> {
        boolean doesHomeTabSelected();

        Activity activity();

        Fragment fragment();

        Context context();

        void showSecurityEntrance(boolean show);

        void setPresenter(P presenter);
    }
}
