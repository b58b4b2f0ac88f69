/*
 * Grid adapter that shows each HostServiceLauncher as a tile with icon, name, corner badge and
 * background. Item views are recycled through a ViewHolder stored as the view's tag, and every
 * bind resets visibility, resources and alpha so nothing carries over from a previous launcher.
 * Limit-controlled launchers are dimmed to half alpha and get a lock badge with a non-selector
 * background. Other launchers get a language-dependent privilege badge and a selector background.
 * Both background sets switch on StoreManager.isGameVersion.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.function.HostServiceLauncher;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.LanguageUtils;

import java.util.ArrayList;

public class HostServiceGridViewAdapter extends BaseAdapter {
	private final ArrayList<HostServiceLauncher> launchers;
	private final LayoutInflater inflater;

	public HostServiceGridViewAdapter(ArrayList<HostServiceLauncher> launchers, Context context) {
		this.launchers = launchers;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return launchers.size();
	}

	@Override
	public HostServiceLauncher getItem(int i) {
		return launchers.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Returns the launcher's own id as the item id, or 0 when the list is empty.
		if (launchers != null && launchers.size() > 0) {
			return launchers.get(i).getLauncherId();
		}
		return 0;
	}

	/**
	 * 加载界面中的Item
	 */
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		if (view == null) {
			// Inflating against the grid without attaching lets the grid's layout params apply to
			// the tile.
			view = inflater.inflate(R.layout.item_hostservicelauncher, viewgroup, false);
			holder = new ViewHolder();
			holder.launcher_imageView = (ImageView) view.findViewById(R.id.item_hostservice_imageview);
			holder.launcher_textView = (TextView) view.findViewById(R.id.item_hostservice_textview);
			holder.privilege_img = (ImageView) view.findViewById(R.id.privilege_img);
			holder.fl_item_container = (FrameLayout) view.findViewById(R.id.fl_item_container);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		//为图标添加资源文件，为文字添加字符串
		HostServiceLauncher hostServiceLauncher = launchers.get(i);
		holder.privilege_img.setImageResource(getPrivilegeRes(hostServiceLauncher));
		// INVISIBLE rather than GONE keeps the badge's space, so tiles stay aligned whether or not
		// a badge shows.
		holder.privilege_img.setVisibility(hostServiceLauncher.isPrivilege() || hostServiceLauncher.isLimitControl() ? View.VISIBLE : View.INVISIBLE);
		holder.launcher_imageView.setBackgroundResource(hostServiceLauncher.getServiceBitmapResource());
		holder.launcher_textView.setText(hostServiceLauncher.getServiceName());
		holder.fl_item_container.setBackgroundResource(getBgRes(hostServiceLauncher));
		// Both branches set alpha explicitly because a recycled tile may still carry the 0.5
		// dimming from a limited launcher.
		if (hostServiceLauncher.isLimitControl()) {
			holder.launcher_imageView.setAlpha(0.5f);
			holder.launcher_textView.setAlpha(0.5f);
			holder.privilege_img.setAlpha(0.5f);
		} else {
			holder.launcher_imageView.setAlpha(1f);
			holder.launcher_textView.setAlpha(1f);
			holder.privilege_img.setAlpha(1f);
		}
		return view;
	}

	/**
	 * A null or unlimited launcher gets a selector background, which responds to pressed state. A
	 * limited one gets a plain shape instead.
	 */
	private int getBgRes(HostServiceLauncher hostServiceLauncher) {
		return hostServiceLauncher == null || !hostServiceLauncher.isLimitControl() ?
				StoreManager.isGameVersion ? R.drawable.selector_host_choose_bac_game : R.drawable.selector_host_choose_bac
				: StoreManager.isGameVersion ? R.drawable.shape_host_choose_bac_game : R.drawable.shape_host_choose_bac;
	}

	/**
	 * 角标图标资源：受限时为锁定图标，否则按语言显示特权图标
	 */
	private int getPrivilegeRes(HostServiceLauncher hostServiceLauncher) {
		// A null launcher is treated like an unlimited one.
		return hostServiceLauncher == null || !hostServiceLauncher.isLimitControl() ? LanguageUtils.isChinese() ? R.drawable.privilege_cn : R.drawable.privilege_en
				: R.drawable.icon_function_locked;
	}

	/**
	 * Caches the four child views of a tile so that findViewById runs only when a view is first
	 * inflated.
	 */
	static class ViewHolder {
		ImageView launcher_imageView;
		TextView launcher_textView;
		ImageView privilege_img;
		FrameLayout fl_item_container;
	}

}
