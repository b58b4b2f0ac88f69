/*
 * Shows a full-screen guide layout from the bottom that stays until its button is tapped. show
 * displays it only while the stored flag is_show_drag_menu is true, and the flag defaults to true.
 * onDismiss writes false, so after the first dismissal later calls to show do nothing.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class MenuDragGuidePopup extends PopupWindow implements PopupWindow.OnDismissListener {

    private Context mContext;

    public MenuDragGuidePopup(Context context) {
        super(context);
        this.mContext = context;
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setClippingEnabled(false);
        // Touches outside the window do not close it; the full-screen guide is closed through its
        // i_know button.
        setOutsideTouchable(false);
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent));
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.menu_drag_layout, null);
        // The recording item is hidden when remote recording is not supported, so the guide lists
        // only entries that can be used.
        if (!EnterpriseFunctionUtils.isSupportRemoteRecording(false)) {
            view.findViewById(R.id.rl_function_item_record).setVisibility(View.GONE);
        }
        view.findViewById(R.id.i_know).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setContentView(view);
        setOnDismissListener(this);
    }

    public void show(View anchor) {
        if (SPUtils.getBoolean("is_show_drag_menu", true, this.mContext)) {
            setAnimationStyle(R.style.anim_popup_dir);
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onDismiss() {
        // Any dismissal clears the flag, not only the button, so a single dismissal keeps the
        // guide from appearing again.
        SPUtils.putBoolean("is_show_drag_menu", false, this.mContext);
    }
}
