/*
 * Shows hardware entries as rows, each with a name and an image.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.HardwareBean;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;

import java.util.List;

public class HardwareListAdapter extends CommonAdapter<HardwareBean> {
    public HardwareListAdapter(Context context, int layoutId, List<HardwareBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, HardwareBean item) {
        holder.setText(R.id.tv_hardware_name, item.getName());
        // The value from getPic is passed directly as a drawable resource id.
        holder.setImageResource(R.id.iv_hardware, item.getPic());
    }
}
