/*
 * Shows a list of RemoteDeviceBean rows in a RecyclerView, using either a big-card or a small set
 * of layouts chosen once at construction. getItemViewType reads flags on each bean to pick a row
 * type. onCreateViewHolder turns that type, together with isBigCard, into one of the marker holder
 * classes. onBindViewHolder then sends each holder to a matching setter by its class. Every
 * clickable view forwards to the single OnItemClickListener, if one is set, and then reports the
 * click to SensorsData tracking. setData replaces the contents of the shared list in place.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.device.RemoteDeviceBean;
import com.brivatia.sunlogin.bean.hostinfo.DeviceGroup;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.HostAdapterUtils;
import com.brivatia.sunlogin.util.ImageLoadUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class HostDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row types come from bean flags in a fixed order: header, then advertise, then group, with
     * content as the fallback.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_CONTENT = 1;
    private static final int ITEM_TYPE_ADVERTISE = 2;
    private static final int ITEM_TYPE_GROUP = 3;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Held by reference, so setData changes the caller's list too; it may be null, and then the
     * adapter reports zero items.
     */
    private List<RemoteDeviceBean> mDatas;
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    /**
     * Fixed for the adapter's lifetime; it selects which layout family every row inflates.
     */
    private final boolean isBigCard;

    public HostDeviceAdapter(Context context, List<RemoteDeviceBean> datas, boolean isBigCard) {
        mContext = context;
        mDatas = datas;
        this.isBigCard = isBigCard;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Big-card mode has no group layout, so ITEM_TYPE_GROUP falls through to
        // BigContentViewHolder like ITEM_TYPE_CONTENT. setBigListData then returns early if the
        // bean has no devices.
        if (isBigCard) {
            if (viewType == ITEM_TYPE_HEADER) {
                return new BigHeaderViewHolder(mContext, mLayoutInflater.inflate(R.layout.bootstrap_card_device_item, parent, false));
            } else if (viewType == ITEM_TYPE_ADVERTISE) {
                return new BigAdvertiseViewHolder(mContext, mLayoutInflater.inflate(R.layout.host_list_advertise_big_item, parent, false));
            }
            return new BigContentViewHolder(mContext, mLayoutInflater.inflate(R.layout.host_list_lately_big_item, parent, false));
        }

        if (viewType == ITEM_TYPE_HEADER) {
            return new SmallHeaderViewHolder(mContext, mLayoutInflater.inflate(R.layout.small_bootstap_device_item, parent, false));
        } else if (viewType == ITEM_TYPE_ADVERTISE) {
            return new NormalAdvertiseViewHolder(mContext, mLayoutInflater.inflate(R.layout.host_list_advertise_normal_item, parent, false));
        } else if (viewType == ITEM_TYPE_GROUP) {
            return new DeviceGroupViewHolder(mContext, mLayoutInflater.inflate(R.layout.host_list_group_item, parent, false));
        }
        return new SmallContentViewHolder(mContext, mLayoutInflater.inflate(R.layout.hostlistrow, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Precedence matters: a bean flagged as both header and advertise is shown as a header.
        if (mDatas.get(position).isHeaderView()) return ITEM_TYPE_HEADER;
        if (mDatas.get(position).isAdvertise()) return ITEM_TYPE_ADVERTISE;
        if (mDatas.get(position).isGroup()) return ITEM_TYPE_GROUP;
        return ITEM_TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RemoteDeviceBean remoteDeviceBean = mDatas.get(position);
        // Dispatch goes by holder class rather than view type. None of these holder classes
        // extends another, so the order of the instanceof checks does not change the result. Both
        // header holders end up in setCommonHeaderData.
        if (holder instanceof BigHeaderViewHolder) {
            setHeaderData((BigHeaderViewHolder) holder, remoteDeviceBean);
        } else if (holder instanceof BigContentViewHolder) {
            setBigListData((BigContentViewHolder) holder, remoteDeviceBean);
        } else if (holder instanceof SmallHeaderViewHolder) {
            setCommonHeaderData((SmallHeaderViewHolder) holder, remoteDeviceBean);
        } else if (holder instanceof SmallContentViewHolder) {
            setNormalListData((SmallContentViewHolder) holder, remoteDeviceBean);
        } else if (holder instanceof BigAdvertiseViewHolder) {
            setBigAdvertiseData((BigAdvertiseViewHolder) holder, remoteDeviceBean);
        } else if (holder instanceof NormalAdvertiseViewHolder) {
            setNormalAdvertiseData((NormalAdvertiseViewHolder) holder, remoteDeviceBean);
        } else if (holder instanceof DeviceGroupViewHolder) {
            setDeviceGroupDate((DeviceGroupViewHolder) holder, remoteDeviceBean);
        }
    }

    private void setDeviceGroupDate(DeviceGroupViewHolder holder, RemoteDeviceBean remoteDeviceBean) {
        // Name and count are written only when a group is present, but the click listener is
        // attached either way.
        DeviceGroup deviceGroup = remoteDeviceBean.getDeviceGroup();
        if (deviceGroup != null) {
            holder.setText(R.id.group_name, deviceGroup.getName());
            // The count is joined directly with the R.string.count suffix; for example, 5 remotes
            // gives "5" followed by that string.
            holder.setText(R.id.group_device_num, deviceGroup.getRemote_num() + mContext.getString(R.string.count));
        }
        holder.setOnClickListener(R.id.host_group_contentView, v -> {
            if (null != mOnItemClickListener) {
                // The position is read when the click happens rather than when the row is bound,
                // so it follows the row if it has moved since binding.
                mOnItemClickListener.onItemClickListener(v, remoteDeviceBean, holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void setCommonHeaderData(ViewHolder holder, RemoteDeviceBean remoteDeviceBean) {
        int headCount = remoteDeviceBean.getHeaderCount();
        // A positive count shows the number plus the count suffix; for example, 3 gives "3" and
        // the suffix. Zero or a negative count shows the boot-strap tips text instead.
        holder.setText(R.id.boot_strap_count, headCount > 0 ? headCount + mContext.getString(R.string.count) : mContext.getString(R.string.boot_strap_devices_tips));
        holder.setOnClickListener(R.id.contentView, v -> {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClickListener(v, remoteDeviceBean, holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void setHeaderData(BigHeaderViewHolder holder, RemoteDeviceBean remoteDeviceBean) {
        // Big headers share the small-header binding, so the big header layout must contain
        // boot_strap_count and contentView.
        setCommonHeaderData(holder, remoteDeviceBean);
    }

    private void setNormalListData(SmallContentViewHolder holder, RemoteDeviceBean remoteDeviceBean) {
        RemoteDevice device = remoteDeviceBean.getDevices();
        // Without a device, no text, visibility or click listener is set on this row.
        if (device == null) {
            return;
        }
        holder.setText(R.id.lblhostname, RemoteDeviceUtils.getName(device));
        holder.setOnClickListener(R.id.content_view, v -> {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClickListener(v, remoteDeviceBean, holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The authorised flag is visible only when RemoteDeviceUtils.isMobGranted returns true for
        // the device.
        holder.setVisible(R.id.flag_authed, RemoteDeviceUtils.isMobGranted(device));
        HostAdapterUtils.updateNormalItemHostView(holder, device);
    }

    private void setBigListData(BigContentViewHolder holder, RemoteDeviceBean remoteDeviceBean) {
        RemoteDevice remoteDevice = remoteDeviceBean.getDevices();
        if (remoteDevice == null) {
            return;
        }
        // Online state drives both the badge background and its text. The text picks online, then
        // offline_boot for an offline device that supports wake-up, otherwise offline.
        holder.setBackgroundRes(R.id.iv_online, RemoteDeviceUtils.isOnline(remoteDevice) ? R.drawable.shape_rect_online : R.drawable.shape_rect_offline);
        holder.setText(R.id.iv_online, mContext.getString(RemoteDeviceUtils.isOnline(remoteDevice) ? R.string.online : RemoteDeviceUtils.isSupportWakeUp(remoteDevice) ? R.string.offline_boot : R.string.offline));
        // The last-visit label is hidden on every bound big row.
        holder.setVisible(R.id.tv_big_item_lastVisitTime, false);
        // A device without remote info shows an empty host name instead of throwing.
        holder.setText(R.id.tv_big_item_hostname, remoteDevice.getRemoteInfo() != null ? remoteDevice.getRemoteInfo().getName() : "");
        holder.setVisible(R.id.flag_authed, RemoteDeviceUtils.isMobGranted(remoteDevice));
        holder.setOnClickListener(R.id.rl_big_item, v -> {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClickListener(v, remoteDeviceBean, holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        HostAdapterUtils.updateBigItemHostView(holder, remoteDevice, mContext);
    }

    private void setBigAdvertiseData(BigAdvertiseViewHolder holder, RemoteDeviceBean remoteDeviceBean) {
        AdverImage adverImage = remoteDeviceBean.getAdvertise();
        // An advert needs both an image object and a non-empty media URL; otherwise nothing is
        // loaded and no listeners are attached.
        if (adverImage == null || TextUtils.isEmpty(adverImage.getMediaUrl())) {
            return;
        }
        // Corner radius is 8dp, converted to pixels for the current display before it is passed to
        // the loader.
        ImageLoadUtils.loadRectImage((ImageView) holder.getView(R.id.iv_big_advertise), adverImage.getMediaUrl(), DisplayUtils.dp2px(8, mContext));
        holder.setOnClickListener(R.id.iv_big_advertise, v -> {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClickListener(v, remoteDeviceBean, holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The close button reports only the current adapter position through
        // onAdvertiseCloseListener. The adapter itself does not remove the row.
        holder.setOnClickListener(R.id.fl_close_advertise, v -> {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onAdvertiseCloseListener(holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void setNormalAdvertiseData(NormalAdvertiseViewHolder holder, RemoteDeviceBean remoteDeviceBean) {
        AdverImage adverImage = remoteDeviceBean.getAdvertise();
        if (adverImage == null || TextUtils.isEmpty(adverImage.getMediaUrl())) {
            return;
        }
        // The normal-size advert loads without a corner radius, unlike the big-card variant.
        ImageLoadUtils.loadImage((ImageView) holder.getView(R.id.iv_normal_advertise), adverImage.getMediaUrl());
        holder.setOnClickListener(R.id.iv_normal_advertise, v -> {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClickListener(v, remoteDeviceBean, holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.setOnClickListener(R.id.fl_close_advertise, v -> {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onAdvertiseCloseListener(holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * Only one listener is kept, and each call replaces the previous one. With none set, clicks
     * are still sent to tracking.
     */
    public void setOnItemDeviceClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * If the adapter holds no list yet, it adopts the given one by reference; otherwise the
     * existing list's contents are replaced and a null argument clears it. No change notification
     * is sent here, so the RecyclerView sees the new rows only after a notify call.
     */
    public void setData(List<RemoteDeviceBean> data) {
        if (mDatas != null) {
            if (data != null) {
                // copy first, since data may be the same list as mDatas
                List<RemoteDeviceBean> tempData = new ArrayList<>(data);
                mDatas.clear();
                mDatas.addAll(tempData);
            } else {
                mDatas.clear();
            }
        } else {
            // Assigned by reference, so later changes to the caller's list show up here; a null
            // argument leaves the adapter empty.
            mDatas = data;
        }
    }

    /**
     * The holder subclasses add nothing of their own. They exist so onBindViewHolder can tell the
     * layouts apart with instanceof.
     */
    private static class BigHeaderViewHolder extends ViewHolder {
        BigHeaderViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    private static class BigContentViewHolder extends ViewHolder {
        BigContentViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    private static class SmallHeaderViewHolder extends ViewHolder {
        SmallHeaderViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    private static class SmallContentViewHolder extends ViewHolder {
        SmallContentViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    private static class BigAdvertiseViewHolder extends ViewHolder {
        BigAdvertiseViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    private static class NormalAdvertiseViewHolder extends ViewHolder {
        NormalAdvertiseViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    private static class DeviceGroupViewHolder extends ViewHolder {
        DeviceGroupViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    /**
     * Both callbacks receive getAdapterPosition() from click time. RecyclerView returns
     * NO_POSITION (-1) from it when the holder no longer has an adapter position.
     */
    public interface OnItemClickListener {
        void onItemClickListener(View view, RemoteDeviceBean remoteDeviceBean, int position);

        void onAdvertiseCloseListener(int position);
    }
}
