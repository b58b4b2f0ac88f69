package com.tuya.smart.timer.ui.viewmodel;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tuya.smart.timer.ui.R;
import com.tuya.smart.timer.ui.adapter.TimerDayOptionListAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * The repeat days of a timer: one '0' or '1' per weekday from Sunday ("0000000" repeats on no
 * day). A click on a day's row switches that day.
 */
public class TimerOptionViewModel extends ViewModel implements TimerDayOptionListAdapter.OnItemClickListener {

    private static final List<Integer> WEEKDAYS = Arrays.asList(R.string.sunday, R.string.monday, R.string.tuesday,
            R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday);

    private final MutableLiveData<String> mOption = new MutableLiveData<>("0000000");

    /** The label of each day's row. */
    public List<Integer> getListData() {
        return WEEKDAYS;
    }

    public MutableLiveData<String> getMOption() {
        return mOption;
    }

    /** Starts from the days given (shorter values are filled with '0'). */
    public void initData(String option) {
        StringBuilder days = new StringBuilder(option == null ? "" : option);
        while (days.length() < WEEKDAYS.size()) {
            days.append('0');
        }
        mOption.setValue(days.substring(0, WEEKDAYS.size()));
    }

    @Override
    public void onItemClick(TimerDayOptionListAdapter adapter, View itemView, int position) {
        char[] days = mOption.getValue().toCharArray();
        days[position] = days[position] == '1' ? '0' : '1';
        mOption.setValue(new String(days));
    }
}
