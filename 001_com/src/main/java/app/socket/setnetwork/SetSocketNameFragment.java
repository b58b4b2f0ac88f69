/*
 * Lets the user name a newly added plug, then checks its firmware and opens either the upgrade
 * screen or the host list. On confirm, checkAndSave checks the network and a non-empty name, and
 * saveSocketName runs one Rx chain: it renames the plug on the server (skipped when the name
 * matches the last one sent), requests the plug version unless upgrade info is already held, and
 * sends that version through reportPlugVersion. The reply is parsed into UpgradeInfo on the main
 * thread. The success and error handlers both close the loading dialog and call navigateNext, so a
 * failed step still leaves the screen. requestDisposable holds the running chain so a dialog
 * timeout or onDestroy can cancel it.
 */
package app.socket.setnetwork;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.UpgradeInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.RxUtils;
import app.util.SmartPlugApi;
import app.util.NetworkUtils;

import app.fragment.BaseFragment;

import app.devicelist.HostListFragment2;

import org.reactivestreams.Publisher;

import io.reactivex.BackpressureStrategy;
import io.reactivex.FlowableEmitter;
import io.reactivex.Flowable;

import app.ixrolin.SessionState;

import org.json.JSONObject;

import app.dialog.LoadingDialog;

import io.reactivex.disposables.Disposable;

import app.socket.SmartPlugJsonParser;

import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;

/**
 * Registers itself in initViews as the loading dialog's timeout listener.
 */
public class SetSocketNameFragment extends BaseFragment implements LoadingDialog.OnTimeoutListener {
    public static final String UPGRADE_INFO_KEY = "UPGRADE_INFO";
    public static final String VERSION_KEY = "version";
    public static final String GET_UPGRADE_FAIL_MSG = "GET_UPGRADE_FAIL";
    public static final String VERSION2_KEY = "VERSION2";

    public View rootView;
    public LoadingDialog loadingDialog;
    public EditText nameEditText;
    public String sn;
    public String model;
    /**
     * String resource shown when the confirmed name is empty; initViews picks it by model family.
     */
    public int emptyNameHintRes;
    /**
     * The text watcher cuts any longer input down to this many characters.
     */
    public final int maxNameLength = 30;
    /**
     * Null until a chain succeeds; once set, later saves skip the version request.
     */
    public UpgradeInfo upgradeInfo;
    public Disposable requestDisposable;
    /**
     * Firmware version with its prefix stripped, taken from the last version reply and passed on
     * to the upgrade screen.
     */
    public String version;
    /**
     * Starts as the generic socket name and is replaced by each name sent, so confirming an
     * unchanged name skips the rename request.
     */
    public String defaultName;
    /**
     * Read from the arguments; when true, getModelSuffix adds " 2.0" to the model in the prefilled
     * name.
     */
    public boolean version2 = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sn = bundle.getString("KEY_SN");
            version2 = bundle.getBoolean(VERSION2_KEY, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so initViews and its listeners run only once even if
        // the view is recreated.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.set_socket_name, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
        // Disposing means neither subscriber callback runs after destroy, so nothing navigates
        // from a dead fragment.
        disposeRequest();
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
        // Cancelling here stops both callbacks, so after a timeout the screen stays open for
        // another try.
        disposeRequest();
    }

    private void disposeRequest() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        TextView title = rootView.findViewById(R.id.g_headtitle_title_textview);
        TextView hint = rootView.findViewById(R.id.set_device_name_hint);
        title.setText(R.string.set_socket_name);
        nameEditText = rootView.findViewById(R.id.socket_name);
        model = SmartPlugApi.getCurrentPlugModel();
        if (!TextUtils.isEmpty(sn)) {
            hint.append(String.format(" (sn:%s)", sn));
        }
        // Prefills a family-specific name; for example, model "M" with version2 set gives the
        // matching title string formatted with "M 2.0".
        if (SmartPlugApi.isP1Family(model)) {
            nameEditText.setText(String.format(getString(R.string.power_strip_title_model),
                    model + getModelSuffix()));
            emptyNameHintRes = R.string.power_strip_name_empty;
        } else if (SmartPlugApi.isP8OrP8ProModel(model)) {
            nameEditText.setText(String.format(getString(R.string.str_pdu_title_model),
                    model + getModelSuffix()));
            emptyNameHintRes = R.string.str_pdu_name_empty;
        } else {
            nameEditText.setText(String.format(getString(R.string.smart_socket_title),
                    model + getModelSuffix()));
            emptyNameHintRes = R.string.socket_name_empty;
        }
        nameEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String strEdit = nameEditText.getText().toString();
                // Pasting 35 characters shows the toast and keeps the first 30; setText fires this
                // watcher again, but at 30 characters the check fails, so it does not loop.
                if (!(TextUtils.isEmpty(strEdit)) && strEdit.length() > maxNameLength) {
                    showToast(R.string.limit_name_tips);
                    strEdit = strEdit.substring(0, maxNameLength);
                    nameEditText.setText(strEdit);
                    // A failed cursor move is only logged; the trimmed text stays.
                    try {
                        nameEditText.setSelection(strEdit.length());
                    } catch (Exception e) {
                        AppLog.info("setSelection", "setSelection Exception");
                    }
                }
            }
        });
        defaultName = getString(R.string.smart_socket);
        rootView.findViewById(R.id.confirm).setOnClickListener(this::onConfirmClick);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipTextRes(R.string.saving);
        loadingDialog.setTimeoutSeconds(45000);
        loadingDialog.setOnTimeoutListener(this);
    }


    public final void saveSocketName(String name) {
        // Only shown if not already showing, so a repeated confirm does not show it twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The chain passes sn from the rename step, then the version JSON, then the report reply,
        // which becomes UpgradeInfo.
        requestDisposable = submitSocketName(name)
                .flatMap(this::reloadUpgradeInfo)
                .flatMap(this::fetchUpgradeInfo)
                .map(SmartPlugJsonParser::parseUpgradeInfo)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onUpgradeInfoLoaded, this::onUpgradeInfoError);
    }

    /**
     * The incoming value is ignored; whether a version request is made depends only on the stored
     * upgradeInfo.
     */
    public final Publisher<String> reloadUpgradeInfo(String data) throws Exception {
        return buildUpgradeInfoSource(upgradeInfo);
    }

    // An already loaded upgrade info ends the chain with an error, so the loaded info is used as is.
    public final Flowable<String> buildUpgradeInfoSource(UpgradeInfo info) {
        if (info != null) {
            return Flowable.create(SetSocketNameFragment::failUpgrade, BackpressureStrategy.BUFFER);
        }
        return SmartPlugApi.requestPlugVersion(sn);
    }

    public static void failUpgrade(FlowableEmitter<String> emitter) throws Exception {
        // The error reaches onUpgradeInfoError, which navigates with the stored info.
        emitter.onError(new Throwable(GET_UPGRADE_FAIL_MSG));
    }

    public final Publisher<String> fetchUpgradeInfo(String version) throws Exception {
        // The reply must be JSON with a "version" key; a bad reply throws and sends the chain to
        // onUpgradeInfoError.
        this.version = SmartPlugApi.stripVersionPrefix(new JSONObject(version).getString(VERSION_KEY));
        return SmartPlugApi.reportPlugVersion(sn, this.version);
    }

    public final void onUpgradeInfoLoaded(UpgradeInfo info) throws Exception {
        this.upgradeInfo = info;
        dismissDialog();
        navigateNext(upgradeInfo);
    }

    /**
     * Any failure (rename, parsing, network) still navigates, using whatever upgradeInfo already
     * holds, or null.
     */
    public final void onUpgradeInfoError(Throwable throwable) throws Exception {
        dismissDialog();
        navigateNext(upgradeInfo);
    }


    public final Flowable<String> submitSocketName(String name) {
        // TextUtils.equals also accepts nulls; an unchanged name passes sn straight on with no
        // request.
        if (TextUtils.equals(defaultName, name)) {
            return Flowable.just(sn);
        }
        // Set before the request runs, so any later confirm with this same name takes the shortcut
        // above.
        defaultName = name;
        return SmartPlugApi.renamePlug(getUserName(), getPassword(), sn, name, "")
                .map(SetSocketNameFragment::parseCode)
                .doOnNext(this::reportUpgradeError)
                .map(this::getSn);
    }

    public final String getSn(Integer data) throws Exception {
        return sn;
    }

    /**
     * Non-zero codes are reported with model, sn and user, but the chain continues, so the upgrade
     * check still runs.
     */
    public final void reportUpgradeError(Integer errorCode) throws Exception {
        if (errorCode != 0) {
            ReportLogger.reportRename(model, sn, getUserName(), errorCode);
        }
    }

    /**
     * Throws if the reply is not JSON or has no integer "code".
     */
    public static Integer parseCode(String response) throws Exception {
        JSONObject result = new JSONObject(response);
        return result.getInt("code");
    }

    private void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View v) {
        checkAndSave();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void checkAndSave() {
        // Recorded before any check, so every tap is counted.
        AnalyticsHelper.recordEventWithParams("扫描硬件二维码", "添加硬件_添加成功", "确定");
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(getActivity());
        if (isNetworkAvailable) {
            hideSoftInput();
            String name = nameEditText.getText().toString();
            if (TextUtils.isEmpty(name)) {
                // An empty name shows the model-specific hint and sends no request.
                showDialogConfirm(emptyNameHintRes);
            } else {
                saveSocketName(name);
            }
        } else {
            showDialogConfirm(R.string.wifi_not_connect);
        }

    }

    public final void navigateNext(UpgradeInfo info) {
        Bundle bundle = new Bundle();
        // Only info that exists, succeeded and offers an upgrade opens the upgrade screen; all
        // other cases reset the tab to 0 and go to the host list.
        if (info != null && info.isSuccess() && info.isUpgrade()) {
            bundle.putString("KEY_SN", sn);
            bundle.putString("KEY_MODEL", model);
            bundle.putBoolean("IS_BIND_SUCCESS", true);
            bundle.putParcelable(UPGRADE_INFO_KEY, info);
            bundle.putString(VERSION_KEY, version);
            startFragment(SocketUpgradeFragment.class, bundle);
        } else {
            SessionState.setTabIndex(0);
            bundle.putBoolean("release_all_fragment", true);
            startFragment(HostListFragment2.class, bundle, 4, true);
        }
    }

    /**
     * version2 takes precedence: a bluetooth model with version2 set still gets " 2.0"; with
     * neither, the suffix is empty.
     */
    public final String getModelSuffix() {
        if (version2) {
            return " 2.0";
        }
        if (SmartPlugApi.isBluetoothModel(model)) {
            return " " + getString(R.string.add_plug_c1pro_ble);
        }
        return "";
    }
}
