/*
 * Runs SIM activation for a device. When the view is first built, it shows an activating state and
 * sends the device serial and ICCID from the fragment arguments to the bind-SIM request. A
 * success, or an error whose code says the SIM is already active, marks the fragment activated,
 * shows the model's SIM picture and starts a five-second countdown that keeps the confirm button
 * disabled. Any other error shows a failure state with a retry button. The activated flag set by
 * these callbacks decides whether the confirm button leaves for the device list or sends the
 * request again.
 */
package app.socket.setnetwork;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.devicelist.HostListFragment2;
import app.parser.JsonRequests;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.ImageLoader;
import app.util.RxUtils;
import app.util.SmartPlugApi;
import app.util.ViewUtils;

import io.reactivex.disposables.Disposable;

public class ActiveSimFragment extends BaseFragment implements View.OnClickListener {

    public static final String ICCID_KEY = "ICCID";
    public static final String MODEL_KEY = "MODEL";

    public View rootView;
    public ImageView simImage;
    public TextView simStatusText;
    public TextView activeSimHintText;
    public Button confirmButton;
    public String sn;
    public String iccid;
    public String model;
    /**
     * True after a success or an already-activated error, and false after any other error; onClick
     * reads it to choose between leaving and retrying.
     */
    public boolean activated;
    /**
     * Seconds left before the confirm button is enabled; showActivating resets it to 5, and it
     * drops by one on each tick of countdownHandler.
     */
    public long countdownSeconds = 5;
    public final int fixedSlot = 1;
    @SuppressLint("HandlerLeak")
    public final Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Each message of type 1 is one tick. With 5 left, the button reads the confirm text
            // plus "(5s)" and stays disabled, and the count drops to 4 before the next tick is
            // posted a second later. After the ticks for 5, 4, 3, 2 and 1, the count is 0 and the
            // button is enabled with plain text.
            if (msg.what == 1) {
                if (countdownSeconds > 0) {
                    confirmButton.setText(getString(R.string.i_know) + "(" + countdownSeconds + "s)");
                    confirmButton.setEnabled(false);
                    countdownSeconds--;
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    confirmButton.setEnabled(true);
                    confirmButton.setText(R.string.i_know);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sn = bundle.getString("KEY_SN");
            iccid = bundle.getString(ICCID_KEY);
            model = bundle.getString(MODEL_KEY);
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending ticks so handleMessage no longer touches the button once the fragment is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so initView and its activation request run only on
        // the first creation of this fragment instance.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.active_sim_ui, container, false);
            initView(rootView);
        }
        return rootView;

    }

    private void initView(View rootView) {
        //标题栏显示
        TextView titleTextView = rootView.findViewById(R.id.g_headtitle_title_textview);
        titleTextView.setText(R.string.active_connect_net);
        simStatusText = rootView.findViewById(R.id.sim_status);
        activeSimHintText = rootView.findViewById(R.id.active_sim_hint);
        confirmButton = rootView.findViewById(R.id.confirm);
        simImage = rootView.findViewById(R.id.iv_active_sim);
        confirmButton.setOnClickListener(this);

        simStatusText.setText(R.string.c4_sim_activing);
        ViewUtils.setHtmlText(activeSimHintText, getString(R.string.c4_sim_activing_hint));
        // Activation starts as soon as the view is built; the status and hint already show the
        // activating text while the request is pending.
        startActivation();
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm) {
            // After activation the button leaves for the device list; before it, or after a
            // failure, the same button retries the request.
            if (activated) {
                AnalyticsHelper.recordEventWithParams(
                        "\u626b\u63cf\u786c\u4ef6\u4e8c\u7ef4\u7801_\u6dfb\u52a0\u786c\u4ef6",
                        "\u626b\u63cf\u786c\u4ef6\u4e8c\u7ef4\u7801_\u6dfb\u52a0\u786c\u4ef6_\u6fc0\u6d3bsim",
                        "\u77e5\u9053\u4e86");
                Bundle bundle = new Bundle();
                // Selects tab 0 and passes release_all_fragment before switching to the device
                // list.
                SessionState.setTabIndex(0);
                bundle.putBoolean("release_all_fragment", true);
                startFragment(HostListFragment2.class, bundle, 4, true);
            } else {
                AnalyticsHelper.recordEventWithParams(
                        "\u626b\u63cf\u786c\u4ef6\u4e8c\u7ef4\u7801_\u6dfb\u52a0\u786c\u4ef6",
                        "\u626b\u63cf\u786c\u4ef6\u4e8c\u7ef4\u7801_\u6dfb\u52a0\u786c\u4ef6_\u6fc0\u6d3bsim",
                        "\u91cd\u65b0\u6fc0\u6d3b");
                startActivation();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void startActivation() {
        // Without a serial or ICCID no request is sent, and the screen keeps the activating text
        // set in initView.
        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(iccid)) {
            return;
        }
        AnalyticsHelper.recordKeyValue(
                "\u667a\u80fd\u786c\u4ef6_\u6fc0\u6d3bSIM\u5361",
                "\u6fc0\u6d3bSIM\u5361");
        // The result is delivered on the main scheduler so the callbacks can update views; the
        // subscription is added to the base fragment's disposable list.
        Disposable subscription = SmartPlugApi.bindSimCard(sn, iccid)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onActivateSuccess, this::onActivateError);
        getDisposableList().add(subscription);
    }

    /**
     * The response body is not inspected; any successful emission counts as activated.
     */
    public final void onActivateSuccess(String result) throws Exception {
        showActivating();
        AppLog.info(AppLog.tag, "active_sim success");
    }

    public final void onActivateError(Throwable e) throws Exception {
        if (e instanceof ApiException) {
            final ApiException exception = ((ApiException) e);
            final String error = exception.getErrorMsg();
            // The API error message is read as JSON, and its error field selects the case below.
            final String errorCode = JsonRequests.getStringFieldFromJson(error, "error");

            // SN与ICCID不匹配
            if ("smartplug/sn_iccid_not_match".equals(errorCode)) {
                showToast(R.string.sim_info_error);

                // SIM卡已激活，按激活成功处理
            } else if ("smartplug/sim_activated".equals(errorCode)) {
                // Returns early so none of the failure state below is applied.
                showActivating();
                return;
            } else {
                showToast(R.string.active_fail);
            }
        } else {
            showToast(R.string.active_fail);
        }

        // Shared failure state for all other cases: activated stays false, so the confirm button,
        // relabelled for reactivation and enabled at once, sends the request again.
        activated = false;
        simStatusText.setText(R.string.c4_sim_active_err);
        simImage.setImageResource(R.drawable.sim_active_fail);
        activeSimHintText.setText("");
        confirmButton.setText(R.string.c4_sim_reactive);
        confirmButton.setEnabled(true);
        if (e != null) {
            AppLog.info(AppLog.tag, "active_sim error>>>>" + e.getLocalizedMessage());
        }
    }

    public final void showActivating() {
        activated = true;
        simStatusText.setText(R.string.c4_sim_activing);
        // The SIM picture depends on whether the model passes isP4Variant.
        if (SmartPlugApi.isP4Variant(model)) {
            ImageLoader.loadResource(simImage, R.drawable.active_p4_sim);
        } else {
            ImageLoader.loadResource(simImage, R.drawable.active_c4_sim);
        }
        simImage.setVisibility(View.VISIBLE);
        ViewUtils.setHtmlText(activeSimHintText, getString(R.string.c4_sim_activing_hint));
        // Restarts the countdown from 5 and posts the first tick at once, so the button is
        // disabled immediately.
        countdownSeconds = 5;
        countdownHandler.sendEmptyMessage(1);
    }
}
