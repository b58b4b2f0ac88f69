package com.tuya.smart.camera.uiview.calendar;

import android.app.Activity;
import java.util.List;
import java.util.Map;

/** Part of its module that the tree lacks: the members its callers use. */
public class CalendarManager {
    public CalendarManager() {
    }
    public CalendarManager(Activity arg0, int arg1) {
    }
    public void addUsableDays(Map<String, List<String>> arg0) {
    }
    public void dismiss() {
    }
    public String getChooseDayString() {
        return null;
    }
    public String getChooseDayString2() {
        return null;
    }
    public int getCurMonth() {
        return 0;
    }
    public int getCurYear() {
        return 0;
    }
    public String getTodayString() {
        return null;
    }
    public String getTodayString2() {
        return null;
    }
    public void resetSelectCurrentDay() {
    }
    public void setCurrentSelectedDay(int arg0, int arg1, int arg2) {
    }
    public void setOnCalenderShiftListener(CalendarManager.OnCalenderOperateListener arg0) {
    }
    public void setOnChooseListener(Calendar.OnChooseListener arg0) {
    }
    public void setQuery(boolean arg0) {
    }
    public void setTimeZone(Object arg0) {
    }

    public interface OnCalenderOperateListener {
        void cancel();
        void onNextMonthClick(int arg0, int arg1);
        void onPreMonthClick(int arg0, int arg1);
        void onTodayClick();
    }
}
