/*
 * Hosts the remote-file screen: a tab bar at the bottom switches between child tab fragments (file
 * list, transfer list, downloads) that it creates lazily and drives through their lifecycle by
 * hand inside one container view. The RemoteFileJni connector and the Host arrive through the
 * shared object map in onCreate and are put back into it for each child. Dialog clicks, menus and
 * back presses go to the current tab first, and fall back to this class. Leaving asks for
 * confirmation, may offer to bind the host, and finally disconnects the plugin in onDestroy.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.ShareBean;
import com.brivatia.sunlogin.dialog.CheckDialog;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.ui.discover.DiscoverLanScan;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.utils.UIUtils;

import java.util.ArrayList;

/**
 * Description :远程文件列表显示
 */
public class RemoteFileUI extends FragmentUI implements View.OnClickListener, ViewPager.OnPageChangeListener,
        JavaPlugin.IConnectorListener{

    /**
     * Sizes mTabFragments and the tab bar loop, so the tab bar view group must hold at least this
     * many children.
     */
    private static final int TAB_COUNT = 3;
    public static final int TAB_FILE = 0;
    public static final int TAB_TRAN_LIST = 1;

    //退出
    public static final int TAB_EXIT = 3;

    private Button remoteFileButton;
    private Button tranListButton;
    private Button exitButton;

    /**
     * Filled lazily by switchTabFragment; a null slot means that tab has never been shown, and
     * every lifecycle loop below skips null slots.
     */
    private TabFragment[] mTabFragments = new TabFragment[TAB_COUNT];
    private RemoteFileJni mRemoteFileJni;
    private Host mHost;
    private AnalyticsManager mAnalyticsManager;

    // 存储当前的tab，方便将当前tab设为不可点击
    private int mCurrentTab = -1;// 默认为－1

    private ViewGroup mTabFragmentContainer;

    // 存储底部tab的ViewGroup，方便将当前tab置为不可点击。
    private ViewGroup mTabbar;

    // 是否显示绑定主机提示框
    private boolean isShowDialog = true;

    /**
     * Static, so the two-second double-press window in ExitApp is shared by every instance of this
     * screen within the process.
     */
    private static long exitTime = 0;
    private long time;
    private CheckDialog checkDialog;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private LayoutInflater inflater;
    private ViewPagerAdapter vpAdapter;
    private ViewPager viewPager;
    private ArrayList<View> newBieGuideViews;
    private View mView;
    private Activity mActivity;
    private boolean saveNewBieGuide;
    private Button myDownloadButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The connector is read with get and stays in the object map, while the host is taken out
        // with getAndRemove; createTabFragment puts both back before each child's onCreate.
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        inflater = LayoutInflater.from(mActivity);
        sp = mActivity.getSharedPreferences("newBieGuide", Context.MODE_PRIVATE);
        editor = sp.edit();
        saveNewBieGuide = sp.getBoolean("isNewBieGuide", false);
        mRemoteFileJni = (RemoteFileJni) getObjectMap().get("filejni");
        mHost = (Host) getObjectMap().getAndRemove("KEY_HOST");
        mAnalyticsManager = getAnalyticsManager();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached, so a later call, including the one from
        // prepareView, returns the same tree without adding listeners again.
        if (null == mView) {
            mView = getLayoutInflater().inflate(R.layout.remote_file_main, null);
            initView(mView);
            hideSoft(mView);
            initEvent();
        }
        return mView;
    }

    // 页面view的初始化操作
    private void initView(View mView) {
        viewPager = (ViewPager) mView.findViewById(R.id.viewpager);
        remoteFileButton = (Button) mView.findViewById(R.id.remote_file_button);
        tranListButton = (Button) mView.findViewById(R.id.remote_file_tran_list_button);
        exitButton = (Button) mView.findViewById(R.id.remote_file_exit_button);
        remoteFileButton.setOnClickListener(this);
        tranListButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        mTabFragmentContainer = (ViewGroup) mView.findViewById(R.id.hostmgr_container);
        mTabbar = (ViewGroup) mView.findViewById(R.id.remote_file_tabbar_viewgroup);
    }

    /**
     * Runs on every global layout of the root view: when the visible frame's bottom edge is above
     * the root view's height (for example 1200 against 1920 while a keyboard covers the rest), it
     * calls hideSoftInput.
     */
    private void hideSoft(View rootView) {
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
                    int heightDifference = r.bottom;
                    if (heightDifference < screenHeight) {
                        hideSoftInput();
                    }
                }
            });
        }
    }

    /**
     * Registers for connection status callbacks (onStatusChanged); onDestroy removes the listener
     * again.
     */
    private void initEvent() {
        if (null != mRemoteFileJni) {
            mRemoteFileJni.addConnectorListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remote_file_button:
                switchTabInternal(TAB_FILE);
                mAnalyticsManager.sendClickEvent("远程文件", "切换", "远程文件列表");
                break;
            case R.id.remote_file_tran_list_button:
                switchTabInternal(TAB_TRAN_LIST);
                mAnalyticsManager.sendClickEvent("远程文件", "切换", "传输列表");
                break;
            case R.id.remote_file_exit_button:
                // The exit button never leaves directly; it always shows dialog 1000, which
                // onDialogClick handles.
                ExitButtonHint();
                break;
            default:
                break;
        }
    }

    /**
     * Back-press path: the first press only shows a toast and stamps exitTime; a second press
     * within 2000 ms really exits. Example: press at 10000 ms shows the toast, press at 11500 ms
     * (gap 1500) exits, but a press at 12500 ms (gap 2500) only shows the toast again.
     */
    public void ExitApp(Context context) {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(context, mActivity.getString(R.string.remote_file_exit_toast_message), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // Pending downloads or uploads turn the exit into a confirmation dialog 1000 that
            // warns about the transfers; with nothing pending the screen closes at once.
            if (mRemoteFileJni.getDownloadList(null).size() > 0 || mRemoteFileJni.getUploadList(null).size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
                bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.remote_file_exit_dialog_message));
                showDialog(1000, bundle);
            } else {
                backFragment();
            }
        }
    }

//退出点击
    public void ExitButtonHint() {
        // Both branches use dialog id 1000, so the positive button leads to the same bind-or-share
        // logic; only the title and message differ, with a transfer warning when any download or
        // upload is listed.
        if (mRemoteFileJni != null && (mRemoteFileJni.getDownloadList(null).size() > 0 || mRemoteFileJni.getUploadList(null).size() > 0)) {
            Bundle bundle = new Bundle();
            bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.g_dialog_title));
            bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.remote_file_exit_dialog_message));
            showDialog(1000, bundle);
        } else {
                Bundle bundle = new Bundle();
                bundle.putString("DIALOG_EXIT_TITLE", getActivity().getString(R.string.REMOTE_FILE_QUIT));
                bundle.putString("DIALOG_EXIT_CONTENT", getActivity().getString(R.string.REMOTE_FILE_QUIT_DESCRIPTION));
                showDialog(1000, bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // 获取配置文件中是否显示绑定提示框
        isShowDialog = SPUtils.getBoolean("isShowBindDialog", true, getActivity());

        // Only the first resume picks a tab; later resumes keep whatever tab the user left open.
        if (-1 == mCurrentTab) {
            switchTab(TAB_FILE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on finger-down, so the keyboard is hidden once per touch and not on every
        // move event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getActivity().getCurrentFocus();
            if (UIUtils.isShouldHideInput(v, ev)) {
                hideSoftInput();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void switchTab(int tab) {
        switchTabInternal(tab);
    }

    /**
     * Selecting the tab that is already current does nothing, which also keeps a fragment from
     * being paused and resumed against itself. The tab bar gets the index modulo TAB_COUNT, while
     * the fragment array uses the raw index.
     */
    private void switchTabInternal(int tab) {
        if (mCurrentTab != tab) {
            int convTab = tab % TAB_COUNT;
            switchTabbarSpec(convTab);
            switchTabFragment(tab);
            mCurrentTab = tab;
        }
    }

    /**
     * The selected button is disabled so it cannot be clicked again, and every other button is
     * enabled again.
     */
    private void switchTabbarSpec(int tab) {
        int count = TAB_COUNT;
        for (int i = 0; i < count; ++i) {
            View child = mTabbar.getChildAt(i);
            if (i == tab) {
                child.setEnabled(false);
            } else {
                child.setEnabled(true);
            }
        }
    }

    /**
     * The outgoing tab is hidden, then paused, then stopped. The incoming tab is either created,
     * which runs up to onStart inside createTabFragment, or restarted with onStart. Only then is
     * it made visible and resumed, mirroring the normal fragment lifecycle order.
     */
    private void switchTabFragment(int tab) {
        TabFragment oldf = null;

        if (-1 != mCurrentTab) {
            oldf = mTabFragments[mCurrentTab];
        }
        if (null != oldf) {
            oldf.getView().setVisibility(View.INVISIBLE);
            oldf.onPause();
            oldf.onStop();
        }

        TabFragment newf = mTabFragments[tab];
        if (null == newf) {
            newf = createTabFragment(tab);
            mTabFragments[tab] = newf;
            // A new tab's view is added to the shared container once; after that, tabs are
            // switched only by changing visibility.
            mTabFragmentContainer.addView(newf.getView());
        } else {
            newf.onStart();
        }

        newf.getView().setVisibility(View.VISIBLE);
        newf.onResume();
    }

    private TabFragment getCurrentTab() {
        return getTab(mCurrentTab);
    }

    private TabFragment getTab(int tab) {
        return mTabFragments[tab];
    }

    /**
     * Maps 0 to the file list, 1 to the transfer list and 2 to the download screen; any other
     * index leaves f null.
     */
    private TabFragment createTabFragment(int tab) {
        TabFragment f = null;

        switch (tab) {
            case TAB_FILE:
                f = new RemoteFileListUI();
                break;

            case TAB_TRAN_LIST:
                f = new RemoteFileTranListUI();
                break;

            case 2:
                f = new RemoteFileDownloadUI();
                break;
        }

        // onCreate removed KEY_HOST from the object map, so the connector and host are published
        // again right before the child's onCreate runs.
        getObjectMap().put("filejni", mRemoteFileJni);
        getObjectMap().put("KEY_HOST", mHost);

        // The child is attached, parented, created, given its view in the container, told its
        // activity exists and started, in that order; switchTabFragment then finishes with
        // onResume.
        f.onAttach(getActivity());
        f.setParent(this);
        f.onCreate(null);
        f.prepareView(getLayoutInflater(), mTabFragmentContainer, null);
        f.onActivityCreated(null);
        f.onStart();
        return f;
    }

    public Host getHost() {
        return mHost;
    }

    @Override
    protected boolean onDialogClick(int dialogId, int which) {
        super.onDialogClick(dialogId, which);
        boolean handle = false;
        TabFragment cur = getCurrentTab();
        if (null != cur) {
            handle = cur.onDialogClick(dialogId, which);
        }
        // Runs only when the current tab did not consume the click. Dialogs 1002 and 1000 share
        // one rule on the positive button. A bound host with the bind prompt enabled either simply
        // leaves (special package without host adding) or asks to add the host. Any other case
        // records a share entry and leaves.
        if (!handle && 1002 == dialogId && DialogInterface.BUTTON_POSITIVE == which) {
            if (mHost != null && mHost.isBinding() && isShowDialog) {
                if (getPackageConfig().isSpecialPackage && !getPackageConfig().addHost) {
                    backFragment();
                } else {
                    showCheckDialog();
                }
            } else {
                shareBack();
            }
            handle = true;
        } else if (!handle && 1000 == dialogId && DialogInterface.BUTTON_POSITIVE == which) {
            if (mHost != null && mHost.isBinding() && isShowDialog) {
                if (getPackageConfig().isSpecialPackage && !getPackageConfig().addHost) {
                    backFragment();
                } else {
                    showCheckDialog();
                }
            } else {
                shareBack();
            }
            handle = true;
        }
        return handle;
    }

    /**
     * 保存分享信息并返回上一页
     */
    private void shareBack() {

        // The stored bean holds the plugin name "file" and the time of leaving, under the
        // "isshare" key; "isBack" marks that the exit came from going back.
        ShareBean shareBean = new ShareBean();
        time = System.currentTimeMillis();
        shareBean.setPlugineName("file");
        shareBean.setTime(time);
        SPUtils.putObject("isshare", shareBean, getActivity());
        // 设置是否是点击返回键的标志
        SPUtils.putBoolean("isBack", true, getActivity());
        backFragment();
    }

    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;

    /**
     * 显示check复选框的弹出框
     */
    public void showCheckDialog() {
        // Confirming stores the host under "is_binding" and opens the LAN discovery screen.
        // "Remember" being checked saves isShowBindDialog as false, so onResume later reads false
        // and onDialogClick then skips this prompt.
        positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SPUtils.putHost("is_binding", mHost, getActivity());
                startFragment(DiscoverLanScan.class, null, true);
                SPUtils.putBoolean("isShowBindDialog", !checkDialog.isChecked(), getActivity());
                checkDialog.dismiss();
            }
        };
        // Cancelling also saves the "Remember" choice, then leaves the screen without binding.
        negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkDialog.isShowing()) {
                    checkDialog.dismiss();
                    SPUtils.putBoolean("isShowBindDialog", !checkDialog.isChecked(), getActivity());
                    backFragment();
                }
            }
        };

        checkDialog = new CheckDialog(mActivity);
        checkDialog.setTitleText(getActivity().getResources().getText(R.string.g_dialog_title).toString());
        checkDialog.setTitleText(getActivity().getResources().getString(R.string.g_dialog_title));
        checkDialog.setMessageText(getActivity().getResources().getString(R.string.host_add_whether));
        checkDialog.setPositiveButton(getActivity().getResources().getString(R.string.host_add_fast), positiveListener);
        checkDialog.setNegativeButton(getActivity().getResources().getString(R.string.Cancel), negativeListener);
        checkDialog.setCheckButton(getActivity().getResources().getString(R.string.Remember));
        checkDialog.setChecked(false);
        // Guards against showing the newly built dialog twice.
        if (!checkDialog.isShowing()) {
            checkDialog.show();
        }

    }

    /**
     * The bundle variant only delegates to the current tab and has no fallback of its own.
     */
    @Override
    protected boolean onDialogClick(int dialogId, int which, Bundle bundle) {
        boolean handle = false;
        TabFragment cur = getCurrentTab();
        if (null != cur) {
            handle = cur.onDialogClick(dialogId, which, bundle);
        }
        return handle;

    }

    @Override
    public View prepareView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView returns the cached view when one exists, so this only inflates on first
        // use.
        View v = onCreateView(inflater, container, savedInstanceState);
        mView = v;
        return v;
    }

    @Override
    protected boolean onCreateOptionsMenu(Menu menu) {
        // The three menu callbacks call the base class first, then return whatever the current tab
        // answers, or false when there is none.
        super.onCreateOptionsMenu(menu);
        TabFragment cur = getCurrentTab();
        return (null != cur) ? cur.onCreateOptionsMenu(menu) : false;
    }

    @Override
    protected boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        TabFragment cur = getCurrentTab();
        return (null != cur) ? cur.onPrepareOptionsMenu(menu) : false;
    }

    @Override
    protected boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        TabFragment cur = getCurrentTab();
        return (null != cur) ? cur.onOptionsItemSelected(item) : false;
    }

    @Override
    public boolean onBackPressed() {
        // Order: the current tab, then the base class, and finally ExitApp, which always counts as
        // handled, so the press never falls through to the activity.
        TabFragment cur = getCurrentTab();
        boolean handle = false;
        if (null != cur) {
            handle = cur.onBackPressed();
        }
        if (!handle) {
            handle = super.onBackPressed();
            }
            if (!handle) {
                handle = true;
                ExitApp(mActivity);
            }
        return handle;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Reaching page index 4 hides the guide pager and persists "isNewBieGuide" as true with a
        // synchronous commit.
        if (position == 4) {
            viewPager.setVisibility(View.INVISIBLE);
            saveNewBieGuide = true;
            editor.putBoolean("isNewBieGuide", saveNewBieGuide);
            editor.commit();
        }

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pages are plain views taken from the list; each view is its own key object, which is why
     * isViewFromObject compares identity.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public ViewPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // A null list is treated as zero pages instead of failing.
            return views != null ? views.size() : 0;
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(views.get(position), 0);

            // Returning the view itself as the page key is what lets isViewFromObject match by
            // identity.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(views.get(position));

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the visible tab is paused, because hidden tabs were already paused when they were
        // switched away.
        FragmentUI cur = getCurrentTab();
        if (cur != null) {
            cur.onPause();
        }
    }

    @Override
    public void onStop() {
        // Every created tab is stopped, whether visible or not, since they all share this screen's
        // lifetime.
        super.onStop();
        int count = mTabFragments.length;
        for (int i = 0; i < count; ++i) {
            FragmentUI f = mTabFragments[i];
            if (null != f) {
                f.onStop();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        int count = mTabFragments.length;
        for (int i = 0; i < count; ++i) {
            FragmentUI f = mTabFragments[i];
            if (null != f) {
                f.onDestroyView();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Child tabs are destroyed first. The connector listener is then removed before the plugin
        // is disconnected, and the reference is cleared so this instance cannot reach it
        // afterwards.
        super.onDestroy();
        int count = mTabFragments.length;
        for (int i = 0; i < count; ++i) {
            FragmentUI f = mTabFragments[i];
            if (null != f) {
                f.onDestroy();
            }
        }

        // 释放连接
        if (null != mRemoteFileJni) {
            mRemoteFileJni.removeConnectorListener(this);
            mRemoteFileJni.disconnectPlugin();
            mRemoteFileJni = null;
        }
    }

    @Override
    public void onStatusChanged(int nStatus, int nError) {
        // 状态4：连接失败
        if (4 == nStatus) {
            // Any other status or error code is ignored here; on failure a confirm dialog is shown
            // and the keyboard is hidden so it does not cover the dialog.
            showDialogConfirm(R.string.RemoteConnectFail, R.string.RemoteConnectFail_Content);
            hideSoftInput();
        }
    }
}
