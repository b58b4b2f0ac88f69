/*
 * Shows the user's paid service level, how much of it is used and when it expires, and offers a
 * buy, renew or upgrade button. The view is inflated once, and initView then starts loadingData.
 * loadingData puts placeholders in the fields and asks LogicUtil for pay info. On success
 * handleData fills the fields; on error a confirm dialog appears, and onDialogClick closes the
 * page when that dialog is confirmed. onResume reloads after a payment flag is set in the shared
 * object map, and it can click the upgrade button by itself when a stored redirect asks for it.
 */
package com.brivatia.sunlogin.ui.more;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.SPUtils;

/**
 * 服务级别
 *
 */
public class PayLevelUI extends FragmentUI implements View.OnClickListener {

    private final static String TAG = PayLevelUI.class.getSimpleName();

    private TextView mUserLevel;
    private TextView mUsedStatus;
    private TextView mExpiredate;
    private Button mUpgrade;

    /**
     * Service id from the last successful load, read by onClick to choose the analytics event. It
     * stays 0 until data arrives, so that case counts as a purchase.
     */
    private int mLevels;
    private LogicUtil logicUtil;
    /**
     * Set to 0x1 when loading fails; onDialogClick reads it to decide whether confirming the
     * dialog leaves the page.
     */
    private int mDataError = 0x0;

    private View loadingView;
    private View mContent;
    private View mView;

    private AnalyticsManager mAnalyticsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnalyticsManager = getAnalyticsManager();
        mAnalyticsManager.sendAppView("更多-服务级别");
        logicUtil = LogicUtil.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is cached, so initView and its data load run only on first inflation; later
        // calls return the same widgets as they are.
        if (null == mView) {
            mView = getLayoutInflater().inflate(R.layout.paylevel_ui, container, false);
            initView(mView);
        }
        return mView;
    }

    private void initView(View rootView) {
        mContent = rootView.findViewById(R.id.paylevel_content);
        ((TextView) rootView.findViewById(R.id.g_headtitle_title_textview)).
                setText(R.string.paylevel_title);
        loadingView = rootView.findViewById(R.id.loading_text);

        mUserLevel = (TextView) rootView.findViewById(R.id.paylevel_level_textview);
        mUsedStatus = (TextView) rootView.findViewById(R.id.paylevel_cur_use_textview);
        mExpiredate = (TextView) rootView.findViewById(R.id.paylevel_expiredate_textview);

        mUpgrade = (Button) rootView.findViewById(R.id.paylevel_upgrade_button);
        mUpgrade.setOnClickListener(this);
        RelativeLayout ll_upgrade = (RelativeLayout) rootView.findViewById(R.id.ll_upgrade);
        // The upgrade row is hidden only for special packages whose config does not allow
        // upgrading the service.
        if(getPackageConfig().isSpecialPackage && !getPackageConfig().upgradeService){
            ll_upgrade.setVisibility(View.GONE);
        }


        // Loading starts only after every widget is found, because showLoading and the callbacks
        // write into them.
        loadingData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paylevel_upgrade_button: //升级按钮，点击跳转到升级界面
                // Same threshold as handleData uses for the button label: service id 13051 sends
                // the renew/upgrade event, 13050 sends the purchase event.
                if (mLevels >= 13051) {
                    mAnalyticsManager.sendClickEvent("服务级别", "续费/升级", "服务");
                } else {
                    mAnalyticsManager.sendClickEvent("服务级别", "购买", "专业级");
                }
                // With no cached service info, the pay level is fetched first; the pay flow starts
                // only if that succeeds, otherwise a toast is shown.
                if (Main.getServiceUsed() == null) {
                    logicUtil.getPayLevel(this, new LogicUtil.GetPayInfoCallBack() {

                        @Override
                        public void success() {
                            PayInfoUtils.getInstance().startPayInfo(PayLevelUI.this);
                        }

                        @Override
                        public void fail() {
                            showToast(R.string.get_paylever_fail);
                        }
                    });
                } else {
                    PayInfoUtils.getInstance().startPayInfo(this);
                }
                break;
        }
    }

    /**
     * @return void
     * @Title: loadingData
     * @Description: 加载数据
     */
    private void loadingData() {
        // Resets the fields to "-" and disables the button, so it cannot be used with a stale
        // level while the request is pending.
        showLoading();
        LogicUtil.getInstance().toGetPayInfo(getUserName(), getPassword(), new LogicUtil.PayInfoCallBack() {
            @Override
            public void success(ServiceUsed used) {
                hideLoading();
                // Content is shown on both outcomes; on error the fields keep the "-" placeholders
                // set by showLoading.
                mContent.setVisibility(View.VISIBLE);
                handleData(used);
            }

            @Override
            public void error() {
                hideLoading();
                mContent.setVisibility(View.VISIBLE);
                // Marks the failure so that the confirm dialog's positive button closes the page
                // instead of only closing the dialog.
                mDataError = 0x1;
                showDialogConfirm(R.string.paylevel_failtoget_productlist);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //付费成功时，刷新界面，防止没有赋值时未替换界面
        boolean paySuccess = getObjectMap().getBoolean(10001);
        if (paySuccess) {
            // The flag is cleared before reloading, so each flag set causes exactly one reload.
            getObjectMap().putBoolean(10001, false);
            loadingData();
        }
        String page = SPUtils.getString("redirect", "", getActivity());
        if (!TextUtils.isEmpty(page) && page.equals("pay_pro")) {
            // The redirect value is cleared before the click, so the next resume does not repeat
            // it; performClick goes through onClick, including the pay-level fetch.
            SPUtils.putString("redirect", "", getActivity());
            mUpgrade.performClick();
        }
    }

    private void showLoading() {
        if (null != loadingView) {
            loadingView.setVisibility(View.VISIBLE);
        }

        if (null != mUserLevel) {
            mUserLevel.setText("-");
        }

        if (null != mUsedStatus) {
            mUsedStatus.setText("-");
        }

        if (null != mExpiredate) {
            mExpiredate.setText("-");
        }

        if (null != mUpgrade) {
            mUpgrade.setEnabled(false);
            mUpgrade.setText("");
        }
    }

    private void hideLoading() {
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }

        if (null != mUpgrade) {
            mUpgrade.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        // Hides the indicator and re-enables the button on pause, even if the request has not
        // answered yet.
        hideLoading();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Fills the fields from a loaded ServiceUsed. An amount of -1 shows "-" as the total: used 3
     * with amount -1 gives paylevel_cur_use(3, "-"). An expiry of "-1" also shows "-".
     */
    private void handleData(ServiceUsed mDate) {
        int level = mDate.getServiceId();
        mUserLevel.setText(mDate.getServiceName());
        mLevels = level;
        if (level >= 13051) {
            mUpgrade.setText(R.string.paylevel_upgrade1);
        } else {
            mUpgrade.setText(R.string.paylevel_upgrade);
        }
        String mUsedStatusTextView;
        int mCurUse = mDate.getUsed();
        int totalCount = mDate.getAmount();
        if (-1 == totalCount) {
            mUsedStatusTextView = getString(R.string.paylevel_cur_use, mCurUse, "-");
        } else {
            mUsedStatusTextView = getString(R.string.paylevel_cur_use, mCurUse, String.valueOf(totalCount));
        }
        mUsedStatus.setText(mUsedStatusTextView);
        String expireDate = mDate.getServiceexpiredate();
        if ("-1".equals(expireDate)) {
            mExpiredate.setText("-");
        } else {
            mExpiredate.setText(expireDate);
        }
    }

    @Override
    protected boolean onDialogClick(int arg, int level) {
        boolean isDispose = true;
        // Handles only the positive button of dialog 1002 after a load error; every other case
        // goes to the superclass, whose result is returned.
        if ((1002 == arg)
                && (Dialog.BUTTON_POSITIVE == level)
                && (0x1 == mDataError)) {
            backFragment();
        } else {
            isDispose = super.onDialogClick(arg, level);
        }
        return isDispose;
    }

}
