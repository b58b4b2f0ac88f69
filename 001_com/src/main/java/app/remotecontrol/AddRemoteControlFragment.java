/*
 * Shows the add-remote-control screen with a fixed title, a confirm button and a
 * connection-failure tip. The view is inflated once and kept in rootView. Clicks go through
 * onClick: confirm opens RemoteControlSetNetworkFragment, the tip opens a help page in the
 * browser, and every click is then reported to analytics tracking.
 */
package app.remotecontrol;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.LinkOpener;

import app.fragment.BaseFragment;

public class AddRemoteControlFragment extends BaseFragment implements View.OnClickListener {

    public Activity activity;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because rootView is reused, the layout is inflated and wired only on the first call.
        // Later calls return the same view with its listeners already attached.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.add_remote_control_ui, null);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        TextView tvTitle = rootView.findViewById(R.id.g_headtitle_title_textview);
        String title = activity.getResources().getString(R.string.title_add_remote_control);
        tvTitle.setText(title);
        rootView.findViewById(R.id.tv_connect_failed_tip).setOnClickListener(this);
        rootView.findViewById(R.id.confirm).setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.confirm) {
            startFragment(RemoteControlSetNetworkFragment.class, null);
        } else if (id == R.id.tv_connect_failed_tip) {
            LinkOpener.openInBrowser("http://links.example/dIJXdq", getActivity());
        }
        // This runs after either branch, so a click on any view registered in initViews is
        // tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
