/*
 * Acts as a pass-through for notification taps: when a tap arrives while the app is not visible,
 * it relaunches the app through its launcher intent, and it always finishes itself.
 */
package com.brivatia.sunlogin.ui.notification;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.util.AppHelper;
import app.util.AppLog;

/**
 * 通知栏点击事件处理UI
 *
 */
public class DefaultNotificationUI extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getIntent() != null) {
                Intent intent = getIntent();
                String action = intent.getAction();
                // When the app is already visible, no activity is started and the tap only closes
                // this screen.
                if ("notification_clicked".equals(action) && !AppHelper.isAppVisible(this)) {
                    Intent targetIntent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
                    if (targetIntent != null) {
                        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.startActivity(targetIntent);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error(AppLog.TAG, "onCreate: " + e.getMessage());
        }
        finish();
    }
}
