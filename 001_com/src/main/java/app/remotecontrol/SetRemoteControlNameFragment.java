/*
 * Lets the user name a newly added remote control and saves that name for the device whose id
 * arrives in the devId argument. The input is prefilled with a default name and capped at 40
 * characters while typing. Confirming checks for Wi-Fi and a non-empty name, then shows a loading
 * dialog and sends the rename as an Rx request. Success navigates to the host list, while error,
 * dialog timeout and onDestroy each close or dispose the shared dialog and subscription.
 */
package app.remotecontrol;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iot.home.bean.HomeDeviceBean;
import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppLog;
import app.util.NetworkUtils;
import app.util.RxUtils;

import app.fragment.BaseFragment;

import app.devicelist.HostListFragment2;

import app.ixrolin.SessionState;

import app.dialog.LoadingDialog;

import io.reactivex.disposables.Disposable;

import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;

import com.iot.home.util.IoTUtils;

public class SetRemoteControlNameFragment extends BaseFragment implements LoadingDialog.OnTimeoutListener {

    /**
     * 插座设备id
     */
    public String deviceId;

    public View rootView;
    public Activity activity;

    /**
     * 插座昵称输入框
     */
    public EditText nameInput;

    /**
     * 插座名字为空时的提示
     */
    public String emptyNameTip;

    /**
     * 修改昵称网络请求
     */
    public Disposable requestSubscription;

    /**
     * 等待进度框
     */
    public LoadingDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // deviceId stays null when no arguments are given, and it is passed as is to the
            // rename call.
            deviceId = bundle.getString("devId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.modify_remote_control_ui, null);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        nameInput = rootView.findViewById(R.id.device_name);
        TextView tvConfirm = rootView.findViewById(R.id.confirm);
        TextView tvTitle = rootView.findViewById(R.id.g_headtitle_title_textview);
        tvTitle.setText(R.string.set_socket_name);
        // The method reference keeps click tracking in onConfirmClick separate from the checks in
        // onConfirm.
        tvConfirm.setOnClickListener(this::onConfirmClick);
        String defaultName = activity.getResources().getString(R.string.sunlogin_remote_control);
        nameInput.setText(defaultName);
        try {
            // Places the cursor after the default text; a failure here is only logged, so view
            // setup continues.
            nameInput.setSelection(defaultName.length());
        } catch (Exception e) {
            AppLog.info("setSelection", "setSelection Exception");
        }
        nameInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(final Editable s) {
                super.afterTextChanged(s);
                String input = nameInput.getText().toString();
                // Example: pasting a 45-character name trims it to the first 40, shows the limit
                // toast and moves the cursor to the end. The setText call fires this watcher
                // again, but the text is now exactly 40 long, so it stops there.
                if (!TextUtils.isEmpty(input) && input.length() > 40) {
                    showToast(R.string.remote_control_limit_name_tips);
                    String text = input.substring(0, 40);
                    nameInput.setText(text);
                    try {
                        nameInput.setSelection(text.length());
                    } catch (Exception e) {
                        AppLog.info("setSelection", "setSelection Exception");
                    }
                }
            }
        });
        emptyNameTip = activity.getResources().getString(R.string.sunlogin_remote_control_name_empty);
        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setTipTextRes(R.string.saving);
        progressDialog.setTimeoutSeconds(45000);
        progressDialog.setOnTimeoutListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the request is disposed, so no dialog outlives the
        // fragment. Disposing also keeps the success or error handler from running on a destroyed
        // fragment.
        dismissDialog();
        cancelRequest();
    }

    public final void dismissDialog() {
        if (progressDialog != null)
            progressDialog.dismissAndCancelTimeout();
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
        // Disposing drops any late response, so neither result handler runs after the timeout
        // toast.
        cancelRequest();
    }

    /**
     * 向服务器提交修改后的插座名字
     *
     * @param socketName 插座新名字
     */
    public final void requestSetName(String socketName) {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
        // The subscription is kept so that cancelRequest can dispose it from onTimeOut or
        // onDestroy.
        requestSubscription = IoTUtils.renameDevice(deviceId, socketName)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onSetNameSuccess, this::onSetNameError);
    }

    public final void onConfirm() {
        // Wi-Fi is checked first, so without it the no-Wi-Fi dialog appears even for a valid name.
        // The name is not trimmed, so a name made only of spaces is still submitted.
        if (NetworkUtils.isWifiConnected(getActivity())) {
            hideSoftInput();
            String name = nameInput.getText().toString();
            if (TextUtils.isEmpty(name))
                showDialogConfirm(emptyNameTip);
            else
                requestSetName(name);
        } else {
            showDialogConfirm(R.string.wifi_not_connect);
        }
    }

    /**
     * 取消网络请求
     */
    public final void cancelRequest() {
        if (requestSubscription != null && !requestSubscription.isDisposed())
            requestSubscription.dispose();
    }

    public final void onSetNameError(Throwable error) throws Exception {
        dismissDialog();
        showToast(R.string.set_remote_control_name_fail);
    }

    public final void onSetNameSuccess(HomeDeviceBean info) throws Exception {
        dismissDialog();
        Bundle param = new Bundle();
        // Resets the tab index to 0 and sets release_all_fragment before opening the host list
        // with the extra arguments 4 and true.
        SessionState.setTabIndex(0);
        param.putBoolean("release_all_fragment", true);
        startFragment(HostListFragment2.class, param, 4, true);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(final View v) {
        onConfirm();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
