/*
 * A confirmation dialog whose look depends on a hostCheck flag fixed at construction. The
 * constructor inflates the layout and wires both buttons to onClick, and the setters change texts
 * and listeners before or after showing. A click first runs the matching DialogInterface listener
 * and then the HostCheckCallback, passing it hostCheck. The dialog then always cancels itself, and
 * onCreate later attaches the layout and sizes the window.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import app.util.DeviceInfo2;
import app.util.ViewUtils;

public class AddHostDialog extends Dialog implements View.OnClickListener {

    public View contentView;

    public TextView titleView;
    public TextView messageView;
    public Button cancelButton;
    public Button okButton;

    public DialogInterface.OnClickListener cancelListener;
    public DialogInterface.OnClickListener okListener;

    /**
     * Fixed by the constructor and handed unchanged to every HostCheckCallback call; onCreate also
     * reads it to pick the window setup.
     */
    public boolean hostCheck;
    public HostCheckCallback callback;
    /**
     * An int set by setTag and read by getTag; nothing else in this class reads it.
     */
    public int tag;

    /**
     * Same as passing false, so callbacks get hostCheck=false and onCreate's layout choice depends
     * only on screen size.
     */
    public AddHostDialog(Context context) {
        this(context, false);
    }

    public void setCallback(HostCheckCallback callback) {
        this.callback = callback;
    }

    public int getTag(){
        return tag;
    }

    public AddHostDialog(Context context, boolean hostCheck) {
        super(context, R.style.CustomDialogTheme);
        this.hostCheck = hostCheck;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the view is kept here until onCreate passes it to
        // setContentView; the fields below are valid right after construction.
        contentView = inflater.inflate(R.layout.dialog_add_host_check, null);

        messageView = contentView.findViewById(R.id.text_message);
        titleView = contentView.findViewById(R.id.text_title);
        okButton = contentView.findViewById(R.id.button_ok);
        cancelButton = contentView.findViewById(R.id.button_cancel);

        okButton.setFocusable(true);
        okButton.setClickable(true);

        cancelButton.setFocusable(true);
        cancelButton.setClickable(true);

        // Both buttons go to this dialog's onClick, which tells them apart by view id.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void showTitle() {
        titleView.setVisibility(View.VISIBLE);
    }

    //是否全屏显示，全屏时窗口不获取焦点
    public void setFullscreen(boolean fullscreen) {
        Window window = this.getWindow();
        if (window != null) {
            // On a TV device the fullscreen request falls through to the else branch, so the
            // window stays focusable.
            if (fullscreen && !ViewUtils.isTvDevice(this.getContext())) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Setting both arguments to FLAG_NOT_FOCUSABLE turns on just that bit, so the
                // window takes no key focus while fullscreen.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else {
                // Only the focus flag is cleared here; a FLAG_FULLSCREEN added by an earlier call
                // stays set.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    public void clearCallback() {
        callback = null;
    }

    public AddHostDialog setMessage(CharSequence message) {
        this.messageView.setText(message);
        return this;
    }

    public AddHostDialog setMessage(String message) {
        this.messageView.setText(message);
        return this;
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public AddHostDialog setCancelButton(int text) {
        // Passes the current cancelListener, so only the text changes and any listener set earlier
        // is kept; the String overload does the same.
        return setCancelButton(text, cancelListener);
    }

    public AddHostDialog setCancelButton(int text, DialogInterface.OnClickListener l) {
        // Resolves a string resource id through the context; an unknown id throws
        // Resources.NotFoundException from getString.
        setCancelButton(getContext().getString(text), l);
        return this;
    }

    public AddHostDialog setCancelButton(CharSequence text, DialogInterface.OnClickListener l) {
        this.cancelButton.setText(text);
        this.cancelListener = l;
        return this;
    }

    public AddHostDialog setCancelButton(String text) {
        return setCancelButton(text, cancelListener);
    }

    public AddHostDialog setOkText(String text) {
        this.okButton.setText(text);
        return this;
    }

    public AddHostDialog setOkButton(int text) {
        // Passes the current okListener back in, so the listener already set stays attached.
        return setOkButton(text, okListener);
    }

    public AddHostDialog setOkButton(int text, DialogInterface.OnClickListener l) {
        return setOkButton(getContext().getString(text), l);
    }

    public AddHostDialog setCancelText(String text) {
        this.cancelButton.setText(text);
        return this;
    }

    public AddHostDialog setCancelTextColor(int color) {
        this.cancelButton.setTextColor(color);
        return this;
    }

    public AddHostDialog setOkButton(CharSequence text, DialogInterface.OnClickListener l) {
        this.okButton.setText(text);
        this.okListener = l;
        return this;
    }

    public AddHostDialog setOkButton(String text) {
        return setOkButton(text, okListener);
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Order on OK: the DialogInterface listener with BUTTON_POSITIVE, then callback.onConfirm;
        // either may be null and is skipped.
        if (R.id.button_ok == id) {
            if (okListener != null) {
                okListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            if (callback != null) {
                callback.onConfirm(hostCheck);
            }
        } else if (R.id.button_cancel == id) {
            if (cancelListener != null) {
                cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            if (callback != null) {
                callback.onCancel(hostCheck);
            }
        }
        // Runs for any click, so the dialog closes even when no listener or callback is set;
        // Dialog.cancel also fires any OnCancelListener before dismissing.
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Back key and outside touches no longer close the dialog, so the two buttons are the only
        // way out.
        setCancelable(false);

        Window window = getWindow();
        if (window == null)
            return;
        // Large screens or host-check mode keep the decor padding; otherwise the padding is zeroed
        // first. Both paths make the window fill the screen.
        if(hostCheck || DeviceInfo2.isLargeScreen(getContext())) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }else {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    /**
     * Gets the dialog's hostCheck value on each button press, so one handler can serve both modes;
     * clearCallback detaches it.
     */
    public static interface HostCheckCallback {
        void onConfirm(boolean hostCheck);

        void onCancel(boolean hostCheck);
    }
}
