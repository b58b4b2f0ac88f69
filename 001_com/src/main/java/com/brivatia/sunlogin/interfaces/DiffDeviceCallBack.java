/*
 * Tells RecyclerView's DiffUtil how two lists of RemoteDeviceBean rows differ, where each row is a
 * header, a device group, an advertisement or a device. DiffUtil first reads both list sizes, then
 * pairs rows by identity through areItemsTheSame. It calls areContentsTheSame only for pairs it
 * found the same, so changed content gives a rebind while a different identity gives a remove and
 * an insert. Content checks are handed to DiffDeviceBeanUtils. Comparing a device row also reads
 * and resets a per-device flag stored through SPUtils, so running the diff changes stored state.
 */
package com.brivatia.sunlogin.interfaces;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.brivatia.sunlogin.bean.device.RemoteDeviceBean;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.DiffDeviceBeanUtils;
import com.brivatia.sunlogin.util.SPUtils;

import java.util.List;

public class DiffDeviceCallBack extends DiffUtil.Callback {
    private static final String TAG = "DiffDeviceCallBack";
    private final List<RemoteDeviceBean> mNewData;
    private final List<RemoteDeviceBean> mOldData;

    public DiffDeviceCallBack(List<RemoteDeviceBean> oldData, List<RemoteDeviceBean> newData) {
        this.mOldData = oldData;
        this.mNewData = newData;
    }

    /**
     * 返回老数据集大小
     */
    @Override
    public int getOldListSize() {
        // A null list counts as empty, so diffing against null reports every row of the other list
        // as inserted or removed.
        return mOldData == null ? 0 : mOldData.size();
    }

    /**
     * 返回新数据集大小
     */
    @Override
    public int getNewListSize() {
        return mNewData == null ? 0 : mNewData.size();
    }

    /**
     * 如果返回true，表示是同一item，比较item内容
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // A null row never matches, so DiffUtil treats it as removed and reinserted rather than
        // updated.
        if (mOldData == null || mNewData == null
                || mOldData.get(oldItemPosition) == null || mNewData.get(newItemPosition) == null) {
            return false;
        }

        // Two headers match when their header counts are equal, and a header never matches a
        // non-header row (next two checks).
        if (mOldData.get(oldItemPosition).isHeaderView() && mNewData.get(newItemPosition).isHeaderView()) {
            return mOldData.get(oldItemPosition).getHeaderCount() == mNewData.get(newItemPosition).getHeaderCount();
        }

        if (mOldData.get(oldItemPosition).isHeaderView() && !mNewData.get(newItemPosition).isHeaderView()) {
            return false;
        }

        if (!mOldData.get(oldItemPosition).isHeaderView() && mNewData.get(newItemPosition).isHeaderView()) {
            return false;
        }

        // Any two rows that both carry a device with a remote id are matched by that id alone,
        // before the group and advertisement checks and whatever their isGroup or isAdvertise
        // flags. A row without a remote id falls through to those checks.
        if (mOldData.get(oldItemPosition).getDevices() != null
                && mNewData.get(newItemPosition).getDevices() != null
                && mOldData.get(oldItemPosition).getDevices().getRemoteId() != null
                && mNewData.get(newItemPosition).getDevices().getRemoteId() != null) {
            return mOldData.get(oldItemPosition).getDevices().getRemoteId().equals(mNewData.get(newItemPosition).getDevices().getRemoteId());
        }

        // Two groups match by group id; if either id is missing, the else-if is skipped and the
        // method reaches the final false.
        if (mOldData.get(oldItemPosition).isGroup() && mNewData.get(newItemPosition).isGroup()) {
            if (mOldData.get(oldItemPosition).getDeviceGroup() != null
                    && mNewData.get(newItemPosition).getDeviceGroup() != null
                    && mOldData.get(oldItemPosition).getDeviceGroup().getId() != null
                    && mNewData.get(newItemPosition).getDeviceGroup().getId() != null) {
                return mOldData.get(oldItemPosition).getDeviceGroup().getId().equals(mNewData.get(newItemPosition).getDeviceGroup().getId());
            }
        } else if (mOldData.get(oldItemPosition).isAdvertise() && mNewData.get(newItemPosition).isAdvertise()) {
            // Two advertisement rows match only when both carry an advertisement and the
            // advertisement ids are equal.
            return mOldData.get(oldItemPosition).getAdvertise() != null
                    && mNewData.get(newItemPosition).getAdvertise() != null
                    && mOldData.get(oldItemPosition).getAdvertise().getAdvertisementid() == mNewData.get(newItemPosition).getAdvertise().getAdvertisementid();
        }

        // Rows of different kinds, or rows without any usable id, never match.
        return false;
    }

    /**
     * 判断同一item的内容是否相同
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // The lists are not null-checked here because DiffUtil calls this only after
        // areItemsTheSame returned true for the pair, which already needs both lists and both rows
        // non-null.
        RemoteDeviceBean oldBean = mOldData.get(oldItemPosition);
        RemoteDeviceBean newBean = mNewData.get(newItemPosition);
        if (oldBean == null || newBean == null) {
            return false;
        }

        // A header on only one side counts as changed content.
        if (oldBean.isHeaderView() != newBean.isHeaderView()) {
            return false;
        }

        if (oldBean.isHeaderView() && newBean.isHeaderView()) {
            return oldBean.getHeaderCount() == newBean.getHeaderCount();
        }

        // Identity may have matched on remote id alone, so a difference in isNeedToPinyin, group
        // or advertisement kind still counts as changed content.
        if (oldBean.isNeedToPinyin() != newBean.isNeedToPinyin()) {
            return false;
        }

        if (oldBean.isGroup() != newBean.isGroup()) {
            return false;
        }

        if (oldBean.isAdvertise() != newBean.isAdvertise()) {
            return false;
        }

        // Groups and advertisements are compared through DiffDeviceBeanUtils, while device rows go
        // on to the flag check below.
        if (oldBean.isGroup()) {
            return DiffDeviceBeanUtils.areContentsTheSame(oldBean.getDeviceGroup(), newBean.getDeviceGroup());
        }

        if (oldBean.isAdvertise()) {
            return DiffDeviceBeanUtils.areContentsTheSame(oldBean.getAdvertise(), newBean.getAdvertise());
        }

        // The key "HOST_DEVICE_BITMAP_CHANGE_" plus the remote id holds a flag that is read and
        // then reset to false, so it forces one rebind only. Example: the flag is true for id r1,
        // so this call reports a change and stores false, and the next diff of r1 compares fields
        // normally.
        boolean checkBitmapChange = false;
        if (newBean != null
                && newBean.getDevices() != null && !TextUtils.isEmpty(newBean.getDevices().getRemoteId())) {
            String remoteId = newBean.getDevices().getRemoteId();
            checkBitmapChange = SPUtils.getBoolean("HOST_DEVICE_BITMAP_CHANGE_" + remoteId,false, ContextHolder.getContext());
            SPUtils.putBoolean("HOST_DEVICE_BITMAP_CHANGE_" + remoteId,false,ContextHolder.getContext());
        }
        // A set flag reports a change whatever the device fields hold; when the new row has no
        // remote id, no flag is read or cleared.
        return !checkBitmapChange && DiffDeviceBeanUtils.areContentsTheSame(oldBean.getDevices(), newBean.getDevices());
    }

}
