/*
 * Presents a title, a message and up to three buttons, calling the matching ChoiceListener method
 * and then closing itself when one is tapped. The constructor inflates the layout and binds each
 * button to its own handler. The chained setters return this, so text, colors, typeface and
 * listener can be set in one expression before show(). Each onXButtonClick runs its notify method
 * before cancel(), so the listener acts while the dialog is still showing. onCreate attaches the
 * view, blocks back-key cancel and makes the window full width with content height.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ThreeChoiceDialog extends Dialog {

    public View contentView;
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public TextView messageView;
    public TextView titleView;
    public ChoiceListener listener;
    /**
     * Container views looked up separately from the buttons; the hide methods act on these, not on
     * the buttons themselves.
     */
    public View firstView;
    public View secondView;
    public View thirdView;

    public ThreeChoiceDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        contentView = LayoutInflater.from(context).inflate(R.layout.g_third_dialog_context, null);
        messageView = contentView.findViewById(R.id.text_message);
        titleView = contentView.findViewById(R.id.text_title);
        firstButton = contentView.findViewById(R.id.button_click1);
        secondButton = contentView.findViewById(R.id.button_click2);
        thirdButton = contentView.findViewById(R.id.button_click3);
        firstView = contentView.findViewById(R.id.dialog_view_1);
        secondView = contentView.findViewById(R.id.dialog_view_2);
        thirdView = contentView.findViewById(R.id.dialog_view_3);
        firstButton.setOnClickListener(this::onFirstButtonClick);
        secondButton.setOnClickListener(this::onSecondButtonClick);
        thirdButton.setOnClickListener(this::onThirdButtonClick);
    }

    /**
     * Uses GONE so the hidden view gives up its space; the null check only guards a layout without
     * that id, and the method returns this for chaining.
     */
    public ThreeChoiceDialog hideFirstView() {
        if (firstView != null) {
            firstView.setVisibility(View.GONE);
        }
        return this;
    }

    public ThreeChoiceDialog hideSecondView() {
        if (secondView != null) {
            secondView.setVisibility(View.GONE);
        }
        return this;
    }

    public ThreeChoiceDialog hideThirdView() {
        if (thirdView != null) {
            thirdView.setVisibility(View.GONE);
        }
        return this;
    }

    @SensorsDataInstrumented
    public final void onFirstButtonClick(View view) {
        notifyFirstClick();
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onSecondButtonClick(View view) {
        notifySecondClick();
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public final void onThirdButtonClick(View view) {
        notifyThirdClick();
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public ThreeChoiceDialog setFirstButtonColor(int color) {
        firstButton.setTextColor(color);
        return this;
    }

    public ThreeChoiceDialog setSecondButtonColor(int color) {
        secondButton.setTextColor(color);
        return this;
    }

    public ThreeChoiceDialog setThirdButtonColor(int color) {
        thirdButton.setTextColor(color);
        return this;
    }

    /**
     * A missing listener is tolerated, so a tap with none set just closes the dialog.
     */
    public final void notifyFirstClick() {
        if (listener != null) {
            listener.onFirstClick();
        }
    }

    public final void notifySecondClick() {
        if (listener != null) {
            listener.onSecondClick();
        }
    }

    public final void notifyThirdClick() {
        if (listener != null) {
            listener.onThirdClick();
        }
    }

    /**
     * Width fills the parent while height wraps the content, so the dialog spans the screen width
     * at its natural height.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Unlike the hide methods, these setters have no null check and rely on the constructor having
     * found every button and text view in the layout.
     */
    public ThreeChoiceDialog setFirstButtonText(String text) {
        firstButton.setText(text);
        return this;
    }

    public ThreeChoiceDialog setSecondButtonText(String text) {
        secondButton.setText(text);
        return this;
    }

    public ThreeChoiceDialog setThirdButtonText(String text) {
        thirdButton.setText(text);
        return this;
    }

    public ThreeChoiceDialog setMessage(String text) {
        messageView.setText(text);
        return this;
    }

    public ThreeChoiceDialog setListener(ChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only the title's typeface can be changed; the message keeps the one from the layout.
     */
    public ThreeChoiceDialog setTitleTypeface(Typeface typeface) {
        titleView.setTypeface(typeface);
        return this;
    }

    public ThreeChoiceDialog setDialogTitle(String text) {
        titleView.setText(text);
        return this;
    }

    /**
     * One method per button, each called from that button's click handler before the dialog
     * closes.
     */
    public interface ChoiceListener {
        void onFirstClick();

        void onSecondClick();

        void onThirdClick();
    }

}
