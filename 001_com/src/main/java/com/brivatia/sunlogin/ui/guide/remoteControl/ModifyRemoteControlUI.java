/*
 * Lets the user rename a newly added remote control and save the name to the server. onCreate
 * reads the device id from the "devId" argument. initView fills the field with a default name and
 * caps it at 40 characters. The confirm button runs applyName, which checks Wi-Fi and an empty
 * name before applyModifyDevice sends the rename. A loading dialog covers the request: success
 * returns to the host list, and failure, timeout or destruction dismiss the dialog.
 */
package com.brivatia.sunlogin.ui.guide.remoteControl;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iot.home.util.IoTUtils;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

/**
 * 遥控器修改名称界面
 *
 */
public class ModifyRemoteControlUI extends FragmentUI implements LoadingDialog.OnTimeoutListener {
    private EditText mDeviceName;
    private Activity mActivity;
    private View mView;
    /**
     * Message for the empty-name dialog, loaded once in initView from resources.
     */
    private String emptyNameTip;
    /**
     * Device to rename; it stays null when no arguments were passed, and it is handed unchanged to
     * the rename call.
     */
    private String mDevId;
    /**
     * Pending rename request, kept so onTimeOut and onDestroy can dispose it and a late result is
     * no longer delivered to this fragment.
     */
    private Disposable mModifyDisposable;
    private LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDevId = bundle.getString("devId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so initView and its listeners are set up only on
        // the first call.
        if (null == mView) {
            mView = inflater.inflate(R.layout.modify_remote_control_ui, null);
            initView();
        }

        return mView;
    }

    private void initView() {
        mDeviceName = mView.findViewById(R.id.device_name);
        TextView confirm = mView.findViewById(R.id.confirm);
        TextView title = mView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.set_socket_name);
        confirm.setOnClickListener(v -> {
            applyName();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        String deviceName = mActivity.getResources().getString(R.string.sunlogin_remote_control);
        mDeviceName.setText(deviceName);
        try {
            // Places the cursor after the default text so typing appends to it.
            mDeviceName.setSelection(deviceName.length());
        } catch (Exception e) {
            LogUtil.i("setSelection", "setSelection Exception");
        }
        // Truncates over-long input: pasting 45 characters leaves the first 40, with the cursor at
        // the end. setText re-enters this watcher, but the new length is 40, so the second pass
        // changes nothing.
        mDeviceName.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String name = mDeviceName.getText().toString();
                if (!TextUtils.isEmpty(name) && name.length() > 40) {
                    showToast(R.string.remote_control_limit_name_tips);
                    name = name.substring(0, 40);
                    mDeviceName.setText(name);
                    try {
                        mDeviceName.setSelection(name.length());
                    } catch (Exception e) {
                        LogUtil.i("setSelection", "setSelection Exception");
                    }
                }
            }
        });
        emptyNameTip = mActivity.getResources().getString(R.string.sunlogin_remote_control_name_empty);

        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setTips(R.string.saving);
        // The dialog waits 45 seconds (45 * 1000 ms); when that runs out, onTimeOut is called
        // because this fragment is the listener.
        mLoadingDialog.setTimeOut(45 * 1000);
        mLoadingDialog.setOnTimeoutListener(this);
    }

    /**
     * 提交设备备注名称
     */
    private void applyName() {
        // Wi-Fi is checked before the name, so without Wi-Fi the user sees the Wi-Fi dialog even
        // when the name is empty.
        if (NetWorkUtil.isUsingWifi(getActivity())) {
            hideSoftInput();
            String name = mDeviceName.getText().toString();
            if (TextUtils.isEmpty(name)) {
                showDialogConfirm(emptyNameTip);
            } else {
                applyModifyDevice(name);
            }
        } else {
            showDialogConfirm(R.string.wifi_not_connect);
        }
    }

    /**
     * 请求修改遥控器名称
     *
     * @param name
     */
    private void applyModifyDevice(String name) {
        // Guards against calling show on a dialog already visible when confirm is tapped again.
        if (null != mLoadingDialog && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mModifyDisposable = IoTUtils.renameDevice(mDevId, name)
                .compose(Subscribe.switchSchedulers()).subscribe(homeDeviceBean -> {
                    dismissDialog();

                    Bundle bundle = new Bundle();
                    // On success the first tab is selected and the host list is opened with
                    // release_all_fragment set.
                    StoreManager.setCurrentTab(0);
                    bundle.putBoolean("release_all_fragment", true);
                    startFragment(HostListUI.class, bundle, 4, true);

                }, throwable -> {
                    dismissDialog();
                    showToast(R.string.set_remote_control_name_fail);
                });
    }

    @Override
    public void onTimeOut() {
        // Disposing the request means a reply arriving after the timeout produces neither the
        // navigation nor the failure toast.
        showToast(R.string.request_time_out);
        cancelDisposable();
    }

    private void dismissDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    private void cancelDisposable() {
        if (mModifyDisposable != null && !mModifyDisposable.isDisposed()) {
            mModifyDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and the request disposed, so no callback reaches this fragment
        // after it is destroyed.
        dismissDialog();
        cancelDisposable();
    }
}
