/*
 * Renders one row per socket of a power strip: its label, on/off dot, power reading or warning,
 * remark, bound remote host, switch button, countdown ring with its text, and wave animation.
 * convert fills each row through setPower, setStripBtnStatus, getRemoteDevice and
 * setClickListener, and every click is passed to the OnPduItemListener given to
 * setOnOnPduItemListener. Two adapter-wide fields are read by all rows: isOnline, set by
 * setOnline, and switchStatus, set by setSwitchStatus. Rows read isOnline only when they are
 * bound, so a change shows on screen only after the rows are bound again. The remark and bind
 * views of the first row are kept so callers can point guide overlays at them.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.BriviTixStatus;
import com.brivatia.sunlogin.bean.BriviTixStatusWrap;
import com.brivatia.sunlogin.bean.hardware.socket.BriviTixCountDownInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.interfaces.OnPduItemListener;
import com.brivatia.sunlogin.recylerview.utils.CommonAdapter;
import com.brivatia.sunlogin.recylerview.utils.ViewHolder;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.widget.CountDownView;
import com.brivatia.sunlogin.widget.PluginDotView;
import com.brivatia.sunlogin.widget.WaveView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class PduSocketListAdapter extends CommonAdapter<BriviTixStatusWrap> {

    private final String mCountDownColor = "#4BD863";
    private OnPduItemListener mOnPduItemListener;
    /**
     * Holds for the whole adapter, not one strip: a switch click reaches the listener only while
     * this equals SWITCH_STATUS_FINISH. Each strip's own switch status, which drives the wave, is
     * separate.
     */
    private int switchStatus = SWITCH_STATUS_FINISH;  // 此时的控制按钮是否可点击载状态
    private final Context mContext;
    public final static int POWER_STRIP_CLOSE = 0;
    public final static int POWER_STRIP_OPEN = 1;
    public final static int SWITCH_STATUS_START = 11;
    public final static int SWITCH_STATUS_FINISH = 12;
    private View mRemarkGuideView;
    private View mBindGuideView;
    /**
     * When false, every click handler returns early, the switch shows the offline icon, the
     * countdown ring is hidden and the dot is drawn as off.
     */
    private boolean isOnline = true;

    public PduSocketListAdapter(Context context, List<BriviTixStatusWrap> datas) {
        super(context, R.layout.item_pdu_socket, datas);
        mContext = context;
    }
    @Override
    public void convert(ViewHolder holder, BriviTixStatusWrap strip) {
        BriviTixStatus stripStatus = strip.getStripStatus();
        if (stripStatus == null) return;
        // Strip indexes start at zero and the label starts at one, so index 0 shows as "S1".
        holder.setText(R.id.tv_pdu_index, "S" + (stripStatus.getIndex() + 1));
        PluginDotView pluginDotView = holder.getView(R.id.plugin_dot_status);
        // The dot is lit only when the strip is open and the device is online. It also gets its
        // own index and the total row count.
        pluginDotView.setDate(stripStatus.getIndex(), stripStatus.getStatus() == POWER_STRIP_OPEN && isOnline, getItemCount());
        setPower(stripStatus.getPower(), holder);
        setStripBtnStatus(strip, holder);
        // The references are replaced each time position 0 is bound, so they follow whichever
        // holder shows the first row at that moment.
        if (holder.getAdapterPosition() == 0) {
            mRemarkGuideView = holder.getView(R.id.tv_pdu_remark);
            mBindGuideView = holder.getView(R.id.rl_bind_host);
        }
        // An empty or missing remark shows the generic remarks placeholder instead.
        if (!TextUtils.isEmpty(strip.getRemark())) {
            holder.setText(R.id.tv_pdu_remark, strip.getRemark());
        } else {
            holder.setText(R.id.tv_pdu_remark, mContext.getString(R.string.remarks));
        }
        RemoteDevice remoteDevice = getRemoteDevice(stripStatus);
        String bindHostText = RemoteDeviceUtils.getName(remoteDevice);
        // The bound state is shown only when the device is found and has a non-empty name. A strip
        // with a stored remote id but an unknown or unnamed device still shows the bind prompt.
        if (remoteDevice != null && !TextUtils.isEmpty(bindHostText)) {
            holder.setText(R.id.tv_bind_status, mContext.getString(R.string.have_been_bind));
            holder.setText(R.id.tv_bind_host_name, bindHostText);
            holder.setVisible(R.id.tv_bind_host_name, true);
        } else {
            holder.setText(R.id.tv_bind_status, mContext.getString(R.string.bind_remote_host));
            holder.setVisible(R.id.tv_bind_host_name, false);
        }
        // Listeners are set again on every bind so they capture this row's wrap and device, not
        // those of a recycled row.
        setClickListener(holder, strip, remoteDevice);
    }

    /**
     * Returns null when there is no bind info or its remote id is empty. Otherwise it returns
     * whatever RemoteDeviceStore holds for that id.
     */
    private RemoteDevice getRemoteDevice(BriviTixStatus stripStatus) {
        if (stripStatus == null || stripStatus.getStripBindInfo() == null ||
                TextUtils.isEmpty(stripStatus.getStripBindInfo().getmRemoteId())) {
            return null;
        }
        String id = stripStatus.getStripBindInfo().getmRemoteId();
        return RemoteDeviceStore.getRemoteDevice(id);
    }

    /**
     * -2 and -1 are special values. -2 shows the pdu_power_warn_break text and -1 shows
     * pdu_power_warn, both in red with the warning icon. Any other value is shown as watts, so 35
     * becomes "35W" in white.
     */
    private void setPower(int power, ViewHolder holder) {
        TextView tvPowerValue = holder.getView(R.id.tv_pdu_power_value);
        TextView tvPower = holder.getView(R.id.tv_pdu_power);
        ImageView ivPowerWarn = holder.getView(R.id.icon_power_warn);
        if (power == -2) {
            tvPowerValue.setText(R.string.pdu_power_warn_break);
            tvPowerValue.setTextColor(mContext.getResources().getColor(R.color.text_red_f76560));
            tvPower.setVisibility(View.GONE);
            ivPowerWarn.setVisibility(View.VISIBLE);
        } else if (power == -1) {
            tvPowerValue.setText(R.string.pdu_power_warn);
            tvPowerValue.setTextColor(mContext.getResources().getColor(R.color.text_red_f76560));
            tvPower.setVisibility(View.GONE);
            ivPowerWarn.setVisibility(View.VISIBLE);
        } else {
            tvPowerValue.setText(power + "W");
            tvPowerValue.setTextColor(mContext.getResources().getColor(R.color.white));
            tvPower.setVisibility(View.VISIBLE);
            ivPowerWarn.setVisibility(View.GONE);
        }
        View vContent = holder.getView(R.id.content_view);
        // The warning background appears only while online. An offline row with -1 or -2 keeps red
        // text on the normal background.
        if (isOnline && (power == -2 || power == -1)) {
            vContent.setBackgroundResource(R.drawable.shape_warn_pdu_item_bg);
        } else {
            vContent.setBackgroundResource(R.drawable.shape_normal_pdu_item_bg);
        }
    }


    private void setClickListener(ViewHolder holder, BriviTixStatusWrap stripStatus, RemoteDevice remoteDevice) {
        holder.setOnClickListener(R.id.iv_pdu_switch, v -> {
            // A switch change needs a listener, an online device and an idle adapter-wide switch
            // state. The analytics tracking call runs in every case.
            if (mOnPduItemListener != null && isOnline && supportSwitch()) {
                mOnPduItemListener.changeSocketStatus(stripStatus, remoteDevice);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.setOnClickListener(R.id.tv_pdu_remark, v -> {
            if (mOnPduItemListener != null && isOnline) {
                // Sends the label shown in the row, such as "S2", along with the strip.
                TextView textView = holder.getView(R.id.tv_pdu_index);
                mOnPduItemListener.setEditStripRemark(textView.getText().toString(), stripStatus);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.setOnClickListener(R.id.rl_bind_host, v -> {
            if (mOnPduItemListener != null && isOnline) {
                mOnPduItemListener.bindOrUnbindHost(stripStatus, remoteDevice);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.setOnClickListener(R.id.rl_countdown_and_timing, v -> {
            if (mOnPduItemListener != null && isOnline) {
                mOnPduItemListener.briviTixFunction(stripStatus);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Reconciles the strip's countdown info with its status, then sets the countdown ring and
     * text, the switch image and the wave. It does nothing when strip is null.
     */
    public void setStripBtnStatus(BriviTixStatusWrap strip, ViewHolder holder) {
        CountDownView countDownView = holder.getView(R.id.iv_pdu_countdown); //定时和倒计时按钮（与开关按钮重叠）
        TextView countDownTime = holder.getView(R.id.tv_count_down_time);  // 倒计时显示的文字
        ImageView pduSwitchIv = holder.getView(R.id.iv_pdu_switch);  // 开关按钮
        WaveView waveView = holder.getView(R.id.wave_view);  // 点击按钮时震动的水纹
        if (strip != null) {
            int status = strip.getStatus();
            int mSwitchStatus = strip.getSwitchStatus();  // 是否正在交互中
            // 若服务器返回倒计时的数据
            BriviTixCountDownInfo countDownInfo = strip.getBriviTixCountDownInfo();
            // A percent of -1 with positive remaining and total time is resolved at once: the
            // info's action becomes the strip status and the info is cleared from the wrap. The
            // local countDownInfo still holds it, but its percent of -1 keeps it out of the
            // countdown branch below, so the static ring is drawn from the new status.
            if (countDownInfo != null && countDownInfo.getPercent() == -1 && countDownInfo.getRemainTime() > 0 && countDownInfo.getTotalTime() > 0) {
                strip.setBriviTixCountDownInfo(null);
                status = countDownInfo.getAction();
                strip.setStatus(status);
                strip.setBriviTixCountDownInfo(null);
                // indexOf relies on equals, and set writes the same object back into its current
                // slot.
                List<BriviTixStatusWrap> list = getDatas();
                if (list != null) {
                    int i = list.indexOf(strip);
                    if (i >= 0) {
                        list.set(i, strip);
                    }
                }
            }
            if (countDownView != null && countDownTime != null) {
                // The attached flag and the end listener are reset first because holders are
                // recycled. Otherwise a countdown begun for an earlier row could call back for
                // this one.
                countDownView.setOnAttachedWindow(false);
                // 每次设置时，需要置空接口函数
                countDownView.setOnCountDownEndListener(null);
                // 若存在倒计时的progress数据，则证明有倒计时的操作
                if (countDownInfo != null && countDownInfo.getResult() == 0 && countDownInfo.getPercent() != -1 && isOnline) {
                    //将该PowerStripStatus对象保存在countDownView中，用于倒计时结束时设置给onCountDownFinish()回调
                    countDownView.setBriviTixStatus(strip.getStripStatus());
                    // Set only on this branch, after the reset above, so only rows with an active
                    // countdown are marked.
                    countDownView.setOnAttachedWindow(true);
                    int action = countDownInfo.getAction();
                    // The finished row is looked up by the strip's index in the data list, not by
                    // adapter position. This works only while the list is ordered by strip index,
                    // with strip i at slot i.
                    countDownView.setOnCountDownEndListener(finishedCountDownView -> {
                        BriviTixStatus briviTixStatus = finishedCountDownView.getBriviTixStatus();
                        if (mOnPduItemListener != null && briviTixStatus != null) {
                            //通过索引来确定是哪个PowerStripStatusWrap来调用onCountDownFinish()，以确保正确更新状态
                            int destIndex = briviTixStatus.getIndex();
                            List<BriviTixStatusWrap> datas = getDatas();
                            if (datas != null && destIndex >= 0 && destIndex < datas.size()) {
                                mOnPduItemListener.onCountDownFinish(datas.get(destIndex));
                            }
                        }
                    });
                    // An open action counts up (COUNT) and any other action counts back
                    // (COUNT_BACK), starting from the server's percent.
                    startCountDown(countDownView, POWER_STRIP_OPEN == action
                            ? CountDownView.ProgressType.COUNT : CountDownView.ProgressType.COUNT_BACK, countDownInfo.getPercent(), countDownInfo.getTotalTime());
                    updateCountProcess(countDownTime, action, countDownInfo.getRemainTime());
                } else {  // 若无倒计时进度的数据，则证明没有定时/倒计时的情况
                    countDownTime.setVisibility(View.GONE);  // 不展示（隐藏）圆环旁边倒计时的文字
                    // Stops a countdown that may still be running from a recycled row before the
                    // ring is hidden or shown full.
                    if (countDownView.isCountDowning()) {
                        countDownView.stop();
                    }
                    // Reads the wrap again, so a status just updated from the countdown info above
                    // is used. Open and online gives a full green ring; otherwise the ring is
                    // hidden.
                    if (strip.getStatus() == POWER_STRIP_OPEN && isOnline) {
                        countDownView.setVisibility(View.VISIBLE);
                        countDownView.setProgress(100);
                        countDownView.setCountDownColor(mCountDownColor, mCountDownColor);
                    } else {
                        countDownView.setVisibility(View.GONE);
                    }
                }
            }

            if (pduSwitchIv != null) {
                // Offline always shows the offline icon whatever the status. Online shows the
                // light image when open and the dark one otherwise.
                pduSwitchIv.setImageResource(isOnline ?
                        status == POWER_STRIP_OPEN ? R.drawable.bg_power_strip_switch_light : R.drawable.bg_power_strip_switch_dark : R.drawable.icon_pdu_switch_offline);
            }
            if (waveView != null) {
                // The wave starts or stops only when its state must change, so a running animation
                // is not restarted on every bind.
                if (supportWaveRun(mSwitchStatus) && !waveView.isWaveRunning()) {
                    waveView.startWaveView();
                } else if (!supportWaveRun(mSwitchStatus) && waveView.isWaveRunning()) {
                    waveView.stopWaveView();
                }
            }
        }

    }


    /**
     * totalTime times 10 is given to the view as milliseconds, so 6000 becomes 60000. The 10L
     * keeps the product a long and avoids int overflow.
     */
    private void startCountDown(CountDownView countDownView, CountDownView.ProgressType progressType, float progress, int totalTime) {
        countDownView.setVisibility(View.VISIBLE);
        countDownView.setTimeMillis(totalTime * 10L);
        countDownView.setProgressType(progressType);
        countDownView.setProgress(progress);
        countDownView.setCountDownColor(mCountDownColor, mCountDownColor);
        countDownView.start();
    }

    /**
     * Rounds remainTime up to whole minutes, so 125 becomes 3 and 120 becomes 2, then adds the
     * later text for closing or opening.
     */
    private void updateCountProcess(TextView tvCountProcess,
                                          int action, int remainTime) {
        int remainTimeText = remainTime / 60;
        if (remainTime % 60 != 0) {
            remainTimeText += 1;
        }
        String countText;
        // Only POWER_STRIP_CLOSE uses the Close text. Any other action value uses timing_open.
        if (action == POWER_STRIP_CLOSE) {
            countText = mContext.getString(R.string.later) + mContext.getString(R.string.Close);
        } else {
            countText = mContext.getString(R.string.later) + mContext.getString(R.string.timing_open);
        }
        String text;
        // Exactly 60 minutes stays as "60min"; only more than 60 switches to hours. For example,
        // 3601 becomes 61, shown as "1h1m", and 7200 becomes 120, shown as "2h" because zero
        // minutes are left out.
        if (remainTimeText > 60) {
            int hour = remainTimeText / 60;
            int minutes = remainTimeText % 60;
            text = hour + "h" + (minutes > 0 ? minutes + "m" : "") + countText;

        } else {
            text = remainTimeText + "min" + countText;
        }
        tvCountProcess.setVisibility(View.VISIBLE);
        tvCountProcess.setText(text);
    }

    /**
     * Takes the strip's own switch status, not the adapter field, and never runs the wave while
     * offline.
     */
    private boolean supportWaveRun(int switchStatus) {
        return switchStatus == SWITCH_STATUS_START && isOnline;
    }

    private boolean supportSwitch() {
        return this.switchStatus == SWITCH_STATUS_FINISH;
    }

    /**
     * Only changes what later switch clicks allow. Rows already bound are not redrawn.
     */
    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public void setOnOnPduItemListener(OnPduItemListener onPduItemListener) {
        this.mOnPduItemListener = onPduItemListener;
    }


    public View getRemarkGuideView() {
        return mRemarkGuideView;
    }

    public View getBindGuideView() {
        return mBindGuideView;
    }

    /**
     * Does not notify the adapter. Rows already bound keep their look until they are bound again,
     * though click handlers read the new value at once.
     */
    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }
}
