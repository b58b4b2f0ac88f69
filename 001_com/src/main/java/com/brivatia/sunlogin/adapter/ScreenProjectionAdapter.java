/*
 * ListView adapter listing hosts, each row showing the host name, a fallback address or
 * description, a fixed platform icon level and a fixed online image. getView recycles rows through
 * a ViewHolder stored in the view tag, and updateData swaps the list and redraws.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.hostmanager.Host;

import java.util.ArrayList;
import java.util.List;

public class ScreenProjectionAdapter extends BaseAdapter {
    private List<Host> data;
    private Context context;

    public ScreenProjectionAdapter(ArrayList<Host> data, Context context) {
        super();
        this.context = context;
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Host host = data.get(position);
        if (convertView == null) {
            // Inflated without a parent; the holder below caches the lookups for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.screen_projection_list_item, null);
            holder = new ViewHolder();
            holder.computer_image = (ImageView) convertView
                    .findViewById(R.id.computer_image);
            holder.hostname = (TextView) convertView.findViewById(R.id.lblhostname);// 主机名
            holder.op_icon = (ImageView) convertView
                    .findViewById(R.id.host_op_icon_imageview);
            holder.host_ip = (TextView) convertView.findViewById(R.id.host_ip);// 主机ip
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.hostname.setText(host.getName());

        // Takes the first non-empty of local IP, discovery IP and description, with null and empty
        // treated alike; an empty local IP and a set discovery IP shows the discovery IP.
        String desc = host.getLocalIp();
        if (TextUtils.isEmpty(desc)) {
            desc = host.getDiscoveryIp();
        }
        if (TextUtils.isEmpty(desc)) {
            desc = host.getDesc();
        }
        holder.host_ip.setText(desc);

        // Every row gets icon level 1 and the online image, whatever the host's platform or
        // status.
        holder.op_icon.setImageLevel(1);
        holder.computer_image.setImageResource(R.drawable.hostlist_image_online);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * View references cached in each row's tag.
     */
    public class ViewHolder {
        private ImageView computer_image;
        private TextView hostname;
        private ImageView op_icon;
        private TextView host_ip;
    }

    /**
     * Replaces the list reference and redraws the rows.
     */
    public void updateData(List<Host> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
