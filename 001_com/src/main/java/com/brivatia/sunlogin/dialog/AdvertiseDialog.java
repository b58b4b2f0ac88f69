/*
 * Shows a promotional image dialog, once per day at most, in one of two modes chosen by the device
 * flag. showDialog skips everything if the stored close date for the current mode and membership
 * level equals today. Otherwise it takes a cached advert or requests one, then handleAdvertiseInfo
 * checks which screen is in front and calls loadImg. loadImg shows the dialog only after the image
 * has loaded. Dismissing stores today's date once an advert was held and drops any pending
 * request; in device mode, the listener hears about each case where nothing will be shown.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adver.AdvertisementRequestUtils;
import com.brivatia.sunlogin.adver.common.AdvertOpUtils;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.LocalManager;
import com.brivatia.sunlogin.bean.AdverImage;
import com.brivatia.sunlogin.ui.hostlist.HostLatelyLandUI;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.hostlist.HostMeLandUI;
import com.brivatia.sunlogin.ui.hostlist.TabDevicesFragment;
import com.brivatia.sunlogin.ui.more.GooglePayUI;
import com.brivatia.sunlogin.ui.more.TabMoreMember;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.ExpireStatus;
import com.brivatia.sunlogin.util.ImageLoadUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.wrapper.RequestListenerWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

public class AdvertiseDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Selects device mode or member mode. The mode decides the advert type, which request is made,
     * the close-date key, which screens may show the dialog, and whether the listener is notified.
     */
    private boolean mIsDevice;
    private final View mView;
    private Context mContext;
    private final ImageView mIvAdvertise;
    private LocalManager mLocalManager;
    private FragmentUI mFragmentUI;
    /**
     * Pending network request for an advert; it is disposed in onDismiss so a late response no
     * longer reaches handleAdvertiseInfo.
     */
    private Disposable mAlertAdvertDisposable;
    /**
     * Advert currently held, from the cache or the network. Clicking the image passes it to
     * AdvertOpUtils, and onDismiss writes the close date only while it is non-null.
     */
    private AdverImage mAdvertise;
    private OnAdvertiseListener mOnAdvertiseListener;
    private String mUserName;
    private String mPassword;

    public AdvertiseDialog(Context context, LocalManager localManager, boolean isDevice, String userName, String password, FragmentUI fragmentUI) {
        super(context, R.style.CustomDialogTheme);
        // The view is inflated here rather than in onCreate because loadImg writes into
        // mIvAdvertise before show() has created the dialog.
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_advertise_layout, null);
        mView.findViewById(R.id.close).setOnClickListener(this);
        mIvAdvertise = mView.findViewById(R.id.advertise_img);
        mIvAdvertise.setOnClickListener(this);
        mContext = context;
        mLocalManager = localManager;
        mFragmentUI = fragmentUI;
        mIsDevice = isDevice;
        mUserName = userName;
        mPassword = password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Touches outside the dialog do not close it, but the back key does, and either way
        // onDismiss runs.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setOnDismissListener(this);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                StatisticUtil.onEvent(mContext, "_host_lately_remove_dialog_ad");
                dismiss();
                break;
            case R.id.advertise_img:
                // The advert is handed on for its click action before the dialog is dismissed, and
                // the second argument is passed as null.
                AdvertOpUtils.onClick(mFragmentUI, null, mAdvertise);
                StatisticUtil.onEvent(mContext, "_host_lately_click_dialog_ad");
                dismiss();
                break;
            default:
                break;
        }
        // The click is tracked for every view, including ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Picks one of four preference keys from two booleans: device or member mode, and free or
     * paying level. The level is read again at each call.
     */
    private String getCloseDateKey(){
        if (mIsDevice){
            return ExpireStatus.isFreeLevel()?"free_device_advert_dialog_time":"paying_device_advert_dialog_time";
        }else {
            return ExpireStatus.isFreeLevel()?"free_member_alert_advert_dialog_time":"pay_member_alert_advert_dialog_time";
        }
    }

    public void showDialog() {
        // The advert is requested at 300 by 400 dp, converted to pixels, and both the cache lookup
        // and the network request use this size.
        int advertiseWidth = DisplayUtils.dp2px(300, mContext);
        int advertiseHeight = DisplayUtils.dp2px(400, mContext);
        String type = mIsDevice ? "RECENT_ALERT_ADVERT_TYPE" : "SERVICE_ALERT_ADVERT_TYPE";
        String closeDate = SPUtils.getString(getCloseDateKey(), "", mContext);
        // If the stored close date equals today's date string, the dialog was already dismissed
        // today and no advert is looked up.
        if (!closeDate.equals(DataFormatUtils.getCurrentDate())) {
            AdverImage advertise = AdvertisementRequestUtils.getCacheAdvertInfo(type, mUserName, advertiseWidth, advertiseHeight, true);
            // Assigned even when null, so a dialog reused later does not keep an older advert.
            mAdvertise = advertise;
            if (advertise == null) {
                // Only runs when the cache has nothing. The request is picked by mode, and errors
                // go to DefaultErrorConsumer, so a failed request never reaches
                // handleAdvertiseInfo or the listener.
                mAlertAdvertDisposable = (mIsDevice ? AdvertisementRequestUtils.requestDeviceDialogAdvertInfo(advertiseWidth, advertiseHeight) : AdvertisementRequestUtils.requestMemberDialogAdvertInfo(advertiseWidth, advertiseHeight))
                        .compose(Subscribe.switchSchedulers())
                        .subscribe(advertise1 -> {
                            // Stored before handling so that a click or dismissal afterwards sees
                            // the fetched advert.
                            mAdvertise = advertise1;
                            handleAdvertiseInfo(advertise1);
                        }, new DefaultErrorConsumer());

            } else {
                handleAdvertiseInfo(advertise);
            }
        } else if (mIsDevice){
            if(mOnAdvertiseListener != null){
                mOnAdvertiseListener.OnNotLoadAdvertise();
            }
        }
    }

    /**
     * Device mode loads the image only while one of three host-list screens is current, and
     * otherwise notifies the listener. Member mode loads it on one of four screens, and otherwise
     * does nothing. A null advert notifies the listener only in device mode.
     */
    private void handleAdvertiseInfo(AdverImage advertise1) {
        if (advertise1 != null) {
            // The current screen is read when the advert arrives, so after a network wait, a user
            // who has moved to another screen gets no dialog.
            FragmentUI fragmentUI = mLocalManager.getCurrentUI();
            if (mIsDevice) {
                if (fragmentUI != null) {
                    Class<? extends FragmentUI> uiClass = fragmentUI.getClass();
                    if (uiClass.equals(HostListUI.class) || uiClass.equals(TabDevicesFragment.class) || uiClass.equals(HostLatelyLandUI.class)) {
                        loadImg(advertise1);
                    } else {
                        if(mOnAdvertiseListener != null){
                            mOnAdvertiseListener.OnNotLoadAdvertise();
                        }
                    }
                } else {
                    if(mOnAdvertiseListener != null){
                        mOnAdvertiseListener.OnNotLoadAdvertise();
                    }
                }
            } else {
                if (fragmentUI != null) {
                    Class<? extends FragmentUI> uiClass = fragmentUI.getClass();
                    if (uiClass.equals(HostListUI.class) || uiClass.equals(TabMoreMember.class) || uiClass.equals(GooglePayUI.class) || uiClass.equals(HostMeLandUI.class)) {
                        loadImg(advertise1);
                    }
                }
            }
        } else {
            if (mIsDevice){
                if(mOnAdvertiseListener != null){
                    mOnAdvertiseListener.OnNotLoadAdvertise();
                }
            }
        }
    }

    private void loadImg(AdverImage advertise1) {
        ImageLoadUtils.loadRectImage(mIvAdvertise, advertise1.getMediaUrl(), DisplayUtils.dp2px(18, mContext), new RequestListenerWrapper<Drawable>() {
            @Override
            public void onResourceRead(Drawable resource) {
                super.onResourceRead(resource);
                // show() is only called from here, once the image resource is ready, so the dialog
                // never appears without its picture.
                AdvertiseDialog.this.show();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mAdvertise != null) {
            // Records today as the close date for the current key, so showDialog skips the dialog
            // until the date string changes.
            SPUtils.putString(getCloseDateKey(), DataFormatUtils.getCurrentDate(), mContext);
        }
        // Stops a request still in flight so its result cannot show the dialog after dismissal.
        Subscribe.disposable(mAlertAdvertDisposable);
    }

    public void setOnAdvertiseListener(OnAdvertiseListener onAdvertiseListener) {
        mOnAdvertiseListener = onAdvertiseListener;
    }

    /**
     * Callback used only in device mode when no advert dialog will appear.
     */
    public interface OnAdvertiseListener{
        void OnNotLoadAdvertise();
    }
}
