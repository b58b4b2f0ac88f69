/*
 * Binds one row per power-strip socket. Each row shows the socket's index label, an on/off dot, a
 * power reading or warning, a countdown ring with its timing text, a remark, and the remote host
 * bound to the socket, which is looked up in DeviceCache. Taps on the switch, remark, bind-host
 * area and countdown area go to a BriviTixListener, but only while the adapter is enabled; switch
 * taps also need normal mode. The enabled flag also changes how rows look: when it is false, rows
 * show the offline switch icon and get no countdown ring, no wave and no warning background. When
 * a countdown ring finishes, it calls back so the listener can refresh that socket's item.
 */
package app.adapter;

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
import com.brivatia.sunlogin.widget.CountDownView;
import com.brivatia.sunlogin.widget.PluginDotView;
import com.brivatia.sunlogin.widget.WaveView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;

import app.listener.BriviTixListener;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

/**
 * @pdu分路adapter
 */
public class BriviTixAdapter extends BaseListAdapter<BriviTixStatusWrap> {

    /**
     * Used for both colours of the countdown ring, both while it runs and when it is shown full.
     */
    public final String highlightColor = "#4BD863";
    /**
     * isSwitchOn compares the item's switch status with this value to decide whether the wave
     * animation runs.
     */
    public static final int SWITCH_STATUS_ON = 11; // 开关状态 开启

    public final Context context;
    public BriviTixListener pduItemListener;
    /**
     * Set only while binding the row at adapter position 0. It stays null until that row has been
     * bound.
     */
    public View remarkView;
    public View bindHostView;
    /**
     * Gates every click callback. It also decides the switch icon, the countdown ring, the wave
     * and the warning background.
     */
    public boolean enabled = true;
    //正常模式
    public static final int MODE_NORMAL = 12;
    /**
     * Only MODE_NORMAL lets switch taps reach the listener. Other modes still allow the remark,
     * bind-host and countdown taps.
     */
    public int mode = MODE_NORMAL;
    /**
     * Compared with both the countdown action and the item status; any value other than 1 is
     * handled as off.
     */
    public static final int ACTION_OPEN = 1;
    public static final int ACTION_CLOSE = 0;

    public BriviTixAdapter(Context context, List<BriviTixStatusWrap> devices) {
        super(context, R.layout.item_pdu_socket, devices);
        this.context = context;
    }

    @Override
    public void convert(final BaseViewHolder holder, final BriviTixStatusWrap info) {
        BriviTixStatus status = info.getStripStatus();
        // Rows without a strip status clear the labels and clicks a recycled view may carry; a
        // wrap without status reports index 0, so a bound click would act on the first socket.
        if (status == null) {
            holder.setText(R.id.tv_pdu_index, "");
            holder.setText(R.id.tv_bind_status, context.getString(R.string.bind_remote_host));
            holder.setVisible(R.id.tv_bind_host_name, false);
            holder.setOnClick(R.id.iv_pdu_switch, null);
            holder.setOnClick(R.id.tv_pdu_remark, null);
            holder.setOnClick(R.id.rl_bind_host, null);
            holder.setOnClick(R.id.rl_countdown_and_timing, null);
            return;
        }
        // Shows the 0-based socket index as a 1-based label: index 0 becomes "S1". onRemarkClick
        // later reads this same text back from the view.
        holder.setText(R.id.tv_pdu_index, "S" + (status.getIndex() + 1));
        PluginDotView pluginDotView = holder.getView(R.id.plugin_dot_status);
        // The dot shows "open" only when the status is 1 and the adapter is enabled, so a disabled
        // strip shows every socket as off.
        boolean open = status.getStatus() == 1 && enabled;
        pluginDotView.setDate(status.getIndex(), open, getItemCount());
        updatePower(status.getPower(), holder);
        updateCountdown(info, holder);
        // Keeps the first row's remark and bind-host views so they can be reached through
        // getRemarkView and getBindHostView.
        if (holder.getAdapterPosition() == 0) {
            remarkView = holder.getView(R.id.tv_pdu_remark);
            bindHostView = holder.getView(R.id.rl_bind_host);
        }

        // A null or empty remark falls back to the generic remarks label.
        if (!TextUtils.isEmpty(info.getRemark())) {
            holder.setText(R.id.tv_pdu_remark, info.getRemark());
        } else {
            holder.setText(R.id.tv_pdu_remark, context.getString(R.string.remarks));
        }

        // A host name is shown only when the cache holds the bound device and its name is
        // non-empty; otherwise the row shows the bind prompt.
        RemoteDevice device = findBoundDevice(status);
        String devicesName = DeviceInfoUtils.getRemoteName(device);
        if (device != null && !TextUtils.isEmpty(devicesName)) {
            holder.setText(R.id.tv_bind_status, context.getString(R.string.have_been_bind));
            holder.setText(R.id.tv_bind_host_name, devicesName);
            holder.setVisible(R.id.tv_bind_host_name, true);
        } else {
            holder.setText(R.id.tv_bind_status, context.getString(R.string.bind_remote_host));
            holder.setVisible(R.id.tv_bind_host_name, false);
        }
        // Listeners are rebound on every bind, so the info and device they capture always match
        // the row's current data.
        bindClickListeners(holder, info, device);
    }

    public View getBindHostView() {
        return bindHostView;
    }

    public View getRemarkView() {
        return remarkView;
    }

    /**
     * Returns null when the status, its bind info or the remote id is missing. Otherwise it
     * returns whatever the cache lookup gives for that id.
     */
    public final RemoteDevice findBoundDevice(BriviTixStatus status) {
        if (status == null || status.getStripBindInfo() == null || TextUtils.isEmpty(status.getStripBindInfo().getmRemoteId())) {
            return null;
        }

        String remoteId = status.getStripBindInfo().getmRemoteId();
        return DeviceCache.findRemoteDevice(remoteId);
    }

    /**
     * 切换开关
     */
    @SensorsDataInstrumented
    public final void onSwitchClick(BriviTixStatusWrap info, RemoteDevice device, View view) {
        // Needs a listener, the enabled flag and normal mode. The device passed on is the one
        // found at bind time and may be null.
        if (pduItemListener != null && enabled && isNormalMode()) {
            pduItemListener.onStatusUpdate(info, device);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 分路备注
     */
    @SensorsDataInstrumented
    public final void onRemarkClick(BaseViewHolder holder, BriviTixStatusWrap info, View view) {
        if (pduItemListener != null && enabled) {
            // Passes the row's visible label, such as "S3", rather than the raw index.
            TextView tvPduIndex = holder.getView(R.id.tv_pdu_index);
            String pduIndex = tvPduIndex.getText().toString();
            pduItemListener.onCommand(pduIndex, info);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 点击跳转到绑定列表
     */
    @SensorsDataInstrumented
    public final void onBindHostClick(BriviTixStatusWrap info, RemoteDevice device, View view) {
        // The bind-host area reports through onSwitchOff, passing the device found at bind time,
        // which may be null.
        if (pduItemListener != null && enabled) {
            pduItemListener.onSwitchOff(info, device);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 倒计时
     */
    @SensorsDataInstrumented
    public final void onCountdownClick(BriviTixStatusWrap info, View view) {
        if (pduItemListener != null && enabled) {
            // The countdown/timing area reports through onSwitchOn with only the wrapped item.
            pduItemListener.onSwitchOn(info);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 倒计时结束
     */
    public final void onCountDownEnd(CountDownView iv) {
        // This is the strip status that updateCountdown stored on the view before starting the
        // ring.
        BriviTixStatus briviTixStatus = iv.getBriviTixStatus();
        if (pduItemListener != null && briviTixStatus != null) {
            int index = briviTixStatus.getIndex();
            // Uses the socket index as the list position, so index 2 refreshes the third item. An
            // index outside the list is ignored.
            if (getItems() != null && index >= 0 && index < getItems().size()) {
                pduItemListener.onRefresh(getItems().get(index));
            }
        }
    }

    public final void bindClickListeners(final BaseViewHolder holder, final BriviTixStatusWrap info,
                                    final RemoteDevice device) {
        holder.setOnClick(R.id.iv_pdu_switch, (v) -> onSwitchClick(info, device, v));
        holder.setOnClick(R.id.tv_pdu_remark, (v) -> onRemarkClick(holder, info, v));
        holder.setOnClick(R.id.rl_bind_host, (v) -> onBindHostClick(info, device, v));
        holder.setOnClick(R.id.rl_countdown_and_timing, (v) -> onCountdownClick(info, v));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The power value is either a reading or one of two negative codes; the code used also decides
     * the row background.
     */
    public final void updatePower(int power, BaseViewHolder helper) {
        TextView tvPower = helper.getView(R.id.tv_pdu_power_value);
        TextView tvPduPower = helper.getView(R.id.tv_pdu_power);
        ImageView iv = helper.getView(R.id.icon_power_warn);
        // The codes -2 and -1 each select their own warning text, shown in red with the warning
        // icon and without the power label. Any other value is shown in watts, so 35 becomes
        // "35W".
        if (power == -2) {
            tvPower.setText(R.string.pdu_power_warn_break);
            tvPower.setTextColor(context.getResources().getColor(R.color.text_red_f76560));
            tvPduPower.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
        } else if (power == -1) {
            tvPower.setText(R.string.pdu_power_warn);
            tvPower.setTextColor(context.getResources().getColor(R.color.text_red_f76560));
            tvPduPower.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
        } else {
            tvPower.setText(power + "W");
            tvPower.setTextColor(context.getResources().getColor(R.color.white));
            tvPduPower.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
        }
        View contentView = helper.getView(R.id.content_view);
        // The warning background applies only while enabled. A disabled strip always gets the
        // normal background, even for a warning code.
        if (enabled && (power == -2 || power == -1)) {
            contentView.setBackgroundResource(R.drawable.shape_warn_pdu_item_bg);
        } else {
            contentView.setBackgroundResource(R.drawable.shape_normal_pdu_item_bg);
        }
    }

    public void updateCountdown(BriviTixStatusWrap item, BaseViewHolder helper) {
        CountDownView ivCountDown = helper.getView(R.id.iv_pdu_countdown);
        TextView tvTiming = helper.getView(R.id.tv_count_down_time);
        ImageView ivSwitch = helper.getView(R.id.iv_pdu_switch);
        WaveView waveView = helper.getView(R.id.wave_view);
        if (item != null) {
            int status = item.getStatus();
            int switchStatus = item.getSwitchStatus();
            BriviTixCountDownInfo countDownInfo = item.getBriviTixCountDownInfo();
            // When the percent is -1 and both the remaining and total times are positive, the
            // countdown is dropped and its action becomes the item's status. The switch icon below
            // is then drawn from that action, and the item is written back at its own index in the
            // list. The local countDownInfo still holds percent -1, so the ring branch below is
            // skipped.
            if (countDownInfo != null && countDownInfo.getPercent() == -1f &&
                    countDownInfo.getRemainTime() > 0 && countDownInfo.getTotalTime() > 0) {
                item.setBriviTixCountDownInfo(null);
                status = countDownInfo.getAction();
                item.setStatus(status);
                item.setBriviTixCountDownInfo(null);
                List<BriviTixStatusWrap> data = getItems();
                if (data != null) {
                    int index = data.indexOf(item);
                    if (index >= 0) {
                        data.set(index, item);
                    }
                }
            }

            if (ivCountDown != null && tvTiming != null) {
                // The attached flag and end listener are cleared first, so a recycled view cannot
                // fire the previous row's end callback.
                ivCountDown.setOnAttachedWindow(false);
                ivCountDown.setOnCountDownEndListener(null);

                // The ring runs only when the result is 0, the percent is not -1 and the adapter
                // is enabled.
                if (countDownInfo != null && countDownInfo.getResult() == 0 &&
                        countDownInfo.getPercent() != -1f && enabled) {
                    ivCountDown.setBriviTixStatus(item.getStripStatus());
                    ivCountDown.setOnAttachedWindow(true);
                    int action = countDownInfo.getAction();
                    ivCountDown.setOnCountDownEndListener(this::onCountDownEnd);
                    // An open action fills the ring forward (COUNT); any other action drains it
                    // (COUNT_BACK).
                    startCountDown(ivCountDown, ACTION_OPEN == action ? CountDownView.ProgressType.COUNT :
                            CountDownView.ProgressType.COUNT_BACK, countDownInfo.getPercent(),
                            countDownInfo.getTotalTime());
                    updateTimingText(tvTiming, action, countDownInfo.getRemainTime());
                } else {
                    tvTiming.setVisibility(View.GONE);
                    // Stops any countdown still running from the row this view showed before.
                    if (ivCountDown.isCountDowning()) {
                        ivCountDown.stop();
                    }
                    // An open socket without an active countdown shows a full ring in the
                    // highlight colour. A closed or disabled socket hides the ring.
                    if (item.getStatus() == ACTION_OPEN && enabled) {
                        //倒流完成后显示正向颜色
                        ivCountDown.setVisibility(View.VISIBLE);
                        ivCountDown.setProgress(100);
                        ivCountDown.setCountDownColor(highlightColor, highlightColor);
                    } else {
                        ivCountDown.setVisibility(View.GONE);
                    }
                }
            }

            if (ivSwitch != null) {
                // When disabled, the offline icon is shown. Otherwise the icon is light when
                // status is 1 and dark for anything else. Status may have been replaced by the
                // countdown action above.
                int imgId = enabled ? (status == ACTION_OPEN ?
                        R.drawable.bg_power_strip_switch_light : R.drawable.bg_power_strip_switch_dark) :
                        R.drawable.icon_pdu_switch_offline;
                ivSwitch.setImageResource(imgId);
            }
            if (waveView != null) {
                // The wave is started or stopped only when its running state has to change, so an
                // animation that is already running is not restarted on rebind.
                if (isSwitchOn(switchStatus) && !waveView.isWaveRunning()) {
                    waveView.startWaveView();
                } else if (!isSwitchOn(switchStatus) && waveView.isWaveRunning()) {
                    waveView.stopWaveView();
                }
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public final void startCountDown(final CountDownView count_down_view, CountDownView.ProgressType type,
                                float process, int totalTime) {
        count_down_view.setVisibility(View.VISIBLE);
        // totalTime is multiplied by 10 as a long before being passed as the duration, so 6000
        // gives 60000 and large values cannot overflow an int.
        count_down_view.setTimeMillis(totalTime * 10L);
        count_down_view.setProgressType(type);
        count_down_view.setProgress(process);
        count_down_view.setCountDownColor(highlightColor, highlightColor);
        count_down_view.start();
    }

    public final boolean isNormalMode() {
        return mode == MODE_NORMAL;
    }

    /**
     * True only for value 11 while enabled.
     */
    public final boolean isSwitchOn(int switchStatus) {
        return switchStatus == SWITCH_STATUS_ON && enabled;
    }

    public final void updateTimingText(TextView timingTv, int action, int time) {
        String times;
        String timingHint;
        // Divides by 60 and rounds up: 125 gives 3 and 120 gives 2.
        int timeMin = time % 60 == 0 ? time / 60 : time / 60 + 1;

        // Action 0 selects the "close" hint; any other action selects the "open" hint.
        if (action == 0) {
            timingHint = context.getString(R.string.later) + context.getString(R.string.Close);
        } else {
            timingHint = context.getString(R.string.later) + context.getString(R.string.timing_open);
        }
        // Only values above 60 are split into hours and a remainder: 65 gives "1h5m", 120 gives
        // "2h", and exactly 60 stays "60min".
        if (timeMin > 60) {
            int timeHour = timeMin / 60;
            timeMin = timeMin % 60;
            String min = timeMin > 0 ? timeMin + "m" : "";
            times = timeHour + "h" + min + timingHint;
        } else {
            times = timeMin + "min" + timingHint;
        }
        timingTv.setVisibility(View.VISIBLE);
        timingTv.setText(times);
    }

    public void setOnOnPduItemListener(BriviTixListener pduItemListener) {
        this.pduItemListener = pduItemListener;
    }
}
