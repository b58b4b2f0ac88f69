package com.tuya.smart.uispecs.component;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class SeekBar {
    public SeekBar() {
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(SeekBar arg0, int arg1, boolean arg2);
        void onStartTrackingTouch(SeekBar arg0);
        void onStopTrackingTouch(SeekBar arg0);
        default Object setIndicatorPopupEnabled(Object arg0) {
            return null;
        }
        default Object setOnProgressChangeListener(Object arg0) {
            return null;
        }
        default Object setRippleColor(Object arg0) {
            return null;
        }
        default Object setScrubberColor(Object arg0) {
            return null;
        }
        default Object setThumbColor(Object arg0, Object arg1) {
            return null;
        }
        default Object setTrackColor(Object arg0) {
            return null;
        }
    }
}
