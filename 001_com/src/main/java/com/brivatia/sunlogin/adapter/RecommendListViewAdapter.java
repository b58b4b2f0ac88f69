/*
 * Shows a list whose rows are banner ads, alternating between the Google and Baidu ad libraries by
 * row position, and notifies a caller-supplied callback once enough ads have appeared. The row
 * count is the size of the ad unit id list, but getView chooses the row content from the position
 * alone and never reads the ids. An ad view is built and its load started only when a row is first
 * inflated; recycled rows are returned unchanged. Both ad listeners add to the same loadedCount
 * and compare it against the currentCount passed to the constructor.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.baidu.mobads.AdViewListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brivatia.sunlogin.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecommendListViewAdapter extends BaseAdapter {
	private ArrayList<String> adUnitIds;
	private LayoutInflater LayoutInflater;
	/**
	 * Shared by the Google onAdLoaded and Baidu onAdShow handlers and never reset, so once the
	 * threshold is reached every later load or show calls the callback again.
	 */
	private int loadedCount;
	/**
	 * Threshold supplied by the caller that loadedCount must reach before the callback fires.
	 */
	private int currentCount;
	private AdRequest adRequest;
	private OnLoadedCallBackListener callback;
	private Context context;

	public RecommendListViewAdapter(ArrayList<String> adUnitIds, Context context, OnLoadedCallBackListener callback, int currentCount) {
		this.adUnitIds = adUnitIds;
		LayoutInflater = android.view.LayoutInflater.from(context);
		// A single request is built once and reused for every Google row.
		adRequest = new AdRequest.Builder().build();
		this.callback = callback;
		this.currentCount = currentCount;
		this.context = context;
	}

	@Override
	public int getCount() {
		return adUnitIds.size();
	}

	@Override
	public Object getItem(int position) {
		return adUnitIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, one per ad library, so the list only recycles a row into a row of the
		// same kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Matches the parity test in getView; for example, position 3 gives type 1, so it is only
		// handed a recycled Baidu row.
		return position % 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Even rows show a Google ad, odd rows a Baidu ad
		if (position%2==0){
			if (convertView == null) {
				HoldView holder = new HoldView();
				convertView = LayoutInflater.inflate(R.layout.item_recommend_google,null);
				holder.google_adView = (com.google.android.gms.ads.AdView) convertView
						.findViewById(R.id.item_recommend_google_adView);
				convertView.setTag(holder);
				holder.google_adView.loadAd(adRequest);
				holder.google_adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						loadedCount++;
						// For example, with currentCount 2, the second Google load calls the
						// callback.
						if (loadedCount >= currentCount) {
							callback.callBack();
						}
						super.onAdLoaded();
					}
				});
			}else {
				HoldView holder = (HoldView)convertView.getTag();
			}
		}else {
			if (convertView == null) {
				HoldView holder = new HoldView();
				convertView = LayoutInflater.inflate(R.layout.item_recommend_baidu,null);
				// The Baidu view is created in code rather than from the layout, given full width
				// and 20-pixel vertical margins, and added to the inflated root, which must be a
				// ViewGroup for the cast below.
				holder.baidu_adView = new com.baidu.mobads.AdView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 20, 0, 20);
				holder.baidu_adView.setLayoutParams(params);
				holder.baidu_adView.setListener(new AdViewListener() {
					@Override
					public void onAdSwitch() {

					}

					@Override
					public void onAdShow(JSONObject jsonObject) {
						loadedCount++;
						// The Baidu threshold is one higher than the Google one: with currentCount
						// 2, the callback needs loadedCount 3.
						if (loadedCount >= currentCount + 1) {
							callback.callBack();
						}
					}

					@Override
					public void onAdReady(com.baidu.mobads.AdView adView) {

					}

					@Override
					public void onAdFailed(String s) {

					}

					@Override
					public void onVideoStart() {

					}

					@Override
					public void onVideoFinish() {

					}

					@Override
					public void onVideoError() {

					}

					@Override
					public void onVideoClickAd() {

					}

					@Override
					public void onVideoClickReplay() {

					}

					@Override
					public void onVideoClickClose() {

					}

					@Override
					public void onAdClick(JSONObject jsonObject) {

					}
				});
				((ViewGroup)convertView).addView(holder.baidu_adView);
				convertView.setTag(holder);
			}else {
				HoldView holder = (HoldView)convertView.getTag();
			}
		}


		return convertView;
	}

	/**
	 * Stored as the row's tag; only google_adView is set for even rows and only baidu_adView for
	 * odd rows.
	 */
	class HoldView {
		private com.google.android.gms.ads.AdView google_adView;
		public  com.baidu.mobads.AdView baidu_adView;
	}
}
