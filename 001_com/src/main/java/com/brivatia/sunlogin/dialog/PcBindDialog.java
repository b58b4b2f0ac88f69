/*
 * A bind-guide dialog with a text button and an image close button whose clicks go to a
 * PcBindClickListener. The dialog never dismisses itself on a click, so the caller decides when to
 * close it. As binding progresses, the caller updates the two text views, the button label and the
 * reminder colour. It also toggles hideCancel and showCancel to lock or unlock both exits. All
 * views are bound in the constructor, so these methods work before show().
 */
package com.brivatia.sunlogin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class PcBindDialog extends Dialog implements View.OnClickListener {
    /**
     * Must be set before any button can be clicked, because onClick calls it without a null check.
     */
    private PcBindClickListener mListener;

    public void setPcBindClickListener(PcBindClickListener listener) {
        this.mListener = listener;
    }

    private View mView;
    private TextView text_miteBex;
    private TextView text_remind;
    private Button btn_bind_cancel;
    private ImageButton img_cancel;
    private Context context;

    public PcBindDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        // Requires an Activity context; the cast fails for any other Context.
        Activity activity = (Activity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        mView = inflater.inflate(R.layout.guide_pc_bind_dialog, null);
        this.context = context;
        text_miteBex = (TextView) mView.findViewById(R.id.text_mitebex);
        text_remind = (TextView) mView.findViewById(R.id.text_remind);
        btn_bind_cancel = (Button) mView.findViewById(R.id.btn_bind_cancel);
        img_cancel = (ImageButton) mView.findViewById(R.id.img_cancel);
        btn_bind_cancel.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // The back key cannot close it, so the listener's handling of the two buttons is how the
        // dialog ends.
        setCancelable(false);
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public void setMiteBexText(String text) {
        text_miteBex.setText(text);
    }

    public void setRemindText(String text) {
        text_remind.setText(text);
    }

    public void setBtnText(String string) {
        btn_bind_cancel.setText(string);
    }

    /**
     * true selects the remind colour and false the refused colour; both are read from resources on
     * each call.
     */
    public void setRemindTextColor(boolean success) {
        if (success) {
            text_remind.setTextColor(context.getResources().getColor(R.color.guide_dialog_remind));
        } else {
            text_remind.setTextColor(context.getResources().getColor(R.color.guide_dialog_refused));
        }
    }

    /**
     * Hides the close image and disables the text button, greying its text. INVISIBLE keeps the
     * image's layout space, so nothing shifts. showCancel reverses all three changes, restoring
     * the enabled colour.
     */
    public void hideCancel() {
        img_cancel.setVisibility(View.INVISIBLE);
        btn_bind_cancel.setTextColor(Color.parseColor("#999999"));
        btn_bind_cancel.setEnabled(false);
    }

    public void showCancel() {
        img_cancel.setVisibility(View.VISIBLE);
        btn_bind_cancel.setTextColor(Color.parseColor("#ff8a56"));
        btn_bind_cancel.setEnabled(true);
    }

    public interface PcBindClickListener {
        void imgOnClick();

        void btnOnClick();
    }

    /**
     * Neither branch dismisses the dialog; a click only notifies the listener and is then reported
     * to analytics.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_bind_cancel) {
            mListener.btnOnClick();
        } else if (id == R.id.img_cancel) {
            mListener.imgOnClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
