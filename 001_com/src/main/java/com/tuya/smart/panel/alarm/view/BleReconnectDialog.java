/*
 * Shows an offline dialog with a tappable reconnect link and two buttons. The confirm button
 * routes to reconnect setup, and the cancel button routes to device details. Tapping the link
 * starts a BLE scan and connect for the device, shows a progress dialog and registers this object
 * as the device listener. The first of three events settles the attempt: the device coming online
 * dismisses both dialogs, removal shows a failure toast, and a 30 second timer shows the failure
 * toast if neither happened. bleReconnect can only be reached from the link inside the shown
 * dialog, so mReconnectDialog is already set when onStatusChanged dismisses it.
 */
package com.tuya.smart.panel.alarm.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tuya.smart.alarm.R;
import com.tuya.smart.android.ble.builder.BleConnectBuilder;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.api.router.UrlRouter;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.uispecs.component.ProgressUtils;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;
import com.tuya.smart.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BleReconnectDialog implements BooleanConfirmAndCancelListener, IDevListener {

    private final Context mContext;
    private final String mDeviceId;
    /**
     * The online or removed callback sets this flag. The delayed timeout reads it so it does not
     * report failure after the attempt has ended. Each new attempt resets it.
     */
    private boolean isBleReconnectComplete;
    private Dialog mReconnectDialog;
    private Dialog mProgressDialog;
    private ITuyaDevice mDevice;

    public BleReconnectDialog(Context context, String deviceId){
        isBleReconnectComplete = false;
        mContext = context;
        mDeviceId = deviceId;
    }

    public void showReconnectDialog() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.panel_dialog_reconnect,null);
        TextView tvReconnect = (TextView) contentView.findViewById(R.id.tvReconnect);
        SpannableStringBuilder span = new SpannableStringBuilder();
        String message = mContext.getResources().getString(R.string.ty_alarm_ble_alarm_alert_message);
        String reconnect = mContext.getResources().getString(R.string.ty_alarm_ble_alarm_alert_reconnect);
        span.append(reconnect);
        // The span first covers only the reconnect text, from 0 to its length. Inserting the
        // message at 0 afterwards shifts the span right, so only the trailing link stays
        // clickable.
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF0090FF"));
                // The underline is removed so the link is marked only by its colour.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                bleReconnect();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 0, reconnect.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        span.insert(0, message);

        tvReconnect.setText(span);
        // Colour 0 is transparent, so tapping the link shows no highlight background.
        tvReconnect.setHighlightColor(0);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        tvReconnect.setMovementMethod(LinkMovementMethod.getInstance());
        // The confirm button leads to reconnect setup and the cancel button to device details.
        // Both are delivered to this object's onConfirm and onCancel.
        mReconnectDialog = FamilyDialogUtils.showCustomDialog(mContext, mContext.getResources().getString(R.string.ty_alarm_ble_alarm_device_offline), null,
                mContext.getResources().getString(R.string.ty_alarm_ble_alarm_alert_activator),
                mContext.getResources().getString(R.string.ty_alarm_ble_alarm_alert_back_home), contentView, this);
    }

    @Override
    public boolean onConfirm(Object o) {
        gotoActivatorActivity();
        return false;
    }

    @Override
    public boolean onCancel(Object o) {
        gotoHomeActivity();
        return false;
    }

    private void gotoHomeActivity() {
        UrlRouter.execute(UrlRouter.makeBuilder(mContext, "device_details"));
    }

    private void gotoActivatorActivity(){
        // With no device id the generic device setup route opens; otherwise the offline reconnect
        // route opens with the id passed as "device_id".
        if (TextUtils.isEmpty(mDeviceId)) {
            UrlRouter.execute(UrlRouter.makeBuilder(mContext,"config_device"));
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", mDeviceId);
            UrlRouter.execute(UrlRouter.makeBuilder(mContext,"device_offline_reconnect", bundle));
        }
    }

    private void bleReconnect(){
        isBleReconnectComplete = false;
        // The listener is registered before the connect request, so an online event raised during
        // connect is not missed.
        mDevice = TuyaHomeSdk.newDeviceInstance(mDeviceId);
        registerDevListener();
        List<BleConnectBuilder> connectBuilders = new ArrayList<>();
        // This is a scan-based connect (not direct) with a 30000 ms scan timeout, the same length
        // as the failure timer below.
        BleConnectBuilder bleConnectBuilder = new BleConnectBuilder()
                .setDevId(mDeviceId)
                .setDirectConnect(false)
                .setScanTimeout(30000);
        connectBuilders.add(bleConnectBuilder);
        TuyaHomeSdk.getBleManager().connectBleDevice(connectBuilders);
        mProgressDialog = ProgressUtils.showLoadingDialog(mContext);
        // The timer posts on the main looper, so the dialog dismissal and the toast run on the UI
        // thread. After 30 s it reports failure only if no callback has completed the attempt.
        new SafeHandler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isBleReconnectComplete) {
                    mProgressDialog.dismiss();
                    ToastUtil.showToast(mContext, R.string.ty_alarm_ble_alarm_reconnect_fail);
                    unRegisterDevListener();
                }
            }
        }, 30000);
    }

    @Override
    public void onDpUpdate(String devId, String dpStr) {

    }

    @Override
    public void onRemoved(String devId) {
        // Removal counts as completion so the pending timer stays silent, and it is reported as a
        // reconnect failure.
        isBleReconnectComplete = true;
        mProgressDialog.dismiss();
        ToastUtil.showToast(mContext, R.string.ty_alarm_ble_alarm_reconnect_fail);
        unRegisterDevListener();
    }

    @Override
    public void onStatusChanged(String devId, boolean online) {
        // Only an online event for this device ends the attempt. Offline events and events for
        // other ids are ignored.
        if (devId.equals(mDeviceId) && online) {
            isBleReconnectComplete = true;
            mProgressDialog.dismiss();
            mReconnectDialog.dismiss();
            unRegisterDevListener();
        }
    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {

    }

    @Override
    public void onDevInfoUpdate(String devId) {

    }

    private void registerDevListener() {
        if (mDevice != null) {
            mDevice.registerDevListener(this);
        }
    }

    /**
     * This detaches this object from the device instance created by the current attempt.
     */
    private void unRegisterDevListener() {
        if (mDevice != null) {
            mDevice.unRegisterDevListener();
        }
    }
}
