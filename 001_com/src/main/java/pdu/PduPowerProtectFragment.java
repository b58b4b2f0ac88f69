/*
 * Shows a device's power-protection rules in a list and lets the user switch, delete or open each
 * one. Each resume reloads the list: it requests the plug data for deviceSn, parses it into beans
 * and hands them to the adapter on the main thread. The adapter's swipe, toggle and click
 * callbacks come back here. A swipe sends a delete request and removes the matching row on
 * success, a toggle posts the rule with its new open state, and a click opens PowerProtectFragment
 * through the host fragment. setDeviceInfo and setHostFragment have to be called first, because
 * loading reads deviceSn and clicks and toasts go through hostFragment.
 */
package pdu;

import app.adapter.PowerProtectAdapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.socket.PduPowerProtectBean;

import app.util.AppLog;
import app.util.AnalyticsHelper;
import app.util.RxUtils;
import app.util.SmartPlugApi;
import app.util.LoadingView;

import app.fragment.BaseFragment;

import app.socket.SmartPlugJsonParser;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class PduPowerProtectFragment extends Fragment implements PowerProtectAdapter.OnItemClickListener, PowerProtectAdapter.OnToggleListener, PowerProtectAdapter.OnSwipeListener {
    public View rootView;
    public String deviceSn;
    public String deviceModel;
    public PowerProtectAdapter powerAdapter;
    public RecyclerView recyclerView;
    public BaseFragment hostFragment;
    public Disposable loadDisposable;
    public Disposable updateDisposable;
    public Disposable deleteDisposable;

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.power_recyclerview);
        // The adapter starts with an empty list and is filled only when onListLoaded receives
        // parsed rules.
        powerAdapter = new PowerProtectAdapter(getActivity(), R.layout.item_power_protection_list, new ArrayList<>(), "");
        powerAdapter.setOnItemClickListener(this);
        powerAdapter.setOnToggleListener(this);
        powerAdapter.setOnSwipeListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(powerAdapter);
    }

    @Override
    public void onSwipe(int position) {
        List<PduPowerProtectBean> dataList = powerAdapter.getDataList();
        // The size check drops swipes whose position no longer exists in the adapter's list.
        if (dataList != null && dataList.size() > position) {
            PduPowerProtectBean bean = dataList.get(position);
            if (bean != null) {
                // The rule is deleted by its numeric id sent as a string, and success or failure
                // is handled on the main thread.
                deleteDisposable = SmartPlugApi.deletePlugConfig(String.valueOf(bean.getId())).compose(RxUtils.applyMainSchedulers()).subscribe(result -> onDeleteSuccess(bean, result), error -> onDeleteFailure(error));
            }
        }
    }

    @Override
    public void onToggle(boolean checked, PduPowerProtectBean bean) {
        if (bean != null) {
            updatePowerProtection(bean, checked);
        }
    }

    @Override
    public void onItemClick(PduPowerProtectBean bean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("REQUEST_DATA", bean);
        // Gives the editor a comma-joined list of the outlet indexes that the other rules already
        // use.
        bundle.putString("REQUEST_HAS_SET", getEnabledIdxs());
        hostFragment.startFragment(PowerProtectFragment.class, bundle);
        // A rule whose idxs is "0" gets its own analytics event when it is opened.
        if ("0".equals(bean.getIdxs())) {
            AnalyticsHelper.recordKeyValue("开机设备_PDU" + deviceModel, "PDU_设置_用电保护_编辑总功率保护");
        }
    }

    /**
     * Joins the idxs of each non-null rule whose idxs is not "0", in list order and separated by
     * commas. For example, rules with "0", "1" and "2,3" give "1,2,3". It returns an empty string
     * when there is no adapter or no such rule.
     */
    public String getEnabledIdxs() {
        String idxs = "";
        List<PduPowerProtectBean> dataList = powerAdapter != null ? powerAdapter.getDataList() : null;
        for (int i = 0; dataList != null && i < dataList.size(); i++) {
            PduPowerProtectBean bean = dataList.get(i);
            if (bean != null && !"0".equals(bean.getIdxs())) {
                if (TextUtils.isEmpty(idxs)) {
                    idxs = bean.getIdxs();
                } else {
                    idxs = idxs + "," + bean.getIdxs();
                }
            }
        }
        return idxs;
    }


    public final void onDeleteSuccess(PduPowerProtectBean bean, String result) throws Exception {
        hostFragment.showToast(R.string.game_pad_delete_success);
        List<PduPowerProtectBean> dataList = powerAdapter.getDataList();
        // The row is found by the deleted rule's id, as the list may have changed since the swipe.
        for (int i = 0; dataList != null && i < dataList.size(); i++) {
            if (dataList.get(i) != null && dataList.get(i).getId() == bean.getId()) {
                dataList.remove(i);
                // The row is removed from the backing list first, so the removal notice matches
                // the adapter's contents.
                powerAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    public final void onDeleteFailure(Throwable error) throws Exception {
        AppLog.info(AppLog.tag, ">>>>>>>>>>>>updatePowerProtection error" + error.getLocalizedMessage());
        hostFragment.showToast(R.string.game_pad_delete_fail);
    }

    public final void onListLoaded(List<PduPowerProtectBean> pduPowerProtectBeans) throws Exception {
        LoadingView.hideLoadingView(rootView);
        // A null result keeps the rows already shown.
        if (pduPowerProtectBeans != null && powerAdapter != null) {
            powerAdapter.setData(pduPowerProtectBeans);
        }
    }

    /**
     * A failed load only hides the spinner, so the previous rows stay on screen.
     */
    public final void onListLoadFailure(Throwable error) throws Exception {
        LoadingView.hideLoadingView(rootView);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept on the instance, so initViews runs once even if the view is
        // requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_power_protection, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(loadDisposable, updateDisposable, deleteDisposable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes saved in the pushed editor appear when the user
        // comes back.
        loadPowerProtections(true);
    }

    public final void onUpdateSuccess(PduPowerProtectBean bean, boolean on, String result) throws Exception {
        // Success only records the new flag, with no row redraw, because the switch already shows
        // it.
        updateLocalBean(bean, on, false);
    }

    public final void onUpdateFailure(PduPowerProtectBean bean, Throwable error) throws Exception {
        AppLog.info(AppLog.tag, ">>>>>>>>>>>>updatePowerProtection error" + error.getLocalizedMessage());
        // On failure the bean's stored open flag is written back and the row is redrawn, so the
        // switch returns to that value instead of the user's tap.
        updateLocalBean(bean, bean.isIs_open(), true);
    }

    public void loadPowerProtections(boolean showLoading) {
        if (showLoading) {
            LoadingView.showLoadingView(rootView);
        }
        loadDisposable = SmartPlugApi.requestPlugData(deviceSn).flatMap(SmartPlugJsonParser::parsePduPowerProtectList).compose(RxUtils.applyMainSchedulers()).subscribe(list -> onListLoaded(list), error -> onListLoadFailure(error));
    }

    public void setDeviceInfo(String sn, String model) {
        deviceSn = sn;
        deviceModel = model;
    }

    public void setHostFragment(BaseFragment fragment) {
        hostFragment = fragment;
    }

    public final void updatePowerProtection(PduPowerProtectBean bean, boolean on) {
        int power = bean.getPower();
        int triggerType = bean.getTrigger_type();
        String idxs = bean.getIdxs();
        int id = bean.getId();
        // Sends the rule's power, trigger type and idxs unchanged with only the open flag
        // replaced, addressed by the rule's id.
        updateDisposable = SmartPlugApi.postDataToPath(SmartPlugApi.buildPowerParams(deviceSn, power, triggerType, on, idxs), String.valueOf(id)).compose(RxUtils.applyMainSchedulers()).subscribe(result -> onUpdateSuccess(bean, on, result), error -> onUpdateFailure(bean, error));
    }

    public final void updateLocalBean(PduPowerProtectBean bean, boolean on, boolean refresh) {
        bean.setIs_open(on);
        List<PduPowerProtectBean> dataList = powerAdapter.getDataList();
        if (dataList != null) {
            // The bean is found through indexOf, which compares with equals, and then put back at
            // the same position.
            int index = dataList.indexOf(bean);
            if (index >= 0) {
                dataList.set(index, bean);
            }
            if (refresh) {
                powerAdapter.notifyItemChanged(index);
            }
        }
    }
}
