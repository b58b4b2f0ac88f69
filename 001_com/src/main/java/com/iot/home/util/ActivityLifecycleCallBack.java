/*
 * Tracks activities whose class package starts with "com.tuya", applying a shared theme to each as
 * it is created and keeping them on a stack so closePage can finish them all. When the stack is
 * empty after a destroy, the device id held by TuyaHelper is set to an empty string.
 */
package com.iot.home.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.iot.home.R;

import java.util.Stack;

/**
 * @Description Activity状态监听
 */
public class ActivityLifecycleCallBack implements Application.ActivityLifecycleCallbacks {

    private final Stack<Activity> mStack = new Stack<>();

    private final String TUYA_PACKAGE_PREFIX = "com.tuya";

    /**
     * tuya 包下的页面入栈并应用统一主题
     *
     * @param activity
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Pages from other packages are neither themed nor pushed, so closePage never finishes
        // them.
        if (needChanged(activity)) {
            mStack.push(activity);
            activity.setTheme(R.style.Base_BizBundle_Theme);
        }
    }

    /**
     * 关闭所有页面
     */
    public void closePage() {
        // Pops newest first, so pages finish in reverse creation order; each finish later reaches
        // onActivityDestroyed, whose remove then finds nothing.
        while (!mStack.isEmpty()) {
            Activity activity = mStack.pop();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mStack.remove(activity);
        // Runs for every destroyed activity, tracked or not, so the id is cleared whenever no
        // tracked page remains.
        if (mStack.isEmpty()) {
            TuyaHelper.getInstance().setDevId("");
        }
    }

    private boolean needChanged(Activity activity) {
        String packageName = activity.getClass().getPackage().getName();

        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        return packageName.startsWith(TUYA_PACKAGE_PREFIX);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

}
