package com.brivatia.sunlogin.wrapper;

import android.widget.SeekBar;

/**
 * SeekBar listener with empty callbacks; subclasses override the ones they need.
 */
public class SeekBarChangeListenerWrapper implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
