/*
 * Turns host groups into one flat swipe-menu list: pinned hosts, then the rest. Groups are stored
 * as a list of lists, and each flat position is mapped to a group index and a child index. The
 * mapping is written into the shared groupPosition and childPosition fields, so each caller must
 * run setGroupAndChildPosition just before it reads them. getView recycles row holders and fills
 * in the name, description, last-visit time, badges and icon. search swaps mChild for a filtered
 * copy and updateData swaps in new lists; both refresh the list. Static helpers sort one group in
 * place by name, by status or by last visit.
 */
package com.brivatia.sunlogin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.SunloginApplicationLike;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.entity.Config;
import com.brivatia.sunlogin.ui.hostlist.TabHostFragment;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.TinkerManager;
import com.brivatia.sunlogin.utils.UIUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SwipeMenuHostListAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<String> mGroup;
	private List<List<Host>> mChild;
	private TabHostFragment mFragment;
	private String mFilterText = "";
	private List<List<Host>> mFilterChildList = new ArrayList<List<Host>>();
	/**
	 * Static, so it is shared by every adapter instance. While it is set and UIUtils.hostIsEmpty
	 * reports the groups empty, the list shows one empty placeholder row.
	 */
	public static boolean isSearching = false;

	private boolean searchNoHost = false;
	private static final int TOP = 0; // 置顶
	private static final int ONLINE = 1; // 在线列表，如在线和置顶
	private static final int OFFLINE = 2; // 离线列表，如离线或局域网
	/**
	 * Minus one is the same value as AdapterView.ITEM_VIEW_TYPE_IGNORE, so the placeholder row is
	 * never handed back for recycling.
	 */
	private static final int EMPTYTYPE = -1; // 搜索无结果时的空视图

	private SwipeMenuListView mListView;

	/**
	 * The context is cast to Activity, so any other Context throws ClassCastException. This form
	 * leaves mFragment and mListView null.
	 */
	public SwipeMenuHostListAdapter(Context mContext, List<String> list,
			List<List<Host>> children){
		mActivity = (Activity) mContext;
		this.mGroup = list;
		this.mChild = children;
	}
	
	public SwipeMenuHostListAdapter(Context mContext, List<String> list,
			List<List<Host>> children, TabHostFragment fragement,SwipeMenuListView listView){
		mActivity = (Activity) mContext;
		this.mGroup = list;
		this.mChild = children;
		mFragment = fragement;
		mListView = listView;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (UIUtils.hostIsEmpty(mChild)) {
			if (isSearching) {
				count = 1;
			}
		} else {
			for (int i = 0; i < mChild.size(); i++) {
				count += mChild.get(i).size();
			}
		}
		return count;
	}

	@Override
	public Host getItem(int position) {
//		将所有经过过滤的（如果需要）列表看成一个总列表，可连续获取对应position的Host项
		setGroupAndChildPosition(position);
		// In the placeholder case position 0 is not below two empty group sizes, so the lookup
		// falls to group 2. That group is empty, so null is returned.
		if (searchNoHost || mChild.get(groupPosition)==null||mChild.get(groupPosition).size()<=0)
			return null;
		return mChild.get(groupPosition).get(childPosition);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (UIUtils.hostIsEmpty(mChild)) {
			if (isSearching) {
				return EMPTYTYPE;
			}
		}

		// Group 0 is the pinned group; every other group is drawn as an ordinary row.
		setGroupAndChildPosition(position);// 获取该项对应的分组号和子编号
		if (groupPosition == 0) { // 置顶
			return TOP;
		} else {
			return ONLINE;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Only the references are stored, not copies. mFilterText is kept, so a later search with the
	 * same key returns false without filtering the new data.
	 */
	public void updateData(List<String> group, List<List<Host>> child) {
		this.mGroup = group;
		this.mChild = child;
		notifyDataSetChanged();
	}

	/**
	 * Scratch results of setGroupAndChildPosition. Every lookup overwrites them, so read them
	 * straight after the call.
	 */
	private int groupPosition;
	private int childPosition;

	/**
	 * Caches a row's child views and the group and child the row last showed. The click handler
	 * can then report the right host even after the row is recycled.
	 */
	public class ViewHolder implements View.OnClickListener {
		public ImageView icon = null;
		public ImageView opIcon = null;
		public TextView lblhostname = null;
		public TextView lbhostinfo = null;
		public ImageView red_dot = null;
		private ImageView ivShared;
		private ImageView ivWake;
		private ImageView ivLan;
		private TextView tvLastVisitTime;
		private int groupId;
		private int childId;
		private View vBottmLine;
		private ImageView ivMessage;
		private ImageView ivPlatform;

		public void updateposition(int gid, int cid) {
			groupId = gid;
			childId = cid;
		}

		@Override
		public void onClick(View v) {
			// Always passes a null parent and view; only the stored indices identify the host.
			onChildDetailClick(null, null, groupId, childId);
		}

	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// Fetched before the type check. For the placeholder this is null, but the early return
		// below comes before hostItem is used.
		final Host hostItem = getItem(position);
		int itemViewType = getItemViewType(position);
		if (itemViewType == EMPTYTYPE) {
			return new View(mActivity);
		}
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(UIUtils.getContext(), R.layout.hostlistrow, null);
			viewHolder.opIcon = (ImageView) convertView
					.findViewById(R.id.host_op_icon_imageview);
			viewHolder.lblhostname = (TextView) convertView
					.findViewById(R.id.lblhostname);
			viewHolder.lbhostinfo = (TextView) convertView
					.findViewById(R.id.host_info);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.computer_image);
			viewHolder.red_dot = (ImageView) convertView
					.findViewById(R.id.iv_red_dot);
			// The tag is set only when the row is first inflated. A recycled row keeps the remote
			// ID of the host it was built for.
			viewHolder.icon.setTag(hostItem.getRemoteID());
			viewHolder.ivShared = (ImageView) convertView
					.findViewById(R.id.iv_hostlist_icon_shared);
			viewHolder.ivWake = (ImageView) convertView
					.findViewById(R.id.iv_hostlist_icon_wake);
			viewHolder.ivLan = (ImageView) convertView
					.findViewById(R.id.iv_hostlist_icon_lan);
			viewHolder.ivMessage = (ImageView) convertView
					.findViewById(R.id.iv_hostlist_icon_message);
			viewHolder.ivPlatform = (ImageView) convertView
					.findViewById(R.id.iv_hostlist_icon_platform);
			viewHolder.tvLastVisitTime = (TextView) convertView.findViewById(R.id.tv_lastVisitTime);
			viewHolder.vBottmLine = convertView.findViewById(R.id.v_hostrow_bottomline);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled view without a holder is returned as it is, without being bound.
			if (viewHolder == null) {
				return convertView;
			}
		}

		// Recomputed here and stored in the holder so a click on this row maps back to its group
		// and child.
		setGroupAndChildPosition(position);
		viewHolder.updateposition(groupPosition, childPosition);
		
		// Only the final row hides its divider: with a count of 6, that is position 5.
		if (getCount() - 1 == position) {
			viewHolder.vBottmLine.setVisibility(View.GONE);
		} else {
			viewHolder.vBottmLine.setVisibility(View.VISIBLE);
		}
		
		SharedPreferences sp = UIUtils.getContext().getSharedPreferences("__ORAY_!@#328x8xed3__", 
    			Context.MODE_PRIVATE);
		
		// Last-visit times are stored per remote ID. A host never visited reads 0, which DateUtils
		// formats.
		long visitTime = sp.getLong(hostItem.getRemoteID(), 0);
		String formatVisitTime = DateUtils.getHostVisitTime(visitTime);
		viewHolder.tvLastVisitTime.setText(formatVisitTime);
		
		viewHolder.lblhostname.setText(hostItem.getName());
		// Both colours are set explicitly because a recycled row may carry the other row type's
		// colour.
		if (itemViewType == TOP) {
			viewHolder.lblhostname.setTextColor(0xFFFC6C1E);
		} else {
			viewHolder.lblhostname.setTextColor(0xFF000000);
		}
		if (hostItem.isLan()) {
			viewHolder.ivLan.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivLan.setVisibility(View.GONE);
		}
		if (hostItem.isKVM()) {
			// The cast assumes ivLan sits in a LinearLayout. KVM hosts get no right margin on the
			// LAN badge; others get 10dp.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.ivLan
					.getLayoutParams();
			params.rightMargin = 0;
			viewHolder.ivLan.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.ivLan
					.getLayoutParams();
			params.rightMargin = UIUtils.dp2px(10f, mActivity);
			viewHolder.ivLan.setLayoutParams(params);
		}
		String strDesc = hostItem.getDesc();
		boolean online = hostItem.isOnline();

		viewHolder.opIcon.setVisibility(View.GONE);
		
		
		viewHolder.ivShared.setVisibility(hostItem.isOwner() ? View.GONE : View.VISIBLE);
		viewHolder.ivWake.setVisibility(hostItem.isSupprotWakeup() ? View.VISIBLE : View.GONE);
		viewHolder.ivMessage.setVisibility(View.GONE);
		// The message badge starts hidden. It is shown only for a non-KVM host whose notify flag
		// is "1". A special package that does not accept push hides it again; a null or empty flag
		// leaves it hidden.
		if (!TextUtils.isEmpty(hostItem.getNotifyEnalble())) {
			//KVM服务器，隐藏消息通知图标
			if (!hostItem.isKVM()) {
				viewHolder.ivMessage.setVisibility(hostItem.getNotifyEnalble().equals("1")? View.VISIBLE : View.GONE);
			}
			SunloginApplicationLike applicationLike = (SunloginApplicationLike)TinkerManager.getTinkerApplicationLike();
			if (applicationLike.getPackageConfig().isSpecialPackage &&
					!applicationLike.getPackageConfig().acceptPush) {
				viewHolder.ivMessage.setVisibility(View.GONE);
			}
		}
		
		String platform = hostItem.getPlatform();
		viewHolder.ivPlatform.setVisibility(View.VISIBLE);
		if ("window".equals(platform)) {
			viewHolder.ivPlatform.setImageResource(R.drawable.hostlist_icon_windows);
		} else if ("linux".equals(platform)) {
			viewHolder.ivPlatform.setImageResource(R.drawable.hostlist_icon_linux);
		} else if ("remotecamera".equals(platform)) {
			// The camera image set here on the main icon is set again by setHostIconImage below.
			// An unknown or null platform hides the badge.
			viewHolder.ivPlatform.setVisibility(View.GONE);
			if (online) {
				viewHolder.icon.setImageResource(R.drawable.hostlist_image_camera_online);
			} else {
				viewHolder.icon.setImageResource(R.drawable.hostlist_image_camera_offline);
			}
		} else if ("mac".equals(platform)) {
			viewHolder.ivPlatform.setImageResource(R.drawable.hostlist_icon_apple);
		} else if ("android".equals(platform)) {
			viewHolder.ivPlatform.setImageResource(R.drawable.hostlist_icon_android);
		}else {
			viewHolder.ivPlatform.setVisibility(View.GONE);
		}
		
		// An empty description falls back to the remote IP. The per-host "<remoteID>_ip"
		// preference defaults to true and turns the fallback off when false.
		if ((strDesc == null || strDesc.length() < 1)
				&& SPUtils.getBoolean(hostItem.getRemoteID() + "_ip", true, UIUtils.getContext())) {
			strDesc = hostItem.remoteIp();
		}
		viewHolder.lbhostinfo.setText(strDesc);

		// Offline hosts get disabled text views, so any disabled-state styling of the row layout
		// applies to them.
		viewHolder.lblhostname.setEnabled(online);
		viewHolder.lbhostinfo.setEnabled(online);
		
		setHostIconImage(hostItem, viewHolder.icon);
		boolean wifiModuleIsClick = SPUtils.getBoolean(
				"kvm_wifi_moudle" + hostItem.getRemoteID(), false, UIUtils.getContext());
		// The red dot shows for a host with a wifi module until its "kvm_wifi_moudle" flag becomes
		// true. INVISIBLE keeps the dot's space in the layout.
		if (hostItem.getWifiMoudle() && !wifiModuleIsClick) {
			viewHolder.red_dot.setVisibility(View.VISIBLE);
		} else {
			viewHolder.red_dot.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * 若一个已绑定到某父布局的View要显示在另一布局上，必须先从之前显示的父布局删除之
	 */
	public void clearParent(View view) {
		// 当被添加到其他容器时，需先从其容器中删除
		if (view.getParent() != null) {
			// The cast assumes the parent is a ViewGroup. Android throws IllegalStateException
			// when a view that still has a parent is added again.
			ViewGroup vg = (ViewGroup) view.getParent();
			vg.removeView(view);
		}
	}

	private void setGroupAndChildPosition(int position) {
		// Reads groups 0 and 1, and getItem may then read group 2, so mChild needs three lists.
		// With sizes 2, 3 and 4, position 4 gives group 1, child 2, and position 6 gives group 2,
		// child 1. Positions past the total are not bounds-checked.
		if (position < mChild.get(0).size()) {
			groupPosition = 0;
			childPosition = position;
		} else if (position < (mChild.get(0).size() + mChild.get(1).size())) {
			groupPosition = 1;
			childPosition = position - mChild.get(0).size();
		} else {
			groupPosition = 2;
			childPosition = position
					- (mChild.get(0).size() + mChild.get(1).size());
		}

	}

	/**
	 * Sorts the given list in place by name, using a Locale.CHINA Collator, and returns the same
	 * list. Any exception is printed and the list is returned anyway.
	 */
	public static List<Host> sortHostList(List<Host> childList) {
		try {
			Collections.sort(childList, new Comparator<Host>() {
				Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);

				@Override
				public int compare(Host lhs, Host rhs) {
					return cmp.compare(lhs.getName(), rhs.getName());
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return childList;
	}

	public static List<Host> sortHostStatusList(List<Host> childList) {
		try {
			// Returning 1 when only lhs is online puts online hosts last. The order becomes
			// offline without wake-up, then offline with wake-up, then online, with names breaking
			// ties.
			Collections.sort(childList, new Comparator<Host>() {
				Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);
				@Override
				public int compare(Host lhs, Host rhs) {
					if (lhs.isOnline() && rhs.isOnline()) { // 均在线的情况，分名字排序
						return cmp.compare(lhs.getName(), rhs.getName());
					} else { //均不在线的情况如下
						if (lhs.isOnline() != rhs.isOnline()) { // 一台在线，一台不在线
							return lhs.isOnline() ? 1 : -1;
						} else {
							if (lhs.isSupprotWakeup() != rhs.isSupprotWakeup()) {//一台可唤醒，一台不可唤醒
								return lhs.isSupprotWakeup() ? 1 : -1;
							} else { // 均可唤醒或均不可唤醒，按名字排序
								return cmp.compare(lhs.getName(), rhs.getName());
							}
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return childList;
	}
	
	// 最近访问
	public static List<Host> sortHostVisitTimeList(final List<Host> childList, final FragmentUI ui) {
		try {
			// Newer visit times sort first. Equal times, including two hosts never visited, fall
			// back to name order. The Config is fetched from ui on every comparison.
			Collections.sort(childList, new Comparator<Host>() {
				Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);
				@Override
				public int compare(Host lhs, Host rhs) {
					Config config = ui.getConfig();
					long lhsTime = config.getHistoricalHostTime(lhs.getRemoteID()) ;
					long rhsTime = config.getHistoricalHostTime(rhs.getRemoteID());
					if (lhsTime == rhsTime) {
						return cmp.compare(lhs.getName(), rhs.getName());
					}else if (lhsTime > rhsTime) {
						return -1;
					}else {
						return 1;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return childList;
	}

	private OnChildDetailClickListener mChildDetailClickListener;

	/**
	 * From this adapter, parent is always null and id is always 0.
	 */
	public interface OnChildDetailClickListener {
		public void onChildDetailClick(SwipeMenuListView parent, View v,
				int groupPosition, int childPosition, long id);
	}

	public void setOnChildDetailClickListener(
			OnChildDetailClickListener onChildDetailClickListener) {
		mChildDetailClickListener = onChildDetailClickListener;
	}

	private void onChildDetailClick(View parent, View v,
			int groupPosition, int childPosition) {
		if (mChildDetailClickListener != null) {
			mChildDetailClickListener.onChildDetailClick(null, v,
					groupPosition, childPosition, 0);
		}
	}

	/**
	 * Maps a host's state to a level from 0 to 13. Online non-LAN hosts get 5 to 11, LAN hosts get
	 * 12 (online) or 13 (offline), and offline non-LAN hosts get 0 to 4. The camera check applies
	 * only to non-LAN hosts. For example, an owned, online, controllable non-LAN host without
	 * wake-up gets 10.
	 */
	protected static int getImageLevel(Host siteItem) {
		int imgLevel;

		String platform = siteItem.getPlatform();

		boolean isRemoteCamera = "remotecamera".equals(platform);
		boolean isShared = !siteItem.isOwner();
		boolean iscontrol = siteItem.isControl();
		boolean supportwakeup = siteItem.isSupprotWakeup();
		boolean online = siteItem.isOnline();
		boolean isLan = siteItem.isLan();
		if (online && !isLan) {
			if (isRemoteCamera) {
				imgLevel = 5;
			} else {
				if (isShared) {
					if (iscontrol) {
						if (supportwakeup) {
							imgLevel = 6;
						} else {
							imgLevel = 7;
						}
					} else {
						imgLevel = 8;
					}
				} else {
					if (iscontrol) {
						if (supportwakeup) {
							imgLevel = 9;
						} else {
							imgLevel = 10;
						}
					} else {
						imgLevel = 11;
					}
				}
			}
		} else if (isLan && online) {
			imgLevel = 12;
		} else if (isLan && !online) {
			imgLevel = 13;
		} else {
			if (isRemoteCamera) {
				imgLevel = 0;
			} else {
				if (isShared) {
					if (supportwakeup) {
						imgLevel = 1;
					} else {
						imgLevel = 2;
					}
				} else {
					if (supportwakeup) {
						imgLevel = 3;
					} else {
						imgLevel = 4;
					}
				}
			}
		}
		return imgLevel;
	}

	public Host getChild(int groupPosition, int childPosition) {
		// An empty group yields null. A child index out of range in a non-empty group still
		// throws.
		if (mChild.get(groupPosition).isEmpty()) {
			return null;
		} else {
			return mChild.get(groupPosition).get(childPosition);
		}
	}

	/**
	 * Returns false for a null key or for the same key as the last filter, ignoring case;
	 * otherwise it refilters and returns true. The key is stored upper-cased, so "pc" becomes "PC"
	 * and matches a host named "Office-pc".
	 */
	public boolean search(String key, List<List<Host>> hostList) {
		if (key == null) {
			return false;
		}
		if (mFilterText.equalsIgnoreCase(key))
			return false;
		key = key.toUpperCase();
		mFilterText = key;
		mFilterChildList.clear();
		for (int i = 0, N = hostList.size(); i < N; i++) {
			// Each group is copied before filtering, so removals never touch the caller's
			// hostList.
			List<Host> gs = new ArrayList<Host>(hostList.get(i));
			List<Host> filteredGS = filterHostList(gs, key);
			mFilterChildList.add(filteredGS);
		}

		// mChild now refers to mFilterChildList itself, which the next search clears and refills.
		// An empty key restores hostList directly.
		if (!("").equals(key)) {
			mChild = mFilterChildList;
		} else {
			mChild = hostList;
		}
		notifyDataSetChanged();
		return true;
	}

	private List<Host> filterHostList(List<Host> gameSites, String key) {

		if (("").equals(key))
			return gameSites;

		// Walks backwards so removing index i never shifts entries not yet visited. A host is kept
		// when its name or, failing that, its description contains the upper-cased key.
		for (int i = gameSites.size() - 1; i >= 0; i--) {
			Host gameSite = gameSites.get(i);
			String name = gameSite.getName();
			boolean deleted = true;
			if (name != null && name.toUpperCase().contains(key)) {
				deleted = false;
			} else {
				name = gameSite.getDesc();
				if (name != null && name.toUpperCase().contains(key)) {
					deleted = false;
				}
			}

			if (deleted) {
				gameSites.remove(i);
			}
		}

		return gameSites;
	}
	
	private void setHostIconImage(Host host, ImageView hostIcon){
		// An avatar URL is loaded through ImageLoader with online or offline display options.
		// Without one, a bundled drawable is used.
		if(!TextUtils.isEmpty(host.getAvatarImageUrl())){
			String avatarURL = host.getAvatarImageUrl();
			if (host.isOnline()) {
				ImageLoader.getInstance().displayImage(avatarURL, hostIcon,
						UIUtils.getImageLoadOption());
			} else {
				ImageLoader.getInstance().displayImage(avatarURL, hostIcon,
						UIUtils.getOffineImageLoadOption());
			}
		}else{
			setNoSettingImage(hostIcon, host);
		}
	}
	
	/**
	 * description：没有设置自定义图片时显示的图片
	 */
	private void setNoSettingImage(ImageView hostIcon, Host hostItem) {
		// KVM is checked first, so a KVM host always gets the KVM image whatever its platform.
		if (hostItem.isKVM()) {
			hostIcon.setImageResource(hostItem.isOnline()?R.drawable.hostlist_kvm_internet_online:R.drawable.hostlist_kvm_internet_offline);
		}else if ("remotecamera".equals(hostItem.getPlatform())) {
			hostIcon.setImageResource(hostItem.isOnline()?R.drawable.hostlist_image_camera_online:R.drawable.hostlist_image_camera_offline);
		}else {
			if (hostItem.isOnline()) {
				hostIcon.setImageResource(R.drawable.hostlist_image_online);
			} else {
				hostIcon.setImageResource(R.drawable.hostlist_image_offiline);
			}

		}
	}

}
