/*
 * Shows a transient hint with a mouse name and its connection state, placed near the top of the
 * screen and closed by itself three seconds after it appears. Callers fill it with setStrData and
 * then call show. show does nothing while the popup is already visible, so a repeat call neither
 * moves it nor restarts the timer. Every dismissal, timed or not, runs cancelDelayDismiss through
 * the dismiss listener, which clears any pending timer on this instance's own handler.
 */
package com.brivatia.sunlogin.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.DisplayUtils;

public class MouseConnectHintPopup extends PopupWindow {

    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
     * posts it.
     */
    private final Handler handler;
    private final Context mContext;
    private TextView tvName;
    private TextView tvStatus;
    /**
     * 3 * 1000 = 3000 milliseconds.
     */
    private static final long DELAY_DISMISS = 3 * 1000;

    public MouseConnectHintPopup(Context context) {
        this.mContext = context;
        handler = new Handler(Looper.getMainLooper());
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.mouse_connect_hint_popup, null);
        initView(view);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.transparent, null));
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clears the pending timed dismiss when the popup closes early, so a leftover callback
        // cannot close a later showing.
        setOnDismissListener(this::cancelDelayDismiss);
    }


    private void initView(View view) {
        tvName = view.findViewById(R.id.mouse_name);
        tvStatus = view.findViewById(R.id.mouse_status);
    }

    /**
     * A null or empty name keeps the name shown before. The status text and color always update:
     * true uses the connected string and color, false the disconnected ones.
     */
    public void setStrData(String name, boolean status) {
        if (!TextUtils.isEmpty(name)) {
            tvName.setText(name);
        }
        tvStatus.setText(mContext.getString(status ? R.string.mouse_connected : R.string.mouse_disconnected));
        tvStatus.setTextColor(status ? mContext.getResources().getColor(R.color.text_mouse_connect) : mContext.getResources().getColor(R.color.text_mouse_disconnect));
    }

    public void delayDismiss() {
        if (handler != null) {
            handler.postDelayed(this::dismiss, DELAY_DISMISS);
        }
    }

    public void cancelDelayDismiss() {
        if (handler != null) {
            // The null token removes every callback and message on this handler, and only this
            // popup posts to it.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void show(View view) {
        if (!isShowing()) {
            // The y offset is a sixth of the screen height below the top; for example, 2400 px
            // gives 400 px.
            showAtLocation(view, Gravity.TOP, 0, DisplayUtils.getScreenHeight(mContext) / 6);
            delayDismiss();
        }
    }

}
