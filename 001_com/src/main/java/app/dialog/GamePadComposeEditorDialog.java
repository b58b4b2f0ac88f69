/*
 * Edits the command for a custom virtual key: the user types text, and a non-empty entry is posted
 * to the server before it is accepted. onConfirmClick sends the text, maps the reply through
 * KeyBoardConfigUtils.parseCodeResult and receives it on the main thread, while showSaving locks
 * the confirm button. On success, finishSave restores the button, reports the text to the listener
 * and cancels the dialog; on failure, the button is restored, a toast is shown and the dialog
 * stays open. An empty entry skips the request and reports "" at once.
 */
package app.dialog;

import com.brivatia.sunlogin.dialog.BaseDialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.gamepad.KeyBoardConfigUtils;
import app.util.AnalyticsHelper;
import app.util.RxUtils;
import app.util.SunloginApi;
import app.util.ToastUtils;

/**
 * 游戏键盘 组合按键编辑窗口，用于自定义虚拟按键功能
 */

public class GamePadComposeEditorDialog extends BaseDialog {

    public Context context;
    /**
     * Holds the in-flight save request; it is replaced on each non-empty confirm and disposed in
     * onDetachedFromWindow.
     */
    public io.reactivex.disposables.Disposable subscription;
    public GamePadComposeListener listener;

    public final View rootView;
    public final TextView messageView;
    public final EditText inputView;
    public final Button confirmButton;
    public final View progressView;

    public interface GamePadComposeListener {

        void onConfirm(String input);

        void onCancel();
    }

    public GamePadComposeEditorDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.game_pad_compose_editor_dialog, null);
        messageView = rootView.findViewById(R.id.compose_command_message);
        inputView = rootView.findViewById(R.id.dialog_input);
        confirmButton = rootView.findViewById(R.id.confirm);
        progressView = rootView.findViewById(R.id.progress_loading_view);

        rootView.findViewById(R.id.close).setOnClickListener(this::onCloseClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        disposeSubscription();
    }

    private void disposeSubscription() {
        RxUtils.disposeAll(subscription);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        if (null != this.listener) {
            listener.onCancel();
        }
        cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Disabling the button keeps a second tap from starting another request while one is still in
     * flight.
     */
    private void showSaving() {
        confirmButton.setText(R.string.saving);
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(context.getResources().getColor(R.color.enable_text_color));
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes showSaving; both the success path and the failure path call it, so the button never
     * stays locked.
     */
    public final void resetConfirmButton() {
        confirmButton.setText(R.string.confirm);
        confirmButton.setEnabled(true);
        confirmButton.setTextColor(context.getResources().getColor(R.color.white));
        progressView.setVisibility(View.INVISIBLE);
    }

    /**
     * The parsed result is not inspected; any value that reaches this method counts as success.
     */
    public final void onSaveSuccess(String input, Integer result) throws Exception {
        finishSave(input);
    }

    /**
     * Any error from the request or the parse lands here, and the input stays in place so the user
     * can edit it and retry.
     */
    public final void onSaveError(Throwable throwable) throws Exception {
        showSaveFailure();
    }

    @SensorsDataInstrumented
    public final void onConfirmClick(View view) {
        String input = inputView.getText().toString();
        // Only a zero-length entry skips the request; a string of spaces is not empty and is
        // posted like any other text.
        if (!TextUtils.isEmpty(input)) {
            showSaving();
            subscription = SunloginApi.postKeyboardRequest(input)
                    .flatMap(KeyBoardConfigUtils::parseCodeResult)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(result -> onSaveSuccess(input, result),
                            throwable -> onSaveError(throwable));
        } else {
            if (null != this.listener) {
                listener.onConfirm("");
            }
            // The empty case closes at once, with no request and no saving state.
            cancel();
        }

        // Logged in both branches, tagged by whether the input was empty.
        AnalyticsHelper.recordEventWithParams("游戏键盘", "游戏键盘_组合按键_确定", TextUtils.isEmpty(input) ? "为空" : "不为空");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    public final void showSaveFailure() {
        resetConfirmButton();
        ToastUtils.showShortToastResource(R.string.game_pad_sensitive_fail, getContext());
    }

    public final void finishSave(String input) {
        resetConfirmButton();
        if (null != listener) {
            listener.onConfirm(input);
        }

        cancel();
    }

    public void setOnGamePadComposeEditorListener(GamePadComposeListener listener) {
        this.listener = listener;
    }

    public GamePadComposeEditorDialog setInputText(String input) {
        if (null != this.inputView) {
            inputView.setText(input);
            // Moves the cursor to the end of non-empty text; for null or empty input, setSelection
            // is skipped.
            if (!TextUtils.isEmpty(input)) {
                inputView.setSelection(input.length());
            }
        }
        return this;
    }

    public GamePadComposeEditorDialog setMessageText(String message) {
        if (null != this.messageView) {
            messageView.setText(message);
        }
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key can close the dialog, and that path calls neither listener method.
        setCancelable(true);
        setContentView(rootView);
        setLayoutParamsMatchParent();
    }
}
