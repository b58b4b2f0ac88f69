/*
 * Single-choice list of remote devices. Each row shows name, description or IP, platform icon and
 * last login time, plus a checkbox that is checked only for the device whose remote id equals
 * checkedRemoteId. Tapping a row toggles that selection and tells canSubmitListener whether any
 * device is selected. The whole list is then rebound so the previously chosen row unchecks.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteStatus;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.util.HostAdapterUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.util.hostconfig.StickUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class MobileAuthListAdapter extends CommonAdapter<RemoteDevice> {
    private String checkedRemoteId;
    private CanSubmitListener canSubmitListener;

    public MobileAuthListAdapter(Context context, int layoutId, List<RemoteDevice> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, final RemoteDevice remoteDevice) {
        holder.setText(R.id.lblhostname, RemoteDeviceUtils.getName(remoteDevice));
        holder.setText(R.id.host_info, RemoteDeviceUtils.getDescriptionOrIp(remoteDevice));
        holder.setImageResource(R.id.iv_hostlist_icon_platform, HostAdapterUtils.getListPlatformResource(remoteDevice));
        RemoteStatus remoteStatus = remoteDevice.getRemoteStatus();
        // With a null status the last-visit text keeps whatever a previous binding set.
        if (remoteStatus != null) {
            holder.setText(R.id.tv_lastVisitTime, StickUtils.formatLastActiveTime(remoteStatus.getLoginTime()));
        }
        HostAdapterUtils.setHostIconImage(remoteDevice, (ImageView) holder.getView(R.id.computer_image));
        final CheckBox view = (CheckBox) holder.getView(R.id.flag_select);
        // The listener is cleared before setChecked so that the programmatic change cannot fire a
        // listener left on a recycled checkbox.
        view.setOnCheckedChangeListener(null);
        // A null or empty checkedRemoteId checks no row.
        boolean checked = !TextUtils.isEmpty(checkedRemoteId) && checkedRemoteId.equals(remoteDevice.getRemoteId());
        view.setChecked(checked);

        holder.itemView.setOnClickListener(v -> {
            // The checkbox reflects the selection at the last bind. Tapping the selected row
            // clears the id to "", and tapping any other row selects that row's device instead.
            if (view.isChecked()) {
                checkedRemoteId = "";
            } else {
                checkedRemoteId = remoteDevice.getRemoteId();
            }
            if (canSubmitListener != null) {
                canSubmitListener.onChanged(!TextUtils.isEmpty(checkedRemoteId));
            }
            notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Returns null before any tap and "" after the selection is cleared; otherwise it returns the
     * selected device's remote id.
     */
    public String getCheckedRemoteId() {
        return checkedRemoteId;
    }

    public void setCanSubmitListener(CanSubmitListener canSubmitListener) {
        this.canSubmitListener = canSubmitListener;
    }

    /**
     * 控制提交状态
     */
    public interface CanSubmitListener {
        void onChanged(boolean canSubmit);
    }
}
