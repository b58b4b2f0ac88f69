/*
 * Binds each InfoCollect to a numbered detail row showing type, purpose, scene and collection
 * status, and shows the collected value only when the entry is marked collected.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;

import androidx.annotation.StringRes;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.InfoCollect;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;

import java.util.List;

/**
 * 描述信息采集中具体详情的适配器
 */

public class InfoCollectDetailAdapter extends CommonAdapter<InfoCollect> {
	public InfoCollectDetailAdapter(Context context, List<InfoCollect> datas) {
		super(context, R.layout.item_info_collection_detail, datas);
	}

	@Override
	public void convert(ViewHolder holder, InfoCollect infoCollect) {
		// The integer addition happens before string concatenation, so position 0 becomes "1、"
		// followed by the type name, giving one-based numbering.
		holder.setText(R.id.tv_info_type, getPosition(holder) + 1 + "、" + infoCollect.getInfoTypeName());
		holder.setText(R.id.tv_collect_purpose, infoCollect.getCollectPurpose());
		holder.setText(R.id.tv_collect_scene, infoCollect.getCollectScene());
		boolean isCollected = infoCollect.isCollected();
		@StringRes int textResource = isCollected ?
				R.string.info_collect_status_collected : R.string.info_collect_status_uncollected;
		holder.setText(R.id.tv_collect_status, mContext.getString(textResource));
		// Uncollected entries show "-" instead of calling getInfo.
		holder.setText(R.id.tv_collect_info, isCollected ? infoCollect.getInfo() : "-");
	}
}
