/*
 * Shows whether a smart plug is on Wi-Fi. onCreate resolves the plug and its model from the
 * "KEY_SN" argument, onCreateView builds the layout once, and initView picks the tip text by model
 * before it either asks the device for its SSID or goes straight to the disconnected state. A
 * successful request fills the connected view. An offline or unknown plug, a failed request, or a
 * response with no "ssid" field all end in showDisconnectedView, which stops the loading animation
 * and uploads the status. The subscription is kept in a field so onDestroy can dispose of it.
 */
package com.brivatia.sunlogin.ui.socket;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class SmartSocketCheckNetUI extends FragmentUI {
    private static final String SSID = "ssid";
    private SmartPlug smartPlug;
    private String sn;
    private String modelType;
    private View mView;
    private View connectedView;
    private TextView connectedWifi;
    private View disconnectedView;
    private Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sn = getArguments().getString("KEY_SN");
        // The plug is null when the store has no entry for sn, and initView checks for that before
        // it sends a request.
        smartPlug = RemoteDeviceStore.getSmartPlug(sn);
        modelType = SocketRequestUtils.getBriviTixModel(smartPlug);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up only on the first call, so coming back to this fragment
        // reuses the same views and does not start a second request.
        if (mView == null) {
            mView = inflater.inflate(R.layout.smart_socket_check_network, null);
            initView();
        }

        return mView;
    }

    private void initView() {
        TextView title = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.check_network);

        TextView tips1 = (TextView) mView.findViewById(R.id.smart_socket_tips_one);
        TextView tips2 = (TextView) mView.findViewById(R.id.smart_socket_tips_two);
        TextView tips3 = (TextView) mView.findViewById(R.id.smart_socket_tips_three);
        // Power-strip models show only the first tip. Other models keep the layout's default
        // visibility for the first two tips and get the disconnected-Wi-Fi tip in the third.
        if (SocketRequestUtils.isBriviTix(modelType)) {
            tips1.setVisibility(View.VISIBLE);
            tips2.setVisibility(View.GONE);
            tips3.setVisibility(View.GONE);
            tips1.setText(R.string.power_strip_check_network);
        } else {
            String disconnectedWifiTips = getString(R.string.disconnected_wifi_tips);
            // Colours the first '5' in the tip and the character after it. For example, a '5' at
            // index 10 gives a span from 10 to 12, with 12 exclusive, so indices 10 and 11 are
            // coloured. With no '5' the text is set plain.
            int position = disconnectedWifiTips.indexOf("5");

            if (position >= 0) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(disconnectedWifiTips);
                int orangeColor = getActivity().getResources().getColor(R.color.text_orayred_tab_select);
                stringBuilder.setSpan(new ForegroundColorSpan(orangeColor), position, position + 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tips3.setText(stringBuilder);
            } else {
                tips3.setText(disconnectedWifiTips);
            }
        }

        connectedView = mView.findViewById(R.id.connected_wifi_view);
        disconnectedView = mView.findViewById(R.id.disconnected_wifi_view);
        connectedWifi = mView.findViewById(R.id.connected_wifi);

        // The animation keeps running until one of the two outcomes below calls stopAnim.
        LoadingAnimUtil.startAnim(mView);
        if (smartPlug != null && smartPlug.isOnline()) {
            requestNetWorkInfo();
        } else {
            showDisconnectedView();
        }
    }

    private void requestNetWorkInfo() {
        // The JSON is parsed inside the stream, so a parse error or a missing "ssid" goes to the
        // error callback instead of being thrown. The scheduler switch is composed after the map.
        disposable = SocketRequestUtils.getSmartSocketWifiInfo(sn)
                .map(response -> new JSONObject(response).getString(SSID))
                .compose(Subscribe.switchSchedulers())
                .subscribe(response -> {
                    LoadingAnimUtil.stopAnim(mView);
                    connectedView.setVisibility(View.VISIBLE);
                    disconnectedView.setVisibility(View.GONE);
                    // The prefix string is joined directly to the SSID, with no separator added
                    // here.
                    connectedWifi.setText(getString(R.string.have_connected) + response);
                }, throwable -> showDisconnectedView());
    }

    private void showDisconnectedView() {
        LoadingAnimUtil.stopAnim(mView);
        connectedView.setVisibility(View.GONE);
        disconnectedView.setVisibility(View.VISIBLE);
        // Reports the model, sn and user name every time the disconnected state is shown,
        // including after a failed request.
        SocketStatusUtils.uploadConnectedNetWork(modelType, sn, getUserName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops callbacks that would otherwise touch the views of a destroyed fragment.
        Subscribe.disposable(disposable);
    }
}
