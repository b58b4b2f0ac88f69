/*
 * Builds the history tab: one expandable-list group holding the hosts named in the config's stored
 * history list, shown in reversed order. refresh takes a host array (or asks the host manager for
 * all hosts when given null) and indexes it by remote ID. It then keeps only the history IDs that
 * still match a host and replaces the inner ListAdapter's lists with the result. A single
 * EventListener handles row clicks, detail-icon clicks and host-manager callbacks, so the end of a
 * host refresh swaps the header's progress bar back to the refresh button.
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

import com.brivatia.sunlogin.entity.Config;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.ExpandableListAdapter;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.IHostManagerListener;
import com.brivatia.sunlogin.image.ImageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * 历史主机列表
 */
public class TabHistoryFragment extends TabFragment{

	private static final String TAG = "TabHistoryFragment";
	/**
	 * Root view cached across onCreateView calls, so the layout is inflated and initView wires
	 * listeners only the first time.
	 */
	private View mView;
	private HostManager mHostManager;
	private ExpandableListView mHostListView;
	private ListAdapter mAdapter;
	/**
	 * One instance registered as list click listener, adapter detail listener and host-manager
	 * listener.
	 */
	private EventListener mEventListener = new EventListener();
	private Button mRefreshButton;
	private ProgressBar mProgressBar;
	/**
	 * Supplies the stored history IDs that refresh filters hosts against.
	 */
	private Config mConfig;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched here because initView, reached from onCreateView, calls mHostManager.addListener
		// and would hit a null otherwise.
		mHostManager = getHostManager();
		mConfig = getConfig();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater,container,savedInstanceState);
		// On later calls the cached view is returned as is, keeping its adapter and listeners.
		if(mView ==null){
			mView = inflater.inflate(R.layout.tabhistory, container, false);
			initView(mView,inflater);
		}
		return mView;
	}

	//初始化界面
	private void initView(View rootView,LayoutInflater inflater) {
		TextView textView = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
		textView.setText(R.string.History);
		
		mHostListView = (ExpandableListView) rootView.findViewById(R.id.gview_host_list_historical);
		mHostListView.setOnChildClickListener(mEventListener);
		mHostListView.setOnGroupClickListener(mEventListener);
		mRefreshButton = (Button) rootView.findViewById(R.id.g_headtitle_right_button);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.g_headtitle_progress);
		View emptyView = rootView.findViewById(android.R.id.empty);
		// The empty view appears whenever the adapter reports zero groups, which happens when no
		// history entry matches a current host.
		mHostListView.setEmptyView(emptyView);
		// Registration lets onRefreshHostsEnd reach endRefresh once a host-list refresh finishes.
		mHostManager.addListener(mEventListener);
	}

	/**
	 * 展开所有组
	 */
	private void expandAllGroup(){
		if (mAdapter == null)
			return;
		// Counts groups from the adapter's own list, treating a null list as zero groups.
		int group_count = mAdapter.mGroupHost == null ? 0 : mAdapter.mGroupHost.size();
		for (int i = 0; i < group_count; i++)
			mHostListView.expandGroup(i);
	}
	
	/**
	 * 更新界面
	 */
	public void refresh(Host[] host) {
		// A null argument means "use every host the manager currently knows".
		if(host == null){
			host = getHostManager().GetAllHosts();
		}
		ArrayList<String> group = new ArrayList<String>();
		ArrayList<List<Host>> child = new ArrayList<List<Host>>();
		
		List<String> historicalHost = new ArrayList<String>();
		mConfig.getHistoricalHostList(historicalHost);
		// Reversed so the last stored ID is shown first; a stored list [A, B, C] is displayed C,
		// B, A.
		Collections.reverse(historicalHost);
		
		// Index by remote ID so each history entry is a map lookup; if two hosts share an ID, the
		// later one in the array wins.
		TreeMap<String, Host> map = new TreeMap<String, Host>();
	    for(int i=0;i<host.length;i++)
	    {
	    	Host h = (Host)host[i];
            map.put(h.getRemoteID(), h);
	    }
	    
	    List<Host> historicalHostList = new ArrayList<Host>();
	    // Iterates history order, not host order, so the display follows the history list; a
	    // duplicated ID in history shows its host twice.
	    for(String id : historicalHost){
	    	Host h = map.get(id);
	    	// 历史记录中已不存在的主机不显示
	    	if(h != null)
	    		historicalHostList.add(h);
		}
		
		// The group is added only when at least one host matched, leaving zero groups, and so the
		// empty view, otherwise.
		if(!historicalHostList.isEmpty()){
			String label = getActivity().getString(R.string.HISTORICAL_HOSTLIST_TITLE);
			group.add(label);
		    child.add(historicalHostList);
		}
		
		// The adapter is created and attached once; later calls only swap its lists and notify.
		if(mAdapter == null ){
			mAdapter = new ListAdapter(getActivity(), null);
		    mAdapter.setOnChildDetailClickListener(mEventListener);
			mAdapter.mGroupHost = group;
		    mAdapter.mChildList = child;
		    mHostListView.setAdapter(mAdapter);
		}
		// Fresh list objects replace the old ones instead of mutating them in place.
		mAdapter.mGroupHost = group;
	    mAdapter.mChildList = child;
	    mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected boolean onLeftClick() {
		// Puts UPDATE_PASSWORD = 0 into the shared object map before opening the add-host screen.
		getObjectMap().put("UPDATE_PASSWORD", 0);
		startFragment(HostAddUI.class, null);
		return true;
	}
	/**
	 * Hides the refresh button behind the progress bar until endRefresh reverses it.
	 */
	private void startRefresh(){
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
		// Ensures the listener is registered so onRefreshHostsEnd will run endRefresh for this
		// request.
		mHostManager.addListener(mEventListener);
		mHostManager.RefreshHostList();
		return true;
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
	private class EventListener implements ExpandableListAdapter.OnChildDetailClickListener,
	ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,IHostManagerListener{
		@Override
		public void onChildDetailClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Group and child positions index straight into the adapter's parallel lists.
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
			// Returning true consumes the group click, so tapping a header never collapses the
			// group.
			return true;
		}
		
		/**
		 * Status changes and new-host notifications are ignored; onNewHost just returns 0.
		 */
		@Override
		public void onStatusChanged(Object oHostManager, int nStatus,
				int nError) {
		}
		
		@Override
		public int onNewHost(Object oHostManager, Object oHost) {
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
		/**
		 * Group labels; index i pairs with mChildList index i.
		 */
		private List<String> mGroupHost;
		private List<List<Host>> mChildList;
		private Activity mActivity;
		/**
		 * The context is cast to Activity here and later to Main in getChildView, so it must be a
		 * Main instance.
		 */
		public ListAdapter(Context context, List<Host> hostList) {
			super(context, null, 0);
			mActivity = (Activity)context; 
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mChildList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// A child ID is its position within its group, so IDs repeat across groups.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Recycled rows carry their ListViewHolder in the view tag, so lookups happen only
			// when a row is first inflated.
			ListViewHolder holder = null;
			boolean isCameraHost = false;
			if (convertView != null) {
				holder = (ListViewHolder) convertView.getTag();
			} else {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.hostlistrow, parent, false);
				holder = new ListViewHolder();
				holder.lblhostname = (TextView) convertView.findViewById(R.id.lblhostname);
				holder.lbhostinfo = (TextView) convertView.findViewById(R.id.host_info);
				holder.opIcon = (ImageView) convertView.findViewById(R.id.host_op_icon_imageview);
				holder.icon = (ImageView) convertView.findViewById(R.id.computer_image);
				holder.detailicon = (ImageView) convertView.findViewById(R.id.detailicon);
				// Keeping the detail icon non-focusable lets the row itself still receive list
				// clicks.
				holder.detailicon.setFocusable(false);
				holder.detailicon.setOnClickListener(holder);
				convertView.setTag(holder);
			}
			// Recycled rows must learn their current positions so the holder's detail click
			// reports the right host.
			holder.updateposition(groupPosition, childPosition);

			Host hostItem = (Host) getChild(groupPosition, childPosition);
			holder.lblhostname.setText(hostItem.getName());
			String strDesc = hostItem.getDesc();
			boolean online = hostItem.isOnline();
			
			//远程相机
			isCameraHost = "remotecamera".equalsIgnoreCase(hostItem.getPlatform());
			// The icon's tag records the URL last requested for it, letting a recycled row cancel
			// a load meant for a different host.
			ImageView iv = holder.icon;
			ImageManager im = ((Main)mActivity).getImageManager();
			String url = (String) iv.getTag();
			if(isCameraHost)
			{
				String typeId = hostItem.getTypeId();
				// Camera icons are fetched from a URL built from the host's type ID.
				String newUrl = String.format("http://img.vendor.example/img/device/android/%s.png", typeId);
				// Case-insensitive compare; only a changed URL cancels the old load and retags,
				// while loadImage runs every bind with an online or offline placeholder.
				if(!newUrl.equalsIgnoreCase(url))
				{
					if(url != null)
						im.cancelLoad(url, iv);

					iv.setTag(newUrl);
				}
				im.loadImage(newUrl, online? R.drawable.icon_camera_online : R.drawable.icon_camera_offline, iv);
			}else{
				// A recycled row that last showed a camera has its pending load cancelled and tag
				// cleared before the standard icon is set.
				if(url != null){
					im.cancelLoad(url, iv);
					iv.setTag(null);
				}
				iv.setImageResource(R.drawable.hostlist_hosticon_img);
				// The standard icon is a level drawable whose level comes from the base adapter's
				// getImageLevel for this host.
				int level = getImageLevel(hostItem);
				iv.setImageLevel(level);
			}
			// An empty or null description falls back to the localized online or offline text.
			if (strDesc == null || strDesc.length() < 1)// 描述为空
			{
				if (online)// 置为在线状态
					strDesc = mActivity.getString(R.string.online);

				else
					strDesc = mActivity.getString(R.string.offline);
			}

			int level = getOpImageLevel(hostItem);
			holder.opIcon.setImageLevel(level);	
			holder.lbhostinfo.setText(strDesc);
			// Disabling the text views gives offline hosts their disabled appearance.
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
			// Each group's child count is the size of its list in mChildList.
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
			View view;
			// Group rows are reused when provided; only the label text is rebound.
			if(convertView == null){
				view = mActivity.getLayoutInflater().inflate(R.layout.tabhost_group, parent, false);
			}else{
				view = convertView;
			}
			String text = (String) getGroup(groupPosition);
			TextView textView = (TextView) view.findViewById(R.id.hostlist_label_name);
			textView.setText(text);
			return view;
		}

		@Override
		public boolean hasStableIds() {
			// Reports stable IDs even though IDs are plain positions.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

}
