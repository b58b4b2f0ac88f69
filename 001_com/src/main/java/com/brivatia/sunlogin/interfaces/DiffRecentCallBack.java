/*
 * DiffUtil callback for lists of RecentDeviceWrapper that matches rows by unique id and compares
 * their content through DiffDeviceBeanUtils. As in the device-list callback, the content check
 * reads and resets a stored per-row flag keyed by the unique id, so a row flagged as changed is
 * rebound once.
 */
package com.brivatia.sunlogin.interfaces;

import androidx.recyclerview.widget.DiffUtil;

import com.brivatia.sunlogin.bean.device.RecentDeviceWrapper;
import com.brivatia.sunlogin.util.DiffDeviceBeanUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.utils.UIUtils;

import java.util.List;

public class DiffRecentCallBack extends DiffUtil.Callback {
    private List<RecentDeviceWrapper> mNewData;
    private List<RecentDeviceWrapper> mOldData;
    private static final String TAG = "DiffRecentCallBack";

    public DiffRecentCallBack(List<RecentDeviceWrapper> oldData, List<RecentDeviceWrapper> newData) {
        this.mOldData = oldData;
        this.mNewData = newData;
    }


    @Override
    public int getOldListSize() {
        // A null list counts as empty, so every row of the other list is inserted or removed.
        return mOldData == null ? 0 : mOldData.size();
    }

    @Override
    public int getNewListSize() {
        return mNewData == null ? 0 : mNewData.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // A null row, or a unique id missing on either side, never matches, so such rows are
        // removed and reinserted.
        if (mOldData == null || mNewData == null
                || mOldData.get(oldItemPosition) == null || mNewData.get(newItemPosition) == null) {
            return false;
        }

        if (mOldData.get(oldItemPosition).getUniqueId() != null
                && mNewData.get(newItemPosition).getUniqueId() != null) {
            return mOldData.get(oldItemPosition).getUniqueId().equals(mNewData.get(newItemPosition).getUniqueId());
        }

        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        RecentDeviceWrapper oldWrapper = mOldData.get(oldItemPosition);
        RecentDeviceWrapper newWrapper = mNewData.get(newItemPosition);
        if (oldWrapper == null || newWrapper == null) {
            return false;
        }
        // The key "HOST_RECENT_BITMAP_CHANGE_" plus the unique id is read and cleared right away.
        // Example: a true flag makes this pair report changed content once, and the next diff
        // compares the wrappers normally.
        boolean checkBitmapChange = SPUtils.getBoolean("HOST_RECENT_BITMAP_CHANGE_" + newWrapper.getUniqueId(),false, UIUtils.getContext());
        SPUtils.putBoolean("HOST_RECENT_BITMAP_CHANGE_" + newWrapper.getUniqueId(),false,UIUtils.getContext());
        return !checkBitmapChange && DiffDeviceBeanUtils.areContentsTheSame(oldWrapper, newWrapper);
    }
}
