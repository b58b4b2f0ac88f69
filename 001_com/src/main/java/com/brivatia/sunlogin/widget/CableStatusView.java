/*
 * Shows which cables are plugged into a device's ports as plugged or unplugged icons. updateData
 * takes a WakeupDeviceStatus: for version 2 it clears and rebuilds a list of titled sections from
 * the device's in and out lists, two items per row, and then for every status it reaches, it sets
 * the fixed icons of the inflated q5_cable_status layout from the per-port fields. updateOldView
 * branches on the stored remoteDevice, so setRemoteDevice, which also swaps the hint text or hides
 * the output rows, should run before updateData.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.CableStatusBean;
import com.brivatia.sunlogin.bean.WakeupDeviceStatus;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import java.util.List;

import app.device2.DeviceInfoUtils;

public class CableStatusView extends LinearLayout {
    private ImageView ivHdmiIn;
    private ImageView ivHdmiOut;
    private ImageView ivUsbB;
    private ImageView ivUsbC;
    private ImageView ivUsbAFirst;
    private TextView tvUsbAFirst;

    /**
     * A status equal to 1 shows the plugged-in icon and any other value shows the unplugged one. A
     * status of -1 marks a port as absent and is used to hide that port's row.
     */
    private final int PLUGIN_INSERT = 1;
    private final int PLUGIN_UNABLE = -1;
    private ImageView ivUsbASecond;
    private TextView tvOutPlugHint;

    private RemoteDevice remoteDevice;
    private TextView tvInSecond;
    private LinearLayout cableStatusContent;
    private View llOutFirst;
    private View llOutForth;
    private View llOutSecond;
    private View llOutThird;
    public CableStatusView(Context context) {
        this(context, null);
    }

    public CableStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CableStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CableStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Maps to GONE rather than INVISIBLE, so hidden rows take up no space.
     */
    private int getVisible(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    /**
     * Even indexes inflate a new row and fill its left slot; odd indexes fill the right slot of
     * the row made just before. inChildView carries across iterations, and an odd index always
     * follows an even one, so it is set by then. For example, 3 items give row 1 with items 0 and
     * 1, and row 2 with item 2 alone.
     */
    private void addCableStatusItem(List<CableStatusBean.CableStatusItem> inList) {
        View inChildView = null;
        for (int i = 0; i < inList.size(); i++) {
            CableStatusBean.CableStatusItem inItem = inList.get(i);
            if (i % 2 == 0) {
                inChildView = LayoutInflater.from(getContext()).inflate(R.layout.cable_status_item, cableStatusContent, false);
                ImageView ivIcon = inChildView.findViewById(R.id.icon_type);
                ivIcon.setImageResource(getCableRes(inItem.getType(), inItem.getStatus()));
                TextView tvName = inChildView.findViewById(R.id.cable_name);
                tvName.setText(inItem.getDisplayName());
                cableStatusContent.addView(inChildView);
                // When the last item lands in a left slot (an odd count), the empty right half is
                // hidden.
                if (i == inList.size() - 1) {
                    View llSecond = inChildView.findViewById(R.id.llSecond);
                    llSecond.setVisibility(View.GONE);
                }
            } else {
                ImageView ivIcon = inChildView.findViewById(R.id.icon_type_second);
                ivIcon.setImageResource(getCableRes(inItem.getType(), inItem.getStatus()));
                TextView tvName = inChildView.findViewById(R.id.cable_name_second);
                tvName.setText(inItem.getDisplayName());
            }
        }

    }

    /**
     * The prefix match is case-sensitive. Types starting with "hdmi" or "tf" get HDMI icons and
     * "usb" gets USB icons; an empty, null or unknown type shows the HDMI unplugged icon. For
     * example, "usb2" with status 1 gives usb_insert, while "HDMI" gives hdmi_extract.
     */
    private int getCableRes(String cableType, int status) {
        if (TextUtils.isEmpty(cableType)) {
            return getHdmiRes(false);
        }
        if (cableType.startsWith("hdmi") || cableType.startsWith("tf")) {
            return getHdmiRes(status == PLUGIN_INSERT);
        }

        if (cableType.startsWith("usb")) {
            return getUsbRes(status == PLUGIN_INSERT);
        }

        return getHdmiRes(false);
    }

    private int getHdmiRes(boolean isInsert) {
        if (isInsert) {
            return R.drawable.hdmi_insert;
        }
        return R.drawable.hdmi_extract;
    }

    private int getUsbRes(boolean isInsert) {
        if (isInsert) {
            return R.drawable.usb_insert;
        }
        return R.drawable.usb_extract;
    }

    private void initView(Context context) {
        // The layout is inflated unattached and then added with explicit MATCH_PARENT width and
        // WRAP_CONTENT height params.
        View cableStatusView = LayoutInflater.from(context).inflate(R.layout.q5_cable_status, this, false);
        addView(cableStatusView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cableStatusContent = cableStatusView.findViewById(R.id.cable_status_content);

        ivHdmiIn = cableStatusView.findViewById(R.id.icon_hmdi_in_status);
        ivHdmiOut = cableStatusView.findViewById(R.id.icon_hmdi_out_status);
        ivUsbB = cableStatusView.findViewById(R.id.icon_usb_b_status);
        ivUsbC = cableStatusView.findViewById(R.id.icon_usb_c_status);
        ivUsbAFirst = cableStatusView.findViewById(R.id.icon_usb_a_first_status);
        tvUsbAFirst = cableStatusView.findViewById(R.id.tv_usb_a_first);
        tvOutPlugHint = cableStatusView.findViewById(R.id.tv_out_plug_hint);
        ivUsbASecond = cableStatusView.findViewById(R.id.icon_usb_a_second_status);
        llOutFirst = cableStatusView.findViewById(R.id.ll_out_first);
        llOutSecond = cableStatusView.findViewById(R.id.ll_out_second);
        llOutThird = cableStatusView.findViewById(R.id.ll_out_third);
        llOutForth = cableStatusView.findViewById(R.id.ll_out_forth);
        tvInSecond = cableStatusView.findViewById(R.id.tv_in_second);
    }

    /**
     * For Q1 devices, only the HDMI-in icon and the ivUsbB icon are set, with ivUsbB showing the
     * type-C status under a USB-C label. For other devices, all six icons are set from their own
     * fields, and the third and fourth output rows show only when usb2 and typec are not -1.
     */
    private void updateOldView(WakeupDeviceStatus data) {
        ivHdmiIn.setImageResource(getHdmiRes(data.getHdmiin() == PLUGIN_INSERT));
        if (DeviceInfoUtils.isQ1(remoteDevice)) {
            ivUsbB.setImageResource(getUsbRes(data.getTypec() == PLUGIN_INSERT));
            tvInSecond.setText(R.string.q5_status_usb_c);
        } else {
            ivHdmiOut.setImageResource(getHdmiRes(data.getHdmiout() == PLUGIN_INSERT));
            ivUsbB.setImageResource(getUsbRes(data.getTypeb() == PLUGIN_INSERT));
            ivUsbC.setImageResource(getUsbRes(data.getTypec() == PLUGIN_INSERT));
            ivUsbAFirst.setImageResource(getUsbRes(data.getUsb1() == PLUGIN_INSERT));
            ivUsbASecond.setImageResource(getUsbRes(data.getUsb2() == PLUGIN_INSERT));
            // Comparing against -1 rather than 1 keeps the row visible for an unplugged but
            // present port, such as status 0.
            final boolean isUsb2Plugin = data.getUsb2() != PLUGIN_UNABLE;
            llOutThird.setVisibility(getVisible(isUsb2Plugin));

            if (!isUsb2Plugin) {
                tvUsbAFirst.setText(R.string.q5_status_usb_a);
            }

            final boolean isTypecPlugin = data.getTypec() != PLUGIN_UNABLE;
            llOutForth.setVisibility(getVisible(isTypecPlugin));
        }
    }

    /**
     * Stores the device for updateOldView. A2V2 devices get their own output hint, and Q1 devices
     * hide the hint and all four output rows, which updateOldView then leaves alone for Q1. Other
     * devices keep the layout as inflated.
     */
    public void setRemoteDevice(RemoteDevice remoteDevice) {
        this.remoteDevice = remoteDevice;
        if (DeviceInfoUtils.isA2V2(remoteDevice)) {
            tvOutPlugHint.setText(R.string.a2_connect_out_port_hint);
        } else if (DeviceInfoUtils.isQ1(remoteDevice)) {
            tvOutPlugHint.setVisibility(GONE);
            llOutFirst.setVisibility(GONE);
            llOutSecond.setVisibility(GONE);
            llOutThird.setVisibility(GONE);
            llOutForth.setVisibility(GONE);
        }
    }

    public void updateData(WakeupDeviceStatus data) {
        // A null status changes nothing, not even visibility.
        if (data != null) {
            if (data.getVersion() == 2) {
                // The list is cleared before the early returns below, so a version-2 status
                // without a device, or with both lists empty, leaves it empty. It also skips
                // updateOldView and setVisibility.
                cableStatusContent.removeAllViews();
                CableStatusBean device = data.getDevice();
                if (device == null) {
                    return;
                }
                final List<CableStatusBean.CableStatusItem> inList = device.getIn();
                final List<CableStatusBean.CableStatusItem> outList = device.getOut();
                final boolean isInEmpty = inList == null || inList.isEmpty();
                final boolean isOutEmpty = outList == null || outList.isEmpty();
                if (isInEmpty && isOutEmpty) {
                    return;
                }
                // The in section, with its title, is added before the out section; each is added
                // only when its list has items.
                if (!isInEmpty) {
                    View inTitleView = LayoutInflater.from(getContext()).inflate(R.layout.cable_status_title, cableStatusContent, false);
                    TextView tvInType = inTitleView.findViewById(R.id.type_title);
                    tvInType.setText(R.string.connect_controlled_hint);
                    cableStatusContent.addView(inTitleView);
                    addCableStatusItem(inList);
                }
                if (!isOutEmpty) {
                    View outTitleView = LayoutInflater.from(getContext()).inflate(R.layout.cable_status_title, cableStatusContent, false);
                    TextView tvOutType = outTitleView.findViewById(R.id.type_title);
                    tvOutType.setText(R.string.connect_out_port_hint);
                    cableStatusContent.addView(outTitleView);
                    addCableStatusItem(outList);
                }
            }
            // Runs for every status that gets this far, version 2 included, so the fixed icons are
            // always refreshed before the view is shown.
            updateOldView(data);
            setVisibility(View.VISIBLE);
        }
    }
}
