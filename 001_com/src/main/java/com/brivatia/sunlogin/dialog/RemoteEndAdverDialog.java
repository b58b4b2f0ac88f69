/*
 * Shows a remote-end advertisement image, but only after the image has loaded and only while the
 * host-function screen is current. showDialog is the entry point: it checks LocalManager's current
 * UI and then loads the image with rounded corners. show() is called from the load callback.
 * Tapping the image opens the ad's URL through SLCC with the stored user name, password and
 * FragmentUI and then dismisses; the close button only dismisses. Every dismissal stores the ad's
 * time under a per-user preference key.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.LocalManager;
import com.brivatia.sunlogin.bean.RecentAdvertise;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.ImageLoadUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.wrapper.RequestListenerWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class RemoteEndAdverDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private final View mView;
    private final Context mContext;
    /**
     * Used without a null check by showDialog and the image click, but checked for null in
     * onDismiss.
     */
    private final RecentAdvertise mRecentAdvertise;
    private LocalManager mLocalManager;
    private ImageView imageView;
    private FragmentUI fragmentUI;
    private String userName;
    private String password;

    public RemoteEndAdverDialog(Context context, RecentAdvertise recentAdvertise,
                                LocalManager localManager, String userName, String password, FragmentUI fragmentUI) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;
        mRecentAdvertise = recentAdvertise;
        mLocalManager = localManager;
        this.fragmentUI = fragmentUI;
        this.userName = userName;
        this.password = password;
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_advertise_layout, null);
        mView.findViewById(R.id.close).setOnClickListener(this);
        imageView = mView.findViewById(R.id.advertise_img);
        imageView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCanceledOnTouchOutside(false);
        // The back key closes it but outside taps do not; both closing paths end in onDismiss.
        setCancelable(true);
        setOnDismissListener(this);
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.advertise_img) {
            // An empty URL skips navigation, but the dialog is still dismissed.
            String url = mRecentAdvertise.getUrl();
            if (!TextUtils.isEmpty(url)) {
                SLCC.jumpLocalUrl(mRecentAdvertise.getTargetSelf(), url, userName, password, fragmentUI);
            }
            dismiss();
        } else if (id == R.id.close) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void showDialog() {
        FragmentUI uI = mLocalManager.getCurrentUI();
        // This is an exact class match, so a subclass of HostFunctionUIView does not qualify. When
        // the check fails, no image is requested and the dialog is not shown.
        if (uI != null && uI.getClass().equals(HostFunctionUIView.class)) {
            loadImg(mRecentAdvertise);
        }
    }

    private void loadImg(RecentAdvertise recentAdvertise) {
        ImageLoadUtils.loadRectImage(imageView,
                recentAdvertise.getImageUrl(), DisplayUtils.dp2px(18, mContext),
                new RequestListenerWrapper<Drawable>() {
                    @Override
                    public void onResourceRead(Drawable resource) {
                        // showDialog never calls show() directly; the dialog appears only once
                        // this callback delivers the image.
                        RemoteEndAdverDialog.this.show();
                    }
                });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mRecentAdvertise != null) {
            // The key is a fixed prefix plus userName, so user "u1" gives
            // "remote_end_adver_dialog_time_u1". It is written on every dismissal, whether from
            // the image, the close button or the back key.
            SPUtils.putString("remote_end_adver_dialog_time_" + userName, mRecentAdvertise.getTime(), getContext());
        }
    }
}
