/*
 * Shows a full-screen guide overlay for the RPA feature. It has a title bar, a help button that
 * opens a web page and records an analytics event, a back button that dismisses it, and a record
 * button. Record presses and every dismissal are reported through OperationGuideListener. Until
 * setOnRpaOperationGuideListener is called, both reports are dropped.
 */
package rpa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.LinkOpener;

/**
 * RPA 使用指南弹出层。
 */
public class RpaGuidePopup extends PopupWindow implements PopupWindow.OnDismissListener,
        View.OnClickListener {

    public final Activity activity;
    public OperationGuideListener listener;

    @SuppressLint("UseCompatLoadingForDrawables")
    public RpaGuidePopup(Activity context) {
        this.activity = context;
        // With clipping disabled, the popup is not held inside the screen bounds. The transparent
        // background lets the layout supply all visible colour.
        setClippingEnabled(false);
        setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.transparent));
        initViews();
    }

    public final void initViews() {
        // Both dimensions fill the parent, and showAt anchors the popup at the top-left corner
        // with no offset, so it covers the whole window.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View layout = LayoutInflater.from(activity).inflate(R.layout.popup_rpa_function_guide, null);
        setContentView(layout);
        TextView title = layout.findViewById(R.id.g_headtitle_title_textview);
        title.setTextColor(activity.getResources().getColor(R.color.white));
        // 标题
        title.setText(R.string.str_function_rpa_title);
        Button useHelp = layout.findViewById(R.id.g_headtitle_right_button);
        // 使用帮助
        useHelp.setText(R.string.str_function_rpa_use_tip);
        useHelp.setTextColor(activity.getResources().getColor(R.color.text_orange_7a));
        useHelp.setVisibility(View.VISIBLE);
        ImageButton close = layout.findViewById(R.id.g_headtitle_leftback_button);
        close.setImageResource(R.drawable.g_header_title_back_white);
        // The popup listens to its own dismissal, so onDismiss runs after the back button as well
        // as after any other dismiss call.
        setOnDismissListener(this);
        useHelp.setOnClickListener(this);
        close.setOnClickListener(this);
        // 开始录制
        layout.findViewById(R.id.btn_record).setOnClickListener(this);
    }

    public void showAt(View parent) {
        showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.g_headtitle_leftback_button) {
            dismiss();
        } else if (id == R.id.g_headtitle_right_button) {
            // Opening help leaves the popup shown, so the user returns to it afterwards.
            LinkOpener.openInBrowser("http://url.example/daYdas", activity);
            AnalyticsHelper.recordEventWithParams("安卓远程桌面", "自动操作_查看帮助","查看帮助");
        } else if (id == R.id.btn_record) {
            // Pressing record does not dismiss the popup. Whatever follows is up to the listener.
            if (listener != null) {
                listener.onRecord2();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss() {
        // This runs on every dismissal, whatever the cause, so onDismissed2 is the single close
        // signal for the listener.
        if (listener != null) {
            listener.onDismissed2();
        }
    }

    public void setOnRpaOperationGuideListener(OperationGuideListener listener) {
        this.listener = listener;
    }

    public interface OperationGuideListener {

        void onRecord2();

        void onDismissed2();
    }

}
