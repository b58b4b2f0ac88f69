/*
 * Shows a full-screen notice of added remote time with an OK button and a close button, each of
 * which dismisses it. The time text is formatted into a string resource and painted with a
 * horizontal gradient. The gradient is computed from the text view's measured width, so it is
 * posted to run after layout, both when the text changes and when the dialog is created.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 远程协助时间增加弹框
 */
public class RemoteTimeAddDialog extends Dialog implements View.OnClickListener {
    public View contentView;
    public Button okButton;
    public TextView addTimeText;

    public RemoteTimeAddDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_remote_time_add, null);
        initView();
    }

    /**
     * OK and close share one click handler; the OK button is explicitly made focusable and
     * clickable.
     */
    public final void initView() {
        okButton = contentView.findViewById(R.id.button_ok);
        addTimeText = contentView.findViewById(R.id.add_time);
        okButton.setFocusable(true);
        okButton.setClickable(true);
        okButton.setOnClickListener(this);
        contentView.findViewById(R.id.close).setOnClickListener(this);
    }

    /**
     * Posting to the view queues applyGradient after the pending layout pass, when getWidth is
     * usually non-zero.
     */
    public final void applyGradientDelayed() {
        if (addTimeText == null) {
            return;
        }
        addTimeText.post(this::applyGradient);
    }

    /**
     * 按文字宽度设置渐变色，宽度未确定时不处理
     */
    public final void applyGradient() {
        // The shader runs from x=0 to the view width, between two fixed colors, with CLAMP beyond
        // the ends; for example, a width of 300 px spans pixels 0 to 300. A width of 0, before
        // layout, leaves the paint unchanged.
        int width = addTimeText.getWidth();
        if (width > 0) {
            Shader shader = new LinearGradient(0f, 0f, width, 0f,
                    0xFF030812, 0xFF1D53B7, Shader.TileMode.CLAMP);
            TextPaint paint = addTimeText.getPaint();
            paint.setShader(shader);
            addTimeText.invalidate();
        }
    }

    /**
     * Null or empty input is ignored, keeping the previous text. Otherwise the value fills the
     * resource's placeholder and the gradient is recomputed for the new width.
     */
    public void setAddTimeText(String addTimeText) {
        if (this.addTimeText == null) {
            return;
        }
        if (TextUtils.isEmpty(addTimeText)) {
            return;
        }
        this.addTimeText.setText(getContext().getResources().getString(R.string.ad_view_add_time, addTimeText));
        applyGradientDelayed();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Only OK and close are wired to this handler; both dismiss, and every click is tracked.
        if (R.id.button_ok == id || R.id.close == id) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Not cancelable, so the back key and outside taps leave the dialog open; only the two
        // buttons close it.
        setCancelable(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Zero padding plus MATCH_PARENT in both directions makes the content fill the whole
        // screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        // Applied again here because text set before show() may have been laid out at a different
        // width.
        applyGradientDelayed();
    }
}
