/*
 * Displays an image loaded from a given string, shows an expiry notice after a fixed delay, and
 * passes refresh, save and dismiss events to an OperateListener. setQrContent loads new content
 * and schedules the expiry message on a main-thread Handler. Dismissing, by any path, clears the
 * stored content and removes that message. The refresh and save buttons only notify the listener,
 * while close dismisses the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ImageLoader;

/**
 * 展示二维码的弹框
 */

public class QrCodeDialog extends Dialog implements View.OnClickListener {

    public final int expireWhat = 1000;
    /**
     * 15 * 60 * 1000 = 900,000 milliseconds, so the expiry view appears 15 minutes after content
     * is set.
     */
    public final int expireDelay = 15 * 60 * 1000;
    public final ImageView qrImageView;
    public final View expireView;
    public final View contentView;
    /**
     * Bound to the main looper, so the view change in handleMessage runs on the UI thread.
     */
    public final Handler expireHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == expireWhat) {
                expireView.setVisibility(View.VISIBLE);
            }
        }
    };
    public OperateListener operateListener;
    public String qrContent;

    public QrCodeDialog(@NonNull Context context) {
        super(context, R.style.dialogNoBg);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_qrcode, null);
        qrImageView = contentView.findViewById(R.id.iv_qrcode);
        expireView = contentView.findViewById(R.id.ll_expire);
        contentView.findViewById(R.id.button_refresh).setOnClickListener(this);
        contentView.findViewById(R.id.button_close).setOnClickListener(this);
        contentView.findViewById(R.id.button_save).setOnClickListener(this);
        setOnDismissListener(this::onDialogDismissed);
    }

    public final void onDialogDismissed(DialogInterface dialogInterface) {
        // Clearing the stored content lets the same string be shown again on the next setQrContent
        // call instead of being skipped as unchanged.
        qrContent = "";
        if (expireHandler != null) {
            expireHandler.removeMessages(expireWhat);
        }
        if (operateListener != null) {
            operateListener.onDismiss();
        }
    }


    public void setQrContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Repeating the current content neither reloads the image nor restarts the timer, so the
        // expiry keeps counting from the first call; qrContent starts null, so the first non-empty
        // string always passes.
        if (content.equals(qrContent)) {
            return;
        }
        //一段时间后显示过期提示
        if (expireHandler != null) {
            // Removing first keeps at most one expiry message pending, so only the newest
            // content's timer can show the expiry view.
            expireHandler.removeMessages(expireWhat);
            expireHandler.sendEmptyMessageDelayed(expireWhat, expireDelay);
        }
        qrContent = content;
        ImageLoader.loadUrlDefault(qrImageView, content);
        expireView.setVisibility(View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_refresh) {
            if (operateListener != null) {
                operateListener.onRefresh();
            }
        } else if (id == R.id.button_save) {
            if (operateListener != null) {
                operateListener.onSave(qrContent);
            }
        } else if (id == R.id.button_close) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

    public void setOnOperateListener(OperateListener listener) {
        operateListener = listener;
    }

    public interface OperateListener {
        void onRefresh();

        void onSave(String content);

        void onDismiss();
    }

}
