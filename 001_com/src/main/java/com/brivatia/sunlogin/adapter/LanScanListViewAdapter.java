/*
 * ListView adapter showing discovered LAN hosts, each row with a name, an IP, a platform icon, an
 * avatar, a detail button and a loading view. Rows are recycled through a ViewHolder stored in the
 * view tag, and that holder is also the detail button's click listener, forwarding the row
 * position to OnAddLanHostListener. setRefreshShow marks one row as loading and redraws the list.
 * sortHostList orders hosts by name with a Chinese-locale collator.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.SunloginApplicationLike;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.util.ImageLoadgerOptionUtils;
import com.brivatia.sunlogin.util.TinkerManager;
import com.brivatia.sunlogin.view.CircleImageView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class LanScanListViewAdapter extends BaseAdapter {
    private List<Host> data;
    private LayoutInflater inflater;
    /**
     * Application object whose package config can hide the detail button.
     */
    private SunloginApplicationLike app;
    private OnAddLanHostListener mOnAddLanHostListener;
    /**
     * refreshFlag and refreshPosition together pick the single row that shows the loading view;
     * the initial -1 matches no row.
     */
    private boolean refreshFlag;
    private int refreshPosition = -1;

    public LanScanListViewAdapter(ArrayList<Host> data, Context context) {
        super();
        this.data = data;
        inflater = LayoutInflater.from(context);
        app = (SunloginApplicationLike) TinkerManager.getTinkerApplicationLike();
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
            // Inflated without a parent; the holder found here is kept in the tag so recycled rows
            // skip the lookups.
            convertView = inflater.inflate(R.layout.tabdiscovery_lanscan_listitem, null);
            holder = new ViewHolder();
            holder.computer_image = (CircleImageView) convertView
                    .findViewById(R.id.computer_image);
            holder.hostname = (TextView) convertView.findViewById(R.id.lblhostname);// 主机名
            holder.host_op_icon_imageView = (ImageView) convertView
                    .findViewById(R.id.host_op_icon_imageview);
            holder.host_ip = (TextView) convertView.findViewById(R.id.host_ip);// 主机ip
            holder.detailIcon = (ImageView) convertView.findViewById(R.id.detail);
            holder.loadingView = convertView.findViewById(R.id.loading_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.hostname.setText(host.getName());
        String ip = host.getLocalIp();
        // Only an empty local IP falls back to the discovery IP; a null local IP does not.
        if ("".equals(ip)) {
            ip = host.getDiscoveryIp();
        }
        holder.host_ip.setText(ip);

        ImageView iv_opIcon = holder.host_op_icon_imageView; // 机器类型image
        String platform = host.getPlatform();
        // Visibility is reset first because a recycled view may have been hidden for a KVM host.
        iv_opIcon.setVisibility(View.VISIBLE);
        // KVM hosts hide the icon; others pick a drawable level (window 1, linux and remotecamera
        // 3, mac 5, android 7), and an unknown platform keeps the level left on the recycled view.
        if (host.isKVM()) {
            iv_opIcon.setVisibility(View.GONE);
        } else if ("window".equals(platform)) {
            iv_opIcon.setImageLevel(1);
        } else if ("linux".equals(platform)) {
            iv_opIcon.setImageLevel(3);
        } else if ("remotecamera".equals(platform)) {
            iv_opIcon.setImageLevel(3);
        } else if ("mac".equals(platform)) {
            iv_opIcon.setImageLevel(5);
        } else if ("android".equals(platform)) {
            iv_opIcon.setImageLevel(7);
        }

        // A set avatar URL is loaded asynchronously with the online host image as placeholder;
        // otherwise a local image is chosen.
        if (!TextUtils.isEmpty(host.getAvatarImageUrl())) {
            String avatarURL = host.getAvatarImageUrl();
            ImageLoader.getInstance().displayImage(avatarURL, holder.computer_image,
                    ImageLoadgerOptionUtils.getImageLoadOption(R.drawable.circle_host_online));

        } else {
            setNoSettingImage(holder, host);// 未设置头像
        }
        // Stored so a detail click on this recycled holder reports the row it now shows.
        holder.updatePosition(position);
        // The detail button is offered only for bound Windows hosts; making it unfocusable keeps
        // the list row itself clickable.
        if (host.isBinding() && "window".equals(platform)) {
            holder.detailIcon.setVisibility(View.VISIBLE);
            holder.detailIcon.setFocusable(false);
            holder.detailIcon.setOnClickListener(holder);
        } else {
            holder.detailIcon.setVisibility(View.INVISIBLE);
        }
        // A special package without addHost hides the detail button whatever the host is.
        if (app.getPackageConfig().isSpecialPackage && !app.getPackageConfig().addHost) {
            holder.detailIcon.setVisibility(View.INVISIBLE);
        }
        // Only a bound host in the refresh row shows the loading view, and then the detail button
        // is hidden in its place.
        if (host.isBinding() && refreshFlag && position == refreshPosition) {
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.detailIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.loadingView.setVisibility(View.INVISIBLE);
        }
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Fallback image: the KVM image for KVM hosts, otherwise the online or offline host image.
     */
    private void setNoSettingImage(ViewHolder holder, Host host) {
        if (host.isKVM()) {
            holder.computer_image.setImageResource(R.drawable.hostlist_kvm_internet_online);
        } else {
            holder.computer_image.setImageResource(host.isOnline() ? R.drawable.circle_host_online
                    : R.drawable.circle_host_offline);
        }
    }

    public void setOnAddLanHostListener(OnAddLanHostListener l) {
        this.mOnAddLanHostListener = l;
    }

    public interface OnAddLanHostListener {
        void OnLanHostClick(ListView parent, View v, int position);
    }

    /**
     * Forwards to the listener with a null list view; from ViewHolder the view is null too, so
     * only the position carries data.
     */
    private void OnLanHostClick(View V1, View v, int position) {
        if (mOnAddLanHostListener != null) {
            mOnAddLanHostListener.OnLanHostClick(null, v, position);
        }
    }

    /**
     * Per-row view cache that also handles detail button clicks for its current position.
     */
    public class ViewHolder implements View.OnClickListener {
        private CircleImageView computer_image;
        private TextView hostname;
        private ImageView host_op_icon_imageView;
        private TextView host_ip;
        private ImageView detailIcon;
        private View loadingView;
        private int position;

        @Override
        public void onClick(View v) {
            OnLanHostClick(null, null, position);
        }

        void updatePosition(int position) {
            this.position = position;
        }
    }

    /**
     * Stores the loading row and redraws through updateData with the same list.
     */
    public void setRefreshShow(boolean flag, int referPosition) {
        this.refreshFlag = flag;
        this.refreshPosition = referPosition;
        updateData(data);
    }

    /**
     * Sorts the given list in place and returns that same list, comparing names with the
     * Chinese-locale collation rules.
     */
    public static List<Host> sortHostList(List<Host> list) {
        Collections.sort(list, new Comparator<Host>() {
            Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);

            @Override
            public int compare(Host object1, Host object2) {
                return cmp.compare(object1.getName(), object2.getName());
            }
        });
        return list;
    }

    /**
     * Replaces the list reference and redraws every visible row.
     */
    public void updateData(List<Host> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
