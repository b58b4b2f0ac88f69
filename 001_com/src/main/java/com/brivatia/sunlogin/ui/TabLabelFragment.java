package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.ExpandableListAdapter;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.IHostManagerListener;
import com.brivatia.sunlogin.image.ImageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 标签列表分页
 */
public class TabLabelFragment extends TabFragment
{
	private class EventListener implements ExpandableListAdapter.OnChildDetailClickListener,
			ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
			IHostManagerListener
	{

		@Override
		public void onChildDetailClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id)
		{
			// Rows are recycled, so the host is looked up from the adapter by position on every
			// click rather than kept on the row.
			Host host = (Host) mAdapter.getChild(groupPosition, childPosition);
			handleOnChildDetailClick(host);
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id)
		{
			Host host = (Host) mAdapter.getChild(groupPosition, childPosition);
			handleOnChildClick(host);
			// Returning true marks the click as handled.
			return true;
		}

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
		{
			// groups stay expanded; swallow the click
			return true;
		}

		@Override
		public int onNewHost(Object oHostManager, Object oHost)
		{
			return 0;
		}

		@Override
		public void onRefreshHostsEnd(Object oHostmanger, boolean bResult)
		{
			// The list is rebuilt before the refresh button comes back. bResult is not checked, so
			// a failed refresh also restores the button.
			refresh();
			expandAllGroup();
			endRefresh();
		}

		@Override
		public void onStatusChanged(Object oHostManager, int nStatus, int nError)
		{
		}

	}

	public class ListAdapter extends ExpandableListAdapter
	{
		private List<List<Host>> mChildList;
		private List<String> mGroupHost;
		private Activity mActivity;

		public ListAdapter(Context context, List<Host> hostList)
		{
			super(context, null, 0);
			// The context must be an Activity for this cast, and getChildView also casts it to
			// Main.
			mActivity = (Activity) context;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return mChildList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent)
		{
			ListViewHolder holder;
			if (convertView != null)
			{
				holder = (ListViewHolder) convertView.getTag();
			}
			else
			{
				convertView = mActivity.getLayoutInflater().inflate(R.layout.hostlistrow, parent,
						false);
				holder = new ListViewHolder();
				holder.lblhostname = (TextView) convertView.findViewById(R.id.lblhostname);
				holder.lbhostinfo = (TextView) convertView.findViewById(R.id.host_info);
				holder.icon = (ImageView) convertView.findViewById(R.id.computer_image);
				holder.detailicon = (ImageView) convertView.findViewById(R.id.detailicon);
				holder.opIcon = (ImageView) convertView.findViewById(R.id.host_op_icon_imageview);
				// A focusable child inside a list row keeps row clicks from reaching onChildClick,
				// so the detail icon is made non-focusable.
				holder.detailicon.setFocusable(false);
				holder.detailicon.setOnClickListener(holder);
				convertView.setTag(holder);
			}

			// The holder is the detail icon's click listener, and rows are recycled, so its
			// position is updated on every bind.
			holder.updateposition(groupPosition, childPosition);
			Host hostItem = (Host) getChild(groupPosition, childPosition);
			holder.lblhostname.setText(hostItem.getName());
			String strDesc = hostItem.getDesc();
			boolean online = hostItem.isOnline();
			boolean isCameraHost = "remotecamera".equalsIgnoreCase(hostItem.getPlatform());
			ImageView iv = holder.icon;
			ImageManager im = ((Main) mActivity).getImageManager();
			// The ImageView tag holds the URL of the image load currently aimed at this view, or
			// null if there is none.
			String url = (String) iv.getTag();
			if (isCameraHost)
			{
				String typeId = hostItem.getTypeId();
				String newUrl = String.format("http://img.vendor.example/img/device/android/%s.png",
						typeId);
				// When a recycled row switches to another camera type, the old load is cancelled
				// so its image cannot land on this row.
				if (!newUrl.equalsIgnoreCase(url))
				{
					if (url != null)
					{
						im.cancelLoad(url, iv);
					}
					iv.setTag(newUrl);
				}
				im.loadImage(newUrl, online ? R.drawable.icon_camera_online
						: R.drawable.icon_camera_offline, iv);
			}
			else
			{
				// A pending camera load is cancelled and its tag cleared, so a late image cannot
				// replace the host icon.
				if (url != null)
				{
					im.cancelLoad(url, iv);
					iv.setTag(null);
				}
				iv.setImageResource(R.drawable.hostlist_hosticon_img);
				// The level from getImageLevel picks which state of the level-list icon is drawn.
				int level = getImageLevel(hostItem);
				iv.setImageLevel(level);
			}
			int level = getOpImageLevel(hostItem);
			holder.opIcon.setImageLevel(level);

			// An empty description falls back to the online or offline text.
			if (strDesc == null || strDesc.length() < 1)
			{
				if (online)
					strDesc = mActivity.getString(R.string.online);
				else
					strDesc = mActivity.getString(R.string.offline);
			}
			holder.lbhostinfo.setText(strDesc);
			holder.lblhostname.setEnabled(online);
			holder.lbhostinfo.setEnabled(online);
			if (isCameraHost && online)
			{
				holder.detailicon.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.detailicon.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			return mChildList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return mGroupHost.get(groupPosition);
		}

		@Override
		public int getGroupCount()
		{
			return mGroupHost.size();
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = mActivity.getLayoutInflater().inflate(R.layout.tabhost_group, parent,
						false);
			}
			String text = (String) getGroup(groupPosition);
			TextView textView = (TextView) convertView.findViewById(R.id.hostlist_label_name);
			textView.setText(text);
			return convertView;
		}

		@Override
		public boolean hasStableIds()
		{
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}
	}

	private static final String TAG = "TabHistoryFragment";
	private EventListener mEventListener = new EventListener();
	private Activity mActivity;

	private ListAdapter mAdapter;

	private Button mRefreshButton;

	private ProgressBar mProgressBar;

	private HostManager mHostManager;

	private ExpandableListView mHostListView;

	private View mView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mHostManager = getHostManager();
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		if (mView == null)
		{
			mView = inflater.inflate(R.layout.tabhistory, container, false);
			initView(mView, inflater);
		}
		// refresh must run before expandAllGroup, because refresh creates mAdapter on first use
		// and expandAllGroup reads it.
		refresh();
		expandAllGroup();
		return mView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The host manager outlives this tab, so the listener added in initView is removed here.
		mHostManager.removeListener(mEventListener);
	}

	private void initView(View rootView, LayoutInflater inflater)
	{
		((TextView) rootView.findViewById(R.id.g_headtitle_title_textview))
				.setText(R.string.Label);
		mHostListView = (ExpandableListView) rootView
				.findViewById(R.id.gview_host_list_historical);

		mHostListView.setOnChildClickListener(mEventListener);
		mHostListView.setOnGroupClickListener(mEventListener);
		mRefreshButton = (Button) rootView.findViewById(R.id.g_headtitle_right_button);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.g_headtitle_progress);
		// The view is cached in onCreateView, so this listener is registered once per fragment
		// instance.
		mHostManager.addListener(mEventListener);
	}

	private void expandAllGroup()
	{
		int gcount = 0;
		if (mAdapter.mGroupHost != null)
			gcount = mAdapter.mGroupHost.size();
		for (int i = 0; i < gcount; i++)
		{
			mHostListView.expandGroup(i);
		}

	}

	@Override
	public void refresh(Host[] hosts)
	{
		if (null == hosts)
			hosts = getHostManager().GetAllHosts();
		// Group keys sort in a TreeMap as a class prefix, then the label, then a status suffix.
		// Prefix "0" is the star group, "1" a user tag, and "2" hosts without a tag. Suffix "0"
		// means online and "1" offline.
		Map<String, List<Host>> userGroup = new TreeMap<String, List<Host>>();
		String starLabel = mActivity.getString(R.string.STAR_HOST_LIST_TITLE);
		String defaultLabel = mActivity.getString(R.string.DEFAULT_HOST_LIST_TITLE);
		for (int i = 0; i < hosts.length; ++i)
		{
			Host host = hosts[i];
			// Only remote hosts are listed.
			if (!host.IsRemote())
				continue;
			String star = host.GetPreference();
			String label;
			if (star.equalsIgnoreCase("5"))
			{
				label = "0" + starLabel;
			}
			else
			{
				label = host.GetHostTags();
				if (label.equalsIgnoreCase(""))// 无标签主机
				{
					label = "2" + defaultLabel;
				}
				else
				// 用户标签主机
				{
					label = "1" + label;
				}
			}
			// For example, an online host tagged "Office" gets the key "1Office0", and an offline
			// one gets "1Office1".
			label = label + (host.isOnline() ? "0" : "1");// 状态，在线0排在前面
			List<Host> gp = userGroup.get(label);
			if (gp == null)
			{
				List<Host> gp1 = new ArrayList<Host>();
				gp1.add(host);
				userGroup.put(label, gp1);
			}
			else
			{
				gp.add(host);
			}
		}
		// The status suffix is stripped here, and both status lists are merged under one key. Keys
		// are visited in sorted order, so each group holds its sorted online hosts followed by its
		// sorted offline hosts.
		Map<String, List<Host>> data = new TreeMap<String, List<Host>>();
		for (String key : userGroup.keySet())
		{
			List<Host> list = userGroup.get(key);
			key = key.substring(0, key.length() - 1);
			if (null != list && !list.isEmpty())
			{
				ExpandableListAdapter.sortHostList(list);
				List<Host> exist = data.get(key);
				if (null == exist)
				{
					data.put(key, list);
				}
				else
				{
					exist.addAll(list);
				}
			}
		}
		List<String> groups = new ArrayList<String>();
		List<List<Host>> childs = new ArrayList<List<Host>>();
		for (String key : data.keySet())
		{
			List<Host> list = data.get(key);
			// The class prefix is stripped to leave the shown group name, so "1Office" becomes
			// "Office".
			key = key.substring(1, key.length());
			groups.add(key);
			childs.add(list);
		}
		// The lists are set before setAdapter, so the view never queries an adapter whose lists
		// are still null.
		if (mAdapter == null)
		{
			mAdapter = new ListAdapter(getActivity(), null);
			mAdapter.setOnChildDetailClickListener(mEventListener);
			mAdapter.mGroupHost = groups;
			mAdapter.mChildList = childs;
			mHostListView.setAdapter(mAdapter);
		}
		mAdapter.mGroupHost = groups;
		mAdapter.mChildList = childs;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected boolean onLeftClick()
	{
		getObjectMap().put("UPDATE_PASSWORD", 0);
		startFragment(HostAddUI.class, null);
		return true;
	}

	private void startRefresh()
	{
		mRefreshButton.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	private void endRefresh()
	{
		mRefreshButton.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	protected boolean onRightClick()
	{
		// The progress bar stays visible until onRefreshHostsEnd calls endRefresh.
		startRefresh();
		mHostManager.RefreshHostList();
		return true;
	}

}
