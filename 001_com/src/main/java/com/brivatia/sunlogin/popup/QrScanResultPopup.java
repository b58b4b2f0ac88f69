/*
 * Shows a scanned QR result with copy, open-link and cancel actions, placed by
 * showWithConfiguration at the bottom end. The caller sets the text with setScanResult after
 * construction, because scan_result was already found during the super constructor. The popup is
 * its own dismiss listener, so every dismissal, from open, cancel or otherwise, calls the rescan
 * listener if one is set. Copy leaves the popup open.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class QrScanResultPopup extends Popup
        implements View.OnClickListener,PopupWindow.OnDismissListener{

    private String result;
    private TextView scan_result;
    private OnReScanListener mReScanListener;

    public QrScanResultPopup(Context context) {
        super(context, R.layout.qr_result_popup);
        // Height wraps the content instead of the base class's MATCH_PARENT. The width is later
        // replaced by showWithConfiguration.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Replaces the null background the base constructor set.
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
    }

    public void setOnRescanListener(OnReScanListener listener){
        mReScanListener = listener;
    }


    @Override
    public void onDismiss() {
        // With no listener set, a dismissal just closes the popup.
        if (mReScanListener != null){
            mReScanListener.reScan();
        }
    }

    @Override
    protected void onInitView(View anchor) {
        super.onInitView(anchor);
        scan_result = (TextView) anchor.findViewById(R.id.scan_result);
        Button copy = (Button) anchor.findViewById(R.id.copy);
        Button open_link = (Button) anchor.findViewById(R.id.open_link);
        Button cancel = (Button) anchor.findViewById(R.id.cancel);
        copy.setOnClickListener(this);
        open_link.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // A caller that sets its own dismiss listener replaces this one and stops the rescan
        // callback.
        setOnDismissListener(this);
    }

    public void setScanResult(String result) {
        this.result = result;
        // Must run after construction. The same string is shown, copied and opened.
        scan_result.setText(result);
    }


    @Override
    public void show(View view) {
        showWithConfiguration(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.copy:
                UIUtils.CopyClip(result, getContext());
                break;
            case R.id.open_link:
                // Passes the raw scanned text to the link utility. The dismiss that follows
                // triggers the rescan callback.
                WebOperationUtils.redirectURLTips(result,getContext());
                StatisticUtil.onEvent(getContext(),"_more_scan_open_link");
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                StatisticUtil.onEvent(getContext(),"_more_scan_cancel");
                break;
            default:
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnReScanListener{
        void reScan();
    }
}
