/*
 * Backs a list view of hosts, drawing each row from a synchronized list of Host entries. The icon
 * and status text of a row depend on whether the host is online and whether it supports wake-up.
 * Callers replace the whole list with addHostList, insert one host in collation order with
 * addHost, or append one with addHistoricalHost. Every read or change of the list locks on the
 * list itself. addHostList, addHost and deleteHost notify the view after releasing that lock,
 * while clear and addHistoricalHost do not notify it.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.hostmanager.Host;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ListViewAdapter extends BaseAdapter implements OnItemClickListener
{
	private LayoutInflater mLayoutInflater;	
	/**
	 * The three icons assigned in the constructor are decoded once and shared by every row, and
	 * getView chooses among them by host state.
	 */
	public Bitmap mIconComputer = null;
	public Bitmap mIconComputer_offline = null;
	public Bitmap mIconComputer_offline_wakeup_supported = null;
	public Bitmap mInfoOnLine = null;
	public Bitmap mInfoOffLine= null;
	
	/**
	 * Only addHost keeps name order; addHostList and addHistoricalHost store hosts in the order
	 * they are given.
	 */
	private List<Host> mDataList ;
	
	public ListViewAdapter(Context context) 
	{
		mLayoutInflater = LayoutInflater.from(context);
		mIconComputer = BitmapFactory.decodeResource(context.getResources(), R.drawable.host_online_normal);
		mIconComputer_offline = BitmapFactory.decodeResource(context.getResources(), R.drawable.host_offline_normal);	
		mIconComputer_offline_wakeup_supported = BitmapFactory.decodeResource(context.getResources(), R.drawable.host_offline_wakeup);	
		// The wrapper makes single calls thread-safe, but sequences such as size-then-get still
		// lock on the list explicitly.
		mDataList = Collections.synchronizedList(new ArrayList<Host>()); 	    
	}
	
	/**
	 * After this call the backing list holds the hosts of the caller's list; the caller's list
	 * object is copied, not kept, and the previous contents are emptied first.
	 */
	public void addHostList(List<Host> oListDevice)
	{
		synchronized (mDataList) 
		{
			mDataList.clear();
			mDataList.addAll(oListDevice);
		}
		// The notification runs after the lock is released, so observers that call back into
		// getCount or getView do not run inside it.
		notifyDataSetChanged();
	}

	public void addHost(Host oHost)
	{
		synchronized (mDataList) 
		{
			insertHost(oHost);
		}
		notifyDataSetChanged();
	}
	
	public void deleteHost(Host oHost)
	{
		synchronized(mDataList) {
			// Only the first entry equal to oHost by equals is removed, so duplicates stay; when
			// nothing matches, the list is unchanged but the view is still notified.
			for(int i=0; i<mDataList.size(); i++) {
				if(oHost.equals(mDataList.get(i))) {
					mDataList.remove(i);
					break; 
				}
			}
		}
		
		notifyDataSetChanged();
	}
	
	public Host get(int position) {
		synchronized(mDataList) {
			Host lvd;
			// position must not be negative: a negative index passes this check and makes get
			// throw IndexOutOfBoundsException.
			if(mDataList.size() > 0 && mDataList.size() > position) {
				lvd= mDataList.get(position);
			}else {
				lvd = null;
			}		
			return lvd;
		}
	}
	
	/**
	 * The view is not notified here, so call notifyDataSetChanged afterwards for the rows to
	 * update.
	 */
	public void clear() {
		synchronized(mDataList) {
			mDataList.clear();
		}
	}
	
	@Override
	public Host getItem(int position) 
	{
		return get(position);
	}

	@Override
	public int getCount() {
		synchronized(mDataList) {
			return mDataList.size();
		}
	}

	@Override
	public long getItemId(int position) 
	{
		// Ids are positions, so they shift when addHost inserts a host ahead of a row.
		return position;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder holder;
		
		// A row is inflated only when none is recycled; the holder in the view's tag caches the
		// child views so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ListViewHolder();
            convertView = 	mLayoutInflater.inflate(R.layout.hostlistrow, null);
            holder.lblhostname = (TextView)convertView.findViewById(R.id.lblhostname);
            holder.lbhostinfo = (TextView) convertView.findViewById(R.id.host_info);
            holder.icon = (ImageView) convertView.findViewById(R.id.computer_image);
            holder.detailicon = (ImageView) convertView.findViewById(R.id.detailicon);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }

		Host HostItem;
		synchronized (mDataList) {
			// A position past the end gives null, and the row is returned as it is, still showing
			// whatever a recycled view last held.
			if(mDataList.size() <= position) {
				HostItem = null;
			}else {
				HostItem = mDataList.get(position);
			}			
		}
		if (HostItem != null) {
			holder.lblhostname.setText(HostItem.getName());
			// getDesc and getStatus are both dereferenced, so neither may return null.
			String strDesc = HostItem.getDesc();
			// status "1" means online
			if (!HostItem.getStatus().equalsIgnoreCase("1")) {
				if(HostItem.isSupprotWakeup()){
					holder.icon.setImageBitmap(mIconComputer_offline_wakeup_supported);
				}else {
					holder.icon.setImageBitmap(mIconComputer_offline);
				}
				holder.detailicon.setImageBitmap(mInfoOffLine);
				// An empty description falls back to a fixed status label.
				if (strDesc.length() > 0) {
					holder.lbhostinfo.setText(strDesc);
				} else {
					holder.lbhostinfo.setText("\u79bb\u7ebf");
				}
				// Offline rows grey out both labels, and the online branch enables them again,
				// which a recycled row needs.
				holder.lblhostname.setEnabled(false);
				holder.lbhostinfo.setEnabled(false);
			} else {
				holder.icon.setImageBitmap(mIconComputer);
				holder.detailicon.setImageBitmap(mInfoOnLine);
				if (strDesc.length() > 0) {
					holder.lbhostinfo.setText(strDesc);
				} else {
					holder.lbhostinfo.setText("\u5728\u7ebf");
				}
				holder.lblhostname.setEnabled(true);
				holder.lbhostinfo.setEnabled(true);
			}
		}
		return convertView;
	}
	  
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	// Inserts the host before the first entry whose name sorts at or after it.
	private void insertHost(Host hostItem) {
		if(hostItem == null) {
			return;
		}
		// For names [A, C] and a new B: A sorts before B, so i moves on; C sorts after B, so B
		// goes in at index 1. If no entry sorts at or after the new host, i reaches Count and the
		// host is appended. Only addHost calls this, and it holds the lock.
		int Count = mDataList.size();
		if (Count > 0) {
			int i =0;
			for (i = 0; i < Count; i++) {
				if (compareHost(hostItem, mDataList.get(i))) {
					mDataList.add(i,hostItem);
					break;
				}
			}
			if (i >= Count) {
				mDataList.add(hostItem);
			}
		}else {
			mDataList.add(hostItem);
		}
	}

	/**
	 * Returns true when host1's name collates at or before host2's under the Chinese-locale
	 * collator, so a host with an equal name goes in ahead of the existing entry; a collator is
	 * fetched on each call.
	 */
	private boolean compareHost(Host host1, Host host2) {
		
		String strhost1 = host1.getName();
		String strhost2 = host2.getName();
		Comparator<Object> cmp=Collator.getInstance(Locale.CHINA);
		int flag = cmp.compare(strhost1,strhost2);
    	
		if (flag<=0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Appends the host without sorting and without notifying the view.
	 */
	public void addHistoricalHost(Host oHost) {
		synchronized (mDataList) {
			mDataList.add(oHost);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) 
	{
		Host oHost = getItem(position);
		if(oHost != null) {
			oHost.isOnline();
		}
	}
	
	/**
	 * Formats the current moment in the default time zone, as year-month-day and 24-hour time.
	 */
	String getCurrentTime(){
		   Date now = new Date();
		   SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		   return formatter.format(now);
		}
}
