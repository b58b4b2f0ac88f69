/*
 * Shows a full-screen, focusable popup with up to three action buttons, two divider views and a
 * dismiss button, and reports action taps to a HostFunctionListener. The constructor passes the
 * layout to BasePopup, and onContentViewCreated looks up the views and sends all four taps to
 * onClick. The show* methods and setButtonTexts then choose which buttons and dividers appear.
 * showAtAnchor dims the owning activity's window to 0.7 alpha and dismiss restores it to 1, so the
 * two calls pair up around each display.
 */
package popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HostFunctionPopup extends BasePopup implements View.OnClickListener {

    public Button popUpButton;
    public Button middleButton;
    public Button downButton;
    /**
     * May stay null, in which case the three action taps do nothing beyond the click report.
     */
    public HostFunctionListener listener;
    /**
     * Held so showAtAnchor and dismiss can change this activity's window alpha.
     */
    public Activity activity;
    public View firstLine;
    public View secondLine;

    /**
     * 主机功能弹窗监听回调
     */
    public interface HostFunctionListener {
        void onUpClick();

        void onMiddleClick();

        void onDownClick();
    }

    public void setOnHostFunctionListener(HostFunctionListener listener) {
        this.listener = listener;
    }

    public HostFunctionPopup(Activity context) {
        super(context, R.layout.pop_host_function);
        activity = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
    }

    @Override
    public void dismiss() {
        // Restores full window alpha after closing, undoing the 0.7 set by showAtAnchor; the
        // dismiss button also ends up here.
        super.dismiss();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        // The button and divider fields are only assigned here, so setButtonTexts and the show*
        // methods must run after this or they hit null fields.
        super.onContentViewCreated(contentView);

        popUpButton = contentView.findViewById(R.id.btn_host_function_pop_up);
        middleButton = contentView.findViewById(R.id.btn_host_function_pop_middle);
        downButton = contentView.findViewById(R.id.btn_host_function_pop_down);
        Button dismissButton = contentView.findViewById(R.id.btn_host_function_pop_dismiss);

        firstLine = contentView.findViewById(R.id.v_host_function_first_line);
        secondLine = contentView.findViewById(R.id.v_host_function_second_line);

        popUpButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
    }

    @Override
    public void showAtAnchor(View v) {
        showAtBottomEnd(v);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = .7f;
        activity.getWindow().setAttributes(params);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dispatches by view ID: the three action buttons call the matching listener method
        // without closing the popup, and only the dismiss button closes it.
        int viewId = v.getId();

        if (viewId == R.id.btn_host_function_pop_up) {
            if (listener != null) {
                listener.onUpClick();
            }
        } else if (viewId == R.id.btn_host_function_pop_middle) {
            if (listener != null) {
                listener.onMiddleClick();
            }
        } else if (viewId == R.id.btn_host_function_pop_down) {
            if (listener != null) {
                listener.onDownClick();
            }
        } else if (viewId == R.id.btn_host_function_pop_dismiss) {
            dismiss();
        }
        // Every tap is reported to the Sensors Data auto-track helper, whatever its ID.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置按钮文本
     *
     * @param upTxt   上
     * @param midTxt  中
     * @param downTxt 下
     */
    public void setButtonTexts(int upTxt, int midTxt, int downTxt) {
        popUpButton.setText(upTxt);
        middleButton.setText(midTxt);
        downButton.setText(downTxt);
    }

    /**
     * 显示上下
     *
     * @param upTxt
     * @param downTxt
     */
    public void showCenterAndDown(int upTxt, int downTxt) {
        // Hides the middle button and its divider so the first divider sits between up and down;
        // firstLine is not touched, so it stays hidden if showUpOnly or showDownOnly ran earlier.
        middleButton.setVisibility(View.GONE);
        secondLine.setVisibility(View.GONE);
        popUpButton.setText(upTxt);
        downButton.setText(downTxt);
        popUpButton.setVisibility(View.VISIBLE);
        downButton.setVisibility(View.VISIBLE);
        // Here the down button gets the center-style selector; showDownOnly gives it the top-style
        // one instead.
        downButton.setBackgroundResource(R.drawable.item_selector_center_selector);
    }

    /**
     * 显示上
     *
     * @param upTxt
     */
    public void showUpOnly(int upTxt) {
        // Leaves only the up button, whose background is not changed.
        firstLine.setVisibility(View.GONE);
        middleButton.setVisibility(View.GONE);
        secondLine.setVisibility(View.GONE);
        downButton.setVisibility(View.GONE);
        popUpButton.setText(upTxt);
        popUpButton.setVisibility(View.VISIBLE);
    }

    /**
     * 显示下
     *
     * @param downTxt
     */
    public void showDownOnly(int downTxt) {
        firstLine.setVisibility(View.GONE);
        popUpButton.setVisibility(View.GONE);
        secondLine.setVisibility(View.GONE);
        middleButton.setVisibility(View.GONE);
        downButton.setText(downTxt);
        downButton.setVisibility(View.VISIBLE);
        // As the only visible item, the down button takes the top-style selector background.
        downButton.setBackgroundResource(R.drawable.item_selector_top_selector);
    }
}
