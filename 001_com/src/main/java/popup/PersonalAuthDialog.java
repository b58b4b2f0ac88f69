/*
 * Full-screen prompt asking the user to agree to or refuse a request described by a
 * SaveCreditBean, with a 60-second countdown shown on the reject button. A main-thread handler
 * posts itself a message each second and decrements remainingSeconds. When the count reaches zero
 * with no response, the prompt switches to a timeout layout that has only a close button. Refusing
 * or closing dismisses the popup, and the dismiss listener removes queued messages. Agreeing runs
 * the task callback but leaves the popup and countdown running. showRequest fills the texts and
 * resets the layout, while showAtAnchor starts the countdown.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.SaveCreditBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.listener.TaskCallback;
import app.util.AnalyticsHelper;

public class PersonalAuthDialog extends BasePopup implements View.OnClickListener {
    // 总倒计时秒数
    public final int TOTAL_SECONDS = 60;
    // 每次发送延时（毫秒）
    public final long COUNTDOWN_INTERVAL_MS = 1000L;
    public final int RESULT_UNDEFINED = 0;

    public TextView deviceInfoText;
    public TextView timeoutHintText;
    public View waitAuthLayout;
    public View rejectAuthLayout;
    public View closeButton;
    public Button cancelButton;
    public View okButton;

    /**
     * Counts down from 60 to 0; restartCountdown resets it on each showing.
     */
    public int remainingSeconds = TOTAL_SECONDS;
    /**
     * Set by the agree and reject buttons. At the countdown's end it decides whether the timeout
     * layout appears or only the button text is restored.
     */
    public boolean responded = false;
    public TaskCallback authCallback;

    /**
     * Message 0 drives the loop. At t=0 the button shows 60, and each message shows the current
     * value and schedules the next. At about 60 s a message finds 0 and takes one of the two final
     * branches without rescheduling.
     */
    public final Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (remainingSeconds > 0) {
                // 更新倒计时显示
                cancelButton.setText(context.getString(R.string.reject)
                        + "（" + remainingSeconds + "）");
                remainingSeconds--;
                // 继续调度下一次
                countdownHandler.sendEmptyMessageDelayed(0, COUNTDOWN_INTERVAL_MS);
            } else if (!responded) {
                // 超时未响应 → 切换到超时拒绝状态
                cancelButton.setText(context.getString(R.string.reject));
                showTimeoutState();
            } else {
                // 已响应 → 仅恢复按钮文字
                cancelButton.setText(context.getString(R.string.reject));
            }
        }
    };

    public PersonalAuthDialog(Context context) {
        super(context);
        setFocusable(true);
        setOutsideTouchable(false);
        initViews(context);
        // Removing queued messages on every dismiss stops the handler from updating the views of a
        // closed popup.
        setOnDismissListener(() -> stopCountdown());
    }

    private void initViews(Context context) {
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.popup_save_personal_auth, null);
        setContentView(contentView);

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        deviceInfoText    = contentView.findViewById(R.id.device_info);
        timeoutHintText   = contentView.findViewById(R.id.timeout_reject_hint);
        waitAuthLayout    = contentView.findViewById(R.id.wait_person_auth_layout);
        rejectAuthLayout  = contentView.findViewById(R.id.reject_person_auth_layout);
        closeButton       = contentView.findViewById(R.id.button_close);
        cancelButton      = contentView.findViewById(R.id.button_cancel);
        okButton          = contentView.findViewById(R.id.button_ok);

        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    // ── 核心流程 ───────────────────────────────────────────────────────────

    /**
     * 重置倒计时并立即开始。
     */
    private void restartCountdown() {
        remainingSeconds = TOTAL_SECONDS;
        // Pending messages are removed first, so showing the popup again does not run two
        // countdown chains at double speed.
        countdownHandler.removeMessages(0);
        countdownHandler.sendEmptyMessage(0);  // 立即发第一条
    }

    public void setAuthCallback(TaskCallback authCallback) {
        this.authCallback = authCallback;
    }

    public void showRequest(SaveCreditBean creditBean) {
        // A null bean is ignored, leaving the previous texts and layout unchanged.
        if (creditBean == null) return;
        deviceInfoText.setText(creditBean.getHostInfo());
        timeoutHintText.setText(context.getString(R.string.timeout_reject_hint,
                creditBean.getHost_name()));
        showWaitingState();
    }

    @Override
    public void showAtAnchor(View parent) {
        super.showAtAnchor(parent);
        // The response flag is cleared before the countdown restarts, so an answer from an earlier
        // showing cannot suppress this showing's timeout.
        responded = false;
        restartCountdown();
    }

    // ── 状态切换 ───────────────────────────────────────────────────────────

    public final void showWaitingState() {
        waitAuthLayout.setVisibility(View.VISIBLE);
        rejectAuthLayout.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
    }

    private void showTimeoutState() {
        AnalyticsHelper.recordEventWithParams("个人授信", "开启免密远控_异常结果", "超时未操作");
        waitAuthLayout.setVisibility(View.GONE);
        rejectAuthLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
    }

    private void stopCountdown() {
        countdownHandler.removeMessages(0);
    }

    // ── 点击事件 ───────────────────────────────────────────────────────────

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_cancel) {
            AnalyticsHelper.recordEventWithParams("个人授信", "开启免密远控", "拒绝");
            // The flag is set before dismiss, whose listener stops the countdown.
            responded = true;
            dismiss();
        } else if (id == R.id.button_ok) {
            AnalyticsHelper.recordEventWithParams("个人授信", "开启免密远控", "同意");
            // Agreeing does not dismiss: the popup stays open, and at zero the countdown only
            // restores the button text.
            responded = true;
            if (authCallback != null) {
                authCallback.onRun();
            }
        } else if (id == R.id.button_close) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
