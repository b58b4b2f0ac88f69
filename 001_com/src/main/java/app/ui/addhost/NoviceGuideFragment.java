package app.ui.addhost;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;

import app.fragment.BaseFragment;
import app.guide2.InstallTipsFragment;
import app.host.AddHostFragment;
import app.kvm.ui2.KvmBuyFragment;
import app.kvm.ui2.KvmRemindConnectFragment;
import app.util.AnalyticsHelper;
import app.util.MmkvPreferences;

/**
 * The first-run guide of an empty device list: choose what to add (a computer, an Android device
 * or a KVM), or skip.
 */
public class NoviceGuideFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated once and kept.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.popwindow_host_guide_add, container, false);
            rootView.findViewById(R.id.btn_guide_skip).setOnClickListener(this);
            rootView.findViewById(R.id.layout_remote_pc).setOnClickListener(this);
            rootView.findViewById(R.id.layout_remote_android).setOnClickListener(this);
            rootView.findViewById(R.id.layout_remote_kvm).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_guide_skip) {
            AnalyticsHelper.recordEvent(getActivity(), "_add_guide_close");
            // Skipping turns the guide off for later empty lists.
            MmkvPreferences.putBoolean2("is_guide_show", false, getActivity());
            goBack();
        } else if (id == R.id.layout_remote_pc) {
            AnalyticsHelper.recordEvent(getActivity(), "_add_guide_pc");
            startFragment(AddHostFragment.class, null, 2);
        } else if (id == R.id.layout_remote_android) {
            AnalyticsHelper.recordEvent(getActivity(), "_add_guide_android");
            startFragment(InstallTipsFragment.class, null);
        } else if (id == R.id.layout_remote_kvm) {
            // Customised packages go straight to connecting their KVM.
            if (getPackageConfig().isCustomed()) {
                AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_understand_kk");
                startFragment(KvmRemindConnectFragment.class, null);
                return;
            }
            AnalyticsHelper.recordEvent(getActivity(), "_add_guide_kk");
            startFragment(KvmBuyFragment.class, null);
        }
    }

    /**
     * Back to the device list, telling it the guide was shown.
     */
    private void goBack() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_SHOW_NOVICE_GUIDE", true);
        backFragment(bundle);
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }
}
