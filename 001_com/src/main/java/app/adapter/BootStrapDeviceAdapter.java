/*
 * Binds one list row per BootStrapDeviceBean and routes each bean to one of three binders by type:
 * stick, TuYa home device, or smart plug as the fallback. sortDevices puts a list in the same
 * order before display: sticks first, TuYa devices next and plugs last, with each group sorted by
 * name. The plug and stick binders read shared lookups from DeviceCache to build a binding hint.
 * The stick binder uses getExpireData and isNeedShowExpire to format and colour the service expiry
 * line. Clicks go to the optional onItemClickListener and are then reported to the analytics
 * helper.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.home.bean.HomeDeviceBean;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.BriviTixBindInfo;
import com.brivatia.sunlogin.bean.hardware.socket.BootStrapDeviceBean;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.hostmanager.Stick;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.util.ParseUtils;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

/**
 *启动主机
 */
public class BootStrapDeviceAdapter extends BaseListAdapter<BootStrapDeviceBean> {

    /**
     * Optional; when it is null, clicks are only reported to the analytics tracker.
     */
    public OnBootStrapItemClickListener onItemClickListener;
    public interface OnBootStrapItemClickListener{
        void onItemClick(BootStrapDeviceBean clickedItem);
    }

    public BootStrapDeviceAdapter(Context context, int layoutId, List<BootStrapDeviceBean> list) {
        super(context, layoutId, list);
    }

    /**
     * 整理智能设备列表，棒子在前，其次是涂鸦设备，最后是智能插座，同类按名称升序排列
     *
     * @param sorts 智能设备列表
     * @return 排序后的列表
     */
    public static List<BootStrapDeviceBean> sortDevices(List<BootStrapDeviceBean> sorts) {
        // Sorts the given list in place and returns the same instance. An exception during sorting
        // is only printed, and the list is still returned.
        try {
            Collections.sort(sorts, new Comparator<BootStrapDeviceBean>() {
                // Names are compared with a Locale.CHINA collator, so ties are broken by that
                // locale's collation rules rather than by raw char codes.
                public Comparator<Object> collator = Collator.getInstance(Locale.CHINA);
                @Override
                public int compare(BootStrapDeviceBean device, BootStrapDeviceBean other) {
                    // Rank is decided by the first flag that differs: isStick, then isTuYa.
                    // Example: a stick against a TuYa device returns -1 at the first check. A TuYa
                    // device against a plug passes the stick check (both false) and returns -1 at
                    // the TuYa check. Two plugs fall through to the name comparison.
                    if (device.isStick() && !other.isStick()) {
                        return -1;
                    } else if (!device.isStick() && other.isStick()) {
                        return 1;
                    }

                    if (device.isTuYa() && !other.isTuYa()) {
                        return -1;
                    } else if (!device.isTuYa() && other.isTuYa()) {
                        return 1;
                    }
                    // 按名称升序排列
                    return collator.compare(device.getName(), other.getName());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sorts;
    }

    /**
     * Treats expire as seconds since the epoch and multiplies by 1000 for Calendar. It formats the
     * date as yyyy-MM-dd in the device's default time zone and locale. Any parse or format
     * failure, such as a non-numeric or null input, returns the input unchanged.
     */
    public final String getExpireData(String expire) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar cl = Calendar.getInstance();
            cl.setTimeInMillis(Long.parseLong(expire) * 1000L);
            String time = sdf.format(cl.getTime());
            return time;
        } catch (Exception e) {
        }
        return expire;
    }

    /**
     * True only when expire parses as an int of at most 30. So "30", "0" and negative values give
     * true, while "31", an empty string or non-numeric text give false.
     */
    public final boolean isNeedShowExpire(String expire) {
        try {
            int day = Integer.parseInt(expire);
            if (day <= 30) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void setOnItemClickListener(OnBootStrapItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void convert(BaseViewHolder holder, BootStrapDeviceBean boot) {
        // The click handler captures this bean, so each bind replaces the listener with one for
        // the row's current item.
        holder.setOnClickListener(R.id.contentView, v -> onItemClicked(boot, v));
        holder.setImageResource(R.id.iv_online, boot.isOnline() ?
                R.drawable.shape_online_bac : R.drawable.shape_offline_bac);
        holder.setText(R.id.hostName, boot.getName());
        // Checks run in the same order as sortDevices. A bean flagged as both stick and TuYa binds
        // as a stick, and anything that is neither is treated as a smart plug.
        if(boot.isStick()) {
            bindStick(holder,boot.getStick());
        }else if(boot.isTuYa()){
            bindHomeDevice(holder, boot.getHomeDeviceBean());
        }else {
            bindSmartPlug(holder,boot.getSmartPlug());
        }
    }

    @SensorsDataInstrumented
    public final void onItemClicked(BootStrapDeviceBean clickedItem, View view) {
        // The listener is optional; the analytics call runs either way.
        if(onItemClickListener != null) {
            onItemClickListener.onItemClick(clickedItem);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Shows the plug's description only when it is non-empty and always hides the expiry line,
     * then picks an icon and a binding hint. Power strips and PDUs count bound slots against a
     * per-model maximum, while other plugs show the name of a single bound remote device. resId
     * starts as the generic socket icon and keeps it for a non-strip plug that matches none of the
     * listed models.
     */
    public final void bindSmartPlug(BaseViewHolder holder, SmartPlug plug) {
        int resId = R.drawable.smart_socket_item;
        holder.setVisible(R.id.host_desc,!TextUtils.isEmpty(plug.getDescription()));
        holder.setText(R.id.host_desc,plug.getDescription());

        holder.setVisible(R.id.smart_plug_expire_data,false);
        String smartPlugName;
        if (plug.isBriviTixModel() || plug.isPduPatchBoardModel()) {//属于智能排插
            // 可绑定的远控对象个数
            int maxBindCount = 4;
            if (plug.isSmartPlugP1Model()) {
                resId = R.drawable.icon_power_strip_item;
            } else if (plug.isSmartPlugP1ProModel()) {
                resId = R.drawable.icon_power_strip_p1pro_item;
            } else if (plug.isSmartPlugP2Model()) {
                resId = R.drawable.icon_power_strip_p2_item;
                maxBindCount = 3;
            } else if (plug.isPduP8ProModel()) {
                resId = R.drawable.icon_pdu_p8pro;
                maxBindCount = 8;
            } else if (plug.isPduP8Model()) {
                resId = R.drawable.icon_pdu_p8;
                maxBindCount = 8;
            } else if(plug.isSmartPlugP4Model()) {
                resId = R.drawable.icon_power_strip_p4_item;
                maxBindCount = 3;
            } else {
                resId = R.drawable.icon_power_strip_item;
            }
            smartPlugName = plug.getSn();
            //是否已经绑定远控对象
            List<BriviTixBindInfo> bindInfoList = DeviceCache.getBriviTixBindings().get(smartPlugName);
            String bindTips;
            if (bindInfoList != null && bindInfoList.size() > 0) {
                int bindCount = 0;
                // Only entries with a non-empty remote id other than "0" count. Example: ids "12",
                // "0", "" and "34" give bindCount 2, and with maxBindCount 4 the partial hint is
                // formatted with "2".
                for (BriviTixBindInfo info : bindInfoList) {
                    String remoteId = info.getmRemoteId();
                    if (!TextUtils.isEmpty(remoteId) && !"0".equals(remoteId)) {
                        ++bindCount;
                    }
                }
                if (bindCount == 0) {//绑定个数为0
                    bindTips = mContext.getString(R.string.have_not_been_bind) + ":" + mContext.getString(R.string.bind_host_tips);
                } else if (bindCount > 0 && bindCount < maxBindCount) {//部分绑定
                    bindTips = mContext.getString(R.string.power_strip_have_been_bind);
                    bindTips = String.format(bindTips, String.valueOf(bindCount));
                } else {//绑定满
                    bindTips = mContext.getString(R.string.power_strip_bind_fully);
                    bindTips = String.format(bindTips, maxBindCount);
                }
            } else {
                bindTips = mContext.getString(R.string.have_not_been_bind) + ":" + mContext.getString(R.string.bind_host_tips);
            }
            TextView haveBeenBindTips = holder.getView(R.id.have_been_bind_tips);
            haveBeenBindTips.setSingleLine(false);
            haveBeenBindTips.setLineSpacing(0f, 1.2f);
            haveBeenBindTips.setText(bindTips);
        } else {
            if (plug.isSmartPlugC1ProModel()) {
                resId = R.drawable.icon_socket_boot_c1_pro;
            } else if (plug.isSmartPlugC2Model()) {
                resId = R.drawable.icon_socket_boot_c2;
            } else if (plug.isSmartPlugC4Model()) {
                resId = R.drawable.icon_socket_boot_c4;
            } else if (plug.isUSSmartPlug()) {
                resId = R.drawable.icon_socket_boot_c2_us;
            } else if (plug.isEUSmartPlug()) {
                resId = R.drawable.icon_socket_boot_c2_eu;
            } else if (plug.isJPSmartPlug()) {
                resId = R.drawable.icon_socket_boot_c2_jp;
            }
            String bindTips;
            // Two lookups: serial number to remote id through the remark map, then remote id to a
            // RemoteDevice. An empty id, an unknown device or an empty resolved name all end in
            // the not-bound hint.
            String remoteId = DeviceCache.getRemarkMap().get(plug.getSn());
            String remoteDeviceName = "";
            if(!TextUtils.isEmpty(remoteId)) {
                RemoteDevice remoteDevice = DeviceCache.findRemoteDevice(remoteId);
                if (remoteDevice != null) {
                    remoteDeviceName = DeviceInfoUtils.getRemoteName(remoteDevice);
                }
            }
            if (TextUtils.isEmpty(remoteDeviceName)) {//没有绑定远控
                bindTips = mContext.getString(R.string.have_not_been_bind) + ":" + mContext.getString(R.string.bind_host_tips);
            } else {
                bindTips = mContext.getString(R.string.bind_smart_socket_tips);
                bindTips = String.format(bindTips, String.valueOf(remoteDeviceName));
            }
            TextView haveBeenBindTips = holder.getView(R.id.have_been_bind_tips);
            haveBeenBindTips.setSingleLine(false);
            haveBeenBindTips.setLineSpacing(0f, 1.2f);
            haveBeenBindTips.setText(bindTips);
        }


        holder.setImageResource(R.id.boot_stick_icon,resId);
    }

    /**
     * Fills a stick row with a hint giving the number of bound remotes, an icon chosen by
     * isWakeUpBox and the service type label. Sticks that are not wake-up boxes and have an expiry
     * time also get the expiry line.
     */
    public final void bindStick(BaseViewHolder holder, Stick stick){

        String bindTips = mContext.getString(R.string.have_not_been_bind) + ":" + mContext.getString(R.string.bind_host_tips);

        String remoteNum = stick.getRemoteNum();
        // A non-numeric or missing count parses to 0 and keeps the not-bound hint; only a positive
        // count switches to the bound hint.
        int remoteNumInt = ParseUtils.parseIntOrDefault(remoteNum,0);
        if(remoteNumInt > 0){
            bindTips = mContext.getString(R.string.bind_more_socket_tips);
            bindTips = String.format(bindTips, String.valueOf(remoteNumInt));
        }
        holder.setImageResource(R.id.boot_stick_icon,
                stick.isWakeUpBox() ? R.drawable.icon_boot_box_stick:R.drawable.icon_hw_stick);
        TextView haveBeenBindTips = holder.getView(R.id.have_been_bind_tips);
        haveBeenBindTips.setSingleLine(true);
        haveBeenBindTips.setText(bindTips);

        String hardwareServiceType = stick.getServiceType();
        if(!TextUtils.isEmpty(hardwareServiceType)){
            holder.setVisible(R.id.host_desc,true);



            // Codes "0", "1" and "2" map to string resources; any other non-empty value is shown
            // as it is.
            switch (hardwareServiceType) {
                case "0":
                    hardwareServiceType = mContext.getString(R.string.exclusive);
                    break;

                case "1":
                    hardwareServiceType = mContext.getString(R.string.lan_version);
                    break;

                case "2":
                    hardwareServiceType = mContext.getString(R.string.lan_version_ever);
                    break;
            }
            holder.setText(R.id.host_desc,hardwareServiceType);
        }else {
            holder.setVisible(R.id.host_desc,false);
        }
        // Wake-up boxes never show an expiry line, and neither does a stick with no expiry time;
        // the else branch hides the view explicitly.
        if (!stick.isWakeUpBox() && !TextUtils.isEmpty(stick.getServiceExpireTime())) {
            holder.setVisible(R.id.smart_plug_expire_data, true);
            String expire = mContext.getString(R.string.expireData) + getExpireData(stick.getServiceExpireTime());
            // The expiry text is built from getServiceExpireTime, but the red highlight is decided
            // separately from getExpireDays. The span covers the whole string, label included.
            if (isNeedShowExpire(stick.getExpireDays())) {
                SpannableStringBuilder builder = new SpannableStringBuilder(expire);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                builder.setSpan(redSpan, 0, expire.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setCharSequenceText(R.id.smart_plug_expire_data, builder);
            } else {
                holder.setText(R.id.smart_plug_expire_data,expire);
            }
        } else {
            holder.setVisible(R.id.smart_plug_expire_data, false);

        }
    }

    /**
     * Fixed content for TuYa devices: the bean is not read, description and expiry are hidden, and
     * the icon and hint are constants. Like the other binders, it sets both views' visibility
     * itself, so the result never depends on an earlier bind of the same views.
     */
    public final void bindHomeDevice(BaseViewHolder holder,HomeDeviceBean homeDeviceBean){

        holder.setVisible(R.id.host_desc,false);
        holder.setVisible(R.id.smart_plug_expire_data,false);
        ImageView icon = (ImageView) holder.getView(R.id.boot_stick_icon);
        icon.setImageResource(R.drawable.icon_device_remote_control);
        String bindTips = mContext.getString(R.string.remote_control_electric_appliance);
        TextView haveBeenBindTips = holder.getView(R.id.have_been_bind_tips);
        haveBeenBindTips.setSingleLine(false);
        haveBeenBindTips.setText(bindTips);

    }
}
