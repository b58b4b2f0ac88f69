/*
 * Binds hosts to an expandable list in which each group row shows a label string and each child
 * row shows one Host with its name, status text, icons and a detail button. Group and child
 * lookups index the two nested lists by position. Child rows reuse their inflated views through a
 * holder kept in the view's tag. The host icon's own tag holds the URL it is loading, so a
 * recycled row can cancel a stale image request before it starts another.
 */
package com.brivatia.sunlogin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.image.ImageManager;

import java.util.List;

public class SearchExpandableListAdapter extends ExpandableListAdapter {
	private static final String TAG = SearchExpandableListAdapter.class.getSimpleName();
	private Activity mActivity;
	/**
	 * The outer index is the group position and the inner index the child position, so there must
	 * be one inner list per entry in mGroupHost.
	 */
	private List<List<Host>> mChildList;
	private List<String> mGroupHost;
	
	public SearchExpandableListAdapter(Context context, List<Host> list) {
		super(context, null, 0);
		// The context must be an Activity or this cast throws; getChildView later also casts it to
		// Main to reach its ImageManager.
		mActivity = (Activity)context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return  mChildList.get(groupPosition).get(childPosition);
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ListViewHolder holder;
		
		// A recycled row already carries the holder set in the else branch, so findViewById runs
		// only once per inflated row.
		if (convertView != null) {
			holder = (ListViewHolder) convertView.getTag();
		} else {
			convertView = (View) mActivity.getLayoutInflater().inflate(R.layout.hostlistrow, parent, false);
			holder = new ListViewHolder();
			holder.lblhostname = (TextView) convertView.findViewById(R.id.lblhostname);
			holder.lbhostinfo = (TextView) convertView.findViewById(R.id.host_info);
			holder.icon = (ImageView) convertView.findViewById(R.id.computer_image);
			holder.opIcon = (ImageView) convertView.findViewById(R.id.host_op_icon_imageview);
			holder.detailicon = (ImageView) convertView.findViewById(R.id.detailicon);
			// Keeping the icon unfocusable lets the list row still receive item clicks, while the
			// holder itself handles clicks on the icon.
			holder.detailicon.setFocusable(false);
			holder.detailicon.setOnClickListener(holder); 
			convertView.setTag(holder);
		}
		
		// One holder serves many positions as rows are recycled, so its stored position is
		// refreshed on every bind before the icon can be clicked.
		holder.updateposition(groupPosition, childPosition);
		Host hostItem = (Host) getChild(groupPosition, childPosition);
		holder.lblhostname.setText(hostItem.getName());
		
		String strDesc = hostItem.getDesc();
		boolean online = hostItem.isOnline();
		// The platform check ignores case; only "remotecamera" hosts load an image by URL, and all
		// other hosts use a local drawable.
		final boolean isCameraHost = "remotecamera".equalsIgnoreCase(hostItem.getPlatform());
		
		// 设置主机图标
		{
			ImageView iv = holder.icon;
			ImageManager im = ((Main)mActivity).getImageManager();
			// Holds the URL of the last load started for this ImageView, or null if none.
			String url = (String) iv.getTag();
			if (isCameraHost) {
				String typeId = hostItem.getTypeId();
				String newUrl = String.format("http://api.service.example/img/device/android/%s.png", typeId);
				// For example, a row recycled from a camera host with a different typeId cancels
				// the old URL first, so a late result for that host cannot appear in this row.
				if (!newUrl.equalsIgnoreCase(url)) {	// 新旧URL不一致
					if (url != null) {	// 取消原加载
						im.cancelLoad(url, iv);
					}
					// 更新TAG
					iv.setTag(newUrl);
				}				
				// 加载本地或网络图片
				im.loadImage(newUrl, online ? R.drawable.hostcamera_online : R.drawable.hostcamera_offline, iv);
			}else {
				// A non-camera row may be recycled from a camera row, so cancelling and clearing
				// the tag stops the old network image from replacing the fixed icon.
				if (url != null) {	// 取消原加载
					im.cancelLoad(url, iv);
					iv.setTag(null);
				}
				iv.setImageResource(R.drawable.hostlist_hosticon_img);
				// The level from getImageLevel picks which state of the drawable is shown for this
				// host.
				int level = getImageLevel(hostItem);
				iv.setImageLevel(level);	
			}
		}
		
		// 设置操作图标
		{
			int level = getOpImageLevel(hostItem);
			holder.opIcon.setImageLevel(level);
		}
		
		// A null or empty description falls back to the localized online or offline text, so the
		// info line is never blank.
		if (strDesc == null || strDesc.length() < 1) {
			if (online) {
				strDesc = mActivity.getString(R.string.online);
			}else {
				strDesc = mActivity.getString(R.string.offline);
			}
		}
		holder.lbhostinfo.setText(strDesc);
		// Offline hosts get disabled labels, so their text takes the disabled look.
		holder.lblhostname.setEnabled(online);
		holder.lbhostinfo.setEnabled(online);
		
		if (isCameraHost && online) {		
			holder.detailicon.setVisibility(View.VISIBLE);
		}else {
			holder.detailicon.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChildList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return  mGroupHost.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mGroupHost.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows keep no holder; the label view is looked up again on each bind.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.tabhost_group, parent, false);
		}
		String text = (String) getGroup(groupPosition);
		TextView textView = (TextView) convertView.findViewById(R.id.hostlist_label_name);
		textView.setText(text);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
