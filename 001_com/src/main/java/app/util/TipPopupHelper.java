/*
 * Shows one shared LinkHintPopup anchored to a view, with an action that opens a link either in
 * the app or in the browser. The single static popup is created with the first activity that needs
 * it and is reused afterwards. Each show sets new content and a new action, then dismisses the
 * popup if visible and shows it again at the new anchor. resetTip dismisses and drops the popup,
 * so the next show creates it for the current activity.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.device2.FeatureGate;
import app.fragment.BaseFragment;
import popup.LinkHintPopup;

public class TipPopupHelper {

    /**
     * Shared by every call and holds the activity it was created with until resetTip clears it.
     */
    public static LinkHintPopup tipPopup;

    // resetTip：重置提示
    public static void resetTip() {
        dismissTip();
        // Dropping the reference makes the next show build a fresh popup for the current activity.
        tipPopup = null;
    }

    // dismissTip：关闭提示
    public static void dismissTip() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    // showTipForPage：显示页面提示
    public static void showTipForPage(BaseFragment fragment, int resId, int i, boolean openInapp, String text) {
        if (fragment == null) {
            return;
        }
        showTipAtPosition(fragment, fragment.getActivity(), fragment.getView(), resId, i, openInapp, text);
    }

    // showTipAtPosition：在指定位置显示提示
    public static void showTipAtPosition(BaseFragment fragment, Activity activity, View targetView, int resId, int i, boolean openInapp, String text) {
        // Needs at least a fragment or an activity. When both are given, the activity parameter
        // wins.
        if (fragment == null && activity == null) {
            return;
        }
        Activity resolvedActivity = activity;
        if (resolvedActivity == null) {
            resolvedActivity = fragment.getActivity();
        }
        if (resolvedActivity == null || targetView == null) {
            return;
        }
        if (tipPopup == null) {
            tipPopup = new LinkHintPopup(resolvedActivity);
        }
        // Content and action are replaced before the dismiss-and-show, so a popup already on
        // screen reappears with the new values.
        tipPopup.showText(resId, i, openInapp);
        // Copied into an effectively final local so the lambda can capture it.
        Activity targetActivity = resolvedActivity;
        tipPopup.setActionListener(() -> {
            // The text parameter is passed on as the link to open.
            openTarget(fragment, text, targetActivity);
        });
        if (tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        tipPopup.showAt(targetView);
    }

    // showTipAtView：在指定视图显示提示
    public static void showTipAtView(Activity activity, View anchorView, String text, String detail, boolean openInApp, String link) {
        if (activity == null || anchorView == null) {
            return;
        }
        // An empty title means nothing is shown, and an existing popup is left as it is.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (tipPopup == null) {
            tipPopup = new LinkHintPopup(activity);
        }
        tipPopup.setHintText(text, detail, openInApp);
        tipPopup.setActionListener(() -> openUrl(link, activity));
        if (tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        tipPopup.showAt(anchorView);
    }

    // showTipTextForPage：显示页面文本提示
    public static void showTipTextForPage(BaseFragment fragment, String title, String text, boolean openInApp, String link) {
        if (fragment == null) {
            return;
        }
        showTipAtView(fragment.getActivity(), fragment.getView(), title, text, openInApp, link);
    }

    // openTarget：有页面且条件满足时在页面内打开，否则打开链接
    public static void openTarget(BaseFragment fragment, String link, Activity activity) {
        // Opens inside the app only when a fragment exists and the account is enterprise-free;
        // every other case goes to the browser.
        if (fragment != null && ServiceTheme.isEnterpriseFree()) {
            FeatureGate.openTarget(link, fragment);
        } else {
            openUrl(link, activity);
        }
    }

    // openUrl：打开链接
    public static void openUrl(String url, Activity activity) {
        LinkOpener.openInBrowser(url, activity);
    }
}
