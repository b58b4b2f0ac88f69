/*
 * Binds each InfoCollect to an item_info_category row showing only its category name, with the row
 * layout fixed in the constructor.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.InfoCollect;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;

import java.util.List;

/**
 * 描述信息采集的类别的适配器
 */

public class InfoCollectCategoryAdapter extends CommonAdapter<InfoCollect> {
	public InfoCollectCategoryAdapter(Context context, List<InfoCollect> datas) {
		super(context, R.layout.item_info_category, datas);
	}

	@Override
	public void convert(ViewHolder holder, InfoCollect infoCollect) {
		holder.setText(R.id.tv_category_name, infoCollect.getCategoryName());
	}
}
