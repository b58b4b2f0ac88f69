/*
 * Binds smart hardware entries to rows of name text and an image loaded from the entry's URL;
 * updateData swaps the list and redraws every row.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.SmartHardwareBean;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.util.ImageLoadUtils;

import java.util.List;

/**
 * 智能硬件设备显示适配器
 */
public class SmartHardwareAdapter extends com.brivatia.sunlogin.recylerview.utils.CommonAdapter<SmartHardwareBean> {

    public SmartHardwareAdapter(Context context, int layoutId, List<SmartHardwareBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, SmartHardwareBean smartHardwareBean) {
        // An empty name or URL clears that view.
        if (smartHardwareBean != null) {
            if (!TextUtils.isEmpty(smartHardwareBean.getName())) {
                holder.setText(R.id.tv_smart_hardware_name, smartHardwareBean.getName());
            } else {
                holder.setText(R.id.tv_smart_hardware_name, "");
            }

            // Both branches write the image view, so a recycled row never keeps the previous
            // entry's image. Loading is handed to ImageLoadUtils with just the view and the URL.
            if (!TextUtils.isEmpty(smartHardwareBean.getUrl())) {
                ImageLoadUtils.loadImage((ImageView) holder.getView(R.id.iv_smart_hardware), smartHardwareBean.getUrl());
            } else {
                ((ImageView) holder.getView(R.id.iv_smart_hardware)).setImageDrawable(null);
            }

        }
    }

    /**
     * Replaces the list reference and rebinds all rows; the old list is no longer read.
     */
    public void updateData(List<SmartHardwareBean> data) {
        this.mDatas = data;
        notifyDataSetChanged();
    }
}
