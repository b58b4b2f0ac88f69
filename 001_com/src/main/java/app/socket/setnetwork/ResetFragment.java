/*
 * Shows the reset instructions for adding a hardware device and returns to the previous fragment
 * with a result bundle. Tapping the confirm view sets has_reset to true; the title bar's left
 * action returns an empty bundle.
 */
package app.socket.setnetwork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.fragment.BaseFragment;

public class ResetFragment extends BaseFragment implements View.OnClickListener {
    public View rootView;
    public static final String HAS_RESET_KEY = "has_reset";

    private void initView() {
        TextView titleTex = rootView.findViewById(R.id.g_headtitle_title_textview);
        titleTex.setText(getString(R.string.add_hardware));

        // This is the only view registered with this listener, so onClick needs no id check.
        rootView.findViewById(R.id.has_reset).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.smart_socket_reset_ui, null);
            initView();
        }

        return rootView;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(HAS_RESET_KEY, true);
        backFragment(bundle);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onLeftClick() {
        // Returns a bundle without has_reset, so the caller can tell leaving apart from
        // confirming.
        backFragment(new Bundle());
        return true;
    }
}
