/*
 * Shows whether a smart plug is online and which Wi-Fi network it is on. The plug is looked up by
 * the serial in the arguments. When the view is built, a loading indicator appears, and an online
 * plug gets a Wi-Fi query whose JSON answer is reduced to its ssid and shown in the connected
 * panel. An offline or missing plug, or any failed query or parse, shows the disconnected panel
 * and reports the failure. The tip text also depends on the plug model.
 */
package app.socket.setnetwork;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.hostmanager.SmartPlug;

import app.device2.DeviceCache;
import app.fragment.BaseFragment;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.SmartPlugApi;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

public class CheckNetworkFragment extends BaseFragment {

    public String sn;

    public View rootView;

    public View connectedWifiView;
    public View disconnectedWifiView;

    public TextView connectedWifiText;

    /**
     * Holds the plug model from getPlugModel, not a network name; it picks the tip layout and goes
     * into the failure report.
     */
    public String wifiName;
    public SmartPlug smartPlug;
    /**
     * The Wi-Fi query, disposed in onDestroy.
     */
    public Disposable subscription;
    public static final String SSID_KEY = "ssid";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads KEY_SN without a null check, so the fragment must be created with arguments.
        sn = getArguments().getString("KEY_SN");
        smartPlug = DeviceCache.getSmartPlugById(sn);
        wifiName = SmartPlugApi.getPlugModel(smartPlug);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (null == rootView) {
            // Inflated without a parent and cached, so initView and the check run once per
            // fragment instance.
            rootView = inflater.inflate(R.layout.smart_socket_check_network, null);
            initView();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(subscription);
    }

    private void initView() {
        TextView titleTex = rootView.findViewById(R.id.g_headtitle_title_textview);
        titleTex.setText(R.string.check_network);

        TextView tipsOne = rootView.findViewById(R.id.smart_socket_tips_one);
        TextView tipsTwo = rootView.findViewById(R.id.smart_socket_tips_two);
        TextView tipsThree = rootView.findViewById(R.id.smart_socket_tips_three);

        // P1-family models get only the first tip, with power-strip text; other models keep the
        // layout's visibility for all three tips and have only the third one filled in.
        if (SmartPlugApi.isP1Family(wifiName)) {
            tipsOne.setVisibility(View.VISIBLE);
            tipsTwo.setVisibility(View.GONE);
            tipsThree.setVisibility(View.GONE);
            tipsOne.setText(R.string.power_strip_check_network);
        } else {
            String disConnectedTips = getString(R.string.disconnected_wifi_tips);
            final String REDUNDANT_NUMBER = "5";
            // Looks for the first "5" in the localized tip; when found, it colors a span of that
            // character and the one after it, otherwise the text is shown plain.
            int index = disConnectedTips.indexOf(REDUNDANT_NUMBER);
            if (index >= 0) {
                SpannableStringBuilder spannableString = new SpannableStringBuilder(disConnectedTips);
                spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.text_orayred_tab_select)), index, index + REDUNDANT_NUMBER.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipsThree.setText(spannableString);
            } else {
                tipsThree.setText(disConnectedTips);
            }
        }


        connectedWifiView = rootView.findViewById(R.id.connected_wifi_view);
        disconnectedWifiView = rootView.findViewById(R.id.disconnected_wifi_view);
        connectedWifiText = rootView.findViewById(R.id.connected_wifi);

        // The loading view stays until showConnected or showDisconnected hides it.
        LoadingView.showLoadingView(rootView);
        // The query is sent only for a cached plug that reports online; otherwise the disconnected
        // result is shown right away.
        if (null != smartPlug && smartPlug.isOnline()) {
            startCheck();
        } else {
            showDisconnected();
        }

    }

    /**
     * 开始检查当前插座连接的wifi
     */
    @SuppressLint("SetTextI18n")
    public final void startCheck() {
        // parseSsid runs before the switch to the main scheduler; a body without an ssid field
        // throws and reaches onCheckError just like a network failure.
        subscription = SmartPlugApi.requestPlugWifi(sn)
                .map(CheckNetworkFragment::parseSsid)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::showConnected, this::onCheckError);

    }

    public static String parseSsid(String res) throws Exception {
        return new JSONObject(res).getString(SSID_KEY);
    }

    public final void showConnected(String ssid) throws Exception {
        LoadingView.hideLoadingView(rootView);
        connectedWifiView.setVisibility(View.VISIBLE);
        disconnectedWifiView.setVisibility(View.GONE);

        // The SSID is appended directly after the localized prefix.
        connectedWifiText.setText(getString(R.string.have_connected) + ssid);
    }

    public final void showDisconnected() {
        LoadingView.hideLoadingView(rootView);
        connectedWifiView.setVisibility(View.GONE);
        disconnectedWifiView.setVisibility(View.VISIBLE);
        // Every disconnected result, whether the plug was offline at start or the query failed, is
        // reported with the model, serial and user name.
        ReportLogger.reportConnectFailed(wifiName, sn, getUserName());
    }

    public final void onCheckError(Throwable e) throws Exception {
        showDisconnected();
    }
}
