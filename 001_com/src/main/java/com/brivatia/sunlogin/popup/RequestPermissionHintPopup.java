/*
 * Shows a permission hint banner at the top centre of the screen after a 300 ms delay, and only
 * after setStrData has supplied a non-empty title and tip. The constructor sizes it to the screen
 * width minus 32 dp, lets outside touches pass without taking focus, and consumes every touch on
 * the popup itself. The delayed show is posted on a main-looper handler, and dismiss clears that
 * handler's pending posts, so dismissing during the delay also cancels the pending show.
 */
package com.brivatia.sunlogin.popup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.DisplayUtils;

public class RequestPermissionHintPopup extends Popup {
    private final Handler handler;

    private TextView title;
    private TextView tips;
    /**
     * False until valid text arrives and never reset, so later empty input leaves the earlier text
     * showing.
     */
    private boolean showPop = false;
    private final long DELAY_TIME = 300;
    public RequestPermissionHintPopup(Activity activity) {
        super(activity, R.layout.request_permission_hint_view, DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(32, activity), ViewGroup.LayoutParams.WRAP_CONTENT);
        handler = new Handler(Looper.getMainLooper());
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(false);
        setAnimationStyle(R.style.anim_popup_top);
        setBackgroundDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.transparent, null));
        // 拦截触摸事件
        setTouchInterceptor((v, event) -> true);
    }

    public void setStrData(String titleText,String tipsText){
        // If either string is empty, both the text and showPop stay as they were.
        if (TextUtils.isEmpty(titleText) || TextUtils.isEmpty(tipsText)){
            return;
        }
        showPop = true;
        title.setText(titleText);
        tips.setText(tipsText);
    }

    protected void onInitView(View parent) {
        super.onInitView(parent);
        title = (TextView) parent.findViewById(R.id.permission_title);
        tips = (TextView) parent.findViewById(R.id.permission_tips);
    }

    @Override
    public void dismiss() {
        // Removes the pending delayed show as well as any other posts.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Dismissing a popup that never appeared only clears the pending show.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void show(View parent) {
        if (!showPop)return;
        handler.postDelayed(() -> showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0), DELAY_TIME);
    }
}
