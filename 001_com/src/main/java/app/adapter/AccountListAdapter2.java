/*
 * Shows a list of account name strings, each row with a delete icon; tapping the icon hands that
 * row's position to the ValueCallback2 given at construction, and removeItem drops that entry and
 * refreshes the list. Rows are recycled: getView stores the name view and a per-row click holder
 * as keyed view tags, then rebinds the text and the holder's position on every call, so a reused
 * row always reports its current position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import app.listener.ValueCallback2;

/**
 * 账号信息列表数据适配器
 */

public class AccountListAdapter2 extends BaseAdapter {

    public ArrayList<String> items;
    public LayoutInflater inflater;

    public ValueCallback2 listener;

    /**
     * The list is kept by reference, so removeItem changes the caller's list as well.
     */
    public AccountListAdapter2(ArrayList<String> items, Context context, ValueCallback2 listener) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }


    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    /**
     * Positions after the removed entry shift down by one, which is why each holder's position is
     * refreshed in getView rather than fixed when the row is created.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.account_login_list_item, null);
            TextView accountname = view.findViewById(R.id.textview_account);
            ImageView deleteIcon = view.findViewById(R.id.imageview_deleteicon);
            viewHolder = new ViewHolder();
            // Both tags are keyed by view resource ids, as keyed tags on Android require, so one
            // row can carry the name view and the click holder side by side.
            view.setTag(R.id.textview_account, accountname);
            view.setTag(R.id.imageview_deleteicon, viewHolder);
            // One holder serves as the delete icon's listener for the row's whole life; only its
            // position changes when the row is reused.
            deleteIcon.setOnClickListener(viewHolder);
        } else {
            view = convertView;
        }

        TextView accountname = (TextView) view.getTag(R.id.textview_account);
        viewHolder = (ViewHolder) view.getTag(R.id.imageview_deleteicon);
        accountname.setText(items.get(position));
        viewHolder.setPosition(position);

        return view;

    }

    class ViewHolder implements View.OnClickListener {

        public int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // With no callback the tap is still sent to the analytics click tracker but does
            // nothing else.
            if (listener != null) {
                listener.onValue(position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

}
