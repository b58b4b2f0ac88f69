package app.hostdetail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteInfo;

import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.FeatureGate;
import app.device2.LoginApi;
import app.fragment.BaseFragment;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.RxUtils;
import app.util.ToastUtils;

/**
 * Edits a host's name and description and saves them locally and to the server.
 */
public class HostNameEditFragment extends BaseFragment {

    //编辑主机备注名称
    public static final String EDITOR_HOST_TAG = "EDITOR_HOST";
    public RemoteDevice device;
    public View rootView;
    public EditText hostNameEdit;
    public EditText hostDescEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be present and carry KEY_REMOTE_ID; getArguments() returning null would
        // throw here.
        String remoteId = bundle.getString("KEY_REMOTE_ID");
        device = DeviceCache.findRemoteDevice(remoteId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused, so initViews and the initial text fill run only on
        // the first onCreateView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.host_editor_info, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        Button headtitleRightButton = rootView.findViewById(R.id.g_headtitle_right_button);
        headtitleRightButton.setText(R.string.Complete);
        headtitleRightButton.setVisibility(FeatureGate.isFeatureEnabled(false)
                ? View.VISIBLE : View.GONE);
        hostNameEdit = rootView.findViewById(R.id.edit_hostName);
        hostDescEdit = rootView.findViewById(R.id.edit_hostDesc);
        hostNameEdit.setOnEditorActionListener(this::onHostNameEditorAction);
        hostDescEdit.setOnEditorActionListener(this::onDescEditorAction);

        fillEditText(hostNameEdit, DeviceInfoUtils.getRemoteName(device));
        fillEditText(hostDescEdit, DeviceInfoUtils.getDescription2(device));
    }

    private boolean onHostNameEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME "Next" on the name field moves focus to the description field; returning true
        // consumes the action.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            focusEditText(hostDescEdit);
            return true;
        }
        return false;
    }

    private boolean onDescEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME "Done" on the description field saves exactly as the header's Complete button does.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onRightClick();
            return true;
        }
        return false;
    }

    @Override
    public boolean onRightClick() {
        // An empty name is never saved; the stored name is put back and a toast is shown.
        if (TextUtils.isEmpty(hostNameEdit.getText())) {
            showToast(R.string.AddToastMsg);
            hostNameEdit.setText(DeviceInfoUtils.getRemoteName(device));
        } else {
            // When this gate is off, nothing is saved and the fragment stays open, yet true is
            // still returned.
            if (FeatureGate.isFeatureEnabled(true)) {
                AnalyticsHelper.recordEvent(getActivity()
                        , "_host_detail_change_host_name");
                AnalyticsHelper.recordEvent(getActivity()
                        , "_host_detail_change_host_info");
                AnalyticsHelper.recordKeyValue("\u8bbe\u5907\u5217\u8868_\u4e3b\u673a",
                        "\u4e3b\u673a_\u8bbe\u7f6e_\u4e3b\u673a\u540d");
                AnalyticsHelper.recordKeyValue("\u8bbe\u5907\u5217\u8868_\u4e3b\u673a",
                        "\u4e3b\u673a_\u8bbe\u7f6e_\u5907\u6ce8");
                String hostName = hostNameEdit.getText().toString();
                String description = hostDescEdit.getText().toString();
                RemoteInfo remoteInfo = device.getRemoteInfo();
                String oldName = DeviceInfoUtils.getRemoteName(device);
                String oldDescription = DeviceInfoUtils.getDescription2(device);
                Context appContext = getActivity().getApplicationContext();
                // The cache is updated only when remoteInfo exists, but the server update below is
                // sent either way.
                if (remoteInfo != null) {
                    remoteInfo.setName(hostName);
                    remoteInfo.setDescription(description);
                    //更新remoteDevices数据源
                    device.setRemoteInfo(remoteInfo);
                    //更新deviceCache
                    DeviceCache.updateRemoteDevice(device);
                    // the device list of the pages that open this one reads its own store
                    RemoteDeviceStore.setRemoteDevices(device);
                }
                // The fragment closes right away without waiting for the server reply. On a server
                // error the cached name and description are restored and the save failure is shown.
                LoginApi.updateGroup(DeviceInfoUtils.getRemoteId2(device), hostName, description)
                        .compose(RxUtils.applyMainSchedulers()).subscribe(
                        HostNameEditFragment::onSaveSuccess,
                        throwable -> {
                            if (remoteInfo != null) {
                                remoteInfo.setName(oldName);
                                remoteInfo.setDescription(oldDescription);
                                DeviceCache.updateRemoteDevice(device);
                                RemoteDeviceStore.setRemoteDevices(device);
                            }
                            ToastUtils.showLongToastText(appContext.getString(R.string.kvm_info_saveing_fail), appContext);
                        });
                backFragment();
            }
        }
        return true;
    }

    public static void onSaveSuccess(String result) throws Exception {

    }

    private void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * Text longer than 20 characters is cut to its first 20, e.g. a 25-character name shows only
     * characters 1–20, and that cut text is what gets saved. Null text skips the cut, and the
     * NullPointerException from text.length() is caught and logged.
     */
    public final void fillEditText(EditText editText, String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > 20) {
                text = text.substring(0, 20);
            }
        }
        editText.setText(text);
        // 光标设置到最后一个
        try {
            editText.setSelection(text.length());
        } catch (Exception e) {
            AppLog.info("setSelection", "setSelection Exception");
        }
    }
}
