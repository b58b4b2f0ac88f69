/*
 * Shows the loading popup while logging into a device, with a random tip image, a cancel button
 * and, after a failure, a resend button and a link that uploads the error log. onInitView reads
 * the user name, password and package flag from the application, hides the error views and starts
 * the tip image request. showReSendView switches to the error state, and dismiss returns to the
 * loading state. Clicks become ILoginPopupListener calls: cancel reports whether the error state
 * was showing, and resend clears the error views first. The tip request is held in disposable and
 * disposed on dismiss.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.constants.Constant;
import com.brivatia.sunlogin.jsonparse.AdverJsonParse;
import com.brivatia.sunlogin.manager.listener.ILoginPopupListener;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.DateUtils;
import com.brivatia.sunlogin.util.ImageLoadUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * 登录过程设备加载弹窗
 */
public class HostLoginPop extends Popup implements View.OnClickListener {
    /** What the handler of the older screens gets when cancel is pressed. */
    public static final int MSG_CANCEL = 1004;
    private TextView tv_host_logging, send_error_message;
    private ILoginPopupListener loginPopupListener;
    private ImageView imageView;
    /**
     * The tip image request; it stays null when no request is started, as for a custom package or
     * an empty user name.
     */
    private Disposable disposable;
    private View resend_view;
    private String username;
    private String password;
    /**
     * Time of the last accepted log upload in epoch milliseconds, used to drop clicks that come
     * within 1500 ms of it.
     */
    private long lastSendLogTime;
    /**
     * When true, the tip image request is skipped.
     */
    private boolean isPackageCustom;

    public HostLoginPop(Context context) {
        super(context, R.layout.host_logining_ui);
    }

    /** The older screens' form: cancel is handed to the handler as message MSG_CANCEL. */
    public HostLoginPop(Context context, final Handler handler) {
        this(context);
        setOnLoginPopupListener(new ILoginPopupListener() {
            @Override
            public void sendResend() {
            }

            @Override
            public void doCancel(boolean confirm) {
                // The confirm flag is ignored, and resend and timeout do nothing in this form.
                handler.sendEmptyMessage(MSG_CANCEL);
            }

            @Override
            public void requestTimeOut() {
            }
        });
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        // Starting from 0 means the first upload click is always far more than 1500 ms later and
        // goes through.
        lastSendLogTime = 0;
        SunloginApplication application = ContextHolder.getContext();
        tv_host_logging = contentView.findViewById(R.id.host_logining_to_upgrade);
        send_error_message = contentView.findViewById(R.id.send_error_message);
        imageView = contentView.findViewById(R.id.image_view);
        Button host_add_cancel = contentView.findViewById(R.id.host_add_cancel);
        Button host_add_resend = contentView.findViewById(R.id.host_add_resend);
        resend_view = contentView.findViewById(R.id.resend_view);
        resend_view.setVisibility(View.GONE);
        send_error_message.setVisibility(View.GONE);

        // With no application, the credentials stay null and setImageView returns early on the
        // empty user name.
        if (application != null) {
            username = application.getUserName();
            password = application.getPassword();
            isPackageCustom = application.getPackageConfig().isCustomed();
        }
        host_add_resend.setOnClickListener(this);
        host_add_cancel.setOnClickListener(this);
        send_error_message.setOnClickListener(this);
        // Runs last, after username and isPackageCustom are set, since it reads both.
        setImageView();
    }

    public void setOnLoginPopupListener(ILoginPopupListener loginPopupListener){
        this.loginPopupListener = loginPopupListener;
    }

    public void showReSendView(){
        resend_view.setVisibility(View.VISIBLE);
        send_error_message.setVisibility(View.VISIBLE);
        // The loading text is replaced by the error tip.
        tv_host_logging.setText(R.string.error_message_tips);
    }

    /** Whether the pop shows the error (with its resend view), as after showReSendView. */
    public boolean isErrorLoading() {
        return resend_view != null && resend_view.getVisibility() == View.VISIBLE;
    }

    public void updateShowText(String msg){
        if (tv_host_logging != null) {
            tv_host_logging.setText(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.host_add_cancel:
                if (loginPopupListener != null) {
                    // True means the user cancels from the error state rather than during loading.
                    // This pop does not dismiss itself here; the listener decides what follows.
                    loginPopupListener.doCancel(resend_view != null && resend_view.getVisibility() == View.VISIBLE);
                }
                StatisticUtil.onEvent(getContext(), "_host_login_cancel_login");
                break;
            case R.id.host_add_resend:
                // Hidden before sendResend so the pop is back in its loading look while the retry
                // runs.
                resend_view.setVisibility(View.GONE);
                send_error_message.setVisibility(View.GONE);
                if (loginPopupListener != null) {
                    loginPopupListener.sendResend();
                }
                StatisticUtil.onEvent(getContext(), "_host_login_relogin");
                break;
            case R.id.send_error_message:
                uploadErrorMessage();
                StatisticUtil.onEvent(getContext(), "_host_login_send_error_reporter");
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setImageView() {
        if (TextUtils.isEmpty(username) || isPackageCustom) {
            return;
        }
        disposable = RequestServerUtils.RequestTips(username, password)
                .map(AdverJsonParse::parseLoginTips)
                .compose(Subscribe.switchSchedulers())
                .subscribe(list -> {
                    // A null or empty list leaves the image view as it was.
                    if (list != null && list.size() > 0) {
                        // Math.random() lies in [0,1), so the index lies in 0..size-1; for
                        // example, size 3 gives 0, 1 or 2 with equal chance.
                        int index = (int) (Math.random() * list.size());
                        String url = list.get(index).getPicUrl();
                        ImageLoadUtils.loadImage(ImageLoadUtils.getImageOptionCenterInside(),
                                imageView, url);
                    }
                }, new DefaultErrorConsumer());
    }

    private void uploadErrorMessage() {
        //当前时间减去上次发送时间
        long currentTime = System.currentTimeMillis();
        // Clicks within 1500 ms of the last accepted upload are dropped, so a second click 800 ms
        // later sends nothing; only accepted clicks move lastSendLogTime.
        if (currentTime -lastSendLogTime < 1500) {
            return;
        }
        lastSendLogTime = currentTime;

        // Uploads this week's log, named Week_ plus the week from DateUtils with a .log suffix,
        // inside Constant.LOG_PATH.
        String fileName = "Week_" + DateUtils.getWeek();
        String filePath = Constant.LOG_PATH;
        File file = new File(filePath, fileName + ".log");
        //当用户点击，上传错误日志
        RequestServerUtils.UploadError(username, file)
                .compose(Subscribe.switchSchedulers())
                .subscribe(baseResponse ->
                                ToastUtils.showSingleToast(R.string.upload_log_info_success, getContext())
                        , throwable ->
                                ToastUtils.showSingleToast(R.string.upload_log_info_fail, getContext()));
    }

    @Override
    public void show(View parent) {
        super.show(parent);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops a tip image request that may still be loading.
        Subscribe.disposable(disposable);
        // Hides the error views so that the next show starts in the loading state.
        resend_view.setVisibility(View.GONE);
        send_error_message.setVisibility(View.GONE);
    }
}
