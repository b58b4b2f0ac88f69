/*
 * Answers feature checks through a dynamic proxy. getProxy returns an IEnterpriseFunction whose
 * calls reach invoke, which reads the called method's JudgeDialog annotation, calls the
 * no-argument method it names on the stored EnterpriseFunction by reflection, and returns true
 * only when that yields Boolean true. If the answer is false, needJudge is set and the first
 * argument is true, invoke shows the dialog built by initPermissionDeniedHint. Call setFunction
 * before querying, or every check returns false.
 */
package com.brivatia.sunlogin.util.enterprise;

import android.app.Activity;
import android.content.DialogInterface;

import com.brivatia.sunlogin.bean.hostinfo.EnterpriseFunction;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.util.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class EnterPriseFunctionProxy implements InvocationHandler {
    public static final String TAG = "EnterPriseFunctionProxy";
    private EnterpriseFunction function;
    private ConfirmDialog confirmDialog;

    /**
     * Builds a new dialog on each call and replaces the one held; toastMsg becomes the label of
     * the positive button.
     */
    public void initPermissionDeniedHint(Activity activity, String title, String message, String toastMsg) {
        confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitleText(title);
        confirmDialog.setMessageText(message);
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, toastMsg, null);
    }

    public void showPermissionDeniedHint(boolean requestFullScreen) {
        // The isShowing check stops repeated failed checks from reopening a dialog that is already
        // on screen; with no prior initPermissionDeniedHint nothing is shown.
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            setRequestFullScreen(requestFullScreen);
            confirmDialog.show();
        }
    }

    /**
     * Over a full-screen page (remote desktop) the hint window is made non-focusable, so the page
     * keeps its immersive mode; TV devices keep the focusable window for their remote control.
     */
    private void setRequestFullScreen(boolean fullScreen) {
        android.view.Window window = confirmDialog.getWindow();
        if (window != null) {
            boolean isTvDevices = com.brivatia.sunlogin.utils.UIUtils.isRunningTvDevices(confirmDialog.getContext());
            if (fullScreen && !isTvDevices) {
                window.setFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else {
                window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    public IEnterpriseFunction getProxy() {
        // The proxy holds this handler rather than a copy of function, so a later setFunction
        // changes what existing proxies return.
        return (IEnterpriseFunction) Proxy.newProxyInstance(IEnterpriseFunction.class.getClassLoader(), new Class[]{IEnterpriseFunction.class}, this);
    }

    public void setFunction(EnterpriseFunction function) {
        this.function = function;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        boolean result = false;
        try {
            JudgeDialog judgeDialog = method.getAnnotation(JudgeDialog.class);
            if (judgeDialog != null && function != null) {
                String methodName = judgeDialog.methodName();
                // getMethod finds only public methods with no parameters; an unknown name throws,
                // and the catch below leaves the result false.
                Method m = function.getClass().getMethod(methodName);
                Object enterPriseFunction = m.invoke(function);
                // args is null for methods without parameters
                boolean isNeedDisplayDialog = (args != null && args.length > 0 && args[0] instanceof Boolean && (Boolean) args[0]);
                if (enterPriseFunction instanceof Boolean && (boolean) enterPriseFunction) {
                    result = true;
                }
                // isEnterprise() sets needJudge to false, so it never shows a hint; fullScreen is
                // true only for restart, screenshot, shutdown and recording.
                if (judgeDialog.needJudge() && !result && isNeedDisplayDialog) {
                    showPermissionDeniedHint(judgeDialog.fullScreen());
                }
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, "invoke:error>>>>>>>>>>>>>>> " + ex.getLocalizedMessage());
        }
        return result;
    }

}
