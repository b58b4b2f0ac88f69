/*
 * Lists the power protection rules of the device given to setDataInfo in a RecyclerView and lets
 * the user edit, toggle or swipe-delete them. The host must call setDataInfo and setFragmentUI
 * before use, because requests use sn, and navigation and toasts go through fragmentUI. Every
 * resume reloads the whole list from getPowerProtection. Toggle and delete send single requests
 * and then change the adapter's own list in place, so the rows update without a reload. The
 * remaining lifecycle overrides only forward events to analytics tracking.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.PowerThresholdListAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hardware.socket.PduPowerProtectBean;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIParse;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * PDU 用电保护列表界面
 */

public class PowerProtectionUIView extends Fragment implements PowerThresholdListAdapter.OnItemClickListener
        , PowerThresholdListAdapter.OnToggleListener, PowerThresholdListAdapter.OnSwipeListener {


    private View mView;
    private String sn;
    private PowerThresholdListAdapter adapter;
    private RecyclerView mRecyclerView;
    /**
     * The host screen, used to open the edit screen and show toasts; it is not null-checked before
     * use.
     */
    private FragmentUI fragmentUI;
    /**
     * One Disposable per request kind; each new request overwrites the field, and onDestroy
     * disposes the latest of each.
     */
    private Disposable requestVdcProtect;
    private Disposable updateDisposable;
    private Disposable deleteDisposable;
    /**
     * Used only to build the analytics event name in onItemClickListener.
     */
    private String modelType;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated.
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_power_protection, container, false);
            initView();
        }
        return mView;
    }

    public void setFragmentUI(FragmentUI fragmentUI) {
        this.fragmentUI = fragmentUI;
    }

    public void setDataInfo(String sn, String modelType) {
        this.sn = sn;
        this.modelType = modelType;
    }

    private void initView() {
        mRecyclerView = mView.findViewById(R.id.power_recyclerview);
        // The adapter starts with an empty list, and requestPowerData fills it.
        List<PduPowerProtectBean> list = new ArrayList<>();
        adapter = new PowerThresholdListAdapter(getActivity()
                , R.layout.item_power_protection_list, list, "");
        adapter.setOnItemClickListener(this);
        adapter.setOnToggleListener(this);
        adapter.setOnSwipeListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume makes changes saved in AddPowerProtectionUIView appear after
        // returning.
        requestPowerData(true);
        FragmentTrackHelper.trackFragmentResume(PowerProtectionUIView.this);
    }

    public void requestPowerData(boolean show) {
        if (show) {
            // The loading animation stops in both the success and error callbacks, so it never
            // stays on after a failed request.
            LoadingAnimUtil.startAnim(mView);
        }
        // The raw response is turned into rule data by SocketMainUIParse.parsePowerProtect before
        // switchSchedulers moves delivery to the UI thread.
        requestVdcProtect = SocketRequestUtils.getPowerProtection(sn)
                .flatMap(SocketMainUIParse::parsePowerProtect)
                .compose(Subscribe.switchSchedulers())
                .subscribe(bpduPowerProtect -> {
                    LoadingAnimUtil.stopAnim(mView);
                    if (bpduPowerProtect != null && adapter != null) {
                        adapter.setDataAndRefresh(bpduPowerProtect);
                    }
                }, throwable -> {
                    LoadingAnimUtil.stopAnim(mView);
                });

    }

    /**
     * Joins the idxs of every rule except the one with idxs "0", separated by commas; for "0", "1"
     * and "2,3" it returns "1,2,3". It returns an empty string when the adapter or its list is
     * null.
     */
    public String getAllSetIndex() {
        List<PduPowerProtectBean> lists = null;
        if (adapter != null) {
            lists = adapter.getDatas();
        }
        String allSetIndex = "";
        for (int i = 0; lists != null && i < lists.size(); i++) {
            PduPowerProtectBean pduPowerProtectBean = lists.get(i);
            if (pduPowerProtectBean != null && !"0".equals(pduPowerProtectBean.getIdxs())) {
                if (TextUtils.isEmpty(allSetIndex)) {
                    allSetIndex = pduPowerProtectBean.getIdxs();
                } else {
                    allSetIndex = allSetIndex + "," + pduPowerProtectBean.getIdxs();
                }
            }
        }
        return allSetIndex;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Subscribe.disposable(requestVdcProtect, updateDisposable, deleteDisposable);
    }

    @Override
    public void onItemClickListener(PduPowerProtectBean pduPowerProtectBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("REQUEST_DATA", pduPowerProtectBean);
        // The edit screen receives the clicked rule and the indexes already used by the other
        // rules.
        bundle.putString("REQUEST_HAS_SET", getAllSetIndex());
        fragmentUI.startFragment(AddPowerProtectionUIView.class, bundle);

        // The analytics event is sent only for the rule whose idxs is "0", which is logged as the
        // total power protection edit.
        if ("0".equals(pduPowerProtectBean.getIdxs())) {
            StatisticUtil.sendSensorEvent("开机设备" + "_PDU" + modelType, "PDU_设置_用电保护_编辑总功率保护");
        }
    }

    @Override
    public void onToggle(boolean open, PduPowerProtectBean pduPowerProtectBean) {
        if (pduPowerProtectBean != null) {
            updatePowerProtection(pduPowerProtectBean, open);
        }
    }

    /**
     * 更新用电保护开关：成功时只更新数据源，失败时恢复原状态并刷新该项
     */
    private void updatePowerProtection(final PduPowerProtectBean data, final boolean isOpen) {
        // Every value except the open state is taken from the existing rule, so the request
        // changes only the switch.
        final int power = data.getPower();
        final int triggerType = data.getTrigger_type();
        final String idxs = data.getIdxs();
        final int id = data.getId();

        java.util.Map<String, Object> param = SocketRequestUtils.generatePduPowerParam(sn, power, triggerType, isOpen, idxs);
        updateDisposable = SocketRequestUtils.updatePowerProtect(param, String.valueOf(id))
                .compose(Subscribe.switchSchedulers())
                .subscribe(s -> {
                    //更新数据源
                    updateRecycleData(data, isOpen, false);

                }, throwable -> {
                    LogUtil.i(LogUtil.TAG, ">>>>>>>>>>>>updatePowerProtection error" + throwable.getLocalizedMessage());
                    // On failure the bean's current, unchanged is_open is written back and the row
                    // is redrawn, so the switch returns to its old position.
                    updateRecycleData(data, data.isIs_open(), true);
                });
    }

    /**
     * 更新数据，并按需刷新指定的ui
     */
    private void updateRecycleData(PduPowerProtectBean updateData, boolean isOpen, boolean updateUI) {
        int index = -1;
        // The passed bean itself is changed, even when it is not found in the list.
        updateData.setIs_open(isOpen);
        List<PduPowerProtectBean> data = adapter.getDatas();
        if (data != null) {
            // The lookup relies on PduPowerProtectBean.equals; -1 means the bean is no longer in
            // the list.
            index = data.indexOf(updateData);
            if (index >= 0) {
                data.set(index, updateData);
            }
            // After a successful update the row is not redrawn, because the switch already shows
            // the new state.
            if (updateUI) {
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onDel(final int position) {
        List<PduPowerProtectBean> data = adapter.getDatas();
        // Ignores positions past the end of the list, for example after a reload shortened it.
        if (data != null && data.size() > position) {
            PduPowerProtectBean bean = data.get(position);
            if (bean != null) {
                // On success the rule is found again by id, because the list may have been
                // reloaded or reordered since the swipe.
                deleteDisposable = SocketRequestUtils.deletePowerProtect(String.valueOf(bean.getId()))
                        .compose(Subscribe.switchSchedulers())
                        .subscribe(s -> {
                            fragmentUI.showToast(R.string.game_pad_delete_success);
                            List<PduPowerProtectBean> pduPowerProtectBeans = adapter.getDatas();
                            if (pduPowerProtectBeans != null) {
                                // Removes the row whose id matches the deleted rule, wherever it
                                // is now in the list.
                                int index = -1;
                                for (int i = 0; i < pduPowerProtectBeans.size(); i++) {
                                    PduPowerProtectBean item = pduPowerProtectBeans.get(i);
                                    if (item != null && item.getId() == bean.getId()) {
                                        index = i;
                                        break;
                                    }
                                }
                                if (index >= 0) {
                                    pduPowerProtectBeans.remove(index);
                                    // Only the removed row is animated out; the other rows keep
                                    // their state.
                                    adapter.notifyItemRemoved(index);
                                }
                            }

                        }, throwable -> {
                            LogUtil.i(LogUtil.TAG, ">>>>>>>>>>>>updatePowerProtection error" + throwable.getLocalizedMessage());
                            // On failure the row stays in the list and only a toast is shown.
                            fragmentUI.showToast(R.string.game_pad_delete_fail);
                        });
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Lifecycle and visibility changes are forwarded to the analytics tracker, and the same is
        // done in onPause, onViewCreated and setUserVisibleHint.
        FragmentTrackHelper.trackOnHiddenChanged(PowerProtectionUIView.this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(PowerProtectionUIView.this);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(PowerProtectionUIView.this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(PowerProtectionUIView.this, isVisibleToUser);
    }
}
