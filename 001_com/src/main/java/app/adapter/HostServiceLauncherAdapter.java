/*
 * Supplies rows for a list or grid of HostServiceLauncher entries through the BaseAdapter
 * contract. getCount and getItem read the launchers list, which is the caller's own list object
 * and not a copy. getView inflates item_hostservicelauncher only for new rows and caches the four
 * child views in a ViewHolder2 tag. Each launcher's isLimitControl and isPrivilege flags drive the
 * badge image, badge visibility, transparency and background. SessionState.customerFlagC chooses
 * between two sets of background drawables.
 */
package app.adapter;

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

import app.util.LocaleUtils;

import java.util.ArrayList;

import app.ixrolin.SessionState;

public class HostServiceLauncherAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public final ArrayList<HostServiceLauncher> launchers;

    public HostServiceLauncherAdapter(ArrayList<HostServiceLauncher> launchers, Context context) {
        this.launchers = launchers;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return launchers.size();
    }

    @Override
    public HostServiceLauncher getItem(int position) {
        return launchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 when the list is null or empty; otherwise the launcher's own id is used as the
        // row id.
        if (null != launchers && launchers.size() > 0) {
            return launchers.get(position).getLauncherId();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder2 holder;
        // A new row is inflated and its child views are looked up once, then kept in the view's
        // tag. A recycled row reuses that holder instead of searching again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hostservicelauncher, parent, false);
            holder = new ViewHolder2();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_hostservice_imageview);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_hostservice_textview);
            holder.privilegeIcon = (ImageView) convertView.findViewById(R.id.privilege_img);
            holder.container = (FrameLayout) convertView.findViewById(R.id.fl_item_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }


        HostServiceLauncher launcher = launchers.get(position);

        holder.privilegeIcon.setImageResource(getIconRes(launcher));
        // The badge shows when the launcher is privileged or limited, and INVISIBLE keeps its
        // space in the layout. Example: isPrivilege false and isLimitControl true gives a visible
        // lock icon from getIconRes.
        holder.privilegeIcon.setVisibility(!launcher.isPrivilege() && !launcher.isLimitControl() ? View.INVISIBLE : View.VISIBLE);
        holder.icon.setBackgroundResource(launcher.getServiceBitmapResource());
        holder.nameView.setText(launcher.getServiceName());
        holder.container.setBackgroundResource(getBackgroundRes(launcher));
        // Both branches set alpha, so a recycled row drawn at 0.5 for a limited launcher returns
        // to full opacity when it shows an unlimited one.
        if (launcher.isLimitControl()) {
            holder.icon.setAlpha(0.5f);
            holder.nameView.setAlpha(0.5f);
            holder.privilegeIcon.setAlpha(0.5f);
        } else {
            holder.icon.setAlpha(1f);
            holder.nameView.setAlpha(1f);
            holder.privilegeIcon.setAlpha(1f);
        }
        return convertView;
    }


    public final int getBackgroundRes(HostServiceLauncher launcher) {
        // A null or unlimited launcher gets a selector background and a limited one a plain shape.
        // customerFlagC swaps each for its game variant, so there are four possible drawables.
        return null == launcher || !launcher.isLimitControl() ?
                (!SessionState.customerFlagC ? R.drawable.selector_host_choose_bac :
                        R.drawable.selector_host_choose_bac_game) :
                !SessionState.customerFlagC ? R.drawable.shape_host_choose_bac :
                        R.drawable.shape_host_choose_bac_game;
    }

    public final int getIconRes(HostServiceLauncher launcher) {
        // A limited launcher shows the lock icon. Otherwise the privilege badge is shown in
        // Chinese or English, depending on the current locale.
        return null == launcher || !launcher.isLimitControl() ?
                (LocaleUtils.isChineseLanguage() ? R.drawable.privilege_cn : R.drawable.privilege_en) :
                R.drawable.icon_function_locked;
    }

    public static class ViewHolder2 {
        public ImageView icon;
        public ImageView privilegeIcon;
        public TextView nameView;
        public FrameLayout container;
    }

}
