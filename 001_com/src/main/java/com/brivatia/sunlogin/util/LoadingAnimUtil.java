/*
 * Shows and hides a loading overlay found by id inside a given view tree. It uses one of two
 * overlay ids, chosen by whether FileOperationUtils.isCustomPackage() reports a custom package.
 * The overlay found most recently is kept in a static field, so the no-argument stopAnim can hide
 * it later without a view. Stopping sets INVISIBLE, not GONE, so the overlay keeps its layout
 * space.
 */
package com.brivatia.sunlogin.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brivatia.sunlogin.R;

public class LoadingAnimUtil {

	/**
	 * Set by startAnim, setBackgroundAndStartAnim and stopAnim(View), and overwritten with null
	 * when the id is absent; isLoading does not touch it.
	 */
	private static View mLoadingView;

	public LoadingAnimUtil() {
		
	}

	public static void startAnim(View view) {
		if (view == null) {
			return;
		}
		if (FileOperationUtils.isCustomPackage()) {
			mLoadingView = view.findViewById(R.id.g_loading_viewgroup_special);
		} else {
			mLoadingView = view.findViewById(R.id.g_loading_viewgroup);
		}
		if (mLoadingView != null && mLoadingView.getVisibility() != View.VISIBLE) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs a non-null view. In the custom-package branch the overlay is made visible when
	 * isShown() is false, which also covers an overlay already marked VISIBLE under a hidden
	 * ancestor.
	 */
	public static void setBackgroundAndStartAnim(View view) {
		if (FileOperationUtils.isCustomPackage()) {
			mLoadingView = view.findViewById(R.id.g_loading_viewgroup_special);
			if (mLoadingView != null) {
				mLoadingView.setBackgroundResource(R.drawable.g_ui_bg1);
			}
			if (mLoadingView != null && !mLoadingView.isShown()) {
				mLoadingView.setVisibility(View.VISIBLE);
			}
		} else {
			mLoadingView = view.findViewById(R.id.g_loading_viewgroup);
			if (mLoadingView != null) {
				mLoadingView.setBackgroundResource(R.drawable.g_ui_bg1);
			}
			if (mLoadingView != null && mLoadingView.getVisibility() != View.VISIBLE) {
				mLoadingView.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Hides whatever overlay the last lookup stored, which may belong to a different screen than
	 * the caller's; does nothing if that lookup found none.
	 */
	public static void stopAnim() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.INVISIBLE);
		}
	}

	public static void stopAnim(View view) {
		if (view == null) {
			return;
		}
		if (FileOperationUtils.isCustomPackage()) {
			mLoadingView = view.findViewById(R.id.g_loading_viewgroup_special);
		} else {
			mLoadingView = view.findViewById(R.id.g_loading_viewgroup);
		}
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.INVISIBLE);
		}
	}

	private static void hideSiblings(View view) {
		isShowSiblings(view, false);
	}

	private static void showSiblings(View view) {
		isShowSiblings(view, true);
	}

	/**
	 * Sets every child of the view's parent, the view itself included, to VISIBLE or GONE; does
	 * nothing when the parent is not a ViewGroup.
	 */
	private static void isShowSiblings(View view, boolean isShow) {
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup viewgroup = (ViewGroup) parent;
			int count = viewgroup.getChildCount();
			for (int i = 0; i < count; i++) {
				viewgroup.getChildAt(i).setVisibility(isShow ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Reports isShown(), so an overlay marked VISIBLE under a hidden ancestor counts as not
	 * loading; a null view throws inside the try and gives false.
	 */
	public static boolean isLoading(View view) {
		try {
			View loadingview = null;
			if (FileOperationUtils.isCustomPackage()) {
				loadingview = view.findViewById(R.id.g_loading_viewgroup_special);
			} else {
				loadingview = view.findViewById(R.id.g_loading_viewgroup);
			}
			if (loadingview != null) {
				return loadingview.isShown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	
}
