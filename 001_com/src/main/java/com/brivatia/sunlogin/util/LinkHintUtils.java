/*
 * Shows one shared popup that holds a hint text and a tappable link, anchored to a view, and sends
 * link taps to a URL. The FragmentUI overloads take the activity and root view from the fragment
 * and pass them to two workers. Each worker creates the popup lazily, sets its text and link
 * action, closes it if it is open, and shows it again at the given view. Because the popup lives
 * in one static field, every caller reuses the instance built from whichever activity first
 * created it, until exit clears it.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.popup.CustomLinkHintPop;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;

public class LinkHintUtils {

    /**
     * Created by the first show call that gets past its checks and reused afterwards; only exit
     * resets it to null, so the next show builds a new one for the current activity.
     */
    private static CustomLinkHintPop linkHintPop;

    public static void showLinkHintPop(FragmentUI fragmentUI, int rId, int linkRId, boolean isBold, String url) {
        if (fragmentUI == null) {
            return;
        }
        // Passes the fragment's activity as the host; if that is null the worker falls back to the
        // same call, and a fragment with no view stops at the worker's parent check.
        showLinkHintPop(
                fragmentUI,
                fragmentUI.getActivity(),
                fragmentUI.getView(),
                rId,
                linkRId,
                isBold,
                url
        );
    }

    public static void showLinkHintPop(final FragmentUI fragmentUI, final Activity hostActivity, final View parent, int rId, int linkRId, boolean isBold, final String url) {
        if (fragmentUI == null && hostActivity == null) {
            return;
        }

        // An explicit host activity wins; the check above ensures fragmentUI is non-null whenever
        // hostActivity is null.
        final Activity activity = hostActivity == null ? fragmentUI.getActivity() : hostActivity;

        if (activity == null) {
            return;
        }

        if (parent == null) {
            return;
        }

        if (linkHintPop == null) {
            linkHintPop = new CustomLinkHintPop(activity);
        }

        linkHintPop.setHint(rId, linkRId, isBold);
        // Link taps go to the enterprise-free URL handler only when a fragment was given and
        // ExpireStatus.isEntFree() is true; otherwise the URL opens through the activity.
        linkHintPop.setLinkListener(() -> {
            if (fragmentUI != null && ExpireStatus.isEntFree()) {
                EnterpriseFunctionUtils.jumpEntFreeUrl(url, fragmentUI);
            } else {
                WebOperationUtils.redirectURL(url, activity);
            }
        });

        // Closes a popup that is already on screen before showing it at the new parent with the
        // new text.
        if (linkHintPop.isShowing()) {
            linkHintPop.dismiss();
        }

        linkHintPop.show(parent);
    }

    public static void showLinkHintPop(FragmentUI fragmentUI, String hint, String linkHint, boolean isBold, String url) {
        if (fragmentUI == null) {
            return;
        }
        showLinkHintPop(
                fragmentUI.getActivity(),
                fragmentUI.getView(),
                hint,
                linkHint,
                isBold,
                url
        );
    }

    public static void showLinkHintPop(final Activity activity, final View view, String hint, String linkHint, boolean isBold, final String url) {

        if (activity == null) {
            return;
        }

        if (view == null) {
            return;
        }

        // Unlike the resource-id path, a null or empty hint text shows nothing.
        if (TextUtils.isEmpty(hint)) {
            return;
        }

        if (linkHintPop == null) {
            linkHintPop = new CustomLinkHintPop(activity);
        }

        linkHintPop.setHint(hint, linkHint, isBold);
        linkHintPop.setLinkListener(() -> WebOperationUtils.redirectURL(url, activity));

        if (linkHintPop.isShowing()) {
            linkHintPop.dismiss();
        }

        linkHintPop.show(view);
    }

    public static void dismissLinkHintPop() {
        if (linkHintPop != null) {
            if (linkHintPop.isShowing()) {
                linkHintPop.dismiss();
            }
        }
    }

    /**
     * Also drops the cached popup so that it no longer holds the activity it was built with.
     */
    public static void exit() {
        dismissLinkHintPop();
        linkHintPop = null;
    }


}
