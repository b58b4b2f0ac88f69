/*
 * Backs an ExpandableListView of hosts grouped under string headers, with a case-insensitive text
 * filter. The caller's group and child lists are kept as the source, while copies of them are what
 * the view methods read; search rebuilds those copies and updateData replaces the source and
 * reapplies the current filter. Child rows are bound through a recycled holder that also forwards
 * taps on the detail icon to a registered listener with the row's group and child positions.
 * Static helpers sort host lists by name or by last visit time, and map host state to drawable
 * levels.
 */
package com.brivatia.sunlogin.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.image.ImageManager;
import com.brivatia.sunlogin.entity.Config;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	private static final String TAG = "ExpandableListAdapter";
	private Activity mActivity;

	/**
	 * Source lists passed in by the caller; group i is headed by entry i of mGroupList and holds
	 * the hosts in entry i of mChildList.
	 */
	private List<String> mGroupList;
	private List<List<Host>> mChildList;
	/**
	 * Filtered lists read by every getter; groups whose hosts all filter out are left out, so
	 * indices here can differ from the source.
	 */
	private List<String> mFilterGroupList;
	private List<List<Host>> mFilterChildList;
	/**
	 * Stored upper-cased; an empty string means no filter is active.
	 */
	private String mFilterText;

	/**
	 * Group and child lists must have equal sizes; the delegated constructor only records the
	 * activity, which must be Main for the image manager lookup in getChildView.
	 */
	public ExpandableListAdapter(Context context, List<String> groupList, List<List<Host>> childList) {
		this(context, null, 0);

		updateDataIntel(groupList, childList);
		mFilterText = "";
	}

	/**
	 * Leaves the group and child lists unset, so updateData must run before the adapter is shown
	 * or searched.
	 */
	public ExpandableListAdapter(Context context, List<Host> hostList, int style) {
		mActivity = (Activity) context;
		mFilterText = "";
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Positions index the filtered lists, not the caller's originals.
		return mFilterChildList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ListViewHolder viewHolder;
		// Recycled rows reuse the holder stored in their tag; new rows inflate the layout and
		// build one.
		if(convertView != null) {
			viewHolder = (ListViewHolder) convertView.getTag();
		} else {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.hostlistrow, parent, false);
			viewHolder = new ListViewHolder();
			viewHolder.opIcon = (ImageView) convertView.findViewById(R.id.host_op_icon_imageview);
			viewHolder.lblhostname = (TextView) convertView.findViewById(R.id.lblhostname);
			viewHolder.lbhostinfo = (TextView) convertView.findViewById(R.id.host_info);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.computer_image);
			viewHolder.detailicon = (ImageView) convertView.findViewById(R.id.detailicon);
			// Keeping the icon unfocusable lets the row still receive item clicks while the icon
			// handles its own taps.
			viewHolder.detailicon.setFocusable(false);
			viewHolder.detailicon.setOnClickListener(viewHolder);
			convertView.setTag(viewHolder);
		}
		// Positions are refreshed on every bind because a recycled holder may have served another
		// row.
		viewHolder.updateposition(groupPosition, childPosition);
		final Host hostItem = (Host) getChild(groupPosition, childPosition);
		viewHolder.lblhostname.setText(hostItem.getName());
		String strDesc = hostItem.getDesc();
		boolean online = hostItem.isOnline();
		ImageView iv_opIcon = viewHolder.opIcon;

		String platform = hostItem.getPlatform();
		// Platform picks a pair of levels, online first: window 0/1, linux and remotecamera 2/3,
		// mac 4/5, android 6/7; any other platform keeps the level left from the recycled row.
		if("window".equals(platform)) {
			if(online) {
				iv_opIcon.setImageLevel(0);
			} else {
				iv_opIcon.setImageLevel(1);
			}
		} else if("linux".equals(platform)) {
			if(online) {
				iv_opIcon.setImageLevel(2);
			} else {
				iv_opIcon.setImageLevel(3);
			}
		} else if("remotecamera".equals(platform)) {
			if(online) {
				iv_opIcon.setImageLevel(2);
			} else {
				iv_opIcon.setImageLevel(3);
			}
		} else if("mac".equals(platform)) {
			if(online) {
				iv_opIcon.setImageLevel(4);
			} else {
				iv_opIcon.setImageLevel(5);
			}
		} else if("android".equals(platform)) {
			if(online) {
				iv_opIcon.setImageLevel(6);
			} else {
				iv_opIcon.setImageLevel(7);
			}
		}
		boolean isCameraHost = "remotecamera".equalsIgnoreCase(hostItem.getPlatform());
		ImageView iv = viewHolder.icon;
		ImageManager im = ((Main) mActivity).getImageManager();
		// The icon's tag holds the image URL last requested for it, or null when a local drawable
		// is shown.
		String url = (String) iv.getTag();
		if(isCameraHost) {
			String typeId = hostItem.getTypeId();
			// The camera image URL is built from the host's type id.
			String newUrl = String.format("http://devices.example/img/device/android/%s.png", typeId);
			if(TextUtils.isEmpty(typeId)) { // 没有type字段的摄像头
				// Any load still pending for this recycled view is cancelled before the generic
				// icon is set.
				if(url != null) {
					im.cancelLoad(url, iv);
					iv.setTag(null);
				}
				iv.setImageResource(R.drawable.hostlist_hosticon_img);
				int level = getImageLevel(hostItem);
				iv.setImageLevel(level);
			} else {
				// A changed URL cancels the old pending load so a late result cannot land on this
				// recycled view; the load itself is requested on every bind with an online or
				// offline placeholder.
				if(!newUrl.equalsIgnoreCase(url)) {
					if(url != null) {
						im.cancelLoad(url, iv);
					}
					iv.setTag(newUrl);
				}
				im.loadImage(newUrl, online ? R.drawable.hostcamera_online : R.drawable.hostcamera_offline, iv);
			}
		} else {
			// Non-camera hosts drop any pending camera image before showing the generic icon at
			// the level from getImageLevel.
			if(url != null) {
				im.cancelLoad(url, iv);
				iv.setTag(null);
			}
			iv.setImageResource(R.drawable.hostlist_hosticon_img);
			int level = getImageLevel(hostItem);
			iv.setImageLevel(level);
		}

		// An empty or missing description is replaced by the localized online or offline text.
		if(strDesc == null || strDesc.length() < 1) {
			if(online) {
				strDesc = mActivity.getString(R.string.online);
			} else {
				strDesc = mActivity.getString(R.string.offline);
			}
		}
		viewHolder.lbhostinfo.setText(strDesc);
		viewHolder.lblhostname.setEnabled(online);
		viewHolder.lbhostinfo.setEnabled(online);
		// Online cameras always show the detail icon; LAN hosts not marked remote hide it but keep
		// its space, and everything else shows it.
		if(isCameraHost && online) {
			viewHolder.detailicon.setVisibility(View.VISIBLE);
		} else if(hostItem.isLan() && !hostItem.IsRemote()) {
			viewHolder.detailicon.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.detailicon.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mFilterChildList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mFilterGroupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mFilterGroupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.tabhost_group, parent, false);
		}
		String text = (String) getGroup(groupPosition);
		TextView textView = (TextView) convertView.findViewById(R.id.hostlist_label_name);
		TextView labelnumberText = (TextView) convertView.findViewById(R.id.hostlist_label_number);
		// The count beside a group header is the filtered child count.
		String number = String.valueOf(getChildrenCount(groupPosition));
		labelnumberText.setText(number);
		textView.setText(text);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Sorts in place by name with a Chinese-locale collator and returns the same list; an
	 * exception from sorting is printed and the list is returned as it stands.
	 */
	public static List<Host> sortHostList(List<Host> list) {
		try {
			Collections.sort(list, new Comparator<Host>() {
				Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);

				@Override
				public int compare(Host object1, Host object2) {
					return cmp.compare(object1.getName(), object2.getName());
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<Host> sortHostStatusList(List<Host> list) {
		return SwipeMenuHostListAdapter.sortHostStatusList(list);
	}

	/**
	 * Sorts in place so the most recently visited host comes first, reading each time from the
	 * UI's config on every comparison; equal times fall back to collator name order. Example:
	 * times 200 and 100 put the 200 host first, and two hosts both at 0 order by name.
	 */
	public static List<Host> sortHostVisitTimeList(List<Host> list, final FragmentUI ui) {
		try {
			Collections.sort(list, new Comparator<Host>() {
				Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);

				@Override
				public int compare(Host lhs, Host rhs) {
					final Config config = ui.getConfig();
					long lhsTime = config.getHistoricalHostTime(lhs.getRemoteID());
					long rhsTime = config.getHistoricalHostTime(rhs.getRemoteID());
					return lhsTime == rhsTime ? cmp.compare(lhs.getName(), rhs.getName()) : (lhsTime > rhsTime ? -1 : 1);
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static interface OnChildDetailClickListener {
		void onChildDetailClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id);
	}

	private OnChildDetailClickListener mChildDetailClickListener;

	public void setOnChildDetailClickListener(OnChildDetailClickListener l) {
		mChildDetailClickListener = l;
	}

	/**
	 * Passes only the positions through; the listener receives null for the parent and view and 0
	 * for the id.
	 */
	private void onChildDetailClick(View view, View v, int gid, int cid) {
		if(mChildDetailClickListener != null) {
			mChildDetailClickListener.onChildDetailClick(null, v, gid, cid, 0);
		}
	}

	/**
	 * Online hosts outside the LAN map to 5 for a camera or 6 to 11 by sharing, control and
	 * wake-up support; LAN hosts map to 12 online and 13 offline; other offline hosts map to 0 for
	 * a camera or 1 to 4 by sharing and wake-up. Example: an online non-LAN host the user owns,
	 * with control but no wake-up, gets 10.
	 */
	protected static int getImageLevel(Host host) {
		String platform = host.getPlatform();
		boolean isRemoteCamera = "remotecamera".equals(platform);
		boolean isShared = !host.isOwner();
		boolean iscontrol = host.isControl();
		boolean supportwakeup = host.isSupprotWakeup();
		boolean online = host.isOnline();
		boolean isLan = host.isLan();

		int level;

		if(online && !isLan) {
			if(isRemoteCamera) {
				level = 5;
			} else if(isShared) {
				if(iscontrol) {
					if(supportwakeup) {
						level = 6;
					} else {
						level = 7;
					}
				} else {
					level = 8;
				}
			} else {
				if(iscontrol) {
					if(supportwakeup) {
						level = 9;
					} else {
						level = 10;
					}
				} else {
					level = 11;
				}
			}
		} else {
			if(isLan && online) {
				level = 12;
			} else if(isLan && !online) {
				level = 13;
			} else {
				if(isRemoteCamera) {
					level = 0;
				} else if(isShared) {
					if(supportwakeup) {
						level = 1;
					} else {
						level = 2;
					}
				} else {
					if(supportwakeup) {
						level = 3;
					} else {
						level = 4;
					}
				}
			}
		}
		return level;
	}

	/**
	 * Gives 1 for a system name starting with linux (case-sensitive) or a camera platform, else 0,
	 * so a name starting with Win and any unknown system both give 0.
	 */
	protected static int getOpImageLevel(Host host) {
		String osname = host.getSystem();
		int level;
		if(osname.startsWith("Win")) {
			level = 0;
		} else if(osname.startsWith("linux")) {
			level = 1;
		} else if("remotecamera".equals(host.getPlatform())) {
			level = 1;
		} else {
			level = 0;
		}
		return level;
	}

	/**
	 * Caches a child row's views and its current positions, and acts as the click handler for that
	 * row's detail icon.
	 */
	public class ListViewHolder implements View.OnClickListener {

		public ImageView opIcon;
		public TextView lblhostname;
		public TextView lbhostinfo;
		public ImageView icon;
		public ImageView detailicon;
		private int groupId;
		private int childId;

		public ListViewHolder() {

		}

		public void updateposition(int gid, int cid) {
			groupId = gid;
			childId = cid;
		}

		@Override
		public void onClick(View v) {
			onChildDetailClick(null, null, groupId, childId);
		}
	}

	public boolean search(String key) {
		// Does nothing and returns false for a null key or one equal, ignoring case, to the active
		// filter; otherwise rebuilds the filtered lists and notifies the view.
		if(key != null && !mFilterText.equalsIgnoreCase(key)) {
			mFilterText = key.toUpperCase();
			mFilterGroupList.clear();
			mFilterChildList.clear();
			int count = mChildList.size();
			for(int i = 0; i < count; i++) {
				// Each group is filtered on a copy so the source list keeps every host.
				List<Host> list = new ArrayList<Host>(mChildList.get(i));
				list = filterHostList(list, mFilterText);
				// Groups with no matching hosts are dropped, which also drops groups that were
				// already empty when the key is empty.
				if(!list.isEmpty()) {
					mFilterGroupList.add(mGroupList.get(i));
					mFilterChildList.add(list);
				}
			}
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	/**
	 * Removes, in place, each host whose upper-cased name or description does not contain key;
	 * walking backwards keeps the remaining indices valid during removal. Example: key PC keeps a
	 * host named Office-pc and drops one named Laptop with no description.
	 */
	private List<Host> filterHostList(List<Host> list, final String key) {
		if(!"".equals(key)) {
			int count = list.size();
			for(int i = count - 1; i >= 0; i--) {
				Host host = list.get(i);
				boolean retain = false;
				String temp = host.getName();
				retain = temp != null && temp.toUpperCase().contains(key);
				if(!retain) {
					temp = host.getDesc();
					retain = temp != null && temp.toUpperCase().contains(key);
				}
				if(!retain) {
					list.remove(i);
				}
			}
		}
		return list;
	}

	public void updateData(List<String> groupList, List<List<Host>> childList) {
		updateDataIntel(groupList, childList);
		// Clearing mFilterText first forces search past its same-key check so the stored filter is
		// reapplied to the new data.
		if(!mFilterText.isEmpty()) {
			String text = mFilterText;
			mFilterText = "";
			boolean ok = search(text);
			if(!ok) {
				notifyDataSetChanged();
			}
		} else {
			notifyDataSetChanged();
		}
	}

	private void updateDataIntel(List<String> groupList, List<List<Host>> childList) {
		// Null lists count as size zero here; mismatched sizes throw.
		if((groupList == null ? 0 : groupList.size()) != (childList == null ? 0 : childList.size())) {
			throw new RuntimeException();
		}
		mGroupList = groupList;
		mFilterGroupList = groupList;
		mChildList = childList;
		mFilterChildList = childList;
		// The filtered lists are fresh copies so search can clear them without emptying the
		// caller's lists.
		mFilterGroupList = new ArrayList<String>(mGroupList);
		mFilterChildList = new ArrayList<List<Host>>(mChildList);
	}

	@Override
	public boolean isEmpty() {
		// Reports empty only when no filter is active and there are no filtered groups, so a
		// search that matches nothing still counts as not empty.
		return mFilterText.isEmpty() && super.isEmpty();
	}
}
