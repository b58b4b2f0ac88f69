/*
 * Connects host-manager callbacks for one host to a list adapter. onDeleteHost removes that host
 * from the adapter and onUpdateHost asks the adapter to redraw. Both are posted through
 * Activity.runOnUiThread so the adapter and its list are changed only on the UI thread. onDestroy
 * does nothing.
 */
package com.brivatia.sunlogin;

import android.app.Activity;

import com.brivatia.sunlogin.adapter.ListViewAdapter;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.IHostListener;

public class HostListener implements IHostListener{
 
	private Host mHost=null;
	private Activity mActivity;
	private ListViewAdapter mAdapter;
	
	public HostListener(Host host,Activity activity,ListViewAdapter adapter){
		mHost=host;
		mActivity=activity;
		mAdapter=adapter;
	}
	
	public void onDeleteHost()
	{	
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Always removes the host given to the constructor.
				mAdapter.deleteHost(mHost);
			}
		});
	} 

	public void onUpdateHost()
	{
		try
		{
			mActivity.runOnUiThread(new UpdateHost());
		}
		catch (Exception e)
		{
			// Only a failure while posting is printed and swallowed here; an exception inside
			// UpdateHost.run happens later on the UI thread and is not caught.
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	} 
	
	public void onDestroy(Object obj){}
	
	public class UpdateHost implements Runnable
	{
		public void run()
		{
			mAdapter.notifyDataSetChanged();
		}
	}
}
