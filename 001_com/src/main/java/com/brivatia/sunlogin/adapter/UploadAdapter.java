/*
 * Drives a two-level transfer list. Each group row is a section header whose GroupData.type picks
 * a label (uploading, uploaded, downloading or downloaded) and the text of a bulk-action button.
 * Each child row shows one Download with its icon, name, sizes, speed and a round progress button.
 * Row views carry holders that remember their current positions, so taps on the group button or on
 * a child's progress button reach the registered listeners with the right group and child indices.
 * The group and child lists are supplied together and replaced together through updateListView,
 * which refreshes the list.
 */
package com.brivatia.sunlogin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baoyz.swipemenulistview.MenuListAdapter;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotefile.Download;
import com.brivatia.sunlogin.util.FileUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.widget.RoundProgressBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.List;

/**
 * ExpandableListView的adapter封装
 * 1、group和child都有点击事件
 */

public class UploadAdapter extends BaseExpandableListAdapter implements MenuListAdapter {

    private static final String TAG = "UploadAdapter";
    private Activity mActivity;
    /**
     * Child rows per group. The outer index matches the index into mGroupList, and the outer size
     * is what getGroupCount reports.
     */
    private List<List<Download>> mChildList;
    private OnChildDetailClickListener mChildDetailClickListener;
    private OnGroupOpClickListener mOpClickListener;
    /**
     * Header data parallel to mChildList; getGroup, the group view and both click paths read the
     * type from here.
     */
    private List<GroupData> mGroupList;

    /**
     * The activity and both lists stay null here; the three-argument constructor is the one that
     * sets all of them.
     */
    public UploadAdapter() {
    }


    /**
     * Keeps the given lists by reference without copying them, so later changes to them show after
     * the next refresh.
     */
    public UploadAdapter(Activity activity, List<List<Download>> childList, List<GroupData> groupList) {
        mActivity = activity;
        mChildList = childList;
        mGroupList = groupList;
    }

    @Override
    public int getGroupCount() {
        return mChildList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    public List<Download> getGroupChild(int groupPosition) {
        return mChildList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildList.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are just positions and hasStableIds returns false, so child ids repeat from group to
     * group and an id does not follow an item when the lists change.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (null == convertView) {

            LayoutInflater inflater = mActivity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.remote_file_tran_list_group, parent, false);

            GroupViewHolder holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        }

        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
        holder.updatePosition(groupPosition);

        // 小组的操作按钮
        int type = ((GroupData) getGroup(groupPosition)).type;
        String buttonStr;
        String labelStr;

        // Start-all types of either direction share one button text, stop-all types share another,
        // and both cleanup types share the clean text. A type outside the six constants makes the
        // view throw.
        if (GroupData.TYPE_UPLOAD_ING_ALLSTART == type ||
                GroupData.TYPE_DOWNLOAD_ING_ALLSTART == type) {
            buttonStr = mActivity.getString(R.string.allstart);
        } else if (GroupData.TYPE_UPLOAD_ING_ALLSTOP == type ||
                GroupData.TYPE_DOWNLOAD_ING_ALLSTOP == type) {
            buttonStr = mActivity.getString(R.string.allstop);

        } else if (GroupData.TYPE_UPLOAD_ED_CLEANUP == type ||
                GroupData.TYPE_DOWNLOAD_ED_CLEANUP == type) {
            buttonStr = mActivity.getString(R.string.allclean);
        } else {
            throw new RuntimeException();
        }
        holder.opButton.setText(buttonStr);

        // 小组的标签
        if (GroupData.TYPE_UPLOAD_ING_ALLSTART == type ||
                GroupData.TYPE_UPLOAD_ING_ALLSTOP == type) {
            labelStr = mActivity.getString(R.string.remote_file_uploading_text);
        } else if (GroupData.TYPE_UPLOAD_ED_CLEANUP == type) {
            labelStr = mActivity.getString(R.string.remote_file_uploadDone_text);
        } else if (GroupData.TYPE_DOWNLOAD_ING_ALLSTART == type ||
                GroupData.TYPE_DOWNLOAD_ING_ALLSTOP == type) {
            labelStr = mActivity.getString(R.string.remote_file_downloading_text);
        } else if (GroupData.TYPE_DOWNLOAD_ED_CLEANUP == type) {
            labelStr = mActivity.getString(R.string.remote_file_downloadDone_text);
        } else {
            throw new RuntimeException();
        }
        // The label follows only direction and phase. For example type 4 (download stop-all) gets
        // the downloading label, while its button reads stop-all.
        holder.label.setText(labelStr);
        return convertView;
    }

    /**
     * Binds one Download. Directories get the folder icon and other files an icon that FileUtil
     * picks from the extension. Then the size and speed texts and the progress button are filled
     * according to the group type and the item's state.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (null != convertView) {
            holder = (ListViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.remote_file_tran_list_item, parent, false);
            holder = new ListViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Refreshes the holder's indices so the progress-button tap and the swipe handling act on
        // the item this recycled row now shows.
        holder.updatePosition(groupPosition, childPosition);

        GroupData groupData = (GroupData) getGroup(groupPosition);
        Download download = (Download) getChild(groupPosition, childPosition);

        String fileExt = download.getFileExt();
        if (download.isDir()) {
            holder.fileIcon.setBackgroundResource(R.drawable.directory);
        } else {
            int fileIconId = FileUtil.getResourceId(fileExt);
            holder.fileIcon.setBackgroundResource(fileIconId);
        }

        holder.fileName.setText(download.getName());
        setFileSizeAndSpeed(holder, download, groupData);
        setDetailButton(holder.progressBar, download, groupData);
        return convertView;
    }

    public void setOnChildDetailClickListener(OnChildDetailClickListener listener) {
        mChildDetailClickListener = listener;
    }

    public void setOnGroupOpClickListener(OnGroupOpClickListener listener) {
        mOpClickListener = listener;
    }

    /**
     * Called when a child row's progress button is tapped; view is the whole row, not the button.
     */
    public interface OnChildDetailClickListener {
        void onChildDetailClick(UploadAdapter adapter, View view, int group, int child);
    }

    /**
     * Called when a group's action button is tapped, with that group's current type so the
     * receiver can tell start-all, stop-all and cleanup apart.
     */
    public interface OnGroupOpClickListener {
        void OnGroupOpClick(UploadAdapter adapter, View view, int group, int type);
    }

    /**
     * Holds the header's label and action button and is itself the button's click listener.
     * groupId is rewritten on every bind, so a click looks up the type of whatever group the
     * header shows at that moment.
     */
    private class GroupViewHolder implements View.OnClickListener {
        public TextView label;
        public TextView opButton;
        public int groupId;
        private View mConvertView;

        GroupViewHolder(View convertView) {
            mConvertView = convertView;
            label = (TextView) convertView.findViewById(R.id.tran_list_label_name);
            opButton = (TextView) convertView.findViewById(R.id.tran_list_stop);
            opButton.setOnClickListener(this);
        }

        public void updatePosition(int gid) {
            groupId = gid;
        }

        @Override
        public void onClick(View view) {
            if (null != mOpClickListener) {
                GroupData groupData = (GroupData) getGroup(groupId);
                mOpClickListener.OnGroupOpClick(UploadAdapter.this, mConvertView, groupId, groupData.type);
            }
            // Reports the click to the Sensors Data auto-tracking helper after the listener has
            // run.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Header model. type is one of the six constants, pairing a direction (upload 0 to 2, download
     * 3 to 5) with a state. In-progress states have a button that starts or stops all; finished
     * states have a button that cleans up.
     */
    public static class GroupData {
        public static final int TYPE_UPLOAD_ING_ALLSTART = 0;
        public static final int TYPE_UPLOAD_ING_ALLSTOP = 1;
        public static final int TYPE_UPLOAD_ED_CLEANUP = 2;
        public static final int TYPE_DOWNLOAD_ING_ALLSTART = 3;
        public static final int TYPE_DOWNLOAD_ING_ALLSTOP = 4;
        public static final int TYPE_DOWNLOAD_ED_CLEANUP = 5;

        public int type;
    }

    /**
     * Holds a child row's views and remembers its group and child indices. It forwards
     * progress-button taps to the detail listener and can turn a horizontal swipe into an op-type
     * change.
     */
    private class ListViewHolder implements View.OnClickListener, View.OnTouchListener {
        public Button fileIcon;
        public TextView fileName;
        public TextView fileSize;
        public RoundProgressBar progressBar;
        public TextView Speed;

        public int groupId;
        public int childId;

        private View mConvertView;
        /**
         * X position of the last ACTION_DOWN, reset to 0 when the gesture ends.
         */
        private int mDownX;

        public ListViewHolder(View convertView) {
            mConvertView = convertView;

            fileIcon = (Button) convertView.findViewById(R.id.file_icon);
            fileName = (TextView) convertView.findViewById(R.id.file_name);
            // fileSize is bound to the update_time view and Speed to the file_size view;
            // setFileSizeAndSpeed writes through these fields as named.
            fileSize = (TextView) convertView.findViewById(R.id.update_time);
            Speed = (TextView) convertView.findViewById(R.id.file_size);
            progressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);

            progressBar.setOnClickListener(this);
            // The row view is marked non-clickable; only the progress button gets a click listener
            // here.
            convertView.setClickable(false);
        }

        public void updatePosition(int gid, int cid) {
            groupId = gid;
            childId = cid;
        }

        @Override
        public void onClick(View view) {
            if (null != mChildDetailClickListener) {
                mChildDetailClickListener.onChildDetailClick(UploadAdapter.this, mConvertView, groupId, childId);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                mDownX = (int) event.getX();

            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {

                int moveX = (int) event.getX();
                int gap = moveX - mDownX;
                LogUtil.v(TAG, "onTouch(), gap:" + gap + ", width:" + view.getWidth() / 8);
                if (Math.abs(gap) > (view.getWidth() / 8)) {
                    onSlide(gap < 0 ? true : false);
                }

                mDownX = 0;
            }
            return true;
        }

        /**
         * A left slide sets op type 1 and a right slide sets 0. The list is refreshed only when
         * the value actually changes, and op type 1 makes setDetailButton show the clear icon
         * instead of progress.
         */
        private void onSlide(boolean isLeft) {
            Download download = (Download) getChild(groupId, childId);
            int optype = isLeft ? 1 : 0;

            if (optype != download.getOpType()) {
                download.setOptype(optype);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Shared lazily created formatter. "0.00" always prints two decimals, so 0 gives "0.00B" and
     * 1536 gives 1536/1024 = 1.5, printed "1.50K". Units step by 1024.
     */
    private static DecimalFormat df = null;

    /**
     * Picks the largest unit whose threshold the size reaches. 1048575 stays in K and prints
     * 1024.00K, while 1048576 becomes 1.00M; anything from 1073741824 up is shown in G.
     */
    private static String FormatFileSize(long size) {
        String fileSize;
        if (null == df) {
            df = new DecimalFormat("0.00");
        }

        if (size < 1024) {
            fileSize = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSize = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSize = df.format((double) size / 1048576) + "M";
        } else {
            fileSize = df.format((double) size / 1073741824) + "G";
        }
        return fileSize;
    }


    /**
     * Swaps both lists by reference and redraws. They belong together because counts come from the
     * child list and headers from the group list.
     */
    public void updateListView(List<List<Download>> childList, List<GroupData> groupList) {
        mChildList = childList;
        mGroupList = groupList;
        notifyDataSetChanged();
    }

    /**
     * Picks the progress-button look in priority order. Op type 1 shows the clear icon with no
     * progress, and cleanup groups (types 2 and 5) hide the button. Otherwise status 1, status 0
     * and any other status pick the pause, wait and continue icons with a progress ring.
     */
    private static void setDetailButton(RoundProgressBar progressBar, Download download, GroupData groupData) {
        int status = download.getStatus();
        if (1 == download.getOpType()) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.enableProgress(false);
            progressBar.setBackgroundResource(R.drawable.remote_file_clear);

        } else if (2 == groupData.type || 5 == groupData.type) {
            progressBar.setVisibility(View.INVISIBLE);

        } else if (1 == status) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.enableProgress(true);
            progressBar.setBackgroundResource(R.drawable.remote_file_pause);
            // The percentage is computed in double and then truncated: 512 of 2048 bytes gives 25,
            // and 2047 of 2048 gives 99.
            progressBar.setProgress((int) ((double) download.getCurByte() / download.getTotalByte() * 100));

        } else if (0 == status) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.enableProgress(true);
            progressBar.setBackgroundResource(R.drawable.remote_file_wait);
            progressBar.setProgress((int) ((double) download.getCurByte() / download.getTotalByte() * 100));

        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.enableProgress(true);
            progressBar.setBackgroundResource(R.drawable.remote_file_continue);
            progressBar.setProgress((int) ((double) download.getCurByte() / download.getTotalByte() * 100));
        }
    }

    /**
     * In cleanup groups the first text shows the last-modified time and the second the total size.
     * Elsewhere the first shows current/total, so 1536 of 1048576 bytes reads "1.50K/1.00M".
     */
    private static void setFileSizeAndSpeed(ListViewHolder viewHolder, Download download, GroupData groupData) {
        String tmpcursize = FormatFileSize(download.getCurByte());
        String tmptotalsize = FormatFileSize(download.getTotalByte());
        int status = download.getStatus();

        if (2 == groupData.type || 5 == groupData.type) {
            viewHolder.fileSize.setText(download.getLastModifiedFormat());
            viewHolder.Speed.setText(tmptotalsize);
            return;
        }
        // Status 4 shows a fixed speed string. Any other status formats the current speed per
        // second, so a speed of 2048 gives "2.00K/S".
        if (4 == status) {
            viewHolder.fileSize.setText(tmpcursize + "/" + tmptotalsize);
            viewHolder.Speed.setText(R.string.remote_file_speed);

        } else {
            viewHolder.fileSize.setText(tmpcursize + "/" + tmptotalsize);
            tmptotalsize = FormatFileSize((long) download.getSpeed());
            viewHolder.Speed.setText(tmptotalsize + "/S");
        }
    }

    /**
     * Supplies the swipe-menu view for a row as MenuListAdapter requires. A recycled view is
     * returned unchanged, so the menu layout carries no per-item data.
     */
    @Override
    public View getMenuView(int groupPosition, int position, boolean isLastChild, View convertView, ViewGroup parent) {
        if (null == convertView) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.remote_file_tran_list_menu, parent, false);
        }
        return convertView;
    }

    /**
     * Children report selectable, which lets the expandable list deliver child click events.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
