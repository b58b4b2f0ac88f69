/*
 * Keeps weak references to three views of the host screen (a top group, a main view and a bottom
 * group) plus a side-hidden flag, and changes their visibility through static helpers. The setters
 * must run first. Until then, or once the views are collected, the getters return null and the
 * visibility helpers leave every view untouched. On large screens, configuration changes and
 * setSideHidden hide the bottom group in portrait or while the side is hidden.
 */
package app.ixrolin;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.util.DeviceInfo2;

import app.fragment.BaseFragment;
import app.fragment.FragmentSwitcher;

import app.devicelist.HostListFragment2;

import java.lang.ref.WeakReference;

/**
 * Static weak references to the top, main and bottom views, with helpers to
 * toggle their visibility.
 */
public class FloatingViewHolder {

    public static WeakReference<ViewGroup> topGroup;
    public static WeakReference<View> mainView;
    public static WeakReference<ViewGroup> bottomGroup;
    /**
     * When true, onConfigurationChanged leaves the bottom group as it is and setSideHidden hides
     * it.
     */
    public static boolean sideHidden;

    public static ViewGroup getTopGroup() {
        return topGroup != null ? topGroup.get() : null;
    }

    public static ViewGroup getBottomGroup() {
        return bottomGroup != null ? bottomGroup.get() : null;
    }

    public static boolean hasMainView() {
        return mainView != null && mainView.get() != null;
    }

    /**
     * True for a non-null fragment that is neither a HostListFragment2 nor a child of one; a
     * fragment with no parent passes the parent check.
     */
    public static boolean isFragmentDisplayed(BaseFragment fragment) {
        return fragment != null && fragment.getClass() != HostListFragment2.class
                && (fragment.getParent() == null || fragment.getParent() != null && fragment.getParent().getClass() != HostListFragment2.class);
    }

    /**
     * Checks the bottom group rather than the main view: it must exist and be VISIBLE, and
     * DeviceInfo2 must not report landscape.
     */
    public static boolean isMainViewVisible(Context context) {
        View view = getBottomGroup();
        return view != null && view.getVisibility() == View.VISIBLE && !DeviceInfo2.isLandscape(context);
    }

    public static void onConfigurationChanged(@NonNull Configuration newConfig, FragmentSwitcher fragmentHost, Context hostActivity) {
        // The landscape flag is recorded before the null check, so it updates even without a
        // fragment host.
        DeviceInfo2.setMultiWindow(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (fragmentHost == null) {
            return;
        }
        // Everything below applies only on large screens.
        if (DeviceInfo2.isLargeScreen(hostActivity)) {
            // The change is forwarded to the root stack's top fragment only while the root is not
            // active.
            if (!fragmentHost.isRootActive()) {
                BaseFragment rootBaseFragment = fragmentHost.getRootTop();
                if (rootBaseFragment != null) {
                    rootBaseFragment.onConfigurationChanged(newConfig);
                }
            }
            if (isFragmentDisplayed(fragmentHost.getCurrentFragment())) {
                // Example: portrait sets the bottom group to GONE and any other orientation sets
                // it to VISIBLE. In both cases the top group becomes VISIBLE, because
                // setTopGroupVisible(false) maps to VISIBLE.
                if (getBottomGroup() != null && !sideHidden) {
                    getBottomGroup().setVisibility(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : View.VISIBLE);
                    setTopGroupVisible(false);
                }
            }
        }
    }

    public static void setSideHidden(boolean sideHidden, Context hostActivity) {
        FloatingViewHolder.sideHidden = sideHidden;
        if (bottomGroup != null && bottomGroup.get() != null && DeviceInfo2.isLargeScreen(hostActivity)) {
            // Example: side not hidden in landscape gives VISIBLE, while a hidden side or portrait
            // gives GONE. Nothing changes on non-large screens, though the flag is still stored.
            FloatingViewHolder.bottomGroup.get().setVisibility(!FloatingViewHolder.sideHidden && DeviceInfo2.isLandscape(hostActivity) ? View.VISIBLE : View.GONE);
        }
    }

    public static void setTopGroup(ViewGroup topGroup) {
        // Each setter replaces the reference. Passing null leaves a reference whose get() is null,
        // which the getters treat as absent.
        FloatingViewHolder.topGroup = new WeakReference<>(topGroup);
    }

    public static void setMainView(View mainView) {
        FloatingViewHolder.mainView = new WeakReference<>(mainView);
    }

    public static void setBottomGroup(ViewGroup bottomGroup) {
        FloatingViewHolder.bottomGroup = new WeakReference<>(bottomGroup);
    }

    /**
     * true sets GONE and false sets VISIBLE.
     */
    public static void setTopGroupVisible(boolean disconnected) {
        if (topGroup != null && topGroup.get() != null) {
            topGroup.get().setVisibility(disconnected ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Same mapping as setTopGroupVisible: true hides the main view.
     */
    public static void setMainViewVisible(boolean disconnected) {
        if (hasMainView()) {
            mainView.get().setVisibility(disconnected ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Unlike the other two helpers, true makes the bottom group VISIBLE and false makes it GONE.
     * Nothing changes on non-large screens.
     */
    public static void setBottomGroupVisible(boolean disconnected, Context context) {
        if (bottomGroup != null && bottomGroup.get() != null && DeviceInfo2.isLargeScreen(context)) {
            bottomGroup.get().setVisibility(disconnected ? View.VISIBLE : View.GONE);
        }
    }
}
