/*
 * Shows the key code produced when a host was created and lets the user copy it, or send it by
 * email or SMS, through a three-button popup. Back presses and the header's right action both go
 * through onRightClick. That closes the popup if it is showing, and otherwise simulates a tap on
 * the complete button, which opens the host list with a flag to release all fragments. In
 * customised package builds the message, the menu row and the code's drawables are hidden, and the
 * menu click does nothing. Analytics events are sent for the view and for each action.
 */
package com.brivatia.sunlogin.ui.add;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.popup.HostFunctionPop;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class HostAddCompleteUI extends FragmentUI implements View.OnClickListener {

    /**
     * Cached so that later onCreateView calls return the same view and initView runs only once per
     * fragment instance.
     */
    private View mView;
    private HostFunctionPop mHostFunctionPop;
    /**
     * Filled in initView and read by the popup callbacks, so the popup can only act after the view
     * has been built.
     */
    private String mCodeNum;
    private Activity mActivity;
    private Button mBtnComplete;

    private Bundle mBundle;
    private AnalyticsManager mAnalyticsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mBundle = getArguments();
        mAnalyticsManager = getAnalyticsManager();
        mAnalyticsManager.sendAppView("添加主机成功");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.hostlist_add_complete, null);
            initView(mView);
        }
        return mView;
    }

    private void initView(View view) {
        ((TextView) view.findViewById(R.id.g_headtitle_title_textview)).setText(getString(R.string.add_host_title));
        // With the back button hidden, this screen is left only through the complete button or a
        // back press, both of which reach the host list.
        view.findViewById(R.id.g_headtitle_leftback_button).setVisibility(View.INVISIBLE);
        TextView mTextCode = (TextView) view.findViewById(R.id.codeNum);
        // HostAddUI passes the code under its KEY_CODE constant, which is this same "keyCode" key.
        mCodeNum = mBundle.getString("keyCode");
        mTextCode.setText(mCodeNum);
        TextView complete_msg = (TextView) view.findViewById(R.id.host_add_complete_msg);
        // Needed for links inside the message text to respond to taps.
        complete_msg.setMovementMethod(LinkMovementMethod.getInstance());
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.open_menu);
        rl.setOnClickListener(this);
        mBtnComplete = (Button) view.findViewById(R.id.btn_complete);
        mBtnComplete.setOnClickListener(this);

        if (getPackageConfig().isCustomed()) {
            complete_msg.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
            // Removing the drawables drops the visual hint that the code row opens a menu.
            mTextCode.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected boolean onRightClick() {
        // Always returns true, so the back press or right action is consumed here, after the base
        // handling runs.
        super.onRightClick();
        if (mHostFunctionPop != null && mHostFunctionPop.isShowing()) {
            mHostFunctionPop.dismiss();
        } else if (mBtnComplete != null) {
            // performClick reuses the complete handler, so leaving by back also records the
            // completion event and opens the host list.
            mBtnComplete.performClick();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.open_menu:
                // Repeats the customised-build check from initView, so a hidden row still cannot
                // open the menu.
                if (!getPackageConfig().isCustomed()) {
                    openMenuPop();
                    mAnalyticsManager.sendClickEvent("添加主机成功", "打开", "葵码操作");
                }
                break;
            case R.id.btn_complete:
                StatisticUtil.onEvent(getActivity(), "_generation_add_success_complete");
                setServiceUsed(null);
                Bundle bundle = new Bundle();
                bundle.putBoolean("release_all_fragment", true);
                startFragment(HostListUI.class, bundle, 4, true);
                break;
        }
        // Runs for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void openMenuPop() {
        // The popup and its three labels are built once, while the listener below is set again on
        // every open.
        if (mHostFunctionPop == null) {
            mHostFunctionPop = new HostFunctionPop(getActivity());
            mHostFunctionPop.showThreeButton(R.string.copy, R.string.host_edit_email_send, R.string.host_edit_message_send);
        }
        mHostFunctionPop.setOnHostFunctionListener(new HostFunctionPop.OnHostFunctionListener() {

            @Override
            public void onUpClick() {
                mHostFunctionPop.dismiss();
                UIUtils.CopyClip(mCodeNum, mActivity);
                StatisticUtil.onEvent(getActivity(), "_generation_add_success_share_copy");
                mAnalyticsManager.sendClickEvent("打开葵码操作", "选择", "复制葵码");
            }

            @Override
            public void onMiddleClick() {
                mHostFunctionPop.dismiss();
                UIUtils.SendEmail(mCodeNum, mActivity);
                StatisticUtil.onEvent(getActivity(), "_generation_add_success_send_email");
                mAnalyticsManager.sendClickEvent("打开葵码操作", "选择", "发送email");
            }

            @Override
            public void onDownClick() {
                mHostFunctionPop.dismiss();
                UIUtils.SendSms(mCodeNum, mActivity);
                StatisticUtil.onEvent(getActivity(), "_generation_add_success_send_sms");
                mAnalyticsManager.sendClickEvent("打开葵码操作", "选择", "发短信");
            }
        });
        // Prevents showing a popup that is already visible a second time.
        if (!mHostFunctionPop.isShowing()) {
            mHostFunctionPop.show(mView);
        }
    }

    @Override
    public boolean onBackPressed() {
        return onRightClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a visible popup so it is not left on screen after the fragment is destroyed.
        if (mHostFunctionPop != null && mHostFunctionPop.isShowing()) {
            mHostFunctionPop.dismiss();
        }
    }
}
