/*
 * Lets the user edit a host's name and description. onCreate looks up the host in
 * RemoteDeviceStore by the KEY_REMOTE_ID argument. The view is inflated once and pre-filled with
 * the stored values cut to 20 characters. On the keyboard, Next moves from name to description and
 * Done submits. Submitting writes the new values to the local store first, sends them to the
 * server and leaves the screen at once; a server error puts the old values back and shows its
 * message.
 */
package com.brivatia.sunlogin.ui.hostdetailui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.content.Context;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteInfo;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.util.hostconfig.RequestDeviceUtils;

public class HostEditorInfoView extends FragmentUI {
    public static final String EDITOR_HOST = "EDITOR_HOST";
    private EditText hostName;
    private EditText hostDesc;
    private View mView;

    /**
     * Host being edited, looked up in onCreate and shared by initView, onRightClick and storeInfo.
     */
    private RemoteDevice mHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String hostID = getArguments().getString("KEY_REMOTE_ID");
        mHost = RemoteDeviceStore.getRemoteDevice(hostID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the fragment view is recreated, so
        // initView runs only on the first inflation and the fields keep their current text.
        if (mView == null) {
            mView = inflater.inflate(R.layout.host_editor_info, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        Button btnRight = (Button) mView.findViewById(R.id.g_headtitle_right_button);
        btnRight.setText(R.string.Complete);
        // The Complete button shows only when isSupportManageRemote(false) allows it; onRightClick
        // checks again with true before saving.
        btnRight.setVisibility(EnterpriseFunctionUtils.isSupportManageRemote(false) ? View.VISIBLE : View.GONE);
        hostName = (EditText) mView.findViewById(R.id.edit_hostName);
        hostDesc = (EditText) mView.findViewById(R.id.edit_hostDesc);
        hostName.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the Next action, so only the manual focus move happens.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                requestFocus(hostDesc);
                return true;
            }
            return false;
        });

        hostDesc.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done on the description field acts like tapping Complete.
                onRightClick();
                return true;
            }
            return false;
        });

        inputLimitText(hostName, RemoteDeviceUtils.getName(mHost));
        inputLimitText(hostDesc, RemoteDeviceUtils.getDescription(mHost));
    }

    private void requestFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    private void inputLimitText(EditText editText, String text) {
        // Longer texts are cut to their first 20 characters: a 25-character name keeps characters
        // 0 to 19. Empty text passes through unchanged.
        if (!TextUtils.isEmpty(text) && text.length() > 20)
            text = text.substring(0, 20);
        editText.setText(text);
        // The try also covers null text: setText(null) is allowed, but text.length() then throws,
        // and the exception is only logged.
        try {
            editText.setSelection(text.length());
        } catch (Exception e) {
            LogUtil.i("setSelection", "setSelection Exception");
        }

    }

    @Override
    protected boolean onRightClick() {
        // An empty name is refused: a toast shows, the stored name is put back, and the screen
        // stays open.
        if (TextUtils.isEmpty(hostName.getText())) {
            showToast(R.string.AddToastMsg);
            hostName.setText(RemoteDeviceUtils.getName(mHost));
        } else {
            // When isSupportManageRemote(true) is false nothing is saved and the screen stays
            // open.
            if (EnterpriseFunctionUtils.isSupportManageRemote(true)) {
                StatisticUtil.onEvent(getActivity(), "_host_detail_change_host_name");
                StatisticUtil.onEvent(getActivity(), "_host_detail_change_host_info");
                StatisticUtil.sendSensorEvent("设备列表_主机","主机_设置_主机名");
                StatisticUtil.sendSensorEvent("设备列表_主机","主机_设置_备注");
                String hostNameText = hostName.getText().toString();
                String hostDescText = hostDesc.getText().toString();
                RemoteInfo remoteInfo = mHost.getRemoteInfo();
                // Old values are read before storeInfo overwrites them, because the error handler
                // needs them to restore the store.
                final String oldName = RemoteDeviceUtils.getName(mHost);
                final String oldDesc = RemoteDeviceUtils.getDescription(mHost);
                // The application context is taken now, so the later toast does not depend on the
                // fragment still having an activity after backFragment.
                final Context appContext = getActivity().getApplicationContext();
                storeInfo(remoteInfo, hostNameText, hostDescText);
                // On a server error the local store is restored and the error is shown. The screen
                // goes back without waiting for the result.
                RequestDeviceUtils.updateDeviceInfo(RemoteDeviceUtils.getRemoteId(mHost), hostNameText, hostDescText)
                        .compose(Subscribe.switchSchedulers())
                        .subscribe(s -> {
                        }, throwable -> {
                            // Restores the previous name and description in the local store; with
                            // a null remoteInfo both this and the first write do nothing.
                            storeInfo(remoteInfo, oldName, oldDesc);
                            String msg = throwable.getLocalizedMessage();
                            if (msg != null) {
                                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                // Runs right after subscribing, so the screen closes before the server answers.
                backFragment();
            }
        }

        return true;
    }

    /** Writes name and description into remoteInfo and stores the host; does nothing without remoteInfo. */
    private void storeInfo(RemoteInfo remoteInfo, String name, String description) {
        if (remoteInfo != null) {
            remoteInfo.setName(name);
            remoteInfo.setDescription(description);
            // The edited info is set back on the host, then the whole host is handed to
            // RemoteDeviceStore.
            mHost.setRemoteInfo(remoteInfo);
            RemoteDeviceStore.setRemoteDevices(mHost);
        }
    }
}
