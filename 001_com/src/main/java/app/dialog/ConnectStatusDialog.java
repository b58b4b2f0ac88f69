/*
 * Shows a modal connection-progress dialog whose icon and status text move through connecting,
 * success, failure and timeout states. showConnecting locks the dialog and starts the icon's frame
 * animation. showConnectFail and showTimeout stop the animation, swap in the failure icon and let
 * the user cancel, while showConnectSuccess dismisses at once. The icon background and
 * connectAnimation are shared state: stopAnimation always puts back the connecting drawable, so a
 * state method that wants another icon must set it after calling stopAnimation.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;

public class ConnectStatusDialog extends Dialog {


    public View rootView;
    public ImageView connectIcon;
    public TextView statusText;
    /**
     * Holds the frame animation last read from the icon background; startAnimation reads it again
     * from whatever background the icon has at that moment.
     */
    public AnimationDrawable connectAnimation;

    public ConnectStatusDialog(@NonNull Context context) {
        super(context, R.style.dialogNoBg);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialogview_connect_status,null);
        connectIcon = rootView.findViewById(R.id.iv_wificonnecting);
        statusText = rootView.findViewById(R.id.tv_connect_status);
        connectIcon.setBackgroundResource(R.drawable.wifi_connecting);
        connectAnimation = (AnimationDrawable) connectIcon.getBackground();
    }

    public void showConnectFail(){
        statusText.setText(R.string.connect_fail);
        stopAnimation();
        connectIcon.setBackgroundResource(R.drawable.wifi_connect_fail);
        // Only the end states make the dialog cancelable; onCreate and showConnecting keep it
        // locked.
        setCancelable(true);
    }

    public void showConnectSuccess(){
        statusText.setText(R.string.connect_ok);
        connectIcon.setBackgroundResource(R.drawable.wifi_connect_ok);
        dismiss();
    }

    public void showTimeout(){
        statusText.setText(R.string.connected_time_out);
        stopAnimation();
        connectIcon.setBackgroundResource(R.drawable.wifi_connect_fail);
        setCancelable(true);
    }

    @SuppressLint("SetTextI18n")
    public void showConnecting(String targetUID){
        statusText.setText(getContext().getString(R.string.connecting)+" "+targetUID);
        setCancelable(false);
        startAnimation();
    }

    public final void startAnimation(){
        // Resetting the background first puts an AnimationDrawable back in place even after a fail
        // or timeout icon was shown, and halts any animation already running.
        stopAnimation();
        if (connectIcon.getBackground() instanceof AnimationDrawable) {
            connectAnimation = (AnimationDrawable) connectIcon.getBackground();
            connectAnimation.start();
        }
    }

    public void stopAnimation(){
        // The background is reset before stopping, so callers that want a different icon set it
        // afterwards.
        connectIcon.setBackgroundResource(R.drawable.wifi_connecting);
        if(connectAnimation!=null && connectAnimation.isRunning()){
            connectAnimation.stop();
        }
    }

    public void setStatusText(String message){
        if(statusText!=null){
            statusText.setText(message);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        setCancelable(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation once the dialog leaves the window, so it doesn't keep running while
        // detached.
        stopAnimation();
    }
}
