/*
 * Lets the user pick one of the hosts listed in a GrantMobileHostEntity argument and move mobile
 * authorization from it to the device in remoteId. onCreate reads the arguments, and initView
 * resolves the listed IDs through DeviceCache to fill the adapter, whose selection callback
 * enables the change button. A click sends the request through GrantMobileHostRepo; on success the
 * cached devices' granted flags are swapped and the fragment goes back with a result bundle, on
 * failure a toast is shown. The pending request is disposed in onDestroy.
 */
package app.mobileauth;

import app.adapter.RemoteDeviceAdapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.GrantMobileHostEntity;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.entity.SLCC;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppLog;
import app.util.AnalyticsHelper;
import app.util.RxUtils;

import app.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.device2.DeviceCache;

import app.trial.GrantMobileHostRepo;

import io.reactivex.disposables.Disposable;

public class ChangeMobileAuthFragment extends BaseFragment implements View.OnClickListener {
    /**
     * REMOTES holds the entity listing authorized hosts, REMOTE_ID the device that gains
     * authorization, and SERVICE_ID a number returned unchanged to the previous fragment.
     */
    public static String ARG_REMOTES= "REMOTES";
    public static String ARG_REMOTE_ID = "REMOTE_ID";
    public static String ARG_SERVICE_ID = "SERVICE_ID";

    public ViewGroup rootView;
    public View mChange;
    /**
     * Pending change request, replaced on each click and disposed with the fragment.
     */
    public Disposable subscription;
    public String remoteId;//当前切换到的设备ID；
    public int serviceId;
    public RemoteDeviceAdapter adapter;
    public GrantMobileHostEntity grantHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            grantHost = args.getParcelable(ARG_REMOTES);
            remoteId = args.getString(ARG_REMOTE_ID);
            serviceId = args.getInt(ARG_SERVICE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so initView runs once per
        // fragment instance.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.change_mobile_auth_ui, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.update_service_auth_more).setOnClickListener(this);
        mChange = rootView.findViewById(R.id.change_auth);
        mChange.setOnClickListener(this);
        // Starts disabled; the adapter's selection callback turns it on.
        mChange.setEnabled(false);

        TextView tv = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        tv.setText(R.string.title_change_moible_auth);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_mobile_authed);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Host IDs are ints in the entity but strings in DeviceCache; IDs missing from the cache
        // are left out, so the list can be shorter than getRemotes or empty.
        List<RemoteDevice> remoteDevices = new ArrayList<>();
        ArrayList<Integer> grantServicesId = grantHost.getRemotes();
        for (int i = 0; grantServicesId != null && i < grantServicesId.size(); i++) {
            RemoteDevice remoteDevice = DeviceCache.findRemoteDevice(String.valueOf(grantServicesId.get(i)));
            if (remoteDevice != null) {
                remoteDevices.add(remoteDevice);
            }
        }
        adapter = new RemoteDeviceAdapter(getActivity(), R.layout.item_change_mobile_auth, remoteDevices);
        // Keeps the change button in step with whether a row is selected.
        adapter.setSelectionListener(this::setChangeButtonEnabled);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(subscription);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        final int id = v.getId();
        // The upgrade-service entry opens a local page and records an analytics event.
        if (id == R.id.update_service_auth_more) {
            SLCC.jumpLocalUrl(SLCC.APP_CHANGE_MOB_AUTH_MORE, this);
            AnalyticsHelper.recordKeyValue("\u8BBE\u5907\u5217\u8868_\u4E3B\u673A", "\u5207\u6362\u6388\u6743\u79FB\u52A8\u8BBE\u5907\u5F39\u7A97_\u5347\u7EA7\u670D\u52A1");
        } else if (id == R.id.change_auth) {
            // The selected host is passed as the old ID and this fragment's remoteId as the new
            // one; with nothing selected a toast asks for a choice.
            String remoteId = adapter.getSelectedRemoteId();
            if (adapter != null && !TextUtils.isEmpty(remoteId)) {
                AnalyticsHelper.recordKeyValue("\u8BBE\u5907\u5217\u8868_\u4E3B\u673A", "\u5207\u6362\u6388\u6743\u79FB\u52A8\u8BBE\u5907\u5F39\u7A97_\u5207\u6362\u6388\u6743");
                changeMobileAuth(remoteId, this.remoteId);
            } else {
                showToast(R.string.please_select_change_host);
            }
        }
        // Runs for every click, including ids that match neither branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void changeMobileAuth(String oldRemoteId, String newRemoteId) {
        subscription = GrantMobileHostRepo.getInstance()
                .fetchWithParams(oldRemoteId, newRemoteId)
                .subscribe(s -> onChangeAuthSuccess(oldRemoteId, newRemoteId, s), this::onChangeAuthError);
    }

    /**
     * Updates the cache before leaving, so the old host loses mobile authorization and the new one
     * gains it; the bundle then returns SERVICE_ID and change_auth=true.
     */
    public final void onChangeAuthSuccess(String oldRemoteId, String newRemoteId, String s) throws Exception {
        updateDeviceGranted(false, oldRemoteId);
        updateDeviceGranted(true, newRemoteId);

        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SERVICE_ID, serviceId);
        bundle.putBoolean("change_auth", true);
        backFragment(bundle);
    }

    /**
     * Stores a clone with the flag changed instead of editing the cached object; unknown IDs are
     * skipped.
     */
    public final void updateDeviceGranted(boolean granted, String remote) {
        RemoteDevice oldRemoteDevice = DeviceCache.findRemoteDevice(remote);
        if (oldRemoteDevice != null) {
            RemoteDevice clone = oldRemoteDevice.clone();
            clone.setMobGranted(granted);
            DeviceCache.updateRemoteDevice(clone);
        }
    }

    /**
     * Logs the message and shows a toast; the cache is left unchanged.
     */
    public final void onChangeAuthError(Throwable e) throws Exception {
        AppLog.info(AppLog.tag, "change auth error>>>>>>>>>>" + e.getLocalizedMessage());
        showToast(R.string.change_auth_fail);
    }

    public final void setChangeButtonEnabled(boolean enabled) {
        mChange.setEnabled(enabled);
    }
}
