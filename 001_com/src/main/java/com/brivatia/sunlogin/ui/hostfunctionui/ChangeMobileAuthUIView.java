/*
 * Shows the hosts that currently hold a mobile-device grant and lets the user move that grant from
 * one of them to the host this screen was opened for. onCreate reads the arguments: the grant
 * list, this host's id and a launch id. initView turns the grant ids into RemoteDevice rows for
 * MobileAuthListAdapter, and a selection in that adapter enables the switch button. A click on
 * that button calls switchMobileGrant; on success updateMobGrant rewrites the cached grant flags
 * of both devices, and backFragment then returns a result bundle.
 */
package com.brivatia.sunlogin.ui.hostfunctionui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.MobileAuthListAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.GrantMobileHostEntity;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.trial.MobileHostAuthUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ChangeMobileAuthUIView extends FragmentUI implements View.OnClickListener {

    /**
     * 切换移动设备授权
     */
    private View changeAuthView;
    /**
     * Id of the host this screen serves; it is passed as the target of the grant switch, so this
     * host gains the grant.
     */
    private String remoteId;
    public static String KEY_REMOTES = "REMOTES";
    public static String KEY_REMOTE_ID = "REMOTE_ID";
    public static String KEY_SERVICE_ID = "SERVICE_ID";
    private GrantMobileHostEntity grantMobileHostEntity;
    private MobileAuthListAdapter mobileAuthListAdapter;
    private ViewGroup mView;

    /**
     * Read from KEY_SERVICE_ID and only handed back in the result bundle after a successful
     * switch.
     */
    private int launchId;
    /**
     * Subscription to the pending switch request, released in onDestroy.
     */
    private Disposable changeAuth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            grantMobileHostEntity = arguments.getParcelable(KEY_REMOTES);
            remoteId = arguments.getString(KEY_REMOTE_ID);
            launchId = arguments.getInt(KEY_SERVICE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mView, so when the fragment's view is created again the
        // same hierarchy is returned and initView runs only once.
        if (mView == null) {
            mView = (ViewGroup) inflater.inflate(R.layout.change_mobile_auth_ui, container, false);

            initView(mView);
        }
        return mView;
    }


    private void initView(View view) {
        View updateServiceAuthMore = view.findViewById(R.id.update_service_auth_more);
        updateServiceAuthMore.setOnClickListener(this);

        changeAuthView = view.findViewById(R.id.change_auth);
        changeAuthView.setOnClickListener(this);
        // Stays disabled until the adapter's can-submit callback reports that a selection can be
        // submitted.
        changeAuthView.setEnabled(false);

        TextView titleTextView = (TextView) view.findViewById(R.id.g_headtitle_title_textview);
        titleTextView.setText(R.string.title_change_moible_auth);

        RecyclerView mobileAuthed = (RecyclerView) view.findViewById(R.id.rv_mobile_authed);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mobileAuthed.setLayoutManager(linearLayoutManager);
        List<RemoteDevice> remoteDevices = new ArrayList<>();
        // Remote ids arrive as integers but the store is looked up by string; ids with no cached
        // device are dropped, so for remotes [101, 205] with only 101 cached the list shows one
        // row.
        ArrayList<Integer> remotes = grantMobileHostEntity.getRemotes();
        if (remotes != null) {
            for (int i = 0; i < remotes.size(); i++) {
                Integer integer = remotes.get(i);
                RemoteDevice remoteDevice = RemoteDeviceStore.getRemoteDevice(String.valueOf(integer));
                if (remoteDevice != null) {
                    remoteDevices.add(remoteDevice);
                }
            }
        }
        mobileAuthListAdapter = new MobileAuthListAdapter(getActivity(), R.layout.item_change_mobile_auth, remoteDevices);
        mobileAuthListAdapter.setCanSubmitListener(canSubmit -> changeAuthView.setEnabled(canSubmit));
        mobileAuthed.setAdapter(mobileAuthListAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.update_service_auth_more) {
            // Opens the payment flow with this fragment as its host, then records the analytics
            // event.
            PayInfoUtils.getInstance().startPayInfo(this);
            StatisticUtil.sendSensorEvent("\u8bbe\u5907\u5217\u8868_\u4e3b\u673a", "\u5207\u6362\u6388\u6743\u79fb\u52a8\u8bbe\u5907\u5f39\u7a97_\u5347\u7ea7\u670d\u52a1");
        } else if (id == R.id.change_auth) {
            String checkedRemoteId = mobileAuthListAdapter.getCheckedRemoteId();
            if (mobileAuthListAdapter == null || TextUtils.isEmpty(checkedRemoteId)) {
                showToast(R.string.please_select_change_host);
            } else {
                StatisticUtil.sendSensorEvent("\u8bbe\u5907\u5217\u8868_\u4e3b\u673a", "\u5207\u6362\u6388\u6743\u79fb\u52a8\u8bbe\u5907\u5f39\u7a97_\u5207\u6362\u6388\u6743");
                // The selected host is treated as the current holder and loses the grant; this
                // screen's remoteId is the target and gains it.
                changeAuth(checkedRemoteId, remoteId);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 切换授权
     */
    private void changeAuth(String currentRemoteId, String targetRemoteId) {
        // On success both cache entries are updated before leaving, so later reads of
        // RemoteDeviceStore see the moved grant; on error the screen stays open and shows a
        // failure toast.
        changeAuth = MobileHostAuthUtils.getInstance().switchMobileGrant(currentRemoteId, targetRemoteId).subscribe(s -> {
            // 更改当前设备的权限状态
            updateMobGrant(false, currentRemoteId);
            // 更改目标设备的权限状态
            updateMobGrant(true, targetRemoteId);
            // Result for the previous fragment: the launch id from the arguments plus change_auth
            // set to true.
            Bundle bundle = new Bundle();
            bundle.putInt(ChangeMobileAuthUIView.KEY_SERVICE_ID, launchId);
            bundle.putBoolean("change_auth", true);
            backFragment(bundle);
        }, throwable -> {
            LogUtil.i(LogUtil.TAG, "change auth error>>>>>>>>>>" + throwable.getLocalizedMessage());
            showToast(R.string.change_auth_fail);
        });
    }

    /**
     * 设备权限改变以后，同步修改本地设备缓存
     *
     * @param mobileGranted 修改状态：true/false
     * @param targetRemoteId 修改设备id
     */
    private void updateMobGrant(boolean mobileGranted, String targetRemoteId) {
        // An id missing from the store is skipped without any message.
        RemoteDevice targetRemoteDevice = RemoteDeviceStore.getRemoteDevice(targetRemoteId);
        if (targetRemoteDevice != null) {
            // The flag is set on the object returned by clone() and that object is written back
            // through setRemoteDevices, instead of changing the fetched instance in place.
            RemoteDevice remoteDevice = targetRemoteDevice.clone();
            remoteDevice.setMobGranted(mobileGranted);
            RemoteDeviceStore.setRemoteDevices(remoteDevice);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the switch subscription to Subscribe.disposable when the fragment is destroyed;
        // changeAuth is still null here if no switch was ever started.
        Subscribe.disposable(changeAuth);
    }
}
