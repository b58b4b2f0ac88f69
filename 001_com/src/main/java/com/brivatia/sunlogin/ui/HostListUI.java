/*
 * Hosts four tabs, each a TabFragment that is created on first selection and then kept, with its
 * lifecycle driven by hand: hiding a tab pauses and stops it, and showing one starts and resumes
 * it. Per-tab dirty flags in mTabRefresh decide when a tab reloads. Resume and host-data changes
 * mark every tab, but only the visible tab refreshes at once; the others refresh on their next
 * selection. Data-change callbacks are registered only while the screen is resumed, and menu and
 * back events are passed on to the current tab.
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;

import java.util.List;

public class HostListUI extends FragmentUI {

	private static final String TAG = "HostListUI";

	/**
	 * Size of both per-tab arrays; tab ids 0 to 3 index them directly.
	 */
	private static final int TAB_COUNT = 4;

	/**
	 * 主机列表Tab
	 */
	public static final int TAB_HOST = 0;
	/**
	 * 历史记录Tab
	 */
	public static final int TAB_HISTORY = 1;
	/**
	 * 标签Tab
	 */
	public static final int TAB_LABEL = 2;
	/**
	 * 更多Tab
	 */
	public static final int TAB_MORE = 3;

	private View mView;

	private ViewGroup mTabbar;// Tab导航条
	private ViewGroup mTabFragmentContainer;// Tab布局容器

	private int mCurrentTab = -1;// 当前激活的Tab
	/**
	 * A slot stays null until its tab is first shown, and is never replaced afterwards.
	 */
	private TabFragment[] mTabFragments = new TabFragment[TAB_COUNT];
	/**
	 * true means the tab must reload at its next refresh check.
	 */
	private boolean[] mTabRefresh = new boolean[TAB_COUNT];

	private EventListener mEventListener = new EventListener();
	private HostManager mHostManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHostManager = getHostManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		if (mView == null) {
			mView = getLayoutInflater().inflate(R.layout.hostmgr, container, false);
			initView(mView);
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mHostManager.addOnHostDataChangedListener(mEventListener);
		// Every tab is marked stale, so each one reloads once when it is next shown.
		willRefreshAllTab();
		// The first resume opens the host tab; later ones refresh the current tab.
		if (-1 == mCurrentTab) {
			switchTab(TAB_HOST);
		} else {
			willRefreshTab(mCurrentTab, null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Matches the registration in onResume, so a paused screen gets no data callbacks.
		mHostManager.removeOnHostDataChangedListener(mEventListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only tabs created so far receive the call; null slots were never shown.
		for (int i = 0, count = mTabFragments.length; i < count; ++i) {
			TabFragment f = mTabFragments[i];
			if (f != null) {
				f.onDestroyView();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getHostManager().removeOnHostDataChangedListener(mEventListener);
		for (int i = 0, count = mTabFragments.length; i < count; ++i) {
			TabFragment f = mTabFragments[i];
			if (f != null) {
				f.onDestroy();
			}
		}
	}

	private void initView(View rootView) {
		Button btnList = (Button) mView.findViewById(R.id.btn_host_list_list);
		btnList.setOnClickListener(mEventListener);
		Button btnHistorical = (Button) mView
				.findViewById(R.id.btn_host_list_historical);
		btnHistorical.setOnClickListener(mEventListener);
		Button btnLabel = (Button) mView.findViewById(R.id.btn_host_list_label);
		btnLabel.setOnClickListener(mEventListener);
		Button btnSet = (Button) mView.findViewById(R.id.btn_host_list_set);
		btnSet.setOnClickListener(mEventListener);

		mTabFragmentContainer = (ViewGroup) mView
				.findViewById(R.id.hostmgr_container);
		mTabbar = (ViewGroup) mView.findViewById(R.id.hostmgr_tabbar_viewgroup);
	}

	/**
	 * 切换Tab
	 * 
	 * @param tab
	 *            拟切换到的Tab
	 */
	private void switchTab(int tab) {
		switchTabInternal(tab);
		// If a switch took place, switchTabInternal has already cleared the flag, so this call
		// refreshes only when the tab was already current and still marked.
		willRefreshTab(tab, null);
	}

	/**
	 * 内部方法，切换Tab
	 * 
	 * @param tab
	 *            拟切换到的Tab
	 */
	private void switchTabInternal(int tab) {
		if (mCurrentTab != tab) {
			// For tab ids 0 to 3 the modulo leaves the value unchanged; for example, 3 % 4 = 3.
			int convTab = tab % TAB_COUNT;
			switchTabbarSpec(convTab);
			switchTabFragment(tab);
			willRefreshTab(tab, null);
			// mCurrentTab is updated last, because switchTabFragment still needs the old value to
			// find the tab it hides.
			mCurrentTab = tab;
		}
	}

	private void switchTabbarSpec(int tab) {
		for (int i = 0, count = TAB_COUNT; i < count; ++i) {
			View child = mTabbar.getChildAt(i);
			if (i == tab) {
				// The active tab's button is disabled so it cannot be pressed again. The first
				// four children of the tab bar must be the tab buttons.
				child.setEnabled(false);
			} else {
				child.setEnabled(true);
			}
		}
	}

	private void switchTabFragment(int tab) {
		TabFragment oldf = null;
		if (-1 != mCurrentTab) {
			oldf = mTabFragments[mCurrentTab];
		}
		if (oldf != null) {
			// The old tab is hidden and taken through onPause and then onStop, mirroring the
			// onStart and onResume the new tab receives.
			oldf.getView().setVisibility(View.INVISIBLE);
			oldf.onPause();
			oldf.onStop();
		}
		TabFragment newf = mTabFragments[tab];
		if (newf == null) {
			// A new tab already received onStart in createTabFragment, so only an existing tab is
			// restarted here. A tab's view is added to the container once.
			newf = createTabFragment(tab);
			mTabFragments[tab] = newf;
			mTabFragmentContainer.addView(newf.getView());
		} else {
			newf.onStart();
		}
		newf.getView().setVisibility(View.VISIBLE);
		newf.onResume();
	}

	/**
	 * 获取当前的Tab
	 */
	private TabFragment getCurrentTab() {
		return getTab(mCurrentTab);
	}

	/**
	 * 获取指定的Tab
	 */
	private TabFragment getTab(int tab) {
		return mTabFragments[tab];
	}

	/**
	 * 创建TabFragment
	 */
	private TabFragment createTabFragment(int tab) {
		TabFragment f = null;
		switch (tab) {
		case TAB_HOST:
			f = new TabHostFragment();
			break;
		case TAB_HISTORY:
			f = new TabHistoryFragment();
			break;
		case TAB_LABEL:
			f = new TabLabelFragment();
			break;
		case TAB_MORE:
			f = new TabMoreFragment();
			break;
		default:
			break;
		}

		// Fragment lifecycle steps are called by hand in order: attach, create, view, activity
		// created, start; onResume comes later from switchTabFragment. tab must be one of the four
		// ids.
		f.onAttach(getActivity());
		f.setParent(this);
		f.onCreate(null);
		f.prepareView(getLayoutInflater(), mTabFragmentContainer, null);
		f.onActivityCreated(null);
		f.onStart();
		return f;
	}

	@Override
	public View prepareView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = onCreateView(inflater, container, savedInstanceState);
		mView = v;
		return v;
	}

	@Override
	protected boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Menu calls go to the visible tab; when there is no tab fragment they return false.
		TabFragment cur = getCurrentTab();
		return cur != null ? cur.onCreateOptionsMenu(menu) : false;
	}

	@Override
	protected boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		TabFragment cur = getCurrentTab();
		return cur != null ? cur.onPrepareOptionsMenu(menu) : false;
	}

	@Override
	protected boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		TabFragment cur = getCurrentTab();
		return cur != null ? cur.onOptionsItemSelected(item) : false;
	}

	@Override
	public boolean onBackPressed() {
		TabFragment cur = getCurrentTab();
		// The current tab decides back handling; the base handler runs only when there is no
		// current tab fragment.
		return cur != null ? cur.onBackPressed() : super.onBackPressed();
	}

	/**
	 * 标记所有Tab需要更新
	 */
	private void willRefreshAllTab() {
		for (int i = 0, count = TAB_COUNT; i < count; ++i) {
			mTabRefresh[i] = true;
		}
	}

	/**
	 * 若指定Tab已标记需要更新，则更新该Tab
	 */
	private void willRefreshTab(int tab, Host[] data) {
		TabFragment f = getTab(tab);
		if (f != null) {
			// The flag is cleared between refresh and onEndRefresh, so a repeated call does
			// nothing until the tab is marked again. Every caller passes null data.
			if (mTabRefresh[tab]) {
				f.onStartRefresh();
				f.refresh(data);
				mTabRefresh[tab] = false;
				f.onEndRefresh();
			}
		}
	}

	private class EventListener implements View.OnClickListener,
			HostManager.IOnHostDataChangedListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_host_list_list:
				switchTabInternal(TAB_HOST);
				break;
			case R.id.btn_host_list_historical:
				switchTabInternal(TAB_HISTORY);
				break;
			case R.id.btn_host_list_label:
				switchTabInternal(TAB_LABEL);
				break;
			case R.id.btn_host_list_set:
				switchTabInternal(TAB_MORE);
				break;
			case R.id.g_headtitle_leftback_button:
				// HostAddUI.onCreate reads this value; 0 opens that screen with both forms and a
				// real add.
				getObjectMap().put("UPDATE_PASSWORD", 0);
				HostListUI.this.startFragment(HostAddUI.class, null);
				break;
			case R.id.settings_logout_button:
				// Logs out, removes this screen, then opens AccountLogonUI.
				getHostManager().Logout();
				backFragment();
				startFragment(AccountLogonUI.class, null);
				break;
			default:
				// Only the ids handled above may use this listener; any other id throws.
				throw new RuntimeException();
			}
		}

		@Override
		public void onHostDataChanged(List<Host> listdata) {
			// The received list is not passed on, so refresh gets null. Hidden tabs stay marked
			// until they are next shown.
			willRefreshAllTab();
			willRefreshTab(mCurrentTab, null);
		}

	}
}
