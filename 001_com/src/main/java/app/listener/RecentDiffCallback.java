/*
 * Tells DiffUtil how a list of recent-device wrappers changed. Identity is the wrapper's unique
 * id, and contents are compared by ContentComparator.isSameRecentDevice. Before that comparison, a
 * per-id bitmap-change preference flag is read and reset, so a pending flag reports one change. A
 * null list counts as empty.
 */
package app.listener;

import androidx.recyclerview.widget.DiffUtil;

import com.brivatia.sunlogin.bean.device.RecentDeviceWrapper;

import app.util.ContentComparator;
import app.util.MmkvPreferences;
import app.util.ViewUtils;

import java.util.List;

/**
 * 最近设备比较回调 - 用于DiffUtil
 */
public class RecentDiffCallback extends DiffUtil.Callback {
    public static final String TAG = "i";

    public List<RecentDeviceWrapper> oldList;
    public List<RecentDeviceWrapper> newList;

    public RecentDiffCallback(List<RecentDeviceWrapper> oldList, List<RecentDeviceWrapper> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list reports size 0, so DiffUtil never indexes it; getNewListSize does the same.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Rows match only when both lists, both rows and both unique ids are non-null and the ids
        // are equal; any null gives false.
        return oldList != null && newList != null &&
                oldList.get(oldItemPosition) != null &&
                newList.get(newItemPosition) != null &&
                oldList.get(oldItemPosition).getUniqueId() != null &&
                newList.get(newItemPosition).getUniqueId() != null &&
                oldList.get(oldItemPosition).getUniqueId().equals(newList.get(newItemPosition).getUniqueId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // There is no list null check because DiffUtil calls this only after areItemsTheSame
        // returned true, which guarantees non-null lists, rows and unique ids.
        RecentDeviceWrapper old = oldList.get(oldItemPosition);
        RecentDeviceWrapper newItem = newList.get(newItemPosition);

        if(old == null || newItem == null) return false;

        // The key is "HOST_RECENT_BITMAP_CHANGE_" plus the new row's unique id. Reading before
        // resetting means only the first comparison after the flag was set reports a change.
        boolean isBitmapChange = MmkvPreferences.getBoolean2(
                "HOST_RECENT_BITMAP_CHANGE_"+newItem.getUniqueId(),false, ViewUtils.getContext());
        // 重置标志
        MmkvPreferences.putBoolean2("HOST_RECENT_BITMAP_CHANGE_"+newItem.getUniqueId(),false, ViewUtils.getContext());
        // A pending bitmap change forces a rebind even when ContentComparator finds both wrappers
        // equal.
        return !isBitmapChange && ContentComparator.isSameRecentDevice(old,newItem);
    }
}
