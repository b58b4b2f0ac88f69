package com.tuya.smart.camera.uiview.calendar;

/** Part of its module that the tree lacks: the members its callers use. */
public class Calendar {
    public Calendar() {
    }

    public interface OnChooseListener {
        void onSingleChoose(int arg0, int arg1, int arg2, boolean arg3, int arg4, int arg5);
    }
}
