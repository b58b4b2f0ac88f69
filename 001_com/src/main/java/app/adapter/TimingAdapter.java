/*
 * Shows scheduled on and off timers. Each stored time and weekday mask is converted with the
 * offset from DateTimeUtils.getTimezoneOffsetMinutes before it is displayed. Times are minutes of
 * the day, and repeats are 7-bit weekday masks; when the offset moves a time past midnight,
 * encodeTime or decodeTime rotates the mask by one day. adjustRepeatFromZone and toZoneMinutes do
 * the reverse conversion. Taps on a row, its toggle or its delete button go to the matching
 * listener and then to the analytics helper, and sortByTime orders timers by local time of day.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ToggleButton;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.TimingInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ixrolin.SessionState;
import app.util.DateTimeUtils;
import app.util.SmartPlugApi;

import app.base.BaseListAdapter;
import app.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimingAdapter extends BaseListAdapter<TimingInfo> {
  public Context context;
  public SwipeListener swipeListener;
  public ToggleListener toggleListener;
  public ItemClickListener itemClickListener;
  public String label;

  public TimingAdapter(Context context, int viewTypeIndex, List<TimingInfo> datas, String label) {
    super(context, viewTypeIndex, datas);
    this.context = context;
    this.label = label;
  }

  @Override
  public void convert(BaseViewHolder helper, TimingInfo item) {
    // The toggle and the enabled or disabled colors are applied only for labels that
    // SmartPlugApi.isSupportedModel accepts; for other labels the toggle is left as laid out.
    if (SmartPlugApi.isSupportedModel(label)) {
      ToggleButton timingToggleBtn = (ToggleButton) helper.getView(R.id.tb_timing);
      timingToggleBtn.setVisibility(View.VISIBLE);
      if (item.getEnabled() == 1) {
        timingToggleBtn.setChecked(true);
        int leftTextHexId;
        if (SessionState.customerFlagC) {
          leftTextHexId = context.getResources().getColor(R.color.text_black22_game);
        } else {
          leftTextHexId = context.getResources().getColor(R.color.text_black22);
        }
        helper.setTextColor(R.id.time_left, leftTextHexId);
        helper.setTextColor(R.id.time_right, leftTextHexId);
        helper.setTextColor(R.id.timing_switch_info, leftTextHexId);
      } else {
        timingToggleBtn.setChecked(false);
        helper.setTextColor(R.id.time_left, context.getResources().getColor(R.color.enable_text_color));
        helper.setTextColor(R.id.time_right, context.getResources().getColor(R.color.enable_text_color));
        helper.setTextColor(R.id.timing_switch_info, context.getResources().getColor(R.color.enable_text_color));
      }

      // The listener reads isChecked after the tap, so it passes the new state, 1 or 0, and not
      // the item's stored state.
      timingToggleBtn.setOnClickListener(v -> onToggleClicked(timingToggleBtn, item, v));

    }
    // 780 minutes is 13:00. Local times from 00:00 to 12:59 get the morning label, and 13:00
    // onward gets the afternoon label.
    if (toLocalMinutes(item.getTime()) < 780) {
      helper.setText(R.id.time_left, this.context.getString(R.string.morning));
    } else {
      helper.setText(R.id.time_left, this.context.getString(R.string.afternoon));
    }
    helper.setText(R.id.time_right, DateTimeUtils.formatMinutesAsClock(toLocalMinutes(item.getTime())));
    helper.setText(R.id.tv_status, item.getAction() == 1 ? this.context.getString(R.string.timing_open) : this.context.getString(R.string.timing_close));
    int dayForWeek = item.getRepeat();
    // The mask is shifted using the same stored time, so a timer that crosses midnight in local
    // time shows on the matching local days.
    int zoneRepeat = adjustRepeatToZone(dayForWeek, item.getTime());
    String strRepeat = DateTimeUtils.getWeekDaysText(this.context, zoneRepeat).toString();
    helper.setTextValue(R.id.timing_switch_info, strRepeat);
    helper.setOnClickListener(R.id.rl_content, (v) -> onItemClicked(item, v));
    helper.setOnClickListener(R.id.btnDelete, (v) -> onDeleteClicked(helper, v));
  }

  @SensorsDataInstrumented
  public final void onToggleClicked(ToggleButton timingToggleBtn, TimingInfo item, View v) {
    if (toggleListener != null) {
      toggleListener.onToggle(timingToggleBtn.isChecked() ? 1 : 0, item);
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @SensorsDataInstrumented
  public final void onItemClicked(TimingInfo item, View v) {
    if (itemClickListener != null) {
      itemClickListener.onItemClick(item);
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @SensorsDataInstrumented
  private void onDeleteClicked(BaseViewHolder helper, View v) {
    if (swipeListener != null) {
      // The position is read when the tap happens, not when the row was bound, so it stays correct
      // after rows move.
      swipeListener.onSwipe(helper.getAdapterPosition());
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * 将时间转换为本地时间
   * 将一周时间转换为本地一周时间
   */
  public static int adjustRepeatToZone(int waeek, int time) {
    // With offset +480 and stored time 1200, the sum is 1680, which is at least 1440, so
    // decodeTime moves the mask one day forward. With offset -300 and time 120, the sum is
    // negative, so encodeTime moves it one day back.
    int zone = DateTimeUtils.getTimezoneOffsetMinutes();
    if (time + zone < 0) {
      waeek = encodeTime(waeek);
    }
    if (time + zone >= 24 * 60) {
      int decode = decodeTime(waeek);
      return decode;
    }
    return waeek;
  }

  public static int toLocalMinutes(int connectionGpsMinutes) {
    int zone = DateTimeUtils.getTimezoneOffsetMinutes();
    // Applies only one wrap into 0..1439. For example, 1200 with offset 480 gives 1680, and minus
    // 1440 that is 240 (04:00). The result is in range only when the input and the offset each
    // stay within a day.
    int connectionZoneMinutes = connectionGpsMinutes + zone;
    if (connectionZoneMinutes < 0) {
      connectionZoneMinutes += (24 * 60);
    }
    if (connectionZoneMinutes >= (24 * 60)) {
      connectionZoneMinutes -= (24 * 60);
    }
    return connectionZoneMinutes;
  }

  // Rotates the 7-bit weekday mask one day forward (bit 6 wraps to bit 0).
  public static int decodeTime(int day) {
    // Values above 127 keep only their low 7 bits, while zero and negative values are not masked.
    // For example, 65 (bits 6 and 0) becomes 3 (bits 0 and 1).
    if (day > 0) {
      day = day & 127;
    }
    boolean bMod = ((day & 0x40) != 0);
    if (bMod) {
      day = day - 64;
      day = day * 2 + 1;
    } else {
      day = day * 2;
    }
    return day;
  }

  // Rotates the 7-bit weekday mask one day back (bit 0 wraps to bit 6).
  public static int encodeTime(int day) {
    if (day > 0) {
      day = day & 127;
    }
    // 3 (bits 0 and 1) becomes 65 (bits 6 and 0), which undoes the decodeTime example.
    boolean bMod = ((day & 1) != 0);
    if (bMod) {
      day = day - 1;
      day = day / 2 + 64;
    } else {
      day = day / 2;
    }
    return day;
  }

  /**
   * 将本地一周时间转换成UTC时间
   */
  public static int adjustRepeatFromZone(int weekday, int time) {
    // Subtracts the offset instead of adding it. A local time of 120 with offset +480 gives -360,
    // so encodeTime moves the mask one day back.
    int zone = DateTimeUtils.getTimezoneOffsetMinutes();
    if (time - zone < 0) {
      weekday = encodeTime(weekday);
    }
    if (time - zone >= 24 * 60) {
      int decode = decodeTime(weekday);
      return decode;
    }
    return weekday;
  }

  public static int toZoneMinutes(int connectionGpsMinutes) {
    int zone = DateTimeUtils.getTimezoneOffsetMinutes();
    // A local time of 120 with offset 480 gives -360, and adding 1440 gives 1080 (18:00).
    int connectionZoneMinutes = connectionGpsMinutes - zone;
    if (connectionZoneMinutes < 0) {
      connectionZoneMinutes += (24 * 60);
    }
    if (connectionZoneMinutes >= (24 * 60)) {
      connectionZoneMinutes -= (24 * 60);
    }
    return connectionZoneMinutes;
  }

  public interface SwipeListener {
    void onSwipe(int position);
  }

  public void setOnSwipeListener(SwipeListener swipeListener) {
    this.swipeListener = swipeListener;
  }

  public interface ItemClickListener {
    void onItemClick(TimingInfo timingInfo);
  }

  public void setOnItemClickListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public interface ToggleListener {
    void onToggle(int enable, TimingInfo timingInfo);
  }

  public void setOnToggleListener(ToggleListener toggleListener) {
    this.toggleListener = toggleListener;
  }

  /**
   * Equal local times compare as 0.
   */
  public static int compareByTime(TimingInfo o1, TimingInfo o2) {
    // Compares local minutes rather than stored minutes, so the order matches the displayed times
    // even when the offset wraps a time past midnight.
    return Integer.compare(toLocalMinutes(o1.getTime()), toLocalMinutes(o2.getTime()));
  }

  public static ArrayList<TimingInfo> sortByTime(ArrayList<TimingInfo> modes) {
    try {
      // Sorts the given list in place and returns that same list. Any exception, such as a null
      // element failing in getTime, is printed and swallowed.
      Collections.sort(modes, (o1, o2) -> compareByTime(o1, o2));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return modes;
  }

}
