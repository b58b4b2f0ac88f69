package app.guide2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

import app.fragment.BaseFragment;
import app.util.AnalyticsHelper;
import guide.android.GuideAndroidFragment;

/**
 * First step of adding an Android device: how to install the app on it (QR code and download
 * address). Tapping the install panel goes on to the login step.
 */
public class InstallTipsFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and kept.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_android_install_tips, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {
        view.findViewById(R.id.layout_install).setOnClickListener(this);
        // Customised packages don't show the QR code or the download address.
        if (getPackageConfig().isCustomed()) {
            view.findViewById(R.id.iv_qrcode).setVisibility(View.GONE);
            view.findViewById(R.id.tv_download_address).setVisibility(View.INVISIBLE);
            TextView downApp = view.findViewById(R.id.tv_down_app);
            downApp.setText(getString(R.string.guide_androidinstall_tips3_custom));
            downApp.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Light mode only while this page shows.
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public boolean onLeftClick() {
        AnalyticsHelper.recordEvent(getActivity(), "_add_android_complete_back");
        return super.onLeftClick();
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.recordEvent(getActivity(), "_add_android_complete_install");
        startFragment(GuideAndroidFragment.class, null);
    }
}
