/*
 * Handles a tap on a business notification. It dismisses the notification, routes to a URL or an
 * app page, and then closes itself. A non-empty redirect_url takes priority over the page resolved
 * from action_type. Local URLs and pages open inside the app, while other URLs open in the
 * browser. When a Main instance is running, the route goes straight to its current fragment
 * through PushHelper. Otherwise Main is started in a new task with the target in its redirect
 * extra.
 */
package com.brivatia.sunlogin.ui.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.receiver.NotificationReceiver;

import app.util.AppContext;
import app.util.AppLog;
import app.util.PushHelper;
import app.util.LinkOpener;

/**
 * 通知栏点击事件处理UI
 *
 */
public class BusinessNotificationUI extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getIntent() != null) {
                Intent intent = getIntent();
                String action = intent.getAction();
                // The type extra doubles as the notification id. A value of -1 means none was
                // given, so nothing is cancelled.
                int id = intent.getIntExtra("type", -1);
                String pageType = intent.getStringExtra("action_type");
                if (id != -1) {
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.cancel(id);
                    }
                }
                String url = intent.getStringExtra("redirect_url");
                // The page is resolved even when a URL is present; in that case it is ignored.
                String page = NotificationReceiver.resolvePage(pageType);
                boolean isLocalUrl = intent.getBooleanExtra("local_url", false);
                // Intents with any other action skip routing and go straight to finish().
                if ("notification_clicked".equals(action)) {
                    AppLog.info("BusinessNotificationUI", "urKel:" + url + "page:" + page);
                    if (!TextUtils.isEmpty(url)) {
                        if (isLocalUrl) {
                            if (AppContext.getMain() != null) {
                                PushHelper.handleRedirect(AppContext.getMain().getPageManager().getCurrentFragment(), url, true, "");
                            } else {
                                // No live Main exists, so the route travels as extras: the URL
                                // under redirect with local_url set to true, for Main to act on
                                // once it starts.
                                Intent targetIntent = new Intent(BusinessNotificationUI.this, Main.class);
                                targetIntent.putExtra("redirect", url);
                                targetIntent.putExtra("local_url", true);
                                targetIntent.setAction("NotificationReceiver");
                                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(targetIntent);
                            }
                        } else {
                            LinkOpener.openInBrowser(url, BusinessNotificationUI.this);
                        }
                    } else {
                        if (AppContext.getMain() != null) {
                            PushHelper.handleRedirect(AppContext.getMain().getPageManager().getCurrentFragment(), page, false, "");
                        } else {
                            // Unlike the local URL branch, this path adds no local_url extra.
                            Intent targetIntent = new Intent(BusinessNotificationUI.this, Main.class);
                            targetIntent.putExtra("redirect", page);
                            targetIntent.setAction("NotificationReceiver");
                            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(targetIntent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error(AppLog.TAG, "onCreate: " + e.getMessage());
        }
        // This runs on every path, including after a caught exception, so this activity never
        // stays on screen.
        finish();
    }
}
