/*
 * Feeds a RecyclerView from one list of RemoteDeviceBean entries, each shown as a bootstrap
 * header, an advertisement, a device group or a single device. getItemViewType picks the kind from
 * the bean's flags, onCreateViewHolder turns that kind into a holder class whose layout depends on
 * bigMode, and onBindViewHolder dispatches on the holder class to the matching bind method. Every
 * clickable view reports through the one DeviceClickListener, which is read at click time, so it
 * may be set after binding. setDevices refills the shared list in place and leaves notifying the
 * RecyclerView to the caller.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.bean.device.RemoteDeviceBean;
import com.brivatia.sunlogin.bean.hostinfo.DeviceGroup;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.device2.DeviceInfoUtils;
import app.util.HostListHelper;
import app.util.ImageLoader;
import app.ads2.ScreenUtils;
import app.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含关联设备和广告
 */
public class DeviceListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //已关联设备
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_DEVICE = 1;
    //广告
    public static final int TYPE_ADVERTISE = 2;
    /**
     * Group rows get a layout of their own only in compact mode; in bigMode this type falls
     * through to the big device card in onCreateViewHolder.
     */
    public static final int TYPE_GROUP = 3;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * Kept by reference from the constructor and later cleared and refilled by setDevices, so the
     * caller and the adapter share one list; null counts as empty.
     */
    private List<RemoteDeviceBean> deviceBeans;
    private DeviceClickListener deviceClickListener;
    /**
     * Fixed at construction; it chooses between the big card layouts and the compact row layouts
     * for the whole life of the adapter.
     */
    private final boolean bigMode;

    public DeviceListAdapter2(Context context, List<RemoteDeviceBean> devices, boolean bigMode) {
        this.context = context;
        this.deviceBeans = devices;
        this.bigMode = bigMode;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so RecyclerView never asks getItemViewType or
        // onBindViewHolder for a position in it.
        return deviceBeans != null ? deviceBeans.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The flags are tested in a fixed order (header, advertise, group), so a bean carrying
        // more than one flag takes the first match, and a bean with none is treated as a plain
        // device.
        if(deviceBeans.get(position).isHeaderView()){
            return TYPE_HEADER;
        }else if(deviceBeans.get(position).isAdvertise()){
            return TYPE_ADVERTISE;
        }else if(deviceBeans.get(position).isGroup()){
            return TYPE_GROUP;
        }else {
            return TYPE_DEVICE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than view type because in bigMode the device and
        // group types share one holder class.
        final RemoteDeviceBean info = deviceBeans.get(position);
        if (holder instanceof BootstrapCardViewHolder) {
            bindBootstrapCard((BaseViewHolder) holder, info);
        } else if(holder instanceof BigDeviceViewHolder){
            bindBigDevice((BaseViewHolder) holder, info);
        }else if(holder instanceof SmallBootstrapViewHolder){
            bindBootstrapHeader((BaseViewHolder) holder, info);
        }else if(holder instanceof DeviceRowViewHolder){
            bindDeviceRow((BaseViewHolder) holder, info);
        }else if(holder instanceof BigAdvertiseViewHolder){
            bindBigAdvertise((BaseViewHolder) holder, info);
        }else if(holder instanceof NormalAdvertiseViewHolder){
            bindNormalAdvertise((BaseViewHolder) holder, info);
        }else if(holder instanceof GroupViewHolder){
            bindGroup((BaseViewHolder) holder, info);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // In bigMode both TYPE_DEVICE and TYPE_GROUP reach the last branch and get the big device
        // card, whose binder binds nothing for a bean without a device.
        if (bigMode) {
            if (viewType == TYPE_HEADER) {
                return new BootstrapCardViewHolder(context, inflater.inflate(R.layout.bootstrap_card_device_item, parent, false));
            } else if(viewType == TYPE_ADVERTISE){
                return new BigAdvertiseViewHolder(context, inflater.inflate(R.layout.host_list_advertise_big_item, parent, false));
            } else {
                return new BigDeviceViewHolder(context, inflater.inflate(R.layout.host_list_lately_big_item, parent, false));
            }
        } else {
            // In compact mode each of the four view types has its own layout and holder class.
            if(viewType == TYPE_HEADER){
                return new SmallBootstrapViewHolder(context, inflater.inflate(R.layout.small_bootstap_device_item, parent, false));
            }else if(viewType == TYPE_ADVERTISE){
                return new NormalAdvertiseViewHolder(context, inflater.inflate(R.layout.host_list_advertise_normal_item, parent, false));
            }else if(viewType == TYPE_GROUP){
                return new GroupViewHolder(context, inflater.inflate(R.layout.host_list_group_item, parent, false));
            }else {
                return new DeviceRowViewHolder(context, inflater.inflate(R.layout.hostlistrow, parent, false));
            }
        }
    }

    /**
     * Replaces any earlier listener; with null, clicks still reach the analytics tracking call but
     * trigger no callback.
     */
    public void setOnItemDeviceClickListener(DeviceClickListener listener) {
        this.deviceClickListener = listener;
    }

    private void bindBigAdvertise(BaseViewHolder h, RemoteDeviceBean info) {
        AdverImage advertise = info.getAdvertise();
        // Nothing is loaded or wired unless the bean carries an advertisement with a non-empty
        // media URL.
        if (advertise != null && !TextUtils.isEmpty(advertise.getMediaUrl())) {
            ImageLoader.loadUrlCircular(
                    (ImageView) h.getView(R.id.iv_big_advertise),
                    advertise.getMediaUrl(), ScreenUtils.dpToPx(8, context));

            h.setOnClickListener(R.id.iv_big_advertise, v -> {
                if (deviceClickListener != null) {
                    // The position is read with getAdapterPosition at click time rather than
                    // captured at bind time, so it follows later moves; it is
                    // RecyclerView.NO_POSITION if the item was removed in the meantime.
                    deviceClickListener.onItemClick(v, info, h.getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // The close button only reports the position; removing the advertisement from the list
            // is left to the listener.
            h.setOnClickListener(R.id.fl_close_advertise, v -> {
                if (deviceClickListener != null) {
                    deviceClickListener.onAdvertiseClose(h.getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    private void bindBigDevice(BaseViewHolder h, RemoteDeviceBean info) {
        RemoteDevice device = info.getDevices();
        // A bean without a device binds no text and wires no click.
        if (device == null) {
            return;
        }
        h.setImageResource(com.brivatia.sunlogin.R.id.iv_online, DeviceInfoUtils.isStatusOnline(device) ? R.drawable.shape_rect_online : R.drawable.shape_rect_offline);
        // The same view gets both the status drawable and a label: online when online, otherwise
        // offline_boot if wake-up is available, otherwise offline; for example an offline device
        // that supports wake-up shows the offline_boot string.
        h.setText(com.brivatia.sunlogin.R.id.iv_online, context.getString(DeviceInfoUtils.isStatusOnline(device) ? R.string.online : DeviceInfoUtils.isWakeUpAvailable(device) ? R.string.offline_boot : R.string.offline));
        // The last-visit time is hidden on every big device card.
        h.setVisibility(com.brivatia.sunlogin.R.id.tv_big_item_lastVisitTime, false);
        // A device with no remote info shows an empty host name.
        h.setText(com.brivatia.sunlogin.R.id.tv_big_item_hostname, device.getRemoteInfo() != null ? device.getRemoteInfo().getName() : "");
        h.setVisibility(com.brivatia.sunlogin.R.id.flag_authed, DeviceInfoUtils.isMobileGranted(device));
        h.setVisibility(com.brivatia.sunlogin.R.id.connect_status, DeviceInfoUtils.isConnectedAndOnline(device));

        h.setOnClickListener(com.brivatia.sunlogin.R.id.rl_big_item, view -> {
            if (deviceClickListener != null) {
                deviceClickListener.onItemClick(view, info, h.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Runs after the fields above, so any view it also sets ends up with its value.
        HostListHelper.bindRemoteDevice(h, device, context);
    }

    private void bindBootstrapHeader(BaseViewHolder h, RemoteDeviceBean info) {
        // A positive count shows the number followed by the count string, e.g. 3 gives "3" plus
        // that unit; zero or below shows the tips string instead.
        h.setText(R.id.boot_strap_count, info.getHeaderCount() > 0 ? info.getHeaderCount() + context.getString(R.string.count) : context.getString(R.string.boot_strap_devices_tips));
        h.setOnClickListener(R.id.contentView, (view)->{
            if (deviceClickListener != null) {
                deviceClickListener.onItemClick(view, info, h.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    private void bindDeviceRow(BaseViewHolder h, RemoteDeviceBean info) {
        RemoteDevice device = info.getDevices();
        if(device == null){
            return;
        }
        h.setText(R.id.lblhostname, DeviceInfoUtils.getRemoteName(device));
        h.setOnClickListener(R.id.content_view,(view)-> {
            if (deviceClickListener != null) {
                deviceClickListener.onItemClick(view, info, h.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        h.setVisibility(R.id.flag_authed, DeviceInfoUtils.isMobileGranted(device));
        h.setVisibility(R.id.connect_status, DeviceInfoUtils.isConnectedAndOnline(device));
        // Called last, so it has the final say over any view it shares with the lines above.
        HostListHelper.bindHostListItem(h, device);
    }

    private void bindBootstrapCard(BaseViewHolder h, RemoteDeviceBean info) {
        // The big card reuses the compact header binding, so its layout must expose the same
        // boot_strap_count and contentView ids.
        bindBootstrapHeader(h, info);
    }

    private void bindNormalAdvertise(BaseViewHolder h, RemoteDeviceBean info) {
        AdverImage advertise = info.getAdvertise();
        if (advertise != null && !TextUtils.isEmpty(advertise.getMediaUrl())) {
            // Unlike the big advertisement, the image is loaded without a corner radius.
            ImageLoader.loadUrlDefault((ImageView) h.getView(R.id.iv_normal_advertise), advertise.getMediaUrl());

            h.setOnClickListener(R.id.iv_normal_advertise, v -> {
                if (deviceClickListener != null) {
                    deviceClickListener.onItemClick(v, info, h.getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            h.setOnClickListener(R.id.fl_close_advertise, v -> {
                if (deviceClickListener != null) {
                    deviceClickListener.onAdvertiseClose(h.getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    public void setDevices(List<RemoteDeviceBean> devices) {
        // When the adapter already holds a list, it is refilled in place so the reference shared
        // with the caller stays valid; if it has none yet, the argument is adopted by reference,
        // and null then leaves it empty. No notify call is made here, so the caller must refresh
        // the RecyclerView.
        if (deviceBeans != null) {
            if (devices != null) {
                // Copying first matters when devices is the very list this adapter holds: clearing
                // it before addAll would empty the source and leave nothing to add.
                List deviceTemp = new ArrayList(devices);
                deviceBeans.clear();
                deviceBeans.addAll(deviceTemp);
            } else {
                deviceBeans.clear();
            }
        } else {
            this.deviceBeans = devices;
        }
    }

    private void bindGroup(BaseViewHolder h, RemoteDeviceBean info) {
        DeviceGroup group = info.getDeviceGroup();
        // Name and count are set only when a group is present, but the click is wired either way.
        if(group != null){
            h.setText(R.id.group_name, group.getName());
            // For example a group with 5 remotes shows "5" followed by the count string.
            h.setText(R.id.group_device_num, group.getRemote_num() + context.getString(R.string.count));
        }

        h.setOnClickListener(R.id.host_group_contentView,(view)->{
            if (deviceClickListener != null) {
                deviceClickListener.onItemClick(view, info, h.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * onItemClick serves rows, headers, groups and advertisement images alike, so the receiver
     * must inspect the bean to tell them apart; onAdvertiseClose only fires from an
     * advertisement's close button.
     */
    public interface DeviceClickListener {
        void onItemClick(View v, RemoteDeviceBean info, int position);

        void onAdvertiseClose(int position);
    }

    /**
     * Each holder subclass adds nothing to BaseViewHolder; the distinct classes exist so
     * onBindViewHolder can tell layouts apart with instanceof.
     */
    static class BootstrapCardViewHolder extends BaseViewHolder {
        public BootstrapCardViewHolder(@NonNull Context context, @NonNull View view) {
            super(context, view);
        }
    }

    static class BigDeviceViewHolder extends BaseViewHolder {
        public BigDeviceViewHolder(@NonNull Context context, @NonNull View view) {
            super(context, view);
        }
    }

    static class BigAdvertiseViewHolder extends BaseViewHolder {
        public BigAdvertiseViewHolder(@NonNull Context context, @NonNull View view) {
            super(context, view);
        }
    }

    static class SmallBootstrapViewHolder extends BaseViewHolder {
        public SmallBootstrapViewHolder(@NonNull Context context, @NonNull View view) {
            super(context, view);
        }
    }

    static class NormalAdvertiseViewHolder extends BaseViewHolder {
        public NormalAdvertiseViewHolder(@NonNull Context context, @NonNull View view) {
            super(context, view);
        }
    }

    static class GroupViewHolder extends BaseViewHolder {
        public GroupViewHolder(@NonNull Context context, @NonNull View view) {
            super(context, view);
        }
    }

    static class DeviceRowViewHolder extends BaseViewHolder {
        public DeviceRowViewHolder(@NonNull Context context, @NonNull View view) {
            super(context, view);
        }
    }
}
