/*
 * Backs the recent-devices RecyclerView in two layouts, a list row and a large card, chosen in
 * convert by the layoutId held by the base class. Binding fills in the name, last-active time and
 * online state, and hands the per-type work for MiteBex, remote and device entries to
 * HostListHelper. Clicks, long clicks and swipe-menu buttons go to three optional listener fields
 * with the holder's current adapter position, and most handlers also report the tap to the
 * analytics tracker. sortRecentDevices orders a list in place. createItemSnapshot and
 * removeDragView add and remove a bitmap image of a row in an overlay container, and the
 * MarginProvider methods give dividers no inset next to pinned rows.
 */
package app.adapter;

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
import com.brivatia.sunlogin.widget.SwipeMenuLayout;
import com.brivatia.sunlogin.widget.decoration.HorizontalDividerItemDecoration;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;
import app.util.HostListHelper;
import app.ads2.ScreenUtils;

import app.device2.DeviceInfoUtils;
import app.device2.TimeFormatUtils;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RecentDeviceAdapter extends BaseListAdapter<RecentDeviceWrapper>
        implements HorizontalDividerItemDecoration.MarginProvider {

    /**
     * Read once from the item_margin_left dimension, in pixels. getItemMargin returns it for
     * unpinned rows.
     */
    public final int marginLeft;
    public Context context;
    public ItemClickListener itemClickListener;
    public ItemLongClickListener itemLongClickListener;
    public SwipeListener swipeListener;
    public Point itemSize;

    public RecentDeviceAdapter(Context context, int resId, List<RecentDeviceWrapper> data) {
        super(context, resId, data);
        this.context = context;
        marginLeft = context.getResources().getDimensionPixelSize(R.dimen.item_margin_left);
        itemSize = new Point();
        // Width is the screen width less 32 dp, and height is a fixed 120 dp. Example: on a 1080
        // px screen where 32 dp is 96 px, x is 984.
        itemSize.x = ScreenUtils.getScreenWidth(this.context) - ScreenUtils.dpToPx(32, this.context);
        itemSize.y = ScreenUtils.dpToPx(120, this.context);
    }

    /**
     * Pinned devices first, then by last active time (newest first), then by name.
     */
    public static List<RecentDeviceWrapper> sortRecentDevices(List<RecentDeviceWrapper> list) {
        // Sorts the caller's list in place and returns that same list. If sorting throws, the
        // exception is printed and the list is returned in whatever order it was left.
        try {
            Collections.sort(list, new Comparator<RecentDeviceWrapper>() {
                // Names are compared with Chinese locale collation rules, used only when two
                // last-active times are equal.
                public Comparator<Object> collator = Collator.getInstance(Locale.CHINA);

                @Override
                public int compare(RecentDeviceWrapper o1, RecentDeviceWrapper o2) {
                    if (o1.isTop() && o2.isTop()) {
                        return compareByActiveTime(o1, o2);
                    } else if (o1.isTop() && !o2.isTop()) {
                        // Only o1 is pinned, so o1 sorts first. The next branch is the mirror case
                        // and returns 1.
                        return -1;
                    } else if (!o1.isTop() && o2.isTop()) {
                        return 1;
                    } else if (!o1.isTop() && !o2.isTop()) {
                        return compareByActiveTime(o1, o2);
                    }
                    // The four branches above cover every pair of pinned flags, so control does
                    // not reach this return.
                    return -1;
                }

                public final int compareByActiveTime(RecentDeviceWrapper o1, RecentDeviceWrapper o2) {
                    RecentDevice r1 = o1.getRecentDevice();
                    RecentDevice r2 = o2.getRecentDevice();
                    // Equal times fall back to the name order from the collator.
                    if (r1.getLast_active_time() == r2.getLast_active_time()) {
                        return collator.compare(o1.getName(), o2.getName());
                    }

                    // The larger time sorts first. Example: times 200 and 100 give -1, so o1 comes
                    // before o2.
                    return r1.getLast_active_time() > r2.getLast_active_time() ? -1 : 1;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public ImageView createItemSnapshot(ViewGroup container, int position) {
        // Returns null when the adapter has no parent view, the RecyclerView has no layout
        // manager, or the row at position is not currently laid out.
        ViewGroup viewParent = getParentView();
        if (null == viewParent) {
            return null;
        }
        RecyclerView recyclerView = (RecyclerView) viewParent;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (null == layoutManager) {
            return null;
        }
        View view = layoutManager.findViewByPosition(position);
        if (null == view) {
            return null;
        }
        // The old drawing cache is dropped first so that the bitmap is drawn from the row as it
        // looks now.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        ImageView imageView = new ImageView(recyclerView.getContext());
        // The bitmap is taken from the cache before caching is switched off again on the next
        // lines.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        imageView.setImageBitmap(bitmap);
        view.setDrawingCacheEnabled(false);
        int[] views_location = new int[2];
        view.getLocationOnScreen(views_location);
        int[] container_location = new int[2];
        container.getLocationOnScreen(container_location);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                bitmap.getWidth(),
                bitmap.getHeight());
        // The left margin is the row's x on screen, and the top margin is the row's y relative to
        // the container. Example: a row at screen y 500 over a container at y 200 gives a top
        // margin of 300.
        layoutParams.setMargins(
                views_location[0],
                views_location[1] - container_location[1],
                0,
                0
        );
        // The image is added on top of the container's existing children and returned, so the
        // caller can move it and later pass it to removeDragView.
        container.addView(imageView, layoutParams);
        return imageView;
    }

    @Override
    public void convert(BaseViewHolder holder, final RecentDeviceWrapper item) {
        // A layout that is neither of these two is left unbound by this method.
        if (layoutId == R.layout.host_list_lately_item) { // 最近访问- 列表样式
            bindListItem(holder, item);
        } else if (layoutId == R.layout.host_list_lately_big_item) { // 最近访问 -九宫格样式
            bindBigItem(holder, item);
        }
    }

    /**
     * Pinned rows get 0 and other rows get marginLeft. A null item also gets marginLeft.
     */
    public final int getItemMargin(int pos) {
        return getItem(pos) != null && getItem(pos).isTop() ? 0 : marginLeft;
    }

    /**
     * 九宫格样式UI初始化
     */
    public final void bindBigItem(BaseViewHolder holder, final RecentDeviceWrapper item) {
        // With no RecentDevice the method returns before any view is touched, so the card keeps
        // what it showed earlier.
        RecentDevice recentDevice = item.getRecentDevice();
        if (null == recentDevice) {
            return;
        }
        final String objectType = recentDevice.getObjectType();
        holder.setText(R.id.tv_big_item_hostname, item.getName());
        holder.setText(R.id.tv_big_item_lastVisitTime, TimeFormatUtils.formatUnixTime(recentDevice.getLast_active_time()));
        holder.setBackgroundRes(R.id.rl_big_item, item.isTop() ? R.drawable.shape_recently_bg_up : R.drawable.shape_recently_bg_normal);
        holder.setVisible(R.id.recent_to_top, item.isTop());
        holder.setVisible(R.id.recent_remote_help, DeviceInfoUtils.isMiteBexType(objectType));
        // The iv_uu_device view is always hidden in this layout.
        holder.setVisible(R.id.iv_uu_device, false);
        holder.setOnClickListener(R.id.rl_big_item, v -> onItemClick(item, holder, v));
        holder.setOnLongClickListener(R.id.rl_big_item, v -> onItemLongClick(item, holder, v));
        // Both flags start false, so a MiteBex entry, or an entry of none of the three types,
        // always shows the plain offline badge.
        boolean isOnline = false, isShowOffline = false;
        if (DeviceInfoUtils.isMiteBexType(objectType)) {
            HostListHelper.bindRemoteStatus(holder, recentDevice.getRemoteStatus(), context);
        } else if (DeviceInfoUtils.isRemoteType(objectType)) {// 远程控制
            isOnline = DeviceInfoUtils.isStatusOnline(recentDevice.getRemoteDevice());
            isShowOffline = DeviceInfoUtils.isWakeUpAvailable(recentDevice.getRemoteDevice());
            HostListHelper.bindRemoteDevice(holder, recentDevice.getRemoteDevice(), context);
        } else if (DeviceInfoUtils.isDeviceType(objectType)) {
            // For a device entry, only the stick's online state is used, and isShowOffline stays
            // false.
            Stick stick = recentDevice.getWakeUpDevice().getStick();
            isOnline = stick.isOnline();
            HostListHelper.bindStickBigItem(holder, stick, context);
        }
        holder.setBackgroundRes(R.id.iv_online,
                isOnline ?
                        R.drawable.shape_rect_online : // 设备在线
                        R.drawable.shape_rect_offline
        );
        // Text choice: online gives online. Offline with wake-up available (remote entries only)
        // gives offline_boot. Any other case gives offline.
        holder.setText(R.id.iv_online, context.getString(isOnline ? R.string.online :
                isShowOffline ? R.string.offline_boot : R.string.offline));
    }

    public final void bindListItem(BaseViewHolder holder, final RecentDeviceWrapper item) {
        RecentDevice recentDevice = item.getRecentDevice();
        if (null == recentDevice) {
            return;
        }
        // Pin and unpin buttons are set as exact opposites, so only one of them is visible for a
        // row.
        holder.setVisible(R.id.btnCancelTop, item.isTop());
        holder.setVisible(R.id.btnTop, !item.isTop());
        holder.setText(R.id.lblhostname, item.getName());
        holder.setText(R.id.tv_lastVisitTime, TimeFormatUtils.formatUnixTime(item.getRecentDevice().getLast_active_time()));
        holder.setVisible(R.id.uu_device, false);
        // Content taps go to the same itemClickListener as card taps in the big layout.
        holder.setOnClickListener(R.id.content_view, v -> onContentClick(item, holder, v));
        holder.setOnClickListener(R.id.btnTop, v -> onTopButtonClick(holder, v));
        holder.setOnClickListener(R.id.btnDelete, v -> onDeleteButtonClick(holder, v));
        holder.setOnClickListener(R.id.btnCancelTop, v -> onCancelTopButtonClick(holder, v));
        String objectType = recentDevice.getObjectType();
        // A MiteBex row is reset by HostListHelper rather than bound to device data.
        if (DeviceInfoUtils.isMiteBexType(objectType)) {
            HostListHelper.resetHostListItem(holder);
        } else if (DeviceInfoUtils.isRemoteType(objectType)) {// 远程控制
            HostListHelper.bindHostListItem(holder, item.getRecentDevice().getRemoteDevice());
        } else if (DeviceInfoUtils.isDeviceType(objectType)) {
            HostListHelper.bindStickListItem(holder, item.getRecentDevice().getWakeUpDevice().getStick(), context);
        }

    }

    /**
     * Left and right divider insets both come from getItemMargin, so a pinned row's divider spans
     * the full width.
     */
    @Override
    public int dividerLeftMargin(int position, RecyclerView parent) {
        return getItemMargin(position);
    }

    @Override
    public int dividerRightMargin(int position, RecyclerView parent) {
        return getItemMargin(position);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @SensorsDataInstrumented
    public final void onItemClick(RecentDeviceWrapper item, BaseViewHolder holder, View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(v, item, holder.getAdapterPosition());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * Returning true marks the long press as handled, even when no listener is set.
     */
    public final boolean onItemLongClick(RecentDeviceWrapper item, BaseViewHolder holder, View v) {
        if (itemLongClickListener != null) {
            itemLongClickListener.onLongClick(v, item, holder.getAdapterPosition());
        }
        return true;
    }

    public void setOnSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @SensorsDataInstrumented
    public final void onContentClick(RecentDeviceWrapper item, BaseViewHolder holder, View v) {
        if (itemClickListener != null) {
            itemClickListener.onClick(v, item, holder.getAdapterPosition());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The item view is cast to SwipeMenuLayout, so this handler assumes the list layout's root is
     * that widget. The menu is closed before the listener runs.
     */
    @SensorsDataInstrumented
    public final void onTopButtonClick(BaseViewHolder holder, View v) {
        if (swipeListener != null) {
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
            swipeMenuLayout.quickClose();
            swipeListener.onTop(holder.getAdapterPosition());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Unlike pin and unpin, delete notifies the listener without closing the swipe menu.
     */
    @SensorsDataInstrumented
    public final void onDeleteButtonClick(BaseViewHolder holder, View v) {
        if (swipeListener != null) {
            swipeListener.onDelete(holder.getAdapterPosition());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    public final void onCancelTopButtonClick(BaseViewHolder holder, View v) {
        if (swipeListener != null) {
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
            swipeMenuLayout.quickClose();
            swipeListener.onCancelTop(holder.getAdapterPosition());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Does nothing when either argument is null.
     */
    public void removeDragView(ViewGroup container, ImageView dragview) {
        if (null != container && null != dragview) {
            container.removeView(dragview);
        }
    }

    /**
     * Receives tap events from both layouts, with the holder's current adapter position.
     */
    public interface ItemClickListener {
        void onClick(View view, RecentDeviceWrapper item, int position);
    }

    /**
     * Receives swipe-menu actions from the list layout, each with the holder's current adapter
     * position.
     */
    public interface SwipeListener {
        void onTop(int position);

        void onDelete(int position);

        void onCancelTop(int position);
    }

    /**
     * Receives long presses on the big card layout.
     */
    public interface ItemLongClickListener {
        void onLongClick(View view, RecentDeviceWrapper item, int position);
    }

}
