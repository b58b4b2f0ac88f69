/*
 * Lists three kinds of device: sticks, devices flagged isTuYa (shown as remote-control
 * appliances), and smart plugs or power strips. Each row has an online dot, a name, an icon and a
 * binding summary, and some sticks also show a service expiry date. convert picks one of three
 * view setters by device kind. The static sortBootStrapDevice orders the list before display. Plug
 * binding text is looked up in the shared RemoteDeviceStore maps by plug serial, so rows reflect
 * whatever that store holds at bind time.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.home.bean.HomeDeviceBean;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.BriviTixBindInfo;
import com.brivatia.sunlogin.bean.hardware.socket.BootStrapDeviceBean;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.hostmanager.Stick;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BootStrapDeviceAdapter extends com.brivatia.sunlogin.recylerview.utils.CommonAdapter<BootStrapDeviceBean> {
	private BootStrapDeviceAdapter.OnItemClickListener mListener;

	public BootStrapDeviceAdapter(Context context, int layoutId, List<BootStrapDeviceBean> datas) {
		super(context, layoutId, datas);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * Sorts in place and returns the same list: sticks first, then isTuYa devices, then the rest,
	 * with each group ordered by name using Chinese-locale collation. Any exception is printed,
	 * and the input is returned as it was.
	 */
	public static List<BootStrapDeviceBean> sortBootStrapDevice(List<BootStrapDeviceBean> bootStrapDevices){
		try {
			//通过比较器来实现排序
			Collections.sort(bootStrapDevices, new Comparator<BootStrapDeviceBean>() {
				// The Collator gives locale-aware ordering of names instead of raw character-code
				// order.
				Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);
				@Override
				public int compare(BootStrapDeviceBean lhs, BootStrapDeviceBean rhs) {
					// A stick always ranks before a non-stick. The isTuYa test applies only when
					// both devices are sticks or neither is.
					if (lhs.isStick() && !rhs.isStick()) {
						return -1;
					} else if (!lhs.isStick() && rhs.isStick()) {
						return 1;
					} else if (lhs.isTuYa() && !rhs.isTuYa()) {
						return -1;
					} else if (!lhs.isTuYa() && rhs.isTuYa()) {
						return 1;
					} else {
						return cmp.compare(lhs.getName(), rhs.getName());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bootStrapDevices;
	}

	@Override
	public void convert(ViewHolder holder, BootStrapDeviceBean bean) {
		holder.setOnClickListener(R.id.contentView, v -> {
			if (mListener != null) {
				mListener.onClick(bean);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});

		// Set on every bind because rows are recycled.
		holder.setImageResource(R.id.iv_online, bean.isOnline() ? R.drawable.shape_online_bac : R.drawable.shape_offline_bac);
		holder.setText(R.id.hostName, bean.getName());

		// Exactly one setter runs. Each sets the host_desc and expiry visibility and the icon
		// itself, so a recycled row drops the fields of another kind.
		if (bean.isStick()) {
			setStickView(holder, bean.getStick());

		} else if (bean.isTuYa()) {
			setTuYaView(holder, bean.getHomeDeviceBean());

		} else {
			setSmartSocketView(holder, bean.getSmartPlug());
		}
	}

	private void setTuYaView(ViewHolder holder, HomeDeviceBean homeDeviceBean) {
		holder.setVisible(R.id.host_desc, false);
		holder.setVisible(R.id.smart_plug_expire_data, false);
		ImageView icon = holder.getView(R.id.boot_stick_icon);
		icon.setImageResource(R.drawable.icon_device_remote_control);
		String bindStr = mContext.getString(R.string.remote_control_electric_appliance);
		TextView bindView = holder.getView(R.id.have_been_bind_tips);
		// Allows several lines, unlike the stick view, which forces one line.
		bindView.setSingleLine(false);
		bindView.setText(bindStr);
	}

	private void setStickView(ViewHolder holder, Stick stick) {
		int iconRes;
		// Default text for an unbound stick. It is kept unless the remote count is above 0.
		String bindStr = mContext.getString(R.string.have_not_been_bind)+ ":" + mContext.getString(R.string.bind_host_tips);
		int remoteNum = DataFormatUtils.string2Int(stick.getRemoteNum(), 0);
		if (remoteNum > 0) {
			bindStr = String.format(mContext.getString(R.string.bind_more_socket_tips), String.valueOf(remoteNum));
		}
		iconRes = stick.isWakeUpBox() ? R.drawable.icon_boot_box_stick : R.drawable.icon_hw_stick;
		holder.setImageResource(R.id.boot_stick_icon, iconRes);
		TextView bindView = holder.getView(R.id.have_been_bind_tips);
		bindView.setSingleLine(true);
		bindView.setText(bindStr);

		String serviceType = stick.getServiceType();
		if (!TextUtils.isEmpty(serviceType)) {
			holder.setVisible(R.id.host_desc, true);
			// Codes "0", "1" and "2" become localized labels. Any other non-empty code is shown as
			// the raw string.
			switch (serviceType) {
				case "0":
					serviceType = mContext.getString(R.string.exclusive);
					break;
				case "1":
					serviceType = mContext.getString(R.string.lan_version);
					break;
				case "2":
					serviceType = mContext.getString(R.string.lan_version_ever);
					break;
				default:
					break;
			}
			holder.setText(R.id.host_desc, serviceType);
		} else {
			holder.setVisible(R.id.host_desc, false);
		}

		// Wake-up boxes never show an expiry line, and neither does a stick with no expiry time.
		if (!stick.isWakeUpBox()  && !TextUtils.isEmpty(stick.getServiceExpireTime())){
			holder.setVisible(R.id.smart_plug_expire_data, true);
			String expireData = getSimpleData(stick.getServiceExpireTime());
			String noSimpleData = mContext.getString(R.string.expireData) + expireData;
			// The whole line turns red when 30 or fewer days remain, including zero and negative
			// values.
			if(isShowRedShow(stick.getExpireDays())){
				SpannableStringBuilder builder = new SpannableStringBuilder(noSimpleData);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				builder.setSpan(redSpan, 0, noSimpleData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.setText(R.id.smart_plug_expire_data, builder);
			} else {
				holder.setText(R.id.smart_plug_expire_data, noSimpleData);
			}

		} else {
			holder.setVisible(R.id.smart_plug_expire_data, false);
		}
	}

	/**
	 * Reads the input as Unix seconds and formats it as yyyy-MM-dd in the default time zone; in
	 * UTC, "0" gives 1970-01-01. If parsing fails, the original string is returned unchanged.
	 */
	private String getSimpleData(String date) {
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(Long.parseLong(date) * 1000);
			date = simpleDateFormat.format(calendar.getTime());
		}
		catch (Exception ex) {
		}
		return date;
	}

	/**
	 * Unparsable or null day counts yield false, so the line keeps its default colour. "30" yields
	 * true and "31" yields false.
	 */
	private boolean isShowRedShow(String days){
		boolean isShowRedShow = false;
		try {
			int day = Integer.parseInt(days);
			if(day <= 30){
				isShowRedShow = true;
			}
		} catch (Exception e) {
		}
		return isShowRedShow;
	}

	private void setSmartSocketView(ViewHolder holder, SmartPlug smartPlug) {
		String description = smartPlug.getDescription();
		// An empty description hides the field, though its text is still set.
		holder.setVisible(R.id.host_desc, !TextUtils.isEmpty(description));
		holder.setText(R.id.host_desc, description);
		holder.setVisible(R.id.smart_plug_expire_data, false);
		int iconRes = 0;
		String bindStr = mContext.getString(R.string.have_not_been_bind)+ ":" + mContext.getString(R.string.bind_host_tips);
		// Power strips, PDU models included, count their bound ports. Other plugs show the name of
		// the single remote device they are bound to.
		if (smartPlug.isBriviTixModel() || smartPlug.isPduPatchBoardModel()) {
			iconRes = R.drawable.icon_power_strip_item;
			//default four port power_strip;
			int maxPortCount = 4;
			if (smartPlug.isSmartPlugP1Model()) {
				iconRes = R.drawable.icon_power_strip_item;
			} else if (smartPlug.isSmartPlugP1ProModel()) {
				maxPortCount = 4;
				iconRes = R.drawable.icon_power_strip_p1pro_item;
			} else if (smartPlug.isSmartPlugP2Model()) {
				maxPortCount = 3;
				iconRes = R.drawable.icon_power_strip_p2_item;
			} else if (smartPlug.isPduP8ProModel()) {
				maxPortCount = 8;
				iconRes = R.drawable.icon_pdu_p8pro;
			} else if (smartPlug.isPduP8Model()) {
				maxPortCount = 8;
				iconRes = R.drawable.icon_pdu_p8;
			} else if (!smartPlug.isSmartPlugP4Model()) {
				//其他插板型号的图标，目前同默认显示
				maxPortCount = 4;
				iconRes = R.drawable.icon_power_strip_item;
			} else {
				maxPortCount = 3;
				iconRes = R.drawable.icon_power_strip_p4_item;
			}
			// The list of port bindings for this strip, looked up by the strip's serial number.
			List<BriviTixBindInfo> bindInfoList = RemoteDeviceStore.getBriviTixMap().get((smartPlug.getSn()));
			if (bindInfoList != null && bindInfoList.size() > 0) {
				//插板上被绑定插座的数量
				int bindRemoteCount = 0;
				for (BriviTixBindInfo bindInfo : bindInfoList) {
					String remoteId = bindInfo.getmRemoteId();
					// Remote IDs that are empty or "0" are not counted as bound.
					if (!TextUtils.isEmpty(remoteId) && !"0".equals(remoteId)) {
						bindRemoteCount++;
					}
				}
				// On a 4-port strip, 2 bound ports give the partial text with "2", while 4 or more
				// give the fully-bound text with 4.
				if (bindRemoteCount == 0) {
					bindStr = mContext.getString(R.string.have_not_been_bind)+ ":" + mContext.getString(R.string.bind_host_tips);
				} else if (bindRemoteCount > 0 && bindRemoteCount < maxPortCount) {
					bindStr = String.format(mContext.getString(R.string.power_strip_have_been_bind), String.valueOf(bindRemoteCount));
				} else {
					bindStr = String.format(mContext.getString(R.string.power_strip_bind_fully), maxPortCount);
				}

			}
		} else {
			if (smartPlug.isSmartPlugC1ProModel()) {
				iconRes = R.drawable.icon_socket_boot_c1_pro;
			} else if (smartPlug.isSmartPlugC2Model()) {
				iconRes = R.drawable.icon_socket_boot_c2;
			} else {
				iconRes = R.drawable.smart_socket_item;
			}

			// Maps the plug's serial to the serial of its bound remote device. A missing entry, a
			// device absent from the store, or an empty name all produce the unbound text.
			String remoteSn = RemoteDeviceStore.getSmartPlugMap().get(smartPlug.getSn());
			String remoteName = "";
			if (!TextUtils.isEmpty(remoteSn)) {
				RemoteDevice remoteDevice = RemoteDeviceStore.getRemoteDevice(remoteSn);
				if (remoteDevice != null) {
					remoteName = RemoteDeviceUtils.getName(remoteDevice);
				}
			}
			if (TextUtils.isEmpty(remoteName)) {
				bindStr = mContext.getString(R.string.have_not_been_bind)+ ":" + mContext.getString(R.string.bind_host_tips);
			} else {
				bindStr = String.format(mContext.getString(R.string.bind_smart_socket_tips), String.valueOf(remoteName));
			}
		}
		TextView bindView = holder.getView(R.id.have_been_bind_tips);
		bindView.setSingleLine(false);
		bindView.setLineSpacing(0,1.2f);
		bindView.setText(bindStr);
		holder.setImageResource(R.id.boot_stick_icon, iconRes);
	}

	public interface OnItemClickListener {
		/**
		 * on recycle item click
		 *
		 * @param bean BootStrapDeviceBean
		 */
		void onClick(BootStrapDeviceBean bean);

	}

}
