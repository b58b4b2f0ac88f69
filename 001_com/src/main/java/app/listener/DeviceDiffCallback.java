/*
 * Tells RecyclerView's DiffUtil how rows of a remote-device list changed, where a row is a header,
 * a device, a group or an advertisement. Item identity comes from the header count, the device
 * remote id, the group id or the advertisement id, checked in that order. Content equality is
 * delegated to ContentComparator. For device rows, a per-remote-id preference flag is read and
 * then reset, so a pending bitmap change forces exactly one "changed" result. A null list counts
 * as empty.
 */
package app.listener;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.brivatia.sunlogin.bean.device.RemoteDeviceBean;

import app.util.AppContext;
import app.util.ContentComparator;
import app.util.MmkvPreferences;

import java.util.List;

/**
 * 设备列表比较回调 - 用于DiffUtil
 */
public class DeviceDiffCallback extends DiffUtil.Callback {

    public static final String TAG = "h";
    public final List<RemoteDeviceBean> oldList;
    public final List<RemoteDeviceBean> newList;

    public DeviceDiffCallback(List<RemoteDeviceBean> oldList, List<RemoteDeviceBean> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list reports size 0, so DiffUtil never asks for a position in it; the same holds
        // for getNewListSize.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // If either list is null, no rows can match; this guard also makes the later get calls
        // safe.
        if (oldList == null || newList == null) {
            return false;
        }
        // A null row is never the same item as anything, which makes DiffUtil treat it as removed
        // or inserted.
        if (oldList.get(oldItemPosition) == null || newList.get(newItemPosition) == null) {
            return false;
        }

        // 处理头部视图
        if (oldList.get(oldItemPosition).isHeaderView() && newList.get(newItemPosition).isHeaderView()) {
            // Two headers are the same item only when their header counts match; for example, 2
            // and 2 gives true, while 2 and 3 gives false.
            return oldList.get(oldItemPosition).getHeaderCount() == newList.get(newItemPosition).getHeaderCount();
        }

        // 确保不是一个是头部一个是内容
        if (oldList.get(oldItemPosition).isHeaderView() || newList.get(newItemPosition).isHeaderView()) {
            // A header and a content row are never the same item, so the device, group and ad
            // checks below only see non-header rows.
            return false;
        }

        // 处理设备类型
        if (oldList.get(oldItemPosition).getDevices() != null &&
            newList.get(newItemPosition).getDevices() != null &&
            oldList.get(oldItemPosition).getDevices().getRemoteId() != null &&
            newList.get(newItemPosition).getDevices().getRemoteId() != null) {
            return oldList.get(oldItemPosition).getDevices().getRemoteId().equals(
                    newList.get(newItemPosition).getDevices().getRemoteId());
        }

        // 处理设备组类型
        if (oldList.get(oldItemPosition).isGroup() && newList.get(newItemPosition).isGroup()) {
            if (oldList.get(oldItemPosition).getDeviceGroup() != null &&
                newList.get(newItemPosition).getDeviceGroup() != null &&
                oldList.get(oldItemPosition).getDeviceGroup().getId() != null &&
                newList.get(newItemPosition).getDeviceGroup().getId() != null) {
                return oldList.get(oldItemPosition).getDeviceGroup().getId().equals(
                        newList.get(newItemPosition).getDeviceGroup().getId());
            }
        } else if (oldList.get(oldItemPosition).isAdvertise() && newList.get(newItemPosition).isAdvertise()) {
            // 处理广告类型
            if (oldList.get(oldItemPosition).getAdvertise() != null &&
                newList.get(newItemPosition).getAdvertise() != null) {
                return oldList.get(oldItemPosition).getAdvertise().getAdvertisementid() ==
                       newList.get(newItemPosition).getAdvertise().getAdvertisementid();
            }
        }

        // Rows that fall through here are treated as different items, so DiffUtil removes and
        // re-inserts them. Examples are devices without a remote id, groups with a null id and ads
        // with a null advertisement.
        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // There is no list null check here because DiffUtil calls this only after areItemsTheSame
        // returned true, and that requires both lists and both rows to be non-null.
        RemoteDeviceBean oldBean = oldList.get(oldItemPosition);
        RemoteDeviceBean newBean = newList.get(newItemPosition);

        if (oldBean == null || newBean == null) {
            return false;
        }

        // 处理头部视图
        if (oldBean.isHeaderView() != newBean.isHeaderView()) {
            return false;
        }

        if (oldBean.isHeaderView() && newBean.isHeaderView()) {
            return oldBean.getHeaderCount() == newBean.getHeaderCount();
        }

        // 基本属性检查
        if (oldBean.isNeedToPinyin() != newBean.isNeedToPinyin()) {
            return false;
        }

        if (oldBean.isGroup() != newBean.isGroup()) {
            return false;
        }

        if(oldBean.isAdvertise() != newBean.isAdvertise()) {
            return false;
        }

        // 处理设备组
        if(oldBean.isGroup()){
            return ContentComparator.isSameDeviceGroup(oldBean.getDeviceGroup(), newBean.getDeviceGroup());
        }
        if(oldBean.isAdvertise()){
            return ContentComparator.isSameAdver(oldBean.getAdvertise(),newBean.getAdvertise());
        }
        // 其他类型比较设备内容
        boolean hasBitmapChange = false;
        // The flag lives under a key built from the new row's remote id, for example
        // "HOST_DEVICE_BITMAP_CHANGE_" followed by the id. If the device is missing or its id is
        // empty, no flag is read and hasBitmapChange stays false.
        if (newBean.getDevices() != null && !TextUtils.isEmpty(newBean.getDevices().getRemoteId())) {
            String remoteId = newBean.getDevices().getRemoteId();
            String sharedKey = "HOST_DEVICE_BITMAP_CHANGE_" + remoteId;
            // The flag is read before it is reset, so the first comparison after the flag was set
            // reports a change, and later comparisons fall back to ContentComparator.
            hasBitmapChange = MmkvPreferences.getBoolean2(sharedKey, false, AppContext.getContext());
            // 重置标志
            MmkvPreferences.putBoolean2(sharedKey, false, AppContext.getContext());
        }
        // A pending bitmap change makes the row differ even when ContentComparator finds the
        // devices equal, so DiffUtil rebinds the row.
        return !hasBitmapChange && ContentComparator.isSameRemoteDevice(oldBean.getDevices(), newBean.getDevices());
    }
}
