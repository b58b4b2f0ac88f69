/*
 * Backs an expandable list of file transfers: each group is a transfer phase (uploading, paused or
 * done, for uploads or downloads), and each child is a Download. groupList and childList are
 * parallel: group i's header comes from groupList and its rows from childList at i, and setData
 * replaces both before refreshing. Group headers get a label and an operation button chosen by
 * GroupInfo.state. Child rows get an icon, a name, size text and a round progress control from
 * bindChildInfo and updateProgressBar. Clicks on the header button and on a row's progress control
 * go to the optional listeners with their positions, and getMenuView supplies the swipe menu view.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.baoyz.swipemenulistview.MenuListAdapter;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotefile.Download;
import com.brivatia.sunlogin.widget.RoundProgressBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppLog;
import app.util.FileUtils;

import java.text.DecimalFormat;
import java.util.List;

public class TransferListAdapter extends BaseExpandableListAdapter implements MenuListAdapter {
	public static final String TAG = "UploadAdapter";

	/**
	 * Must be as long as childList, since the group count comes from childList while getGroup
	 * reads this list.
	 */
	public List<GroupInfo> groupList;
	public List<List<Download>> childList;
	public Activity activity;
	public OnChildDetailClickListener childDetailListener;
	public OnGroupOpClickListener groupOpListener;

	/**
	 * Shared by all instances and created on first use by formatSize.
	 */
	public static DecimalFormat sizeFormat;

	public interface OnGroupOpClickListener {
		void onGroupOpClick(TransferListAdapter adapter, View groupView, int groupPosition, int groupState);
	}

	public interface OnChildDetailClickListener {
		void onChildDetailClick(TransferListAdapter adapter, View childView, int groupPosition, int childPosition);
	}

	public TransferListAdapter() {
	}

	public TransferListAdapter(Activity activity, List<List<Download>> childList, List<GroupInfo> groupList) {
		this.activity = activity;
		this.childList = childList;
		this.groupList = groupList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and hasStableIds returns false, so ids are not kept across data
		// changes.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
							 ViewGroup parent) {
		ChildViewHolder childHolder = null;

		// A recycled view carries its ChildViewHolder in its tag. A new view is inflated without
		// attaching to the parent and gets a fresh holder.
		if (null != convertView) {
			childHolder = (ChildViewHolder) convertView.getTag();
		} else {
			convertView = activity.getLayoutInflater().inflate(R.layout.remote_file_tran_list_item, parent, false);
			childHolder = new ChildViewHolder(convertView);
			convertView.setTag(childHolder);
		}

		// Positions are stored before binding, so the holder's click and swipe handlers act on the
		// row this view now shows, not the one it showed before recycling.
		childHolder.setPosition(groupPosition, childPosition);

		GroupInfo groupInfo = (GroupInfo) getGroup(groupPosition);

		Download child = (Download) getChild(groupPosition, childPosition);
		String fileExt = child.getFileExt();

		// Directories get a fixed icon; files get one looked up from the extension.
		if (child.isDir()) {
			childHolder.fileIcon.setBackgroundResource(R.drawable.directory);
		} else {
			int id = FileUtils.getFileIconResId(fileExt);
			childHolder.fileIcon.setBackgroundResource(id);
		}
		childHolder.fileName.setText(child.getName());

		bindChildInfo(childHolder, child, groupInfo);
		updateProgressBar(childHolder.progressBar, child, groupInfo);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Counted from childList, not groupList.
		return childList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;

		if (null != convertView) {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		} else {
			convertView = activity.getLayoutInflater().inflate(R.layout.remote_file_tran_list_group, parent, false);
			groupViewHolder = new GroupViewHolder(convertView);
			convertView.setTag(groupViewHolder);
		}

		groupViewHolder.setGroupPosition(groupPosition);

		GroupInfo groupInfo = (GroupInfo) getGroup(groupPosition);

		String stopText = null;
		// Button text depends only on the state. Any value outside the six STATE_ constants
		// throws, here and in the label switch below.
		switch (groupInfo.state) {
		case GroupInfo.STATE_UPLOADING:
		case GroupInfo.STATE_DOWNLOADING:
			stopText = activity.getString(R.string.allstart);
			break;

		case GroupInfo.STATE_UPLOAD_PAUSED:
		case GroupInfo.STATE_DOWNLOAD_PAUSED:
			stopText = activity.getString(R.string.allstop);
			break;

		case GroupInfo.STATE_UPLOAD_DONE:
		case GroupInfo.STATE_DOWNLOAD_DONE:
			stopText = activity.getString(R.string.allclean);
			break;

		default:
			throw new RuntimeException();
		}
		groupViewHolder.stopButton.setText(stopText);

		String labelName = null;
		switch (groupInfo.state) {
		case GroupInfo.STATE_UPLOADING:
		case GroupInfo.STATE_UPLOAD_PAUSED:
			labelName = activity.getString(R.string.remote_file_uploading_text);
			break;

		case GroupInfo.STATE_UPLOAD_DONE:
			labelName = activity.getString(R.string.remote_file_uploadDone_text);
			break;

		case GroupInfo.STATE_DOWNLOADING:
		case GroupInfo.STATE_DOWNLOAD_PAUSED:
			labelName = activity.getString(R.string.remote_file_downloading_text);
			break;

		case GroupInfo.STATE_DOWNLOAD_DONE:
			labelName = activity.getString(R.string.remote_file_downloadDone_text);
			break;

		default:
			throw new RuntimeException();
		}
		groupViewHolder.labelName.setText(labelName);

		return convertView;
	}

	@Override
	public View getMenuView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
							ViewGroup parent) {
		View menuView = null;

		// The menu layout carries no per-row data, so a recycled view is returned as it is.
		if (null == convertView) {
			menuView = activity.getLayoutInflater().inflate(R.layout.remote_file_tran_list_menu, parent, false);
		} else {
			menuView = convertView;
		}

		return menuView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setOnChildDetailClickListener(OnChildDetailClickListener listener) {
		childDetailListener = listener;
	}

	public void setOnGroupOpClickListener(OnGroupOpClickListener listener) {
		groupOpListener = listener;
	}

	/**
	 * Data model of a group; {@code state} holds one of the STATE_ constants.
	 */
	public static class GroupInfo {
		public static final int STATE_UPLOADING = 0;
		public static final int STATE_UPLOAD_PAUSED = 1;
		public static final int STATE_UPLOAD_DONE = 2;

		public static final int STATE_DOWNLOADING = 3;
		public static final int STATE_DOWNLOAD_PAUSED = 4;
		public static final int STATE_DOWNLOAD_DONE = 5;

		public int state;
	}

	/**
	 * Replaces both lists by reference and refreshes the list; the lists are not copied.
	 */
	public void setData(List<List<Download>> childList, List<GroupInfo> groupList) {
		this.childList = childList;
		this.groupList = groupList;

		notifyDataSetChanged();
	}

	public List<Download> getChildrenOf(int groupPosition) {
		return childList.get(groupPosition);
	}

	/**
	 * Holds a group header's views. Only the stop button listens for clicks, and groupPosition is
	 * refreshed on every getGroupView call.
	 */
	public class GroupViewHolder implements View.OnClickListener {
		public View itemView;
		public TextView labelName;
		public TextView stopButton;
		public int groupPosition;

		public GroupViewHolder(View convertView) {
			this.itemView = convertView;

			labelName = (TextView) convertView.findViewById(R.id.tran_list_label_name);
			stopButton = (TextView) convertView.findViewById(R.id.tran_list_stop);
			stopButton.setOnClickListener(this);
		}

		public void setGroupPosition(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		/**
		 * Click Event. User operates the group to act on all jobs.
		 * @param view, object to click.
		 */
		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			if (null != groupOpListener) {
				// State is read from the group at click time, so the listener gets the current
				// state even if it changed after the header was bound.
				GroupInfo groupInfo = (GroupInfo) getGroup(groupPosition);
				groupOpListener.onGroupOpClick(TransferListAdapter.this, itemView, groupPosition, groupInfo.state);
			}

			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}
	}

	/**
	 * ViewHolder to hold the child item widget, and change UI.
	 *
	 */
	public class ChildViewHolder implements View.OnClickListener, View.OnTouchListener {
		public int groupPosition;
		public int childPosition;
		public int touchDownX;

		public View itemView;
		public Button fileIcon;
		public TextView fileName;
		public TextView updateTime;
		public TextView fileSize;
		public RoundProgressBar progressBar;

		/**
		 * Only the progress control gets a click listener, which reports the row to the detail
		 * listener; the row itself is set non-clickable.
		 */
		public ChildViewHolder(View convertView) {
			this.itemView = convertView;

			fileIcon = (Button) convertView.findViewById(R.id.file_icon);
			fileName = (TextView) convertView.findViewById(R.id.file_name);
			updateTime = (TextView) convertView.findViewById(R.id.update_time);
			fileSize = (TextView) convertView.findViewById(R.id.file_size);
			progressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
			progressBar.setOnClickListener(this);

			convertView.setClickable(false);
		}

		/**
		 * Maps true to op type 1 and false to 0 on the Download this holder points at. It
		 * refreshes the list only when the value actually changes, which makes updateProgressBar
		 * redraw the control.
		 */
		public final void setOpType(boolean upload) {
			Download downloadRes = (Download) getChild(groupPosition, childPosition);
			int opType = (upload ? 1 : 0);

			if (opType != downloadRes.getOpType()) {
				downloadRes.setOptype(opType);
				notifyDataSetChanged();
			}
		}

		public void setPosition(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		/**
		 * Click event. Callback to the child detail listener.
		 */
		@Override
		@SensorsDataInstrumented
		public void onClick(View view) {
			if (null != childDetailListener) {
				childDetailListener.onChildDetailClick(TransferListAdapter.this, itemView, groupPosition, childPosition);
			}

			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Returns true for every event, so this listener consumes the whole gesture. Example:
			// with a width of 800 the threshold is 100. A press at x 500 released at 380 gives gap
			// -120, so setOpType(true) sets op type 1, while a release at 450 (gap -50) changes
			// nothing.
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				touchDownX = (int) event.getX();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
					|| action == MotionEvent.ACTION_OUTSIDE) {
				int gap = (int) event.getX() - touchDownX;
				AppLog.debug(TAG, "onTouch(), gap:" + gap + ", width:" + view.getWidth() / 8);

				// A horizontal swipe longer than an eighth of the width toggles the op type.
				if (Math.abs(gap) > view.getWidth() / 8) {
					setOpType(gap < 0);
				}
				// Reset so the next gesture starts from a fresh press position.
				touchDownX = 0;
			}

			return true;
		}
	}

	/**
	 * Uses 1024-based units. The "0.00" pattern always prints two decimals: 512 gives "512.00B",
	 * 1536 gives "1.50K", and 0 gives "0.00B". Negative sizes fall into the bytes branch.
	 */
	public static String formatSize(long size) {
		if (null == sizeFormat) {
			sizeFormat = new DecimalFormat("0.00");
		}

		String formatString = null;
		double doubleSize = 0.0;
		// The thresholds 0x400, 0x100000 and 0x40000000 are 1 KiB, 1 MiB and 1 GiB. Example:
		// 1572864 is at least 0x100000 and below 0x40000000, so it gives 1572864 / 1048576 =
		// "1.50M".
		if (size < 0x400) {
			formatString = (sizeFormat.format(size) + "B");
		} else if (size < 0x100000) {
			doubleSize = size;
			formatString = (sizeFormat.format(doubleSize / 0x400) + "K");
		} else if (size < 0x40000000) {
			doubleSize = size;
			formatString = (sizeFormat.format(doubleSize / 0x100000) + "M");
		} else {
			// Return in default unit of GB.
			doubleSize = size;
			formatString = (sizeFormat.format(doubleSize / 0x40000000) + "G");
		}
		return formatString;
	}

	@SuppressLint("SetTextI18n")
	public static void bindChildInfo(ChildViewHolder childHolder, Download download, GroupInfo groupInfo) {
		String sizeDone = formatSize(download.getCurByte());
		String sizeTotal = formatSize(download.getTotalByte());

		int state = download.getStatus();
		switch (groupInfo.state) {
		case GroupInfo.STATE_UPLOAD_DONE:
		case GroupInfo.STATE_DOWNLOAD_DONE:
			childHolder.updateTime.setText(download.getLastModifiedFormat());
			childHolder.fileSize.setText(sizeTotal);
			break;

		default:
			if (4 == state) {
				childHolder.updateTime.setText(sizeDone + "/" + sizeTotal);
				childHolder.fileSize.setText(R.string.remote_file_speed);
			} else {
				childHolder.updateTime.setText(sizeDone + "/" + sizeTotal);
				childHolder.fileSize.setText(formatSize((long) download.getSpeed()) + "/S");
			}
			break;
		}
	}

	/**
	 * Update progress, state of the downloads.
	 *
	 * @param progressBar
	 *            , the widget view to update.
	 * @param download
	 *            , data to update.
	 */
	public static void updateProgressBar(RoundProgressBar progressBar, Download download, GroupInfo groupInfo) {
		// An op type of 1 shows the clear icon instead of the progress.
		int state = download.getStatus();
		// Checked before the group state, so this also applies in a completed group, where the
		// control would otherwise be hidden.
		if (1 == download.getOpType()) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.enableProgress(false);
			progressBar.setBackgroundResource(R.drawable.remote_file_clear);
		} else {
			switch (groupInfo.state) {
			case GroupInfo.STATE_UPLOAD_DONE:
			case GroupInfo.STATE_DOWNLOAD_DONE:
				// Blank background, icon.
				progressBar.setVisibility(View.INVISIBLE);
				break;

			default:
				// Progress is curByte / totalByte * 100 truncated to an int; for example, 1536 of
				// 4096 bytes gives 37.5, shown as 37. Status 1, status 0 and every other status
				// differ only in the background drawable: pause, wait and continue.
				if (1 == state) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.enableProgress(true);

					progressBar.setBackgroundResource(R.drawable.remote_file_pause);
					progressBar.setProgress((int) ((double) download.getCurByte() / download.getTotalByte() * 100));
				} else if (0 == state) {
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
				break;
			}
		}
	}
}
