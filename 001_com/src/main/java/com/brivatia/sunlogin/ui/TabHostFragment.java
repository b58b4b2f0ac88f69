/*
 * Builds the device tab: an expandable list with an online group and an offline group of remote
 * hosts. refresh takes a host array (or all hosts from the host manager when given null), drops
 * non-remote hosts, splits the rest by online state, sorts each half with the adapter's
 * sortHostList and swaps both lists into the inner ListAdapter. A header row above the list and a
 * text in the empty view both open MiteBexInputUI. One EventListener serves clicks and
 * host-manager callbacks; onPause unregisters it and restores the refresh button.
 */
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

/**
 * 设备列表
 */
public class TabHostFragment extends TabFragment {

	private static final String TAG = "TabHostFragment";
	private ExpandableListView mHostListView;
	private ListAdapter mAdapter;
	private HostManager mHostManager;
	/**
	 * Clickable area inside the list header; its clicks route to EventListener.onClick.
	 */
	private View mMiteBex;
	private EventListener mEventListener = new EventListener();
	private Button mRefreshButton;
	private ProgressBar mProgressBar;
	/**
	 * Root view cached so later onCreateView calls skip inflation and listener wiring.
	 */
	private View mView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before onCreateView runs initView, which registers the listener on it.
		mHostManager = getHostManager();
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater,container,savedInstanceState);
		if(mView ==null){
			mView = inflater.inflate(R.layout.tabhost, container, false);
			initView(mView,inflater);
		}
		return mView;
	}
	
	/**
	 * 初始化
	 */
	private void initView(View rootView, LayoutInflater inflater) {
		TextView textView = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
		textView.setText(R.string.Host);
		
		mHostListView = (ExpandableListView) rootView.findViewById(R.id.layout_hostlist_hadhost_innerLayout);
		mHostListView.setOnChildClickListener(mEventListener);
		mHostListView.setOnGroupClickListener(mEventListener);
		// Inflated with the list as parent only for layout params; addHeaderView then attaches it.
		ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.tabhost_mitebex_headerview, mHostListView, false);
		mMiteBex = vg.findViewById(R.id.layout_fast_code);
		mMiteBex.setOnClickListener(mEventListener);
		// Passing false for isSelectable keeps the header from being selected like a host row.
		mHostListView.addHeaderView(vg, null, false);
		mRefreshButton = (Button) rootView.findViewById(R.id.g_headtitle_right_button);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.g_headtitle_progress);
		View emptyView = rootView.findViewById(android.R.id.empty);
		mHostListView.setEmptyView(emptyView);
		// The empty-state text offers the same MiteBex entry point as the header.
		TextView tv = (TextView)rootView.findViewById(R.id.tabnohost_mitebex_textview);
		tv.setOnClickListener(mEventListener);
		// Registration lets onRefreshHostsEnd reach endRefresh.
		mHostManager.addListener(mEventListener);
	}
	
	/**
	 * 展开所有组
	 */
	private void expandAllGroup(){
		if (mAdapter == null)
			return;
		// A null group list counts as zero groups, so nothing is expanded.
		int group_count = mAdapter.mGroupHost == null ? 0 : mAdapter.mGroupHost.size();
		for (int i = 0; i < group_count; i++)
			mHostListView.expandGroup(i);
	}
	
	/**
	 * 更新界面
	 */
	public void refresh(Host[] host) {
		if(host == null){
			host = getHostManager().GetAllHosts();
		}
		ArrayList<String> group = new ArrayList<String>();
		ArrayList<List<Host>> child = new ArrayList<List<Host>>();
		// Online list starts with capacity 10; the offline list is sized to the whole input, the
		// most it can hold.
		List<Host> hostListOnline = new ArrayList<Host>(10);
		List<Host> hostListOffline = new ArrayList<Host>(host.length);
		for (int i = 0; i < host.length; i++) {
			Host _host = (Host) host[i];
			// Only remote hosts are listed; any host failing IsRemote appears in neither group.
			if (_host.IsRemote()) {
				if (_host.isOnline())
					hostListOnline.add(_host);
				else
					hostListOffline.add(_host);
			}
		}
		// Each half is sorted separately, so online hosts always stay above offline ones.
		ListAdapter.sortHostList(hostListOnline);
		ListAdapter.sortHostList(hostListOffline);

		// Both groups are always added, even when empty, so the adapter always reports two groups.
		group.add(getActivity().getString(R.string.ONLINE_HOSTLIST_TITLE));
		group.add(getActivity().getString(R.string.OFFLINE_HOSTLIST_TITLE));
		child.add(hostListOnline);
		child.add(hostListOffline);

		// The adapter is created and attached once; later refreshes only replace its lists and
		// notify.
		if (mAdapter == null) {
			mAdapter = new ListAdapter(getActivity(), null);
			mAdapter.setOnChildDetailClickListener(mEventListener);
			mAdapter.mGroupHost = group;
			mAdapter.mChildList = child;
			mHostListView.setAdapter(mAdapter);
		}
		mAdapter.mGroupHost = group;
		mAdapter.mChildList = child;
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected boolean onLeftClick() {
		// Sets UPDATE_PASSWORD to 0 in the shared object map before opening the add-host screen.
		getObjectMap().put("UPDATE_PASSWORD", 0);
		startFragment(HostAddUI.class, null);
		return true;
	}
	private void startRefresh(){
		// Swaps the refresh button for a progress bar while the host list reloads.
		mRefreshButton.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	private void endRefresh(){
		mRefreshButton.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}
	@Override
	protected boolean onRightClick() {
		startRefresh();
		// Registers the listener again before the request so its completion callback reaches
		// endRefresh.
		mHostManager.addListener(mEventListener);
		mHostManager.RefreshHostList();
		return true;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Unregisters the listener on pause and resets the header, so returning to the tab shows
		// the refresh button.
		mHostManager.removeListener(mEventListener);
		endRefresh();
	}
	@Override
	public boolean onEndRefresh() {
		super.onEndRefresh();
		expandAllGroup();
		return false;
	}

	/**
	 * 事件监听类
	 */
	private class EventListener implements ExpandableListAdapter.OnChildDetailClickListener, ExpandableListView.OnChildClickListener, 
	ExpandableListView.OnGroupClickListener ,View.OnClickListener, IHostManagerListener{
		@Override
		public void onChildDetailClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Positions index directly into the adapter's group and child lists.
			Host host = (Host) mAdapter.getChild(groupPosition, childPosition);
			handleOnChildDetailClick(host);
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			Host host = (Host) mAdapter.getChild(groupPosition, childPosition);
			handleOnChildClick(host);
			return true;
		}

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {

			// Consuming group clicks keeps groups from collapsing when their headers are tapped.
			return true;

		}
		
		@Override
		public void onClick(View v) {
			// The header area and the empty-state text share one action: opening MiteBexInputUI.
			switch(v.getId()){
			case R.id.layout_fast_code:
			case R.id.tabnohost_mitebex_textview:
				startFragment(MiteBexInputUI.class, null);
				break;
			}
		}
		@Override
		public void onStatusChanged(Object oHostManager, int nStatus,
				int nError) {
		}
		
		@Override
		public int onNewHost(Object oHostManager, Object oHost) {
			// New-host notifications are acknowledged with 0 and otherwise ignored.
			return 0;	
		}
		
		@Override
		public void onRefreshHostsEnd(Object oHostmanger, boolean bResult) {
			endRefresh();
		}
	}

	/**
	 * 适配器
	 */
	public class ListAdapter extends ExpandableListAdapter{
		private List<String> mGroupHost;
		/**
		 * Parallel to mGroupHost: index 0 holds online hosts, index 1 offline hosts.
		 */
		private List<List<Host>> mChildList;
		private Activity mActivity;
		public ListAdapter(Context context, List<Host> hostList) {
			super(context, null, 0);
			// The context is cast to Activity here and to Main in getChildView, so it must be a
			// Main.
			mActivity = (Activity)context; 
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mChildList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child IDs are positions within a group, so the same ID appears in both groups.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Each recycled row keeps its ListViewHolder as the view tag.
			ListViewHolder holder;
			if (convertView != null) {
				holder = (ListViewHolder) convertView.getTag();
			} else {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.hostlistrow, parent, false);
				holder = new ListViewHolder();
				holder.lblhostname = (TextView) convertView.findViewById(R.id.lblhostname);
				holder.lbhostinfo = (TextView) convertView.findViewById(R.id.host_info);
				holder.icon = (ImageView) convertView.findViewById(R.id.computer_image);
				holder.opIcon = (ImageView) convertView.findViewById(R.id.host_op_icon_imageview);
				holder.detailicon = (ImageView) convertView.findViewById(R.id.detailicon);
				// A non-focusable detail icon leaves row clicks working for the list.
				holder.detailicon.setFocusable(false);
				holder.detailicon.setOnClickListener(holder);
				convertView.setTag(holder);
			}
			// Rows are recycled, so the holder's stored positions are refreshed on every bind.
			holder.updateposition(groupPosition, childPosition);

			Host hostItem = (Host) getChild(groupPosition, childPosition);
			holder.lblhostname.setText(hostItem.getName());
			String strDesc = hostItem.getDesc();
			boolean online = hostItem.isOnline();

			//远程相机
			boolean isCameraHost = "remotecamera".equalsIgnoreCase(hostItem.getPlatform());
			ImageView iv = holder.icon;
			ImageManager im = ((Main)mActivity).getImageManager();
			// The tag holds the URL previously requested for this icon, if any.
			String url = (String) iv.getTag();
			if(isCameraHost)
			{
				String typeId = hostItem.getTypeId();
				// The camera icon URL is derived from the host's type ID.
				String newUrl = String.format("http://img.vendor.example/img/device/android/%s.png", typeId);
				// A different URL cancels the stale load and retags; the load itself is issued on
				// every bind with an online or offline placeholder.
				if(!newUrl.equalsIgnoreCase(url))
				{
					if(url != null)
						im.cancelLoad(url, iv);

					iv.setTag(newUrl);
				}
				im.loadImage(newUrl, online? R.drawable.icon_camera_online : R.drawable.icon_camera_offline, iv);
			}else{
				// Non-camera rows drop any pending camera load inherited from recycling, then show
				// the level-based host icon.
				if(url != null){
					im.cancelLoad(url, iv);
					iv.setTag(null);
				}
				iv.setImageResource(R.drawable.hostlist_hosticon_img);
				int level = getImageLevel(hostItem);
				iv.setImageLevel(level);
			}

			// The operation icon's level comes from the base adapter's getOpImageLevel for this
			// host.
			int level = getOpImageLevel(hostItem);
			holder.opIcon.setImageLevel(level);
			// A null or empty description is replaced by the localized online or offline text.
			if (strDesc == null || strDesc.length() < 1)// 描述为空
			{
				if (online)
					strDesc = mActivity.getString(R.string.online);
				else
					strDesc = mActivity.getString(R.string.offline);
			}
			holder.lbhostinfo.setText(strDesc);
			// Text views are disabled for offline hosts to show them as inactive.
			holder.lblhostname.setEnabled(online);
			holder.lbhostinfo.setEnabled(online);
			if(isCameraHost&&online){
				holder.detailicon.setVisibility(View.VISIBLE);
			}else
				holder.detailicon.setVisibility(View.VISIBLE);

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mChildList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroupHost.get(groupPosition);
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
			// A new group view is inflated only when no recycled one is supplied.
			if(convertView == null){
				convertView = mActivity.getLayoutInflater().inflate(R.layout.tabhost_group, parent, false);
			}
			String text = (String) getGroup(groupPosition);
			TextView textView = (TextView) convertView.findViewById(R.id.hostlist_label_name);
			textView.setText(text);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Stable IDs are reported although IDs are just positions.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

}
