/*
 * Shows a firmware update screen for one remote device and starts the firmware download for it.
 * onCreateView inflates the layout only once, binds the views and runs initData, which looks the
 * device up by the "KEY_REMOTE_ID" argument, picks its icon and tip text, and shows the
 * description from the "upgrade_message" map. A download starts through FirmwareUpgrader only if
 * none is already running for the device's license key, and its listener calls backFragment.
 * Progress comes back as messages on the static progressHandler, which writes them into the static
 * progressBar that bindViews sets.
 */
package app.kvm.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.widget.NumberProgressBar;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.fragment.BaseFragment;
import app.util.DeviceUtils;
import app.util.FirmwareUpgrader;
import app.util.LinkOpener;
import app.util.ViewUtils;

import java.util.HashMap;

public class FirmwareUpdateFragment extends BaseFragment {

    public View v;
    /**
     * Static so that the static progressHandler can reach it; it holds the bar from the most
     * recently bound view.
     */
    public static NumberProgressBar progressBar;
    public TextView tv_title;
    public TextView tv_content;
    public ImageView im_upgrade;
    public TextView tv_tip;
    public Bundle bundle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so a second onCreateView call reuses it and does not run initData
        // again or start a second download.
        if (v == null) {
            v = View.inflate(getActivity(), R.layout.firmware_update_ui, null);
            bindViews();
            initData();

        }
        return v;
    }

    private void initData() {
        tv_title.setText(R.string.firmware_update_title);
        Bundle arguments = getArguments();
        String remoteId = arguments.getString("KEY_REMOTE_ID");
        RemoteDevice device = DeviceCache.findRemoteDevice(remoteId);
        im_upgrade.setImageResource(getDeviceIconRes(device));
        tv_tip.setText(getString(R.string.firmware_update_tips, getString(DeviceUtils.getDeviceNameResId(device))));
        if (bundle != null) {
            // If the map is absent the content text is left as it is, but the download below is
            // still started, with a null message.
            HashMap<String, String> update_message = (HashMap<String, String>) bundle.getSerializable("upgrade_message");
            if (update_message != null) {
                String descriptText = (String) update_message.get("description");
                // Unescaping runs first so that the HTML-to-text step, applied only when
                // isQ5Device is true, gets the unescaped text.
                if (!TextUtils.isEmpty(descriptText))
                    descriptText = LinkOpener.unescapeHtml(descriptText);
                if (!TextUtils.isEmpty(descriptText) && DeviceInfoUtils.isQ5Device(device))
                    descriptText = ViewUtils.fromHtmlToString(descriptText);
                tv_content.setText(descriptText);
            }
            // Keyed by license key, so a recreated fragment for a device whose download is already
            // running only shows the screen.
            if (!FirmwareUpgrader.isDownloadingFor(DeviceInfoUtils.getLicenseKey(device))) {
                FirmwareUpgrader.getInstance(getActivity(), progressHandler, update_message, device).startDownload();
                FirmwareUpgrader.setListener(() -> backFragment());
            }
        }
    }

    public final int getDeviceIconRes(RemoteDevice device) {
        // Checks run in order and the first match wins; any device that matches none gets the
        // generic icon.
        if (DeviceInfoUtils.isQ5Device(device)) {
            return R.drawable.icon_q5pro_about;
        } else if (DeviceInfoUtils.isQ1(device)) {
            return R.drawable.icon_q1_about;
        } else if (DeviceInfoUtils.isQ2Family(device)) {
            return R.drawable.icon_q2pro_about;
        }
        return R.drawable.icon_kongkong_about;
    }

    private void bindViews() {
        progressBar = v.findViewById(R.id.tpb_firmware_update);
        tv_title = v.findViewById(R.id.g_headtitle_title_textview);
        tv_content = v.findViewById(R.id.tv_upgrade_content);
        im_upgrade = v.findViewById(R.id.iv_upgrade);
        tv_tip = v.findViewById(R.id.tv_upgrade_tip);
    }

    public static NumberProgressBar getProgressBar() {
        return progressBar;
    }

    @SuppressLint("HandlerLeak")
    public static final Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 40003 is handled, with the percentage in arg1; every other code is
            // ignored. The null check covers a message that arrives before bindViews has run.
            switch (msg.what) {
                case 40003:
                    int progress = msg.arg1;
                    if (FirmwareUpdateFragment.getProgressBar() != null) {
                        FirmwareUpdateFragment.getProgressBar().setProgress(progress);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        backFragment();
        return true;
    }
}
