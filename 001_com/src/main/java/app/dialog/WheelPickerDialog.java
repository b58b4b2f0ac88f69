/*
 * Lets the user pick one string from a list on a non-cyclic wheel and reports the chosen index.
 * Views are built in the constructor, so setters work before show(). onCreate adds the layout,
 * makes the dialog non-cancelable and anchors the window at the bottom. On confirm, the index
 * listener gets the wheel's current position, then the positive DialogInterface listener runs,
 * then the dialog cancels. Cancel runs only the negative listener before cancelling.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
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
import app.listener.IndexListener;
import app.util.DeviceInfo2;

import java.util.List;

public class WheelPickerDialog extends Dialog implements View.OnClickListener {

    public static final String TAG = "s1";
    public View contentView;
    public TextView titleText;
    public WheelView wheelView;
    public Button okButton;
    public Button cancelButton;
    public OnClickListener positiveListener;
    public OnClickListener negativeListener;
    public IndexListener onSelectListener;

    /**
     * Constructor context, used for inflation and for the screen-size queries in
     * applyWindowLayout.
     */
    public Context context;

    public WheelPickerDialog(@NonNull Context context, List<String> list) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        initViews(list);

    }

    /**
     * Runs from the constructor; the wheel starts at index 0 until selectItem moves it.
     */
    public final void initViews(List<String> list) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_set_offset, null);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        okButton = contentView.findViewById(R.id.btn_ok);
        titleText = contentView.findViewById(R.id.tv_title);
        wheelView = contentView.findViewById(R.id.wv_left);
        // The adapter wraps the caller's list, so the index reported on confirm is a position in
        // that list.
        wheelView.setAdapter(new ArrayWheelAdapter<>(list));
        wheelView.setCurrentItem(0);
        wheelView.setLineSpacingMultiplier(2);
        wheelView.setCyclic(false);
        wheelView.setIsOptions(true);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setCancelText(String cancelTxt) {
        cancelButton.setText(cancelTxt);
    }

    public final void applyWindowLayout() {
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        // Zeroed decor padding lets the window content reach the screen edges and bottom.
        window.getDecorView()
              .setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams p = window.getAttributes();
        // Width comes from DeviceInfo2.getAdjustedScreenWidth for the current configuration rather
        // than MATCH_PARENT.
        p.width = DeviceInfo2.getAdjustedScreenWidth(
                context.getResources()
                       .getConfiguration(), context, true);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int gravity = Gravity.BOTTOM;
        // Large screens pin the window to the bottom end corner; other screens centre it
        // horizontally at the bottom.
        gravity |= DeviceInfo2.isLargeScreen(context) ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        p.gravity = gravity;
        window.setAttributes(p);
    }

    public WheelPickerDialog setNegativeListener(OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public void setOkText(String okTxt) {
        okButton.setText(okTxt);
    }

    public WheelPickerDialog setPositiveListener(OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public void setOnSelectListener(IndexListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void selectItem(int index) {
        wheelView.setCurrentItem(index);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ok) {
            // The index listener runs before the positive listener, so the index is already
            // delivered when the positive listener runs.
            if (onSelectListener != null) {
                onSelectListener.onIndex(wheelView.getCurrentItem());
            }
            if (positiveListener != null) {
                positiveListener.onClick(WheelPickerDialog.this, BUTTON_POSITIVE);
            }
            cancel();

        } else if (id == R.id.btn_cancel) {
            if (negativeListener != null) {
                negativeListener.onClick(WheelPickerDialog.this, BUTTON_NEGATIVE);
            }
            cancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // With cancelable false, the back key and outside taps do not close the picker; only its
        // two buttons do.
        setCancelable(false);
        applyWindowLayout();
    }
}
