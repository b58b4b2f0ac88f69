/*
 * Binds remote devices to rows and lets the user pick one device, tracked by its remote id.
 * Tapping a row toggles that id in selectedRemoteId, tells the SelectionListener whether anything
 * is selected, and redraws all rows so each check box again reflects the one stored id. Each row
 * also shows the name, description or IP, platform icon, last visit time and computer image.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteStatus;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.util.HostListHelper;

import java.util.List;

import app.device2.DeviceInfoUtils;
import app.device2.TimeFormatUtils;
import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

/**
 * 远程设备列表适配器
 */

public class RemoteDeviceAdapter extends BaseListAdapter<RemoteDevice> {

    /**
     * Empty or null means nothing is selected; a tap on the selected row sets it back to empty.
     */
    public String selectedRemoteId;

    public SelectionListener listener;


    public RemoteDeviceAdapter(Context context, int layoutId, List<RemoteDevice> items) {
        super(context, layoutId, items);
    }


    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final RemoteDevice remoteDevice) {
        holder.setText(R.id.lblhostname, DeviceInfoUtils.getRemoteName(remoteDevice));
        holder.setText(R.id.host_info, DeviceInfoUtils.getDescriptionOrIp(remoteDevice));

        int platformIcon = HostListHelper.getPlatformListIcon(remoteDevice);
        holder.setImageResource(R.id.iv_hostlist_icon_platform, platformIcon);

        RemoteStatus remoteStatus = remoteDevice.getRemoteStatus();
        if (remoteStatus != null) {
            // The last visit time comes from the status's login time and is set only when a status
            // exists.
            holder.setText(R.id.tv_lastVisitTime, TimeFormatUtils.formatUnixTime(remoteStatus.getLoginTime()));
        }


        ImageView imageView = holder.getView(R.id.computer_image);
        HostListHelper.loadComputerImage(remoteDevice, imageView);

        final CheckBox checkBox = holder.getView(R.id.flag_select);
        // The listener is cleared before setting the checked state, so setChecked on a recycled
        // row cannot fire a listener left from an earlier bind.
        checkBox.setOnCheckedChangeListener(null);
        // A row is checked only when its id equals the stored one; an empty stored id checks no
        // row.
        boolean checked = !TextUtils.isEmpty(selectedRemoteId) && selectedRemoteId.equals(remoteDevice.getRemoteId());
        checkBox.setChecked(checked);

        holder.itemView.setOnClickListener(v -> {

            // The check box's current state decides the toggle: tapping a checked row clears the
            // selection, and tapping any other row replaces it, so choosing a new device deselects
            // the old one.
            if (checkBox.isChecked()) {
                selectedRemoteId = "";
            } else {
                selectedRemoteId = remoteDevice.getRemoteId();
            }

            if (listener != null) {
                listener.onSelectionChanged(!TextUtils.isEmpty(selectedRemoteId));
            }

            notifyDataSetChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public String getSelectedRemoteId() {
        return selectedRemoteId;
    }

    public interface SelectionListener {
        void onSelectionChanged(boolean hasSelected);
    }

}
