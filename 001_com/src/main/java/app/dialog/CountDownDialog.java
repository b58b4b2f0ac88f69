/*
 * A bottom-anchored picker with two non-cyclic wheels fed from the two string lists. OK reports
 * the two selected indices to a CountDownListener and then to an optional positive listener.
 * Cancel reports only to the negative listener, and either button then cancels the dialog. The
 * wheels are built in the constructor, so setLeftIndex and setRightIndex work before show. A back
 * press cannot close it, leaving the buttons as the only exit.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.contrarywind.view.WheelView;
import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.contrarywind.adapter.ArrayWheelAdapter;
import app.listener.CountDownListener;
import app.util.DeviceInfo2;

import java.util.List;

public class CountDownDialog extends Dialog implements View.OnClickListener {

    public static final String TAG = "q";
    public Context context;
    public View contentView;
    public WheelView rightWheel;
    public WheelView leftWheel;
    public Button okButton;
    public Button cancelButton;
    public DialogInterface.OnClickListener okListener;
    public DialogInterface.OnClickListener cancelListener;
    public TextView titleView;
    public CountDownListener countDownCallback;

    public CountDownDialog(@NonNull Context context, List<String> leftItems, List<String> rightItems) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        setupViews(leftItems, rightItems);
    }

    /**
     * Called from the constructor, so every view field is set before any setter can run; indices
     * passed later refer to positions in the lists given here.
     */
    public final void setupViews(List<String> leftItems, List<String> rightItems) {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_count_down, null);
        okButton = contentView.findViewById(R.id.btn_ok);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        titleView = contentView.findViewById(R.id.tv_title);
        leftWheel = contentView.findViewById(R.id.wv_left);
        rightWheel = contentView.findViewById(R.id.wv_right);
        leftWheel.setAdapter(new ArrayWheelAdapter<>(leftItems));
        // The left wheel starts at its first entry; the right wheel keeps whatever index it
        // already holds after its adapter is set.
        leftWheel.setCurrentItem(0);
        leftWheel.setLineSpacingMultiplier(2.0f);
        rightWheel.setLineSpacingMultiplier(2.0f);
        rightWheel.setAdapter(new ArrayWheelAdapter<>(rightItems));
        rightWheel.setCurrentItem(rightWheel.getCurrentItem());
        // Non-cyclic wheels stop at the first and last entry instead of wrapping around.
        leftWheel.setCyclic(false);
        rightWheel.setCyclic(false);
        rightWheel.setIsOptions(true);
        leftWheel.setIsOptions(true);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setOkText(String text) {
        okButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setCountDownListener(CountDownListener listener) {
        countDownCallback = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(false);
        applyWindowLayout();
    }

    public final void applyWindowLayout() {
        Window window = getWindow();
        if (window == null) return;
        // The padding is in raw pixels: 20 on the left, right and bottom, none on top, so the
        // sheet stays off the side and bottom edges.
        window.getDecorView().setPadding(20, 0, 20, 20);
        WindowManager.LayoutParams params = window.getAttributes();
        Configuration config = context.getResources().getConfiguration();
        // Width comes from DeviceInfo2 using the current configuration rather than MATCH_PARENT.
        params.width = DeviceInfo2.getAdjustedScreenWidth(config, context, true);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int gravity = Gravity.BOTTOM;
        // Always anchored to the bottom: BOTTOM|END on a large screen, BOTTOM|CENTER_HORIZONTAL
        // elsewhere.
        gravity |= DeviceInfo2.isLargeScreen(context) ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        params.gravity = gravity;
        window.setAttributes(params);
    }

    public void setLeftIndex(int index) {
        leftWheel.setCurrentItem(index);
    }

    public CountDownDialog setOkListener(DialogInterface.OnClickListener listener) {
        okListener = listener;
        return this;
    }

    public CountDownDialog setCancelListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public void setRightIndex(int index) {
        rightWheel.setCurrentItem(index);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            if (countDownCallback != null) {
                // Passes wheel indices, not item strings; the caller maps them back through the
                // constructor lists, e.g. left index 2 means leftItems.get(2).
                countDownCallback.onGetCountDownData(leftWheel.getCurrentItem(), rightWheel.getCurrentItem());
            }
            if (okListener != null) {
                okListener.onClick(this, BUTTON_POSITIVE);
            }
            // cancel() runs after both callbacks, so they can still read the dialog and its
            // wheels.
            cancel();
        } else if (id == R.id.btn_cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(this, BUTTON_NEGATIVE);
            }
            cancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
