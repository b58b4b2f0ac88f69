/*
 * A bottom sheet with a single non-cyclic wheel listing the given keys, plus OK and Cancel
 * buttons. On OK, the wheel's current index goes first to the ISetOffsetListener, then the
 * positive DialogInterface listener runs. Cancel calls only the negative listener. Both then
 * cancel the dialog. onCreate sizes and anchors the window, and back press does not close it.
 */
package com.brivatia.sunlogin.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.interfaces.ISetOffsetListener;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class SetOffsetDialog extends Dialog implements View.OnClickListener {
    private static final String TAG="SetOffsetDialog";
    private Button btnCancel;
    private Button btnOK;
    private TextView tvTitle;
    private View mView;
    private WheelView mWvLeft;
    private Context mContext;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;
    private ISetOffsetListener mSetOffsetListener;


    /**
     * keys is handed straight to the wheel adapter. initView runs in the constructor, so
     * setWheelPosition and the text setters work before show.
     */
    public SetOffsetDialog(Context context,List<String> keys) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        initView(keys);
    }

    private void initView(List<String> keys){
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_set_offset, null);
        btnCancel = mView.findViewById(R.id.btn_cancel);
        btnOK =  mView.findViewById(R.id.btn_ok);
        tvTitle =  mView.findViewById(R.id.tv_title);
        mWvLeft = mView.findViewById(R.id.wv_left);
        mWvLeft.setAdapter(new ArrayWheelAdapter<String>(keys));
        // Starts on the first key; setWheelPosition can move it, for example setWheelPosition(2)
        // selects the third key.
        mWvLeft.setCurrentItem(0);
        mWvLeft.setLineSpacingMultiplier(2);
        mWvLeft.setCyclic(false);
        mWvLeft.setIsOptions(true);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void setWheelPosition(int position){
        mWvLeft.setCurrentItem(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
        setDialogSize();
    }

    private void setDialogSize() {

        final Window window = getWindow();
        if(null == window){
            return;
        }
        window.getDecorView().setPadding(0,0,0,0); 				//dialog在ActionBar下面会有默认padding值，取消padding值，否则width和height的改变不生效
        WindowManager.LayoutParams params = window.getAttributes();

        // The width comes from DeviceHelper.getDisplayWidth, and the height wraps the content.
        params.width = DeviceHelper.getDisplayWidth(mContext.getResources().getConfiguration(),mContext,true);					//宽高可设置具体大小
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // On tablets the sheet sits in the bottom end corner; on other devices it is centred along
        // the bottom.
        int gravity = Gravity.BOTTOM| (DeviceHelper.isTablet(mContext) ? Gravity.END : Gravity.CENTER_HORIZONTAL);
        params.gravity = gravity;
        window.setAttributes(params);
    }

    /**
     * Only one ISetOffsetListener is held; a later call replaces it.
     */
    public void setSetOffsetListener(ISetOffsetListener listener) {
        this.mSetOffsetListener = listener;
    }
    public void setTitleText(String text){
        tvTitle.setText(text);
    }

    public void setOKText(String text){
        btnOK.setText(text);
    }

    public void setCancelText(String text){
        btnCancel.setText(text);
    }

    /**
     * Stores only the listener; the OK text is set separately with setOKText.
     */
    public SetOffsetDialog setPositiveButton(DialogInterface.OnClickListener listener){
        mPositiveListener = listener;
        return this;
    }

    public SetOffsetDialog setNegativeButton(DialogInterface.OnClickListener listener){
        mNegativeListener = listener;
        return this;
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (mSetOffsetListener != null) {
                    // Passes the zero-based index into keys, not the key text. For example, with
                    // keys [a, b, c] and b selected it passes 1.
                    mSetOffsetListener.onSetOffset(mWvLeft.getCurrentItem());
                }
                if (null != mPositiveListener) {
                    mPositiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
                cancel();
                break;
            case R.id.btn_cancel:
                // Cancel does not notify the ISetOffsetListener.
                if (null != mNegativeListener) {
                    mNegativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
                cancel();
                break;
            default:break;
        }
        // Runs for every click, after any cancel above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
