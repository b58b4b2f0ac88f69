/*
 * Binds recently accessed device entries to RecyclerView rows in one of two layouts, a compact
 * swipe row or a larger card, chosen by the layout id given to the constructor. convert dispatches
 * to setNormalListData or setBigListData. Each fills name, last-activity time and pin state from
 * the wrapper's RecentDevice, then hands type-specific rendering to HostAdapterUtils according to
 * whether the object type is a MiteBex entry, a remote device or a wake-up stick. Clicks, long
 * clicks and swipe-menu buttons are forwarded to caller-set listeners along with the holder's
 * current adapter position. The static sortHostList orders entries pinned first, then by most
 * recent activity, then by name, and the adapter also supplies divider insets and can overlay a
 * snapshot of a visible row.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.device.RecentDeviceWrapper;
import com.brivatia.sunlogin.bean.hostinfo.RecentDevice;
import com.brivatia.sunlogin.hostmanager.Stick;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.HostAdapterUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.util.hostconfig.StickUtils;
import com.brivatia.sunlogin.widget.SwipeMenuLayout;
import com.brivatia.sunlogin.widget.decoration.HorizontalDividerItemDecoration;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class HostLatelyAdapter extends CommonAdapter<RecentDeviceWrapper> implements HorizontalDividerItemDecoration.MarginProvider {
    /**
     * Pixel size of item_margin_left, read once in the constructor; used as both the left and
     * right divider inset for unpinned rows.
     */
    private final int dividerMargin;
    private Context mContext;
    private Point point;
    private OnItemClickListener mOnItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public HostLatelyAdapter(Context mContext, int layoutId, List<RecentDeviceWrapper> data) {
        super(mContext, layoutId, data);
        this.mContext = mContext;
        dividerMargin = this.mContext.getResources().getDimensionPixelSize(R.dimen.item_margin_left);
        point = new Point();
        point.x = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dp2px(32, mContext);
        point.y = DisplayUtils.dp2px(120, mContext);
    }

    /**
     * 最近访问列表排序算法
     *
     * @param data 未排序的设备列表
     * @return 已排序的设备列表
     */
    public static List<RecentDeviceWrapper> sortHostList(List<RecentDeviceWrapper> data) {
        // Sorts the given list in place and returns that same instance. Any exception thrown
        // during the sort is printed and the list is still returned. One example is a wrapper
        // whose getRecentDevice() is null, which is dereferenced in sortByTime.
        try {
            Collections.sort(data, new Comparator<RecentDeviceWrapper>() {
                // Collator for the Chinese locale, so equal-time entries are ordered by
                // Chinese-locale collation of their names rather than by raw string comparison.
                Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);

                public int compare(RecentDeviceWrapper o1, RecentDeviceWrapper o2) {
                    // Pinned state dominates and time only breaks ties within a group. Example:
                    // pinned A with time 100 and unpinned B with time 200 gives A first (-1). Two
                    // unpinned entries with times 200 and 100 put the 200 one first.
                    if (o1.isTop() && o2.isTop()) {//都置顶的，按照按照活动时间最近的在前面
                        return sortByTime(o1, o2);
                    } else if (o1.isTop() && !o2.isTop()) {//第一个置顶，第二个不是，那第一个在前
                        return -1;
                    } else if (!o1.isTop() && o2.isTop()) {//第一个不置顶，第二个置顶，那第一个在后
                        return 1;
                    } else if (!(o1.isTop() || o2.isTop())) {//都不置顶的，按照活动时间最近的在前面
                        return sortByTime(o1, o2);
                    }
                    return -1;
                }

                // 活动时间最近的在前，时间相同按名称排序
                private int sortByTime(RecentDeviceWrapper o1, RecentDeviceWrapper o2) {
                    RecentDevice recentDevice = o1.getRecentDevice();
                    RecentDevice recentDevice2 = o2.getRecentDevice();
                    if (recentDevice.getLast_active_time() == recentDevice2.getLast_active_time()) {
                        return cmp.compare(o1.getName(), o2.getName());
                    } else if (recentDevice.getLast_active_time() > recentDevice2.getLast_active_time()) {
                        return -1;
                    }
                    return 1;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {
        return getMarginDivider(position);
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return getMarginDivider(position);
    }

    /**
     * Pinned rows get a zero inset so their divider spans the full width. Unpinned rows, and
     * positions where getItem returns null, get dividerMargin on both sides.
     */
    private int getMarginDivider(int position) {
        if (getItem(position) != null && getItem(position).isTop())
            return 0;
        else
            return dividerMargin;
    }

    @Override
    public void convert(ViewHolder holder, final RecentDeviceWrapper recentDeviceOrConfigWarp) {
        // Only these two layout ids are handled; any other layout id binds nothing at all.
        if (mLayoutId == R.layout.host_list_lately_item) {//普通布局
            setNormalListData(holder, recentDeviceOrConfigWarp);
        } else if (mLayoutId == R.layout.host_list_lately_big_item) {//大图模式
            setBigListData(holder, recentDeviceOrConfigWarp);
        }
    }

    /**
     * 普通列表模式
     */
    private void setNormalListData(ViewHolder holder, final RecentDeviceWrapper warp) {
        RecentDevice recentDeviceOrConfig = warp.getRecentDevice();
        // With a null RecentDevice the row is left exactly as its previous binding set it, since
        // recycled views are not reset here.
        if (recentDeviceOrConfig == null)
            return;
        //是否是置顶
        holder.setVisible(R.id.btnCancelTop, warp.isTop());
        //按钮与文字层显示控制
        holder.setVisible(R.id.btnTop, !warp.isTop());
        holder.setText(R.id.lblhostname, warp.getName());
        holder.setText(R.id.tv_lastVisitTime, StickUtils.formatLastActiveTime(warp.getRecentDevice().getLast_active_time()));
        //是否是uu设备
        holder.setVisible(R.id.uu_device, false);
        // holder.getAdapterPosition() is read at click time, so it reflects moves since binding.
        // It can be RecyclerView.NO_POSITION while the item is being removed.
        View.OnClickListener listener = v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClickListener(v, warp, holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
        holder.setOnClickListener(R.id.content_view, listener);
        holder.setOnClickListener(R.id.btnTop, v -> {
            if (mOnSwipeListener != null) {
                // The normal layout's root view must be a SwipeMenuLayout for this cast to
                // succeed. The menu is collapsed before onTop is reported.
                SwipeMenuLayout view = (SwipeMenuLayout) holder.itemView;
                view.quickClose();//收回置顶按钮
                mOnSwipeListener.onTop(holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Unlike pin and unpin, delete reports the position without collapsing the swipe menu
        // first.
        holder.setOnClickListener(R.id.btnDelete, v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onDel(holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.setOnClickListener(R.id.btnCancelTop, v -> {
            if (mOnSwipeListener != null) {
                SwipeMenuLayout view = (SwipeMenuLayout) holder.itemView;
                view.quickClose();//收回取消置顶按钮
                mOnSwipeListener.onCancelTop(holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // When the object type matches none of the three kinds, the type-specific views keep
        // whatever a previous binding set.
        String objectType = recentDeviceOrConfig.getObjectType();
        if (RemoteDeviceUtils.isRemoteMiteBex(objectType)) {
            //一键连接
            HostAdapterUtils.updateNormalMiteBexView(holder);
        }
        else if (RemoteDeviceUtils.isRemoteDevice(objectType)) {
            //远程设备
            HostAdapterUtils.updateNormalItemHostView(holder, warp.getRecentDevice().getRemoteDevice());
        } else if (RemoteDeviceUtils.isRemoteWakeUp(objectType)) {
            //随身宝
            HostAdapterUtils.updateNormalItemStickView(holder, warp.getRecentDevice().getWakeUpDevice().getStick(), mContext);
        }
    }

    /**
     * Returns an ImageView holding a bitmap copy of the visible row at position, added to parent
     * at the row's on-screen location, or null if the adapter has no RecyclerView parent or layout
     * manager, or the row is not laid out. FrameLayout.LayoutParams are used, so parent is
     * expected to be a FrameLayout.
     */
    public ImageView addMirrorView(ViewGroup parent, int position) {
        ViewGroup viewParent = getParent();
        if (viewParent == null || ((RecyclerView) viewParent).getLayoutManager() == null) {
            return null;
        }
        View item = ((RecyclerView) viewParent).getLayoutManager().findViewByPosition(position);
        if (item == null) return null;

        // The old cache is destroyed so that getDrawingCache renders current content. The bitmap
        // is copied before the cache is disabled, because disabling the cache releases its bitmap.
        item.destroyDrawingCache();
        item.setDrawingCacheEnabled(true);
        ImageView mirrorView = new ImageView(((RecyclerView) viewParent).getContext());
        Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
        mirrorView.setImageBitmap(bitmap);
        item.setDrawingCacheEnabled(false);

        int[] location = new int[2];
        item.getLocationOnScreen(location);
        int[] parentLocation = new int[2];
        parent.getLocationOnScreen(parentLocation);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        // The top margin is relative to the parent: a row at screen y 800 inside a parent at
        // screen y 200 gets a top margin of 600. The left margin uses the row's absolute screen x.
        params.setMargins(location[0], location[1] - parentLocation[1], 0, 0);
        parent.addView(mirrorView, params);
        return mirrorView;
    }

    /**
     * Null arguments are ignored, so a null returned by addMirrorView can be passed straight back.
     */
    public void removeMirrorView(ViewGroup parent, ImageView mirrorView) {
        if (parent != null && mirrorView != null) {
            parent.removeView(mirrorView);
        }

    }

    /**
     * 大图模式
     */
    private void setBigListData(ViewHolder holder, final RecentDeviceWrapper warp) {
        RecentDevice recentDeviceOrConfig = warp.getRecentDevice();
        if (recentDeviceOrConfig == null)
            return;
        String objectType = recentDeviceOrConfig.getObjectType();//设备类型

        holder.setText(R.id.tv_big_item_hostname, warp.getName());
        holder.setText(R.id.tv_big_item_lastVisitTime, StickUtils.formatLastActiveTime(recentDeviceOrConfig.getLast_active_time()));
        // Pinned cards use a distinct background drawable in addition to the recent_to_top marker.
        holder.setBackgroundRes(R.id.rl_big_item, warp.isTop() ? R.drawable.shape_recently_bg_up : R.drawable.shape_recently_bg_normal);
        //是否是置顶
        holder.setVisible(R.id.recent_to_top, warp.isTop());
        //一键工单icon显示
        holder.setVisible(R.id.recent_remote_help, RemoteDeviceUtils.isRemoteMiteBex(objectType));
        //UU icon显示
        holder.setVisible(R.id.iv_uu_device, false);
        View.OnClickListener listener = v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClickListener(v, warp, holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };
        holder.setOnClickListener(R.id.rl_big_item, listener);
        // Returning true consumes the long press even when no listener is set, so no ordinary
        // click follows it.
        holder.setOnLongClickListener(R.id.rl_big_item, v -> {
            if (mOnItemLongClickListener != null)
                mOnItemLongClickListener.onLongItemClickListener(v, warp, holder.getAdapterPosition());
            return true;
        });
        // Both flags stay false for MiteBex entries. Only remote devices can set isSupportWakeUp,
        // so sticks show either online or plain offline.
        boolean isOnline = false;
        boolean isSupportWakeUp = false;
        if (RemoteDeviceUtils.isRemoteMiteBex(objectType)) {
            HostAdapterUtils.updateBigItemMiteBexView(holder, recentDeviceOrConfig.getRemoteStatus(), mContext);
        } else if (RemoteDeviceUtils.isRemoteDevice(objectType)) {
            isOnline = RemoteDeviceUtils.isOnline(recentDeviceOrConfig.getRemoteDevice());
            isSupportWakeUp = RemoteDeviceUtils.isSupportWakeUp(recentDeviceOrConfig.getRemoteDevice());
            HostAdapterUtils.updateBigItemHostView(holder, recentDeviceOrConfig.getRemoteDevice(), mContext);
        } else if (RemoteDeviceUtils.isRemoteWakeUp(objectType)) {
            Stick stick = recentDeviceOrConfig.getWakeUpDevice().getStick();
            isOnline = stick.isOnline();
            HostAdapterUtils.updateBigItemStickView(holder, stick, mContext);
        }
        //在线状态
        holder.setBackgroundRes(R.id.iv_online
                , isOnline ? R.drawable.shape_rect_online : R.drawable.shape_rect_offline);
        // Label choice: online shows online; offline with wake-up support shows offline_boot;
        // otherwise offline.
        holder.setText(R.id.iv_online,
                mContext.getString(isOnline ? R.string.online : isSupportWakeUp ? R.string.offline_boot : R.string.offline));
    }

    //adapter的item点击事件监听
    public interface OnItemClickListener {
        /**
         * pos is the holder's adapter position at click time, not the position at binding.
         */
        void onItemClickListener(View v, RecentDeviceWrapper warp, int pos);
    }

    /**
     * adapter的item长按监听
     */
    public interface OnItemLongClickListener {
        /**
         * Fired from long presses on the big-card layout only; the normal layout does not wire a
         * long-click listener.
         */
        void onLongItemClickListener(View v, RecentDeviceWrapper warp, int pos);
    }

    /**
     * Only the normal layout's swipe-menu buttons call these; the big-card layout never does.
     */
    public interface OnSwipeListener {
        void onDel(int pos);//删除事件

        void onTop(int pos);//置顶事件

        void onCancelTop(int pos); //取消置顶事件
    }
}
