/*
 * Shows and hides a loading overlay found inside a given view. It chooses between two overlay ids
 * by FileHelper.isCustomEdition() and keeps the last one found in the static loadingView, so
 * hideLoading can act without a view. It can also set the visibility of every child of a view's
 * parent.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brivatia.sunlogin.R;

public class LoadingView {
    /**
     * Overwritten by every show or hide lookup, with null when the id is not found. hideLoading
     * therefore acts only on the most recent lookup.
     */
    public static View loadingView;

    public LoadingView() {
    }

    public static void hideLoading() {
        if (loadingView != null) {
            // INVISIBLE keeps the overlay's layout space, unlike GONE.
            loadingView.setVisibility(View.INVISIBLE);
        }

    }

    public static void hideSiblings(View child) {
        setSiblingsVisibility(child, false);
    }

    /**
     * Uses a local variable, so the static loadingView is not changed. isShown also needs every
     * ancestor to be visible and attached. Any exception, such as a null child, gives false.
     */
    public static boolean isLoadingShown(View child) {
        View loadingView = null;

        try {
            if (FileHelper.isCustomEdition()) {
                loadingView = child.findViewById(R.id.g_loading_viewgroup_special);
            } else {
                loadingView = child.findViewById(R.id.g_loading_viewgroup);
            }

            if (loadingView != null) {
                return loadingView.isShown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Covers every child of the parent, including child itself, so hideSiblings hides child too.
     * false means GONE, not INVISIBLE. A parent that is not a ViewGroup, or null, does nothing.
     */
    public static void setSiblingsVisibility(View child, boolean visible) {
        ViewParent parent = child.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int count = group.getChildCount();

            for (int i = 0; i < count; ++i) {
                View aChild = group.getChildAt(i);
                aChild.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public static void showLoadingWithBackground(View child) {
        if (FileHelper.isCustomEdition()) {
            loadingView = child.findViewById(R.id.g_loading_viewgroup_special);
            if (loadingView != null) {
                loadingView.setBackgroundResource(R.drawable.g_ui_bg1);
                // This branch tests isShown while the other tests getVisibility. An overlay under
                // a hidden ancestor is still set to VISIBLE, which is harmless if it already is.
                if (!loadingView.isShown()) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            loadingView = child.findViewById(R.id.g_loading_viewgroup);
            if (loadingView != null) {
                loadingView.setBackgroundResource(R.drawable.g_ui_bg1);
                if (loadingView.getVisibility() != View.VISIBLE) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    public static void showSiblings(View child) {
        setSiblingsVisibility(child, true);
    }

    /**
     *	展示加载框
     */
    public static void showLoadingView(View child) {
        // A null child returns before the lookup and leaves the static field unchanged.
        if (child == null) {
            return;
        }
        if (FileHelper.isCustomEdition()) {
            loadingView = child.findViewById(R.id.g_loading_viewgroup_special);
        } else {
            loadingView = child.findViewById(R.id.g_loading_viewgroup);
        }

        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public static void hideLoadingView(View child) {
        if (child == null) {
            return;
        }
        if (FileHelper.isCustomEdition()) {
            loadingView = child.findViewById(R.id.g_loading_viewgroup_special);
        } else {
            loadingView = child.findViewById(R.id.g_loading_viewgroup);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

}
