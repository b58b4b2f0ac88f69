/*
 * Edits a smart plug's name and description; the plug is looked up in DeviceCache by the serial
 * number in the "KEY_SN" argument. The Done key on the description field submits through
 * onRightClick. An empty name shows a toast and restores the cached name. Otherwise renamePlug is
 * called and the reply's JSON "code" is parsed. On code 0 the cached plug is updated, analytics
 * events are recorded per model family and the fragment goes back. The subscription is kept in
 * disposable and disposed in onDestroy, where the loading dialog is also dismissed.
 */
package app.socket;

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
import com.brivatia.sunlogin.hostmanager.SmartPlug;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.RxUtils;
import app.util.SmartPlugApi;

import app.fragment.BaseFragment;

import app.device2.DeviceCache;

import org.json.JSONObject;

import app.dialog.LoadingDialog;

import io.reactivex.disposables.Disposable;

import app.ixrolin.SessionState;

public class SocketEditFragment extends BaseFragment implements LoadingDialog.OnTimeoutListener{

    /**
     * Shown names are cut to 30 characters; descriptions are cut to 20 in initViews.
     */
    public final int maxNameLength = 30;
    public String serialNumber;
    public SmartPlug smartPlug;
    public Disposable disposable;
    public EditText hostNameEdit;
    public EditText hostDescEdit;
    /**
     * String resource for the empty-name toast; it stays 0 when smartPlug is null.
     */
    public int nameEmptyMessage;
    public String deviceType;

    public View rootView;
    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to have arguments; without them getArguments returns null and this
        // throws.
        serialNumber = getArguments().getString("KEY_SN");
        // Null when the cache has no plug for the serial number; initViews then leaves both fields
        // empty.
        smartPlug = DeviceCache.getSmartPlugById(serialNumber);
        deviceType = SmartPlugApi.getPlugModel(smartPlug);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused by later onCreateView calls, so initViews runs once
        // per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.socket_editor_info, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        // Disposing the pending rename keeps its callbacks from running after the fragment is
        // destroyed.
        RxUtils.disposeAll(disposable);
    }

    private void initViews() {

        // Shows the header's right button, labelled Complete.
        Button backBtn = (Button) rootView.findViewById(R.id.g_headtitle_right_button);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setText(R.string.Complete);

        hostNameEdit = rootView.findViewById(R.id.edit_hostName);
        hostDescEdit = rootView.findViewById(R.id.edit_hostDesc);

        hostNameEdit.setOnEditorActionListener(this::onNameEditorAction);

        hostDescEdit.setOnEditorActionListener(this::onDescEditorAction);

        if (smartPlug != null) {
            setLimitedText(hostNameEdit, smartPlug.getName(),maxNameLength);
            // A null or empty description is shown as "".
            setLimitedText(hostDescEdit, TextUtils.isEmpty(smartPlug.getDescription())?"":smartPlug.getDescription(),20);

            if (SmartPlugApi.isP1Family(deviceType)) {
                nameEmptyMessage = R.string.power_strip_name_empty;
            } else {
                nameEmptyMessage = R.string.socket_name_empty;
            }
        }

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipTextRes(R.string.deleting);
        loadingDialog.setTimeoutSeconds(30000);
        // On timeout the dialog calls onTimeOut, which shows a timeout toast.
        loadingDialog.setOnTimeoutListener(this);
    }

    private boolean onNameEditorAction(TextView v, int actionId, KeyEvent event) {
        // Next on the name field moves focus to the description field.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            requestFocusOn(hostDescEdit);
            return true;
        }
        return false;

    }


    private boolean onDescEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onRightClick();
            return true;
        }
        return false;
    }



    @Override
    public boolean onRightClick() {
        if(TextUtils.isEmpty(hostNameEdit.getText())){
            showToast(nameEmptyMessage);
            hostNameEdit.setText(smartPlug.getName());
        } else {
            // The cached plug takes the new values only once the server accepts them.
            modifyName(hostNameEdit.getText().toString(),hostDescEdit.getText().toString());
        }
        // Always returns true, which marks the click as handled.
        return true;
    }


    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    private void requestFocusOn(EditText editText) {
        // Makes the field focusable in both touch and non-touch mode first, since requestFocus
        // does nothing on a view that cannot take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    // Truncates the text to maxLength characters and moves the cursor to its end
    public final void setLimitedText(EditText input, String originStr, int maxLength) {

        // Example: a 35-character name becomes its first 30 characters; null or shorter text is
        // left as is.
        if (!TextUtils.isEmpty(originStr) && originStr.length() > maxLength) {
            originStr = originStr.substring(0, maxLength);
        }


        input.setText(originStr);
        // A null originStr makes length() throw inside this try; the exception is logged and the
        // field shows no text.
        try {
            input.setSelection(originStr.length());
        } catch (Exception e) {
            AppLog.info("setSelection", "setSelection Exception");
        }
    }


    public final void onModifySuccess(Integer code) throws Exception {
        dismissLoading();
        // Picks the analytics events by family: P1 gives power strip events, P8 or P8 Pro gives
        // PDU events, and any other model gives socket events. Each branch records both a name
        // event and a description event.
        if (code == 0) {
            if(SmartPlugApi.isP1Family(deviceType)){
                AnalyticsHelper.recordKeyValue("开机设备_插线板"+deviceType, "插线板_设置_插线板名称");
                AnalyticsHelper.recordKeyValue("开机设备_插线板"+deviceType, "插线板_设置_备注");
            }else if(SmartPlugApi.isP8OrP8ProModel(deviceType)) {
                AnalyticsHelper.recordKeyValue("开机设备_PDU"+deviceType, "PDU_设置_名称");
                AnalyticsHelper.recordKeyValue("开机设备_PDU"+deviceType, "PDU_设置_备注");
            }else {
                AnalyticsHelper.recordKeyValue("开机设备_插座"+deviceType, "插座_设置_插座名称");
                AnalyticsHelper.recordKeyValue("开机设备_插座"+deviceType, "插座_设置_备注");
            }
            // Sets the shared SessionState flag before going back to the previous fragment.
            SessionState.customerFlagT = true;
            backFragment();
        } else {
            showToast(R.string.modify_name_fail);
        }
    }

    /**
     * Gets the request's failures and the JSON parsing errors thrown by parseCode.
     */
    public final void onModifyError(Throwable throwable) throws Exception {
        dismissLoading();
        showToast(R.string.modify_name_fail);
    }

    public final void modifyName(String newName,String description) {

        // renamePlug's reply string is mapped to its code by parseCode and composed with
        // RxUtils.applyMainSchedulers before subscribing.
        disposable = SmartPlugApi.renamePlug(getUserName(), getPassword(), serialNumber, newName,description)
                .map(SocketEditFragment::parseCode)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(code -> {
                    // The cached plug changes only on code 0, and this happens before
                    // onModifySuccess navigates back.
                    if (code == 0) {
                        smartPlug.setName(newName);
                        smartPlug.setDescription(description);
                    }
                    onModifySuccess(code);
                }, this::onModifyError);
    }

    /**
     * Example: {"code":0} gives 0. Text that is not JSON, or has no integer "code", throws
     * JSONException, which the chain sends to onModifyError.
     */
    public static Integer parseCode(String res) throws Exception {
        JSONObject jsonObject = new JSONObject(res);
        int code = jsonObject.getInt("code");
        return code;
    }

}
