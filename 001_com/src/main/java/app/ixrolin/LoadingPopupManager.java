/*
 * Owns two lazily built loading popups for one fragment host, a ProgressPopup (new) and a
 * ProgressDialog2 (old), and routes each request to the one that useNewPopup selects. bindListener
 * gives each popup a DialogView listener. That listener forwards popup events to the host's
 * current fragment and, on large screens, also to the root stack's top fragment. It also suspends
 * two notifiers while a popup is shown.
 */
package app.ixrolin;

import android.content.Context;
import android.view.View;

import app.util.DeviceInfo2;

import app.view.AccountView;
import app.view.DialogView;

import app.fragment.BaseFragment;
import app.fragment.FragmentSwitcher;

import notify.ControlNotifier;
import notify.SecurityNotifier;

public class LoadingPopupManager {
    public final FragmentSwitcher switcher;
    public final Context context;
    /**
     * Chooses which popup getCurrentPopup returns; getNewPopup and getOldPopup set it as a side
     * effect.
     */
    public boolean useNewPopup;
    public AccountView newPopup;
    public AccountView oldPopup;

    public LoadingPopupManager(FragmentSwitcher fragmentHost, Context context) {
        this.switcher = fragmentHost;
        this.context = context;
    }

    /**
     * Static accessor the anonymous listener uses to reach the host. It may return null, which
     * each listener method checks.
     */
    public static FragmentSwitcher getFragmentHost(LoadingPopupManager manager) {
        return manager.switcher;
    }

    public void cancelRequest() {
        AccountView popup = getCurrentPopup();
        if (popup != null) {
            popup.cancelRequest();
        }
    }

    /**
     * Both popup types dismiss their window in showLoginPage.
     */
    public void dismissIfShowing() {
        AccountView popup = getCurrentPopup();
        if (popup != null && popup.isActive()) {
            popup.showLoginPage();
        }
    }

    /**
     * The new popup is selected before the context check, so the flag switches even when null is
     * returned. The popup and its listener are created once and then reused.
     */
    public AccountView getNewPopup() {
        setUseNewPopup(true);
        if (context == null) {
            return null;
        }
        if (newPopup == null) {
            newPopup = new ProgressPopup(context);
            bindListener(newPopup);
        }
        return newPopup;
    }

    public AccountView getOldPopup() {
        // Same pattern as getNewPopup, for the ProgressDialog2 variant.
        setUseNewPopup(false);
        if (context == null) {
            return null;
        }
        if (oldPopup == null) {
            oldPopup = new ProgressDialog2(context);
            bindListener(oldPopup);
        }
        return oldPopup;
    }

    public AccountView getCurrentPopup() {
        // Goes through the getter matching the current flag, which builds the popup on first use
        // and rewrites the flag to the same value.
        return useNewPopup ? getNewPopup() : getOldPopup();
    }

    public boolean isPopupShowing() {
        AccountView accountView = getCurrentPopup();
        return accountView != null && accountView.isActive();
    }

    /**
     * Each callback first looks for a host. Without one, only the notifier calls in onShow and
     * onDismiss take effect. With one, the event goes to the current fragment and, when that
     * fragment's activity is a large screen, also to the root top fragment.
     */
    public final void bindListener(AccountView popup) {
        popup.setDialogListener(new DialogView() {
            @Override
            public void onShowLoading() {
                if (getFragmentHost(LoadingPopupManager.this) == null) {
                    return;
                }
                BaseFragment currentFragment = getFragmentHost(LoadingPopupManager.this).getCurrentFragment();
                if (currentFragment != null) {
                    // A loading start maps to requestTimeOut on the fragments.
                    currentFragment.requestTimeOut();
                    if (DeviceInfo2.isLargeScreen(currentFragment.getActivity())) {
                        BaseFragment baseFragment = getFragmentHost(LoadingPopupManager.this).getRootTop();
                        if (baseFragment != null) {
                            baseFragment.requestTimeOut();
                        }
                    }
                }
            }

            @Override
            public void onHideLoading() {
                if (getFragmentHost(LoadingPopupManager.this) == null) {
                    return;
                }
                BaseFragment currentFragment = getFragmentHost(LoadingPopupManager.this).getCurrentFragment();
                if (currentFragment != null) {
                    // A loading stop maps to sendResend on the fragments.
                    currentFragment.sendResend();
                    if (DeviceInfo2.isLargeScreen(currentFragment.getActivity())) {
                        BaseFragment baseFragment = getFragmentHost(LoadingPopupManager.this).getRootTop();
                        if (baseFragment != null) {
                            baseFragment.sendResend();
                        }
                    }
                }
            }

            @Override
            public void setEnabled(boolean enable) {
                if (getFragmentHost(LoadingPopupManager.this) == null) {
                    return;
                }
                BaseFragment currentFragment = getFragmentHost(LoadingPopupManager.this).getCurrentFragment();
                if (currentFragment != null) {
                    // The enable flag is passed unchanged to cancelLoadingPopup.
                    currentFragment.cancelLoadingPopup(enable);
                    if (DeviceInfo2.isLargeScreen(currentFragment.getActivity())) {
                        BaseFragment baseFragment = getFragmentHost(LoadingPopupManager.this).getRootTop();
                        if (baseFragment != null) {
                            baseFragment.cancelLoadingPopup(enable);
                        }
                    }
                }
            }

            @Override
            public void onDismiss() {
                if (getFragmentHost(LoadingPopupManager.this) == null) {
                    ControlNotifier.setSuspended(false);
                    SecurityNotifier.setSuspended(false);
                    return;
                }
                BaseFragment currentFragment = getFragmentHost(LoadingPopupManager.this).getCurrentFragment();
                if (currentFragment != null) {
                    currentFragment.dismissLoadingPopup();
                    if (DeviceInfo2.isLargeScreen(currentFragment.getActivity())) {
                        BaseFragment baseFragment = getFragmentHost(LoadingPopupManager.this).getRootTop();
                        if (baseFragment != null) {
                            baseFragment.dismissLoadingPopup();
                        }
                    }
                }
                // Resumes the notifiers suspended in onShow. Without a fragment host they are
                // resumed before the early return above.
                ControlNotifier.setSuspended(false);
                SecurityNotifier.setSuspended(false);
            }

            @Override
            public void onShow() {
                // Suspends both notifiers while a popup is shown. This runs unconditionally,
                // like the resume in onDismiss.
                ControlNotifier.setSuspended(true);
                SecurityNotifier.setSuspended(true);
            }
        });
    }

    /**
     * ProgressDialog2 ignores hints; only ProgressPopup shows the name.
     */
    public void setPopupText(String name) {
        AccountView popup = getCurrentPopup();
        if (popup != null) {
            popup.setHint(name);
        }
    }

    public void setUseNewPopup(boolean useNewPopup) {
        this.useNewPopup = useNewPopup;
    }

    /**
     * Binding is skipped while the popup is already showing, so repeated calls do not re-anchor it
     * or fire onShow again.
     */
    public void showPopup(View anchor) {
        AccountView popup = getCurrentPopup();
        if (!popup.isActive()) {
            popup.bindView(anchor);
        }
    }

    public void hideProgress() {
        AccountView popup = getCurrentPopup();
        if (popup != null) {
            popup.hideLoading();
        }
    }

    public void showProgress() {
        AccountView popup = getCurrentPopup();
        if (popup != null) {
            popup.showLoading();
        }
    }

    /**
     * The text goes through showError: ProgressPopup sets it as its message, and ProgressDialog2
     * sets it as its upgrade text.
     */
    public void setProgressText(String showMsg) {
        AccountView popup = getCurrentPopup();
        if (popup != null) {
            popup.showError(showMsg);
        }
    }
}
