/*
 * Lets the user pick the game-pad background alpha with a seek bar, previews it on a sample view,
 * and stores each change. Progress is treated as a percentage. The stored alpha, divided by 255,
 * sets the starting position, and every move converts back to 0–255 for both the preview and the
 * Setting_Alpha preference.
 */
package com.brivatia.sunlogin.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.widget.keyboardconfig.GamePadUtils;
import com.brivatia.sunlogin.wrapper.SeekBarChangeListenerWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SettingAlphaDialog extends BaseDialog {
    private View mView;
    private View target_view;
    private int currentProgress;//当前滑动的进度

    public SettingAlphaDialog(Context context) {
        super(context);
        mView = LayoutInflater.from(getContext()).inflate(R.layout.set_alpha_popup_view, null);
        target_view = mView.findViewById(R.id.target_view);
        SeekBar seekBar = mView.findViewById(R.id.alpha_seek_bar);
        // Integer truncation can shift the value. A stored 128 gives progress 50, and
        // getCurrentAlpha then returns 127.
        seekBar.setProgress((int) ((GamePadUtils.getGamePadBgAlpha() / 255f) * 100f));
        currentProgress = seekBar.getProgress();
        target_view.getBackground().setAlpha(getCurrentAlpha());
        // The listener is attached after the initial setProgress, so opening the dialog writes
        // nothing; only later progress changes are saved.
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListenerWrapper() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                super.onProgressChanged(seekBar, progress, fromUser);
                currentProgress = progress;
                target_view.getBackground().setAlpha(getCurrentAlpha());
                // Saved on every progress change, not when the dialog closes.
                SPUtils.putInt("Setting_Alpha", getCurrentAlpha(), getContext());
            }
        });
        mView.findViewById(R.id.close).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(true);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().setPadding(0, 0, 0, 0);                //dialog在ActionBar下面会有默认padding值，取消padding值，否则width和height的改变不生效
        WindowManager.LayoutParams params = window.getAttributes();
        // A fixed 300 by 228 dp size, converted to pixels for this device.
        params.width = DisplayUtils.dp2px(300, getContext());                    //宽高可设置具体大小
        params.height = DisplayUtils.dp2px(228, getContext());
        window.setAttributes(params);
        setRequestFullScreen(true);
    }

    /**
     * 注意：以下方法为返回GamePadBgAlpha的值
     */
    public int getCurrentAlpha() {
        return formatAlpha(currentProgress);
    }

    private int formatAlpha(int alpha) {
        // Maps progress 0–100 onto 0–255 with truncation; for example, 40 becomes 0.4 × 255 = 102.
        float alphaProgress = alpha / 100f;
        return (int) ((alphaProgress) * 255);
    }

}
