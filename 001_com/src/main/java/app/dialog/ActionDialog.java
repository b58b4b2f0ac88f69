/*
 * Builds a two-button message dialog from one inflated layout. Each button click goes to up to two
 * optional listeners, and then the dialog cancels. Text, colours and listeners are set through
 * chained setters that may run before show(). onCreate, which runs on the first show, installs the
 * layout, makes the dialog non-cancelable and stretches the window to fill the screen. A
 * main-thread Handler drives the confirm-button countdown by posting one message per second; each
 * message rewrites the button text until the count reaches zero. The fullScreen flag chosen at
 * construction is what onClick passes to ActionListener, whatever setFullScreen later does to the
 * window.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.DeviceInfo2;
import app.util.ViewUtils;

/**
 * Confirm/cancel dialog; setCloseVisible(true) adds a close control. The confirm button can be
 * locked behind a countdown in seconds. For each button, the DialogInterface listener runs first,
 * then the ActionListener.
 */
public class ActionDialog extends Dialog implements View.OnClickListener {
    public View closeButton;
    public TextView titleText;
    public TextView messageText;
    public Button okButton;
    public Button cancelButton;
    public View contentView;
    /**
     * Optional second listener for the two buttons; it receives the fullScreen flag and is never
     * called for the close control.
     */
    public ActionListener actionListener;
    public BackPressedListener backPressedListener;
    /**
     * Caller-defined tag that is stored and returned only; nothing in this class reads it.
     */
    public int type;
    /**
     * Invoked with this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. Text-only setters pass the
     * current value back in, so these listeners survive them.
     */
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    /**
     * Seconds still to show on the confirm button; the handler decrements it once per tick.
     */
    public int countdown = 0;

    /**
     * 1000 ms
     */
    public final int defaultDelay = 1000;
    /**
     * Appended to the label and fed to String.format with the remaining seconds, so the label text
     * becomes part of the format string.
     */
    public String countdownSuffix = "（%d）";
    public final int countdownStep = 1;
    /**
     * Plain button text kept while a countdown runs, so the last tick can restore it without the
     * number.
     */
    public String countdownLabel;
    /**
     * Bound to the main looper so the delayed ticks can touch the button views. Only message code
     * 1 is handled, and setPositiveCountdown removes that code before starting a new chain.
     * Example: a countdown of 3 shows label（3）, then label（2） after one second, label（1） after
     * two, and the bare enabled label after three.
     */
    public final Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                // Decrementing before the check means the tick that reaches zero re-enables the
                // button instead of showing （0）.
                countdown--;
                if (countdown > 0) {
                    okButton.setEnabled(false);
                    okButton.setText(String.format(countdownLabel + countdownSuffix, countdown));
                    sendEmptyMessageDelayed(1, defaultDelay);
                } else {
                    okButton.setText(countdownLabel);
                    okButton.setEnabled(true);
                }
            }
        }
    };

    /**
     * Set only by the constructor. It is passed to ActionListener callbacks and makes onCreate
     * take the match-parent branch.
     */
    public boolean fullScreen = false;

    public ActionDialog(Context context) {
        this(context, false);
    }

    /**
     * Inflates with no parent, so the layout's root params are ignored until onCreate attaches it
     * through setContentView.
     */
    public ActionDialog(Context context, boolean fullScreen) {
        super(context, R.style.CustomDialogTheme);
        this.fullScreen = fullScreen;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        messageText = (TextView) contentView.findViewById(R.id.text_message);
        titleText = (TextView) contentView.findViewById(R.id.text_title);
        okButton = (Button) contentView.findViewById(R.id.button_ok);
        cancelButton = (Button) contentView.findViewById(R.id.button_cancel);
        closeButton = contentView.findViewById(R.id.close);
        // Focusable and clickable are forced on all three controls, so they take key focus and
        // respond to clicks whatever the layout attributes say.
        closeButton.setFocusable(true);
        closeButton.setClickable(true);
        okButton.setFocusable(true);
        okButton.setClickable(true);
        cancelButton.setFocusable(true);
        cancelButton.setClickable(true);
        // All three controls share this dialog as their listener; onClick tells them apart by view
        // id.
        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Changes window flags only. The fullScreen field, and with it the flag given to
     * ActionListener and the onCreate sizing, stays as constructed.
     */
    public void setFullScreen(boolean full) {
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        // On TV devices the full-screen flags are never added, even when full is true.
        if (full && !ViewUtils.isTvDevice(getContext())) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows behind
            // it.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            );
        } else {
            // Only the touch-modal flag is cleared here; FLAG_FULLSCREEN added by an earlier true
            // call stays set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public ActionDialog setCloseVisible(boolean show) {
        // GONE rather than INVISIBLE, so a hidden close control takes no layout space.
        closeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 获取dialog类型
     */
    public int getType() {
        return type;
    }

    /**
     * 隐藏取消按钮
     */
    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void clearActionListener() {
        actionListener = null;
    }

    public ActionDialog setMessageClickListener(View.OnClickListener listener) {
        messageText.setOnClickListener(listener);
        return this;
    }

    public ActionDialog setMessageColor(int color) {
        messageText.setTextColor(color);
        return this;
    }

    public ActionDialog setNegativeText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public ActionDialog setNegativeColor(int color) {
        cancelButton.setTextColor(color);
        return this;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ActionDialog setMessageGravity(int gravity) {
        messageText.setGravity(gravity);
        return this;
    }

    public void addMessageRule(int verb) {
        // The cast requires the message view to sit in a RelativeLayout; otherwise it throws
        // ClassCastException. Rules accumulate across calls because the existing params object is
        // modified in place.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageText.getLayoutParams();
        layoutParams.addRule(verb);
        // Setting the params back requests a new layout so the added rule takes effect.
        messageText.setLayoutParams(layoutParams);
    }

    public ActionDialog setMessage(CharSequence message) {
        messageText.setText(message);
        return this;
    }

    public ActionDialog setMessage(String message) {
        messageText.setText(message);
        return this;
    }

    public ActionDialog setNegativeButton(int resId) {
        // Reuses the current negative listener, so changing the text does not drop a listener set
        // earlier.
        return setNegativeButton(resId, negativeListener);
    }

    public ActionDialog setNegativeButton(int resId, OnClickListener listener) {
        setNegativeButton(getContext().getString(resId), listener);
        return this;
    }

    public void setOnBackPressedListener(BackPressedListener listener) {
        this.backPressedListener = listener;
    }

    public ActionDialog setNegativeButton(CharSequence text, OnClickListener listener) {
        cancelButton.setText(text);
        negativeListener = listener;
        return this;
    }

    public ActionDialog setNegativeButton(String text) {
        return setNegativeButton(text, negativeListener);
    }

    /**
     * countdown is in seconds. Zero or less shows the text with the button enabled straight away.
     * A positive value shows the first number at once and ticks a second later. Calling again
     * while a countdown runs replaces the earlier countdown.
     */
    public ActionDialog setPositiveCountdown(String text, int countdown, OnClickListener listener) {
        // Clears any pending tick first, so only one countdown chain is queued at a time.
        countdownHandler.removeMessages(1);
        if (countdown <= 0) {
            okButton.setText(text);
            okButton.setEnabled(true);
        } else {
            this.countdown = countdown;
            this.countdownLabel = text;
            // Example: text "OK" with countdown 5 shows OK（5） disabled until the first tick one
            // second later.
            okButton.setText(String.format(text + countdownSuffix, countdown));
            okButton.setEnabled(false);
            countdownHandler.sendEmptyMessageDelayed(1, defaultDelay);
        }
        positiveListener = listener;
        return this;
    }

    public ActionDialog setPositiveText(String okBtn) {
        okButton.setText(okBtn);
        return this;
    }

    public ActionDialog setPositiveButton(int resId) {
        return setPositiveButton(resId, this.positiveListener);
    }

    public ActionDialog setPositiveButton(int resId, OnClickListener listener) {
        return setPositiveButton(getContext().getString(resId), listener);
    }

    public ActionDialog setPositiveButton(String text) {
        return setPositiveButton(text, this.positiveListener);
    }

    /**
     * Does not stop a running countdown; the next tick overwrites this text with the countdown
     * label.
     */
    public ActionDialog setPositiveButton(CharSequence text, OnClickListener listener) {
        okButton.setText(text);
        positiveListener = listener;
        return this;
    }

    @Override
    public void onBackPressed() {
        // A registered listener fully replaces the default handling and must close the dialog
        // itself if needed. Without one, super.onBackPressed does nothing, because onCreate made
        // the dialog non-cancelable.
        if (backPressedListener != null) {
            backPressedListener.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // The DialogInterface listener gets this dialog and the button constant; ActionListener
        // gets only the constructor's fullScreen flag.
        if (R.id.button_ok == id) {
            if (positiveListener != null) {
                positiveListener.onClick(ActionDialog.this, BUTTON_POSITIVE);
            }
            if (actionListener != null) {
                actionListener.onConfirm(fullScreen);
            }
        } else if (R.id.button_cancel == id) {
            if (negativeListener != null) {
                negativeListener.onClick(ActionDialog.this, BUTTON_NEGATIVE);
            }
            if (actionListener != null) {
                actionListener.onCancel(fullScreen);
            }
        }
        // Every click, including the close button, cancels the dialog
        cancel();

        // The analytics click report comes after cancel(), so it still runs even if a listener has
        // already dismissed the dialog.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // onCreate runs on the first show(), so this overrides any setCancelable(true) made before
        // showing. Back and outside taps then close nothing unless a BackPressedListener acts.
        setCancelable(false);

        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        // Both branches give the window match-parent width and height. The second branch also
        // zeroes the decor view padding so the layout reaches the window edges.
        if (fullScreen || DeviceInfo2.isLargeScreen(getContext())) {
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(p);
        } else {
            window.getDecorView()
                .setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(p);
        }
    }

    /**
     * Fired after the matching DialogInterface listener: onConfirm for the OK button, onCancel for
     * the cancel button, and never for the close control.
     */
    public interface ActionListener {
        void onConfirm(boolean isFullScreen);

        void onCancel(boolean isFullScreen);
    }

    /**
     * When registered, replaces the dialog's own back-key handling.
     */
    public interface BackPressedListener {
        void onBackPressed();
    }
}
