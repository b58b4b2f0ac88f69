/*
 * Shows the tips screen after a socket has been bound to a remote host. It looks up the host by
 * the remote id in the arguments and puts the host name in the title. It colors the first "2" in
 * the bind title and swaps in power strip tip text and images when a power strip model type is
 * given. A help link opens a web page, and confirm returns to the host list on the first tab.
 */
package com.brivatia.sunlogin.ui.socket;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.hostlist.TabFragment;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SmartSocketBindTipsUI extends TabFragment implements View.OnClickListener {
    private View mView;
    private RemoteDevice mHost;
    private String modelType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments to be present; the host is looked up in RemoteDeviceStore by this id.
        String remoteId = getArguments().getString("KEY_REMOTE_ID");
        mHost = RemoteDeviceStore.getRemoteDevice(remoteId);
        // SmartSocketBindUI passes MODEL_TYPE only for power strips, so for other models this is
        // null and the default tips stay.
        modelType = getArguments().getString("MODEL_TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.smart_socket_bind_tips, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView titleStr = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        String hostName = RemoteDeviceUtils.getName(mHost);
        // The bind label and the host name are joined with no separator.
        titleStr.setText(getString(R.string.bind) + hostName);
        TextView bindTitle = mView.findViewById(R.id.bind_title);
        String title = getString(R.string.smart_socket_bind_title);
        // Only the first "2" in the localized title is colored; if the title has none, it is shown
        // as plain text.
        int index = title.indexOf("2");
        if (index >= 0) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(title);
            // The span covers exactly one character, from index to index + 1.
            ssb.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.text_orayred_tab_select)), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bindTitle.setText(ssb);
        } else {
            bindTitle.setText(title);
        }

        TextView bindTitleTips = mView.findViewById(R.id.tv_tip_one);
        ImageView bindFirstTipImage = mView.findViewById(R.id.iv_tip_one);
        ImageView bindSecondTipImage = mView.findViewById(R.id.iv_tip_two);
        // Only power strip models replace the tip text and the two images; other models keep the
        // layout defaults.
        if (SocketRequestUtils.isBriviTix(modelType)) {
            bindTitleTips.setText(R.string.power_strip_bind_tip);
            bindFirstTipImage.setImageResource(R.drawable.icon_power_strip_bind_one);
            bindSecondTipImage.setImageResource(R.drawable.icon_power_strip_bind_two);
        }
        mView.findViewById(R.id.about_ac_recovery).setOnClickListener(this);
        mView.findViewById(R.id.confirm).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.about_ac_recovery) {
            WebOperationUtils.redirectURL("http://links.example/ac-recovery", getActivity());
        } else if (id == R.id.confirm) {
            applyBindSuccess();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 应用绑定成功之后的回调
     */
    private void applyBindSuccess() {
        Bundle bundle = new Bundle();
        // Selects tab 0 before navigating, so the host list opens on its first tab.
        StoreManager.setCurrentTab(0);
        // Asks the host list screen to release all fragments, dropping this add and bind flow.
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListUI.class, bundle, 4, true);
    }
}
