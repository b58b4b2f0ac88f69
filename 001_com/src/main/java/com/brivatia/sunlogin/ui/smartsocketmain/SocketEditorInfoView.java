/*
 * Shows a screen for editing a smart plug's name and description and sends the change to the
 * server. onCreate reads the serial from the "KEY_SN" argument, looks the plug up in
 * RemoteDeviceStore and derives its model type. initView fills the fields from the plug, cut to
 * length, and picks the empty-name message for that model. Tapping Complete, or the Done action on
 * the description field, runs onRightClick, which sends the rename request. Only when the server
 * answers with code 0 is the local plug updated and the fragment closed; onDestroy disposes any
 * pending request.
 */
package com.brivatia.sunlogin.ui.smartsocketmain;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class SocketEditorInfoView extends FragmentUI implements LoadingDialog.OnTimeoutListener {
    private View mView;
    private EditText hostName, hostDesc;
    private SmartPlug smartPlug;
    /**
     * Longest name copied into the name field when it is pre-filled; the description uses a
     * literal limit of 20.
     */
    private final int NAME_MAX_LENGTH = 30;
    /**
     * String resource id for the empty-name toast; it stays 0 when no plug was found, but
     * onRightClick returns before using it in that case.
     */
    private int emptyNameTip;
    private LoadingDialog mLoadingDialog;
    private String sn;
    private String modelType;
    private Disposable modifyInfoDisposable;

    public SocketEditorInfoView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments that carry "KEY_SN"; if getArguments() returned null, this call would
        // throw.
        sn = getArguments().getString("KEY_SN");
        smartPlug = RemoteDeviceStore.getSmartPlug(sn);
        modelType = SocketRequestUtils.getBriviTixModel(smartPlug);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once and then reused, so the listeners are not
        // attached twice when the view is recreated.
        if (mView == null) {
            mView = inflater.inflate(R.layout.socket_editor_info, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        Button rightButton = mView.findViewById(R.id.g_headtitle_right_button);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.Complete);
        hostName = mView.findViewById(R.id.edit_hostName);
        hostDesc = mView.findViewById(R.id.edit_hostDesc);
        // Next on the name field moves focus to the description field; returning true consumes the
        // action so the default handling does not run.
        hostName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                requestFocus(hostDesc);
                return true;
            } else {
                return false;
            }
        });

        // Done on the description field acts like tapping Complete.
        hostDesc.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onRightClick();
                return true;
            } else {
                return false;
            }
        });

        // With no plug for this serial the fields stay blank and no empty-name message is chosen.
        if (smartPlug != null) {
            inputLimitText(hostName, smartPlug.getName(), NAME_MAX_LENGTH);
            // A null or empty description becomes "" so inputLimitText receives a non-null string.
            inputLimitText(hostDesc, TextUtils.isEmpty(smartPlug.getDescription()) ? "" : smartPlug.getDescription(), 20);

            if (SocketRequestUtils.isBriviTix(modelType)) {
                emptyNameTip = R.string.power_strip_name_empty;
            } else {
                emptyNameTip = R.string.socket_name_empty;
            }
        }
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setTips(R.string.deleting);
        // After 30 seconds the dialog calls onTimeOut, which shows a timeout toast.
        mLoadingDialog.setTimeOut(30 * 1000);
        mLoadingDialog.setOnTimeoutListener(this);
    }

    private void requestFocus(EditText lableType) {
        lableType.setFocusable(true);
        lableType.setFocusableInTouchMode(true);
        lableType.requestFocus();
    }

    /**
     * Truncates to maxLength and puts the cursor at the end. For example, a 35-character value
     * with maxLength 30 keeps its first 30 characters, and shorter values pass through unchanged.
     * A null value reaches setText as null, and the text.length() call then throws inside the try,
     * where it is caught and logged.
     */
    private void inputLimitText(EditText edText, String value, int maxLength) {
        String text = value;
        if (TextUtils.isEmpty(value)) {
            text = value;
        } else {
            if (value.length() > maxLength) {
                text = value.substring(0, maxLength);
            }
        }
        edText.setText(text);
        try {
            edText.setSelection(text.length());
        } catch (Exception e) {
            LogUtil.i("setSelection", "setSelection Exception");
        }
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    protected boolean onRightClick() {
        // With no plug there is nothing to rename, so the click is consumed and nothing else
        // happens.
        if (smartPlug == null) {
            return true;
        }
        // An empty name is not sent; the stored name is put back into the field instead.
        if (TextUtils.isEmpty(hostName.getText())) {
            showToast(emptyNameTip);
            hostName.setText(smartPlug.getName());
        } else {
            // The local plug object is updated only after the server accepts the new values.
            modifyName(hostName.getText().toString(), hostDesc.getText().toString());
        }
        return true;
    }

    private void modifyName(String name, String description) {
        // The response body is parsed as JSON and only its "code" is kept. A parse error goes to
        // the error handler, the same as a network failure.
        modifyInfoDisposable = SocketRequestUtils.renameSocket(getUserName(), getPassword(), sn, name, description)
                .map(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    return jsonObject.getInt("code");
                })
                .compose(Subscribe.switchSchedulers())
                .subscribe(code -> {
                    dismissLoading();
                    // On code 0, two analytics events are sent, one for the name and one for the
                    // note. Their labels depend on whether modelType is a power strip, a PDU or a
                    // plain socket.
                    if (code == 0) {
                        if (SocketRequestUtils.isBriviTix(modelType)) {
                            StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, "插线板_设置_插线板名称");
                            StatisticUtil.sendSensorEvent("开机设备_插线板" + modelType, "插线板_设置_备注");
                        } else if (SocketRequestUtils.isPduPatchBoard(modelType)) {
                            StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_设置_名称");
                            StatisticUtil.sendSensorEvent("开机设备_PDU" + modelType, "PDU_设置_备注");
                        } else {
                            StatisticUtil.sendSensorEvent("开机设备_插座" + modelType, "插座_设置_插座名称");
                            StatisticUtil.sendSensorEvent("开机设备_插座" + modelType, "插座_设置_备注");
                        }
                        smartPlug.setName(name);
                        smartPlug.setDescription(description);
                        // Sets the shared static flag before going back.
                        StoreManager.IS_BIND_SUCCESS = true;
                        backFragment();
                    } else {
                        showToast(R.string.modify_name_fail);
                    }
                }, throwable -> {
                    dismissLoading();
                    showToast(R.string.modify_name_fail);
                });
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        // Releases the pending rename subscription so its callbacks, which use views and call
        // backFragment, are not left tied to a destroyed fragment.
        Subscribe.disposable(modifyInfoDisposable);
    }
}
