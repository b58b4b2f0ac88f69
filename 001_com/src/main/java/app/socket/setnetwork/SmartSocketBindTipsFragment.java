/*
 * Shows the bind instructions for a smart plug or power strip that has been added. It looks up the
 * remote device and model type named in the fragment arguments. The view is inflated once; the
 * title and tip pictures are set from the device name and model family. The help link opens a web
 * page, and confirm returns to the device list.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.LinkOpener;
import app.util.SmartPlugApi;

import app.devicelist.HostDeviceFragment;

import app.devicelist.HostListFragment2;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;

import app.ixrolin.SessionState;

public class SmartSocketBindTipsFragment extends HostDeviceFragment implements View.OnClickListener {
    public View rootView;

    public RemoteDevice device;
    public String modelType;

    @SuppressLint("SetTextI18n")
    private void initViews() {
        TextView tvTitle = rootView.findViewById(R.id.g_headtitle_title_textview);
        String remoteName = DeviceInfoUtils.getRemoteName(device);
        // The remote name is appended directly after the bind string, with no separator added in
        // code.
        tvTitle.setText(getString(R.string.bind) + remoteName);
        TextView tvBindTitle = rootView.findViewById(R.id.bind_title);
        String bindTitle = getString(R.string.smart_socket_bind_title);
        // Only the first '2' in the localized title is colored. If the string has no '2', the
        // title is shown plain.
        int index = bindTitle.indexOf("2");
        if (index >= 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(bindTitle);
            builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.text_orayred_tab_select)),
                    index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvBindTitle.setText(builder);
        } else {
            tvBindTitle.setText(bindTitle);
        }
        TextView tvTip = rootView.findViewById(R.id.tv_tip_one);
        ImageView ivOne = rootView.findViewById(R.id.iv_tip_one);
        ImageView ivTwo = rootView.findViewById(R.id.iv_tip_two);
        // Only the P1 family changes the tip text and both pictures; every other model keeps the
        // layout's defaults.
        if (SmartPlugApi.isP1Family(modelType)) {
            tvTip.setText(R.string.power_strip_bind_tip);
            ivOne.setImageResource(R.drawable.icon_power_strip_bind_one);
            ivTwo.setImageResource(R.drawable.icon_power_strip_bind_two);
        }
        rootView.findViewById(R.id.about_ac_recovery).setOnClickListener(this);
        rootView.findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.about_ac_recovery) {
            LinkOpener.openInBrowser("http://links.example/tssaGb", getActivity());
        } else if (id == R.id.confirm) {
            navigateToMain();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lookups assume arguments were supplied; the device comes from the cache by
        // KEY_REMOTE_ID.
        device = DeviceCache.findRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
        modelType = getArguments().getString("MODEL_TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.smart_socket_bind_tips, null);
            initViews();
        }
        return rootView;
    }

    /**
     * Tab 0 is selected and release_all_fragment is passed so the host list opens fresh rather
     * than going back through the add screens.
     */
    public final void navigateToMain() {
        Bundle bundle = new Bundle();
        SessionState.setTabIndex(0);
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListFragment2.class, bundle, 4, true);
    }
}
