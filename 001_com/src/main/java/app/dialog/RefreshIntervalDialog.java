/*
 * Shows a bottom-anchored choice sheet with three configurable option buttons and a cancel button.
 * Callers chain the fluent setters to label, hide or reshow options and to attach an
 * OnTypeClickListener, then show the dialog. Each button reports its choice to the listener and
 * closes the dialog through cancel. Because setCancelable(false) is applied on creation, neither
 * back presses nor outside touches close it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RefreshIntervalDialog extends Dialog implements View.OnClickListener {

    /**
     * Looked up once in the constructor; every setter skips a null button instead of throwing.
     */
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public OnTypeClickListener listener;

    public View view;

    public RefreshIntervalDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        view = LayoutInflater.from(context).inflate(R.layout.refresh_interval_dialog, null);
        firstButton = (Button) view.findViewById(R.id.dialog_first_type);
        secondButton = (Button) view.findViewById(R.id.dialog_second_type);
        thirdButton = (Button) view.findViewById(R.id.dialog_third_type);

        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
    }

    /**
     * The int overloads take a string resource id, passed to TextView.setText(int); the String
     * overloads set literal text.
     */
    public RefreshIntervalDialog setFirstText(int res){
        if(firstButton!=null) {
            firstButton.setText(res);
        }
        return this;
    }

    public RefreshIntervalDialog setFirstText(String text){
        if(firstButton!=null) {
            firstButton.setText(text);
        }
        return this;
    }

    public RefreshIntervalDialog setSecondText(int res){
        if(secondButton!=null) {
            secondButton.setText(res);
        }
        return this;
    }

    public RefreshIntervalDialog setSecondText(String text){
        if(secondButton!=null) {
            secondButton.setText(text);
        }
        return this;
    }

    public RefreshIntervalDialog setThirdText(int res){
        if(thirdButton!=null) {
            thirdButton.setText(res);
        }
        return this;
    }

    public RefreshIntervalDialog setThirdText(String text){
        if(thirdButton!=null) {
            thirdButton.setText(text);
        }
        return this;
    }

    /**
     * GONE also removes the button's space, so the remaining options close up.
     */
    public RefreshIntervalDialog hideFirst(){
        if(firstButton!=null){
            firstButton.setVisibility(View.GONE);
        }

        return this;
    }

    public RefreshIntervalDialog hideSecond(){
        if(secondButton!=null){
            secondButton.setVisibility(View.GONE);
        }
        return this;
    }

    public RefreshIntervalDialog hideThird(){
        if(thirdButton!=null){
            thirdButton.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Typical use: setFirstText(...).hideThird().setListener(l), then show(). Without a listener,
     * clicks still close the dialog.
     */
    public RefreshIntervalDialog setListener(OnTypeClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each branch notifies the listener first and cancels afterwards, so the callback runs
        // while the dialog is still showing. cancel also fires any OnCancelListener before
        // dismissing.
        int id = v.getId();
        if(id==R.id.dialog_first_type){
            if (listener != null){
                listener.onFirstTypeClick();
            }
            this.cancel();
        }else if(id==R.id.dialog_second_type){
            if (listener != null){
                listener.onSecondTypeClick();
            }
            this.cancel();
        }else if(id==R.id.dialog_third_type){
            if (listener != null){
                listener.onThirdTypeClick();
            }
            this.cancel();
        }else if(id==R.id.dialog_cancel){
            if (listener != null){
                listener.onCancel();
            }
            this.cancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(false);

        Window dialogWindow = this.getWindow();
        if (dialogWindow == null) {
            return;
        }
        // Clears the decor view's padding so the MATCH_PARENT width is not inset by it.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.START);
        dialogWindow.setWindowAnimations(R.style.popwindow_add_host);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Makes the second option visible again after hideSecond.
     */
    public RefreshIntervalDialog showSecond() {
        if(secondButton!=null){
            secondButton.setVisibility(View.VISIBLE);
        }
        return this;
    }


    /**
     * One callback per button. onCancel comes only from the cancel button, since back presses are
     * disabled.
     */
    public interface OnTypeClickListener{
        void onFirstTypeClick();
        void onSecondTypeClick();
        void onThirdTypeClick();
        void onCancel();
    }
}
