/*
 * Lists titled entries numbered from 1 and keeps at most the first four.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.HeartRaidersBean;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;

import java.util.List;

public class HeartRaidersAdapter extends CommonAdapter<HeartRaidersBean> {

    public HeartRaidersAdapter(Context context, int layoutId, List<HeartRaidersBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void setDataAndRefresh(List<HeartRaidersBean> datas) {
        // Example: six entries are cut to the subList of indices 0 to 3 and shown as 1. to 4. A
        // null list or one with up to four entries goes to the parent's handling unchanged.
        if (datas != null && datas.size() > 4) {
            setData(datas.subList(0, 4));
            notifyDataSetChanged();
        } else {
            super.setDataAndRefresh(datas);
        }

    }

    @Override
    public void convert(ViewHolder holder, HeartRaidersBean item) {
        holder.setText(R.id.heart_title, item.getTitle());
        // The integer addition runs before string concatenation, so position 0 reads "1.", not
        // "01.".
        holder.setText(R.id.tv_sequence, getPosition(holder) + 1 + ".");
    }
}
