/*
 * Shows a full-screen menu of up to three stacked action buttons plus a dismiss button, and dims
 * the host activity while it is open. Callers pick one, two or three buttons and their texts
 * through the show methods, which toggle the visibility of the buttons and the two divider lines.
 * Clicks on the action buttons go to the listener; only the dismiss button closes the menu. show
 * lowers the activity window's alpha to 0.7 and dismiss restores it to 1.
 */
package com.brivatia.sunlogin.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 设备底部功能选择弹窗
 */
public class HostFunctionPop extends Popup implements View.OnClickListener {

    private OnHostFunctionListener mListener;
    private Button btn_up, btn_middle, btn_down;
    /**
     * Kept to dim and restore its window and to supply resources for a bitmap background.
     */
    private Activity activity;
    private View cross_line1,cross_line2;

    public HostFunctionPop(Activity activity) {
        super(activity, R.layout.pop_host_function);
        this.activity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Default background; setBackgroundBitmap can replace it later.
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent));
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        btn_up = contentView.findViewById(R.id.btn_host_function_pop_up);
        btn_middle = contentView.findViewById(R.id.btn_host_function_pop_middle);
        btn_down = contentView.findViewById(R.id.btn_host_function_pop_down);
        Button btn_dismiss = contentView.findViewById(R.id.btn_host_function_pop_dismiss);
        cross_line1=contentView.findViewById(R.id.v_host_function_first_line);
        cross_line2=contentView.findViewById(R.id.v_host_function_second_line);
        btn_up.setOnClickListener(this);
        btn_middle.setOnClickListener(this);
        btn_down.setOnClickListener(this);
        btn_dismiss.setOnClickListener(this);
    }

    @Override
    public void show(View parent) {
        // The popup is shown first and the activity is dimmed after; dismiss undoes the dimming
        // once the popup is closed.
        showWithConfiguration(parent);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_host_function_pop_up:
                if (mListener != null) {
                    mListener.onUpClick();
                }
                break;
            case R.id.btn_host_function_pop_dismiss:
                dismiss();
                break;
            case R.id.btn_host_function_pop_middle:
                if (mListener != null) {
                    mListener.onMiddleClick();
                }
                break;
            case R.id.btn_host_function_pop_down:
                if (mListener != null) {
                    mListener.onDownClick();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Needs onInitView to have run, since the buttons and lines are only looked up there; the same
     * holds for the other show methods.
     */
    public void showUpButton(int res) {
        cross_line1.setVisibility(View.GONE);
        btn_middle.setVisibility(View.GONE);
        cross_line2.setVisibility(View.GONE);
        btn_down.setVisibility(View.GONE);
        btn_up.setText(res);
        btn_up.setVisibility(View.VISIBLE);
    }

    public void showDownButton(int res) {
        cross_line1.setVisibility(View.GONE);
        btn_up.setVisibility(View.GONE);
        cross_line2.setVisibility(View.GONE);
        btn_middle.setVisibility(View.GONE);
        btn_down.setText(res);
        btn_down.setVisibility(View.VISIBLE);
        // As the only visible button, the lower button takes the top selector background;
        // showTwoButton sets the center selector instead.
        btn_down.setBackgroundResource(R.drawable.item_selector_top_selector);
    }

    public void showTwoButton(int upRes, int downRes) {
        btn_middle.setVisibility(View.GONE);
        // Only the second divider is hidden here; the first keeps whatever visibility earlier
        // calls gave it.
        cross_line2.setVisibility(View.GONE);
        btn_up.setText(upRes);
        btn_down.setText(downRes);
        btn_up.setVisibility(View.VISIBLE);
        btn_down.setVisibility(View.VISIBLE);
        btn_down.setBackgroundResource(R.drawable.item_selector_center_selector);
    }

    public void showThreeButton(int upRes, int middleRes, int downRes) {
        // Only the texts are set; visibility and backgrounds stay as earlier show calls left them,
        // so after showUpButton the middle and lower buttons stay hidden.
        btn_up.setText(upRes);
        btn_middle.setText(middleRes);
        btn_down.setText(downRes);
    }

    /** A (blurred) picture of the screen behind the buttons, in place of the transparent background. */
    public void setBackgroundBitmap(Bitmap bitmap) {
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
    }

    public void setOnHostFunctionListener(OnHostFunctionListener listener) {
        mListener = listener;
    }

    public interface OnHostFunctionListener {
        void onUpClick();

        void onMiddleClick();

        void onDownClick();
    }
}
