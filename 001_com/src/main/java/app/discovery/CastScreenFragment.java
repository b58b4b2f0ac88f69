package app.discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ClientInfoBean;
import com.brivatia.sunlogin.jni.RemoteClientJNI;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.device2.HttpClientHelper;
import app.fragment.BaseFragment;
import app.ixrolin.MirrorController;
import app.listener.NavigationListener;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.DateTimeUtils;
import app.util.DeviceInfo;
import app.util.LocaleUtils;
import app.util.NetworkInfo2;
import app.util.RxUtils;
import io.reactivex.disposables.Disposable;

/**
 * The page of this phone's screen cast. Opened with a client's address (from a scanned code) it asks
 * for screen capture, gets a fast code and sends it to that client, and waits while the client
 * connects; opened without one it shows the cast that is running and for how long.
 */
public class CastScreenFragment extends BaseFragment implements View.OnClickListener, NavigationListener {
    public static final String CAST_SCREEN = "cast_screen";
    public static final String BACK_CAST_SCREEN = "back_cast_screen";
    public static final String SCAN_UI = "TabMoreScanUI";
    public static final String SESSION = "session";
    public static final String MITEBEX_LOCAL = "mitebex_local";
    private static final String TAG = "CastScreenFragment";
    private static final int DIALOG_FAIL = 1002;
    private static final long TICK_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showElapsed();
            handler.postDelayed(this, TICK_MS);
        }
    };
    private View rootView;
    private View castView;
    private View loadingView;
    private TextView castTime;
    private RemoteClientJNI remoteClient;
    private Disposable requestDisposable;
    /** The address of the client to send the fast code to; empty when a cast is already running. */
    private String clientAddress;
    private String session;
    private String miteBexLocal;
    /** Leaving also removes the page below, which started the cast. */
    private boolean releaseBelow;
    private boolean fromScan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            clientAddress = bundle.getString(CAST_SCREEN);
            releaseBelow = bundle.getBoolean(BACK_CAST_SCREEN);
            fromScan = bundle.getBoolean(SCAN_UI);
            session = bundle.getString(SESSION);
            miteBexLocal = bundle.getString(MITEBEX_LOCAL);
        }
        remoteClient = MirrorController.getInstance().getRemoteClient(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cast_screen_ui, container, false);
            initView();
        } else {
            MirrorController.getInstance().addScreenMirrorListener(this);
            if (castView.getVisibility() == View.VISIBLE) {
                handler.removeCallbacks(tick);
                handler.post(tick);
            }
        }
        return rootView;
    }

    private void initView() {
        TextView title = rootView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.screen_projection);
        castView = rootView.findViewById(R.id.casting_view);
        loadingView = rootView.findViewById(R.id.loading_view);
        castTime = rootView.findViewById(R.id.time_cast);
        rootView.findViewById(R.id.stop_cast).setOnClickListener(this);
        MirrorController.getInstance().addScreenMirrorListener(this);
        if (!TextUtils.isEmpty(clientAddress)) {
            switchLoading(true);
            // Listens for the client connecting before anything is started.
            MirrorController.getInstance().connectPlugin(getActivity());
            if (remoteClient.hasMediaProjection()) {
                requestFastCode();
            } else {
                MirrorController.getInstance().requestMediaProjection(getActivity());
            }
        } else {
            switchLoading(false);
            handler.post(tick);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MirrorController controller = MirrorController.getInstance();
        controller.onActivityResult(requestCode, resultCode, data);
        // Only a granted capture goes on; a refusal leaves the page.
        if (requestCode == MirrorController.MEDIA_PROJECTION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            remoteClient.setResultData(controller.getProjectionIntent(), controller.getResultCode(),
                    controller.getProjectionManager());
            requestFastCode();
        } else {
            releaseBelow = false;
            backFragment();
        }
    }

    /**
     * Describes this phone, starts the service for a fast code, then tells the client the code and
     * password at its projection address.
     */
    private void requestFastCode() {
        ClientInfoBean info = new ClientInfoBean(DeviceInfo.getDeviceModel(),
                NetworkInfo2.getOrCreateUniqueId(getActivity()), DeviceInfo.getCpuHardware(),
                DeviceInfo.getTotalMemoryMb(getActivity()), DeviceInfo.getAppVersionName(getActivity()),
                DeviceInfo.getAndroidVersion(), LocaleUtils.getAppLocale());
        MirrorController.getInstance().getPluginManager()
                .startProjectionWithPassword(remoteClient, info, this::sendToClient, "");
    }

    private void sendToClient(String code, String password) {
        MirrorController.getInstance().getPluginManager().clearConnectCallback();
        String url = clientAddress + "/projection?mitebex=" + code + "&fastpwd=" + password;
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(session)) {
            params.put(SESSION, session);
        }
        if (!TextUtils.isEmpty(miteBexLocal)) {
            params.put(MITEBEX_LOCAL, miteBexLocal);
        }
        // Kept so that ending the cast tells the same client to stop.
        MirrorController controller = MirrorController.getInstance();
        controller.stopUrl = url;
        controller.sessionId = session;
        controller.mitebexLocal = miteBexLocal;
        HttpClientHelper.clearCookies();
        requestDisposable = HttpClientHelper.executeWithBuilder(
                        HttpClientHelper.buildGetRequestWithParams(url, params), HttpClientHelper.newClientBuilder())
                .map(response -> new JSONObject(response).getString("errorcode"))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onClientAnswer, throwable -> showFail(getString(R.string.screen_projection_fail)));
    }

    /**
     * "0": the client will connect; "-1": the client can't show a cast; "-2": the code expired.
     */
    private void onClientAnswer(String errorCode) {
        AppLog.info(TAG, "client answered " + errorCode);
        if ("0".equals(errorCode)) {
            return;
        }
        if ("-1".equals(errorCode)) {
            showFail(getString(R.string.client_no_support_screen_projection));
        } else if ("-2".equals(errorCode)) {
            showFail(getString(R.string.qr_time_out));
        } else {
            showFail(getString(R.string.screen_projection_fail));
        }
    }

    private void showFail(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
        bundle.putString("DIALOG_EXIT_CONTENT", message);
        bundle.putString("DIALOG_BUTTON_CONFIRM_TEXT", getString(R.string.confirm));
        showDialog(DIALOG_FAIL, bundle);
    }

    @Override
    public boolean onDialogClick(int dialogId, int whichButton, Bundle data) {
        if (dialogId == DIALOG_FAIL) {
            backFragment();
            return true;
        }
        return super.onDialogClick(dialogId, whichButton, data);
    }

    /**
     * The cast started: the client is connected.
     */
    @Override
    public void onPrevious() {
        switchLoading(false);
        releaseBelow = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    /**
     * The cast ended.
     */
    @Override
    public void onNext() {
        releaseBelow = false;
        onBackPressed();
    }

    private void showElapsed() {
        long start = MirrorController.getInstance().startTime;
        if (start > 0) {
            castTime.setText(DateTimeUtils.formatDurationClock((int) (System.currentTimeMillis() - start)));
        }
    }

    private void switchLoading(boolean loading) {
        castView.setVisibility(loading ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // Coming from the cast setup (not the scan), the setup page below goes too.
        if (releaseBelow && !fromScan && getStackFragmentCount() >= 3) {
            removeUI(getStackFragmentCount() - 2);
        }
        backFragment();
        return true;
    }

    @Override
    public boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.stop_cast) {
            AnalyticsHelper.recordEvent(getActivity(), "_mobile_mirror_disconnected");
            // Removed first, so the end of the cast doesn't also call onBackPressed.
            MirrorController.getInstance().removeScreenMirrorListener(this);
            MirrorController.getInstance().stopRemoteSession(getActivity());
            onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(tick);
        MirrorController.getInstance().getPluginManager().clearConnectCallback();
        RxUtils.disposeAll(requestDisposable);
        MirrorController.getInstance().removeScreenMirrorListener(this);
    }
}
