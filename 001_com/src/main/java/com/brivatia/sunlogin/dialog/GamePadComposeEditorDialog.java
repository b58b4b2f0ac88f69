/*
 * Edits the name of a game-pad key combination: the caller sets the command text and an existing
 * name. On confirm, a non-empty name first goes to a server sensitive-word check before it is
 * reported. While the check runs, the confirm button is disabled and a loading view shows. On
 * success the name is reported and the dialog closes; on failure the button is restored, a toast
 * shows, and the dialog stays open. An empty name skips the check and is reported as an empty
 * string.
 */
package com.brivatia.sunlogin.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.mapping.GamePadCloudUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

/**
 * @Description 游戏键盘组合按键编辑命名对话框
 */

public class GamePadComposeEditorDialog extends BaseDialog {

    private Context mContext;
    private final View mView;
    private final Button confirmView;
    private final View loadingView;
    private final TextView compose_command_message;
    private final EditText dialog_input;
    /**
     * Subscription of the latest sensitive-word check; it stays null until confirm is pressed with
     * text.
     */
    private Disposable disposable;
    private OnGamePadComposeEditorListener listener;

    public GamePadComposeEditorDialog(Context context) {
        super(context);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.game_pad_compose_editor_dialog, null);
        compose_command_message = mView.findViewById(R.id.compose_command_message);
        dialog_input = mView.findViewById(R.id.dialog_input);
        confirmView = mView.findViewById(R.id.confirm);
        loadingView = mView.findViewById(R.id.progress_loading_view);
        // Close calls onCancelGamePad before cancelling. Because onCreate makes the dialog
        // cancelable, the back key closes it without this callback.
        mView.findViewById(R.id.close).setOnClickListener(view -> {
            if (listener != null) {
                listener.onCancelGamePad();
            }
            this.cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        confirmView.setOnClickListener(view -> {
            String key = dialog_input.getText().toString();
            // The text is not trimmed, so a name of only spaces still goes through the check.
            if (!TextUtils.isEmpty(key)) {
                showLoadingView();
                // showLoadingView disables confirm, which blocks a second request while this one
                // runs. Any error from the request or from parseSensitiveFilter ends in saveFail,
                // and the result is delivered on the schedulers chosen by switchSchedulers.
                disposable = RequestServerUtils.sensitiveFilter(key)
                        .flatMap(GamePadCloudUtils::parseSensitiveFilter)
                        .compose(Subscribe.switchSchedulers())
                        .subscribe(integer -> saveSuccess(key), throwable -> saveFail());
            } else {
                if (listener != null) {
                    listener.onConfirmGamePadComposeName("");
                }
                this.cancel();
            }
            // Sent in both branches, with the last argument chosen by whether the entered name is
            // empty.
            StatisticUtil.sendSensorEvent("\u6e38\u620f\u952e\u76d8",
                    "\u6e38\u620f\u952e\u76d8_\u7ec4\u5408\u6309\u952e_\u786e\u5b9a",
                    TextUtils.isEmpty(key) ? "\u4e3a\u7a7a" : "\u4e0d\u4e3a\u7a7a");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Passes the latest subscription to Subscribe.disposable once the window goes away, so a check
     * still running is tied to the dialog's lifetime.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelDisposable();
    }

    private void cancelDisposable() {
        Subscribe.disposable(disposable);
    }

    private void saveFail() {
        dismissLoadingView();
        ToastUtils.showSingleToast(R.string.game_pad_sensitive_fail, getContext());
    }

    /**
     * Reports the name captured at click time, not what the input holds when the check completes.
     */
    private void saveSuccess(String combName) {
        dismissLoadingView();
        if (listener != null) {
            listener.onConfirmGamePadComposeName(combName);
        }
        this.cancel();
    }

    /**
     * showLoadingView and dismissLoadingView are a pair that switch the caption, enabled state,
     * text colour and loading view visibility back and forth.
     */
    private void showLoadingView() {
        confirmView.setText(R.string.saving);
        confirmView.setEnabled(false);
        confirmView.setTextColor(mContext.getResources().getColor(R.color.enable_text_color));
        loadingView.setVisibility(View.VISIBLE);
    }

    private void dismissLoadingView() {
        confirmView.setText(R.string.confirm);
        confirmView.setEnabled(true);
        confirmView.setTextColor(mContext.getResources().getColor(R.color.white));
        loadingView.setVisibility(View.INVISIBLE);
    }

    public GamePadComposeEditorDialog setOnGamePadCommandText(String text) {
        if (compose_command_message != null) {
            compose_command_message.setText(text);
        }
        return this;
    }

    public GamePadComposeEditorDialog setGamePadComposeName(String comboName) {
        if (dialog_input != null) {
            dialog_input.setText(comboName);
            if (!TextUtils.isEmpty(comboName)) {
                dialog_input.setSelection(comboName.length());
            }
        }
        return this;
    }

    public void setOnGamePadComposeEditorListener(OnGamePadComposeEditorListener listener) {
        this.listener = listener;
    }

    public interface OnGamePadComposeEditorListener {

        void onCancelGamePad();

        void onConfirmGamePadComposeName(String comboName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setContentView(mView);
        setLayoutParamsMatchParent();
    }


}
