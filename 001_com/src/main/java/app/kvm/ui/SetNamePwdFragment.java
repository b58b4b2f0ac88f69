/*
 * Collects a device name and password for a device reached over Bluetooth, then runs the bind
 * sequence. The one BindListener instance watches both fields and enables confirm only when the
 * name is non-empty and the password has at least 6 characters and passes isStrongPassword.
 * Confirm shows a loading dialog and sends the MD5 of the password through the controller from
 * getTypeTwoSender. The controller answers through BleCallback: onAuthResult starts startBind,
 * which checks service usage, adds a host and sends the auth info, and onDone opens
 * KvmSuccessFragment with the SN. Each failure path closes the dialog and shows a message.
 */
package app.kvm.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.dialog.LoadingDialog;
import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.fragment.BaseFragment;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import app.util.AppLog;
import app.util.BluetoothConnectUtils;
import app.util.EditTextHelper;
import app.util.HashUtils;
import app.util.KvmRemoteManager;
import app.util.PayInfoUtils;
import app.util.RxUtils;
import app.util.ServiceDialogs;
import app.util.ViewUtils;

import ble.control.BaseBleController;
import ble.control.BleCallback;

import com.clj.fastble.exception.BleException;

import org.reactivestreams.Publisher;

import io.reactivex.disposables.Disposable;

public class SetNamePwdFragment extends BaseFragment implements LoadingDialog.OnTimeoutListener {
  /**
   * A single object serves as text watcher for both fields, as click listener for the eye and
   * confirm buttons, and as the controller callback.
   */
  public final BindListener listener = new BindListener();
  /**
   * Key read in onCreateView (as the same literal) and written again in onDone for the next
   * screen.
   */
  public static final String ARG_SN = "SN";
  public final int minPwdLength = 6;
  public boolean passwordVisible = false;
  public BaseBleController presenter;
  public View rootView;
  public EditText pwdEdit;
  public EditText nameEdit;
  public ImageButton eyeButton;
  public TextView hintView;
  public View confirmButton;
  public ImageView lengthIcon;
  public ImageView kindIcon;
  public String sn;
  /**
   * Set by each startBind call and disposed in onDestroy.
   */
  public Disposable subscription;
  public LoadingDialog loadingDialog;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = getLayoutInflater().inflate(R.layout.set_name_pwd_ui, container, false);
    Bundle bundle = getArguments();
    if (bundle != null) sn = bundle.getString("SN");
    presenter = BluetoothConnectUtils.getTypeTwoSender();
    initView(rootView);
    return rootView;
  }

  private void initView(View v) {
    hintView = v.findViewById(R.id.hint_first);
    confirmButton = v.findViewById(R.id.btn_confirm);
    lengthIcon = v.findViewById(R.id.icon_length);
    kindIcon = v.findViewById(R.id.icon_kind);
    pwdEdit = v.findViewById(R.id.edit_device_pwd);
    pwdEdit.addTextChangedListener(listener);
    nameEdit = v.findViewById(R.id.edit_device_name);
    nameEdit.addTextChangedListener(listener);
    eyeButton = v.findViewById(R.id.login_show_open_eye);
    eyeButton.setOnClickListener(listener);
    EditTextHelper.bindClearButton(eyeButton, pwdEdit);
    confirmButton.setOnClickListener(listener);
    presenter.setCallback(listener);
    applyHintSpans();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    RxUtils.disposeAll(subscription);
    pwdEdit.removeTextChangedListener(listener);
    dismissLoading();
  }

  /**
   * Called by the loading dialog after its 60000 ms timeout and clears the controller's pending
   * messages.
   */
  @Override public void onTimeOut() {
    if (presenter != null) presenter.clearMessages();
  }

  private void dismissLoading() {
    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
  }

  private void showLoading() {
    // The dialog is built once and reused, and the isShowing check keeps a second confirm tap from
    // showing it again.
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(getActivity());
      loadingDialog.setOnTimeoutListener(this);
      loadingDialog.setTimeout(60000);
      loadingDialog.setTipTextRes(R.string.binding_now);
    }
    if (!loadingDialog.isShowing()) loadingDialog.show();
  }

  /**
   * All three package-config conditions must hold; handleBindError uses the result to choose
   * between two dialogs for "pay_info_user_error".
   */
  public final boolean canAddHost() {
    return getPackageConfig().isCustomed()
        && getPackageConfig().isAddHost()
        && !getPackageConfig().isUpgradeService();
  }

  /**
   * Colors the device-name and password labels where they appear inside the hint sentence. If the
   * sentence were "Set device name and password" and the name label "device name", indexOf gives 4
   * and the span covers 4 to 15. A translation that lacks a label gives -1, and no span is set for
   * it.
   */
  public final void applyHintSpans() {
    final String q2NamePwd = getString(R.string.q2pro_set_name_pwd);
    SpannableString spannableString = new SpannableString(q2NamePwd);
    final String q2Name = getString(R.string.q2pro_device_name);
    ForegroundColorSpan nameSpan = new ForegroundColorSpan(
        getActivity().getResources().getColor(R.color.text_orayred_enable));
    int nameStart = q2NamePwd.indexOf(q2Name);
    if (nameStart >= 0) {
      // INCLUSIVE_EXCLUSIVE means text inserted at the start of the span takes the color and text
      // inserted at its end does not.
      spannableString.setSpan(nameSpan, nameStart, nameStart + q2Name.length(),
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    final String q2Pwd = getString(R.string.q2pro_pwd);
    ForegroundColorSpan pwdSpan = new ForegroundColorSpan(
        getActivity().getResources().getColor(R.color.text_orayred_enable));
    int pwdStart = q2NamePwd.indexOf(q2Pwd);
    if (pwdStart >= 0) {
      spannableString.setSpan(pwdSpan, pwdStart, pwdStart + q2Pwd.length(),
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    hintView.setText(spannableString);
  }

  /**
   * Usage check, then addHostObservable, then results on the main scheduler. Each emitted string
   * becomes submitBind's third argument. onAuthResult passes (name, hostName, deviceName) here, so
   * its deviceName reaches submitBind as the second argument.
   */
  public final void startBind(final String deviceName, final String host, final String uid) {
    subscription = PayInfoUtils.getInstance()
        .checkServiceUsed(getUserName(), getPassword())
        .flatMap(flag -> createBindObservable(deviceName, flag))
        .compose(RxUtils.applyMainSchedulers())
        .subscribe(addedHost -> submitBind(host, uid, addedHost),
            thrown -> handleBindError(thrown));
  }

  public static Publisher<String> createBindObservable(String deviceName, Boolean flag)
      throws Exception {
    return KvmRemoteManager.getInstance().addHostObservable(deviceName);
  }

  public final void submitBind(String host, String deviceName, String hostUid) throws Exception {
    // The string emitted by addHostObservable is the key for the cache lookup, and the device's
    // license key is sent with the user name.
    RemoteDevice device = DeviceCache.findRemoteDevice(hostUid);
    String licenseKey = DeviceInfoUtils.getLicenseKey(device);
    if (presenter != null) presenter.sendAuthInfo(licenseKey, getUserName(), host, deviceName);
  }

  /**
   * Maps known error message strings to dialogs or a toast. Any other message, including null,
   * falls through to the generic bind-failure dialog.
   */
  public final void handleBindError(Throwable thrown) throws Exception {
    dismissLoading();
    String msg = thrown.getLocalizedMessage();
    if ("error_message_apply_host".equals(msg)) {
      showHostApplyDialog();
    } else if ("pay_info_user_error".equals(msg)) {
      if (canAddHost()) {
        showDialogConfirm(R.string.guide_host_usedup);
      } else {
        showPayRequiredDialog();
      }
    } else if ("on_add_host_error".equals(msg)) {
      showLongToast(R.string.ServerError);
    } else {
      showDialogConfirm(R.string.guide_kvm_bind_fail);
    }
  }

  public void showHostApplyDialog() {
    new ServiceDialogs(getActivity()).showUsageReminder(this);
  }

  public void showPayRequiredDialog() {
    new ServiceDialogs(getActivity()).showDeviceLimitTips(this);
  }

  public class BindListener extends TextWatcherAdapter implements View.OnClickListener, BleCallback {

    /**
     * Runs after edits to either field, so it re-reads both. For example, "abc12" has length 5,
     * below 6, so the length icon shows the warning and confirm stays disabled whatever
     * isStrongPassword returns.
     */
    @Override public void afterTextChanged(Editable s) {
      String pwd = pwdEdit.getText().toString();
      lengthIcon.setImageResource(pwd.length() < minPwdLength ? R.drawable.icon_pwd_warring
          : R.drawable.icon_pwd_fit);
      kindIcon.setImageResource(
          ViewUtils.isStrongPassword(pwd) ? R.drawable.icon_pwd_fit : R.drawable.icon_pwd_warring);
      String name = nameEdit.getText().toString();
      confirmButton.setEnabled(!TextUtils.isEmpty(name)
          && pwd.length() >= minPwdLength
          && ViewUtils.isStrongPassword(pwd));
    }

    @Override @SensorsDataInstrumented public void onClick(View v) {
      switch (v.getId()) {
        case R.id.btn_confirm:
          if (presenter != null) {
            String originPwd = pwdEdit.getText().toString();
            showLoading();
            // Only the MD5 from HashUtils.md5Text is sent, with an empty first argument. The
            // loading dialog stays up until onDone, an error path or the timeout.
            presenter.sendLogin("", HashUtils.md5Text(originPwd));
          }
          break;
        case R.id.login_show_open_eye:
          // Toggles the stored flag and lets ViewUtils apply it to the field and the eye button.
          passwordVisible = !passwordVisible;
          ViewUtils.setPasswordVisible(passwordVisible, pwdEdit, eyeButton);
          pwdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
          break;
        default:
      }
      // Records every click, whichever branch ran.
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override public void onNotify(BleDevice bleDevice, int msgCode) {
      // Only code 8 is acted on and asks the controller to retry; every other code is ignored.
      if (8 == msgCode) if (presenter != null) presenter.retryWifiRequest();
    }

    @Override public void onFailure(BleDevice bleDevice, BleException ex, int type) {
      AppLog.info(AppLog.tag, ">>>>>>>>>>>>>>" + ex);
      dismissLoading();
      showDialogConfirm(R.string.guide_kvm_bind_fail);
    }

    @Override public void onAuthResult(String deviceName, String hostName) {
      // Both values must be non-empty to continue; otherwise the bind ends here with the failure
      // dialog.
      if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(hostName)) {
        String name = nameEdit.getText().toString();
        startBind(name, hostName, deviceName);
      } else {
        dismissLoading();
        showDialogConfirm(R.string.guide_kvm_bind_fail);
      }
    }

    @Override public void onDone() {
      dismissLoading();
      Bundle params = new Bundle();
      // Passes sn on as it was read in onCreateView, which is null when the fragment had no
      // arguments.
      params.putString(ARG_SN, sn);
      startFragment(KvmSuccessFragment.class, params);
    }
  }
}
