/*
 * A status dialog for a remote Wi-Fi connection attempt. After the dialog is shown,
 * connectedWithWifiSSID writes the status text and starts a frame animation. One outcome method
 * then ends the attempt: success swaps the image and dismisses, while failure or timeout stops the
 * animation, shows the fail image and lets the user cancel. stopConnectedLoading resets the
 * background to the connecting drawable, and onDetachedFromWindow calls it, so the animation is
 * stopped however the window goes away.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

/**
 * 正在远程连接wifi的弹窗：
 * -- 包括：连接中、连接成功、连接失败
 *
 */
public class AddWifiConnectedDialog extends Dialog{

    private View mView;
    private ImageView iv_wifiConnecting;
    private TextView tv_connect_status;
    /**
     * This holds the AnimationDrawable on the image at the time it was last read. Every
     * setBackgroundResource call installs a new drawable, so startConnectedLoading reads the field
     * again.
     */
    private AnimationDrawable wifi_connecting;

    public AddWifiConnectedDialog(Context context) {
        super(context, R.style.dialogNoBg);
        mView = LayoutInflater.from(context).inflate(R.layout.dialogview_connect_status,null);
        iv_wifiConnecting = (ImageView) mView.findViewById(R.id.iv_wificonnecting);
        tv_connect_status = (TextView) mView.findViewById(R.id.tv_connect_status);
        iv_wifiConnecting.setBackgroundResource(R.drawable.wifi_connecting);
        // The cast requires the wifi_connecting resource to be an AnimationDrawable.
        wifi_connecting = (AnimationDrawable) iv_wifiConnecting.getBackground();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
    }

    /**
     * 连接其他WIFI开始
     * @param wifiSSID
     */
    public void connectedWithWifiSSID(String wifiSSID){
        // 开始连接
        tv_connect_status.setText(getContext().getString(R.string.connecting)+" "+wifiSSID);
        // Turns cancelling off again for a new attempt, because an earlier failure or timeout
        // turned it on.
        setCancelable(false);
        startConnectedLoading();
    }

    /**
     * 连接成功
     */
    public void connectedSuccess(){
        // 连接成功
        tv_connect_status.setText(R.string.connect_ok);
        // The animation is not stopped here; dismiss detaches the window, and onDetachedFromWindow
        // stops it.
        iv_wifiConnecting.setBackgroundResource(R.drawable.wifi_connect_ok);
        dismiss();
    }

    /**
     * 连接失败
     */
    public void connectedFail(){
        // 连接失败
        tv_connect_status.setText(R.string.connect_fail);
        // Stop comes before the fail image is set, because stopConnectedLoading resets the
        // background to the connecting drawable and would otherwise replace the fail image.
        stopConnectedLoading();
        iv_wifiConnecting.setBackgroundResource(R.drawable.wifi_connect_fail);
        // Once the attempt has ended, the back key may close the dialog.
        setCancelable(true);
    }

    /**
     * 连接超时
     */
    public void connectedTimeOut(){
        // 连接超时
        tv_connect_status.setText(R.string.connected_time_out);
        stopConnectedLoading();
        iv_wifiConnecting.setBackgroundResource(R.drawable.wifi_connect_fail);
        setCancelable(true);
    }

    /**
     * 实时状态显示
     * @param message
     */
    public void updateConnectedStatus(String message){
        if(tv_connect_status != null){
            tv_connect_status.setText(message);
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopConnectedLoading();
    }

    /**
     * 连接动画开启
     */
    private void  startConnectedLoading(){
        // Stopping first resets the background to a fresh connecting drawable, so each start
        // begins at the first frame.
        stopConnectedLoading();
        Drawable background = iv_wifiConnecting.getBackground();
        if (background instanceof AnimationDrawable) {
            wifi_connecting = (AnimationDrawable) iv_wifiConnecting.getBackground();
            wifi_connecting.start();
        }
    }

    /**
     * 连接动画停止
     */
    public void stopConnectedLoading(){
        // This replaces the view's drawable first and then stops the one held in wifi_connecting,
        // which is the drawable that was running before the reset.
        iv_wifiConnecting.setBackgroundResource(R.drawable.wifi_connecting);
        if(wifi_connecting != null && wifi_connecting.isRunning()){
            wifi_connecting.stop();
        }
    }

}
