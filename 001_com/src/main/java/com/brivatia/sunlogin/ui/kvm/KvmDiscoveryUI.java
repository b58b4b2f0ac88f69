/*
 * Lists KVM hosts found on the LAN and lets the user pick one to set up. initView calls
 * autoRefresh, which shows the loading view, starts discovery and posts RefreshTask to run six
 * seconds later. That timer, a DISCOVERY_MESSAGE_CODE message or onRefreshHostsEnd calls
 * endRefresh, which runs GetKVMTask to filter the hosts and fill the list. Next tests the selected
 * host's network and opens KvmBindUI or IPSettingUI when the result comes back. While that test
 * runs, isLoading blocks touches and the back key. The host manager listener is added in onResume
 * and removed in onPause.
 */
package com.brivatia.sunlogin.ui.kvm;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.CommonAdapter;
import com.brivatia.sunlogin.adapter.LanScanListViewAdapter;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.IHostManagerListener;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.ui.IPSettingUI;
import com.brivatia.sunlogin.ui.TabFragment;
import com.brivatia.sunlogin.ui.add.KvmBindUI;
import com.brivatia.sunlogin.util.ViewHolder;

import java.util.ArrayList;

public class KvmDiscoveryUI extends TabFragment {
	public static final int DISCOVERY_MESSAGE_CODE = 0;
	private Host[] hosts;
	private Host host;
	private View mView;
	private View loading_view;
	private View empty_view;
	private View kvm_choose_view;
	private ImageView itemSelector;
	private ListView mListView;
	private Button refresh;
	private View loading_next;
	private Button nextButton;
	private CommonAdapter<Host> mKvmListAdapter;
	private RefreshTask mRefreshTask = new RefreshTask();
	private Activity mActivity;
	private EventListener mEventListener;
	private HostManager mHostManager;
	private ArrayList<Host> kvmHosts;
	private boolean isLoading;
	/**
	 * Static and replaced on each onCreate; a Handler that getHandler creates before any onCreate
	 * has no handleMessage override, so it ignores DISCOVERY_MESSAGE_CODE.
	 */
	public static Handler mHandler;
	private String index;

	public static Handler getHandler() {
		if (mHandler == null)
			mHandler = new Handler();
		return mHandler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DISCOVERY_MESSAGE_CODE:
					// Acts only if onCreate has set both the host manager and the event listener.
					if (mHostManager != null && mEventListener != null)
						endRefresh();
					break;
				default:
					break;
				}
			};
		};
		mActivity = getActivity();
		mHostManager = getHostManager();
		mEventListener = new EventListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = View.inflate(getActivity(), R.layout.kvm_discovery, null);
			initView(mView);
		}
		return mView;
	}

	private void initView(View rootView) {
		TextView title = (TextView) rootView
				.findViewById(R.id.g_headtitle_title_textview);
		title.setText(getString(R.string.kvm_scan_name));
		empty_view = rootView.findViewById(R.id.empty_view);
		loading_view = rootView.findViewById(R.id.loading_view);
		kvm_choose_view = rootView.findViewById(R.id.kvm_choose_view);
		refresh = (Button) rootView.findViewById(R.id.refresh);
		mListView = (ListView) rootView.findViewById(R.id.kvm_list_view);
		refresh.setOnClickListener(mEventListener);
		mListView.setOnItemClickListener(mEventListener);
		View footView = View.inflate(getActivity(), R.layout.kvm_foot_view,
				null);
		mListView.addFooterView(footView);
		nextButton = (Button) footView.findViewById(R.id.next);
		nextButton.setOnClickListener(mEventListener);
		loading_next = footView.findViewById(R.id.loading_next);
		autoRefresh();
	}

	private void switchLoading(boolean isLoading) {
		if (isLoading) {
			empty_view.setVisibility(View.INVISIBLE);
			loading_view.setVisibility(View.VISIBLE);
		} else {
			loading_view.setVisibility(View.INVISIBLE);
		}
	}

	private void isEmpty(boolean isEmpty) {
		if (isEmpty) {
			empty_view.setVisibility(View.VISIBLE);
			kvm_choose_view.setVisibility(View.INVISIBLE);
		} else {
			empty_view.setVisibility(View.INVISIBLE);
			kvm_choose_view.setVisibility(View.VISIBLE);
		}
	}

	private void autoRefresh() {
		switchLoading(true);
		mHostManager.Discovery();
		// The 6000 ms delay reads the host list even if discovery never reports that it has ended;
		// onDestroy removes this pending task.
		mHandler.postDelayed(mRefreshTask, 6000);
	}

	private class EventListener implements IHostManagerListener,
			View.OnClickListener, AdapterView.OnItemClickListener, HostManager.onKvmTestNetworkListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.refresh:
				switchLoading(true);
				mHostManager.Discovery();
				autoRefresh();
				break;
			case R.id.next:
				// If Next is pressed before any list has loaded, an unknown-error dialog is shown
				// instead.
				if (mKvmListAdapter == null || kvmHosts == null) {
					showDialogConfirm(getString(R.string.ERROR_UNKNOWN_ERROR));
					return;
				}
				// The selected position indexes kvmHosts; the adapter starts with row 0 selected.
				int currentItem = mKvmListAdapter.getSelectItem();
				host = kvmHosts.get(currentItem);
				// A host with an empty index is not tested, and the button stays enabled.
				if (host != null
						&& !TextUtils.isEmpty(host.getIndex())) {
					// Disables Next and sets isLoading, which blocks touches and back until
					// onKvmTestNetwork clears it.
					setOnEnableColor();
					isLoading = true;
					index = host.getIndex();
					// The listener is set before the test starts so that its result is delivered
					// here.
					mHostManager.setOnKvmTestNetworkListener(mEventListener);
					mHostManager.kvmTestNetwork(index);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onStatusChanged(Object oHostManager, LoginInfoBean info) {

		}

		@Override
		public int onNewHost(Object oHostManager, Object oHost) {
			return 0;
		}

		@Override
		public void onRefreshHostsEnd(Object oHostmanger, boolean bResult) {
			refresh();
			endRefresh();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer view follows the last listed host and is not selectable
			if (mKvmListAdapter.getSelectItem() == position
					|| position == kvmHosts.size()) {
				// Re-clicking the selected row does nothing; for example, with 3 hosts the footer
				// sits at position 3, which equals kvmHosts.size().
				return;
			} else {
				mKvmListAdapter.setSelectItem(position);
				mKvmListAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onKvmTestNetwork(final String kvmIndex, int lanstatus, int netstatus, int errcode) {
			// Re-enables the screen before deciding where to go, so a result for another index
			// leaves it usable.
			isLoading = false;
			setEnableColor();
			Bundle bundle = new Bundle();
			bundle.putBoolean("host_is_from_discovery", true); 
			bundle.putSerializable("is_kvm_host", host);  
			// Only a result for the index that was tested is acted on: netstatus 1 opens
			// KvmBindUI, and any other value opens IPSettingUI. Both screens get the same bundle.
			if(1 == netstatus && kvmIndex.equals(index)) {
				startFragment(KvmBindUI.class,bundle);
			} else if(kvmIndex.equals(index)) {
				startFragment(IPSettingUI.class,bundle);
			}
		}
	}

	private class GetKVMTask extends
			AsyncTask<Void, Void, ArrayList<Host>> {
		@Override
		protected ArrayList<Host> doInBackground(Void... params) {
			try {
				// Waits one second on the background thread before reading hosts; an interrupt is
				// only logged.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			final ArrayList<Host> hostDiscovery = new ArrayList<Host>();
			// Keeps only hosts that are non-null, on the LAN, KVM and binding.
			hosts = getHostManager().GetAllHosts();
			for (Host host : hosts)
				if (host != null && host.isLan() && host.isKVM()
						&& host.isBinding())
					hostDiscovery.add(host);
			return hostDiscovery;
		}

		@Override
		protected void onPostExecute(final ArrayList<Host> hosts) {
			kvmHosts = (ArrayList<Host>) LanScanListViewAdapter
					.sortHostList(hosts);

			if (kvmHosts != null && kvmHosts.size() > 0) {
				isEmpty(false);
				// The adapter is built once with row 0 selected; later refreshes pass the new list
				// to updetaData.
				if (mKvmListAdapter == null) {
					mKvmListAdapter = new CommonAdapter<Host>(mActivity,
							kvmHosts, R.layout.kvm_discovery_item) {
						@Override
						public void convert(ViewHolder helper, Host item) {
							helper.setText(R.id.kvm_name, item.getName());
							itemSelector = (ImageView) helper.getView(R.id.item_selector);
							// The selector icon shows only on the row equal to the selected item;
							// -1 means no selection.
							int selectItem = getSelectItem();
							if (selectItem != -1
									&& getItem(selectItem).equals(item))
								itemSelector.setVisibility(View.VISIBLE);
							else
								itemSelector.setVisibility(View.INVISIBLE);
						}
					};
					mKvmListAdapter.setSelectItem(0);
					mListView.setAdapter(mKvmListAdapter);
					mKvmListAdapter.notifyDataSetChanged();
				} else
					mKvmListAdapter.updetaData(kvmHosts);
			} else
				isEmpty(true);
			 
			// Hides the loading view whether or not any hosts were found.
			switchLoading(false);
		}
	}

	private class RefreshTask implements Runnable {
		@Override
		public void run() {
			endRefresh();
		}

	}

	/**
	 * Posting to the list view runs execute on the main thread whichever thread calls endRefresh,
	 * since an AsyncTask must be started from that thread.
	 */
	private void endRefresh() {
		mListView.post(new Runnable() { 
			@Override
			public void run() {
				new GetKVMTask().execute();
			}
		});
	}
	
	/**
	 * Greys out and disables Next and shows the in-progress text; setEnableColor restores it.
	 */
	private void setOnEnableColor() {
		nextButton.setBackgroundColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));
		nextButton.setEnabled(false);
		nextButton.setText(getString(R.string.Nexting));
	}
	
	private void setEnableColor() {
		nextButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.g_button1_selector));
		nextButton.setEnabled(true);
		nextButton.setText(getString(R.string.Next));
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a network test runs, every touch is consumed and not passed on.
		if(isLoading)
			return true;
		else 
			return super.dispatchTouchEvent(ev);
	}

	@Override
	protected boolean onLeftClick() {
		return onBackPressed();
	}

	@Override
	public boolean onBackPressed() {
		// Always returns true, so back counts as handled even when it is ignored during a test.
		if(!isLoading)
			backFragment();
		return true;
	}

	@Override
	public void onPause() {
		// Clears isLoading so the screen is not left blocked, and stops host manager callbacks
		// while paused.
		isLoading = false;
		super.onPause();
		mHostManager.removeListener(mEventListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		mHostManager.addListener(mEventListener);
	}

	@Override
	public void onDestroy() {
		// Drops any pending RefreshTask so endRefresh does not run after the fragment is
		// destroyed.
		mHandler.removeCallbacks(mRefreshTask);
		super.onDestroy();
	}

}
