/*
 * A full-screen popup edits one on-screen game control, such as a keyboard key, a mouse button or
 * a game pad button. setEditorGameOperationView must be called first: it takes the object returned
 * by GamePadUtils.copyGameOperation, builds a preview view of the matching type and fills in the
 * size, press-mode and name controls. Clicks then change only that returned object and its
 * preview. Confirm passes the original view and the edited object to the listener, and delete
 * passes the original view alone. dismiss drops the preview and the edited object.
 */
package com.brivatia.sunlogin.ui.mapping;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.GameOperationWrapper;
import com.brivatia.sunlogin.dialog.GamePadComposeEditorDialog;
import com.brivatia.sunlogin.popup.Popup;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.widget.keyboardconfig.GameKeyBoardOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GameMouseOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GameOperationBaseView;
import com.brivatia.sunlogin.widget.keyboardconfig.GamePadOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GamePadUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class GamePadEditorPopup extends Popup implements View.OnClickListener, GamePadComposeEditorDialog.OnGamePadComposeEditorListener {
    private TextView keyBoardSizeText;
    private RelativeLayout contentView;
    /**
     * The preview built inside this popup, as opposed to the caller's view in gameOperationView.
     * It is null before setup and after dismiss.
     */
    private GameOperationBaseView gameOperationBaseView;
    /**
     * The caller's own view. It is handed back unchanged to onConfirm and onRemove so the listener
     * knows which control was edited.
     */
    private GameOperationBaseView gameOperationView;
    /**
     * The object every edit in this popup writes to. It is null after dismiss, so later clicks
     * become no-ops.
     */
    private GameOperationWrapper gameOperation;
    private OnEditorPopupListener mListener;
    private View pressView;
    private View lockPressView;
    private View composeEditorView;
    private TextView composeName;
    private GamePadComposeEditorDialog gamePadComposeEditorDialog;

    public GamePadEditorPopup(Context context) {
        super(context, R.layout.game_pad_editor_view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        view.findViewById(R.id.rootView).setOnClickListener(this);
        contentView = (RelativeLayout) view.findViewById(R.id.contentView);
        keyBoardSizeText = (TextView) view.findViewById(R.id.keyboard_size);
        view.findViewById(R.id.minus_keyboard).setOnClickListener(this);
        view.findViewById(R.id.plus_keyboard).setOnClickListener(this);
        pressView = view.findViewById(R.id.game_pad_press_imm);
        lockPressView = view.findViewById(R.id.game_pad_press_lock);
        pressView.setOnClickListener(this);
        lockPressView.setOnClickListener(this);
        composeEditorView = view.findViewById(R.id.compose_editor_ui);
        composeName = (TextView) view.findViewById(R.id.game_pad_compose_name);
        view.findViewById(R.id.editor_compose_name).setOnClickListener(this);
        view.findViewById(R.id.delete_keyboard).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
    }

    /**
     * set EditorGameOperation View
     *
     * @param operationView GameOperationView
     */
    public void setEditorGameOperationView(GameOperationBaseView operationView) {
        if (operationView != null) {
            this.gameOperationView = operationView;
            // Edits go to the object returned by copyGameOperation, not to the operation read from
            // the caller's view. The listener gets both on confirm and decides what to apply.
            this.gameOperation = GamePadUtils.copyGameOperation(operationView.getGameOperation());
            applyGamePadPressStatus();
            // The name editor appears only when the operation holds more than one key entry. For
            // example, a combination of two keys shows it, while a single key hides it.
            composeEditorView.setVisibility(gameOperation.getKeyBoardInfo().size() > 1 ? View.VISIBLE : View.GONE);
            composeName.setText(gameOperation.getGamePadName());
            keyBoardSizeText.setText(String.valueOf(gameOperation.getOperationSize()));
            // operation type: 0 keyboard, 1 mouse, 2 game pad
            if (gameOperation.getOperationType() == 0) {
                gameOperationBaseView = new GameKeyBoardOperationView(getContext());
            } else if (gameOperation.getOperationType() == 1) {
                gameOperationBaseView = new GameMouseOperationView(getContext());
            } else if (gameOperation.getOperationType() == 2) {
                gameOperationBaseView = new GamePadOperationView(getContext());
            }
            if (gameOperationBaseView != null) {
                gameOperationBaseView.setGameOperation(gameOperation);
                gameOperationBaseView.setColorAlpha(gameOperation.getAlpha());
                gameOperationBaseView.setSuspendTouch(true);
                contentView.addView(gameOperationBaseView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.minus_keyboard) {
            if (gameOperation != null && gameOperationBaseView != null) {
                // The size never drops below 1. For example, at size 1 the new value is 0, which
                // fails the check, so the label and the preview stay at 1.
                int operationSize = gameOperation.getOperationSize() - 1;
                if (operationSize >= 1) {
                    keyBoardSizeText.setText(String.valueOf(operationSize));
                    gameOperation.setOperationSize(operationSize);
                    gameOperationBaseView.setGameOperation(gameOperation);
                    // The preview is laid out again so it is measured with the new size.
                    gameOperationBaseView.requestLayout();
                }
            }
        } else if (viewId == R.id.plus_keyboard) {
            if (gameOperation != null && gameOperationBaseView != null) {
                int operationSize = gameOperation.getOperationSize() + 1;
                // The upper limit is 10. Going from 10 gives 11, which is ignored, while going
                // from 9 gives 10, which is applied.
                if (operationSize <= 10) {
                    keyBoardSizeText.setText(String.valueOf(operationSize));
                    gameOperation.setOperationSize(operationSize);
                    gameOperationBaseView.setGameOperation(gameOperation);
                    gameOperationBaseView.requestLayout();
                }
            }
        } else if (viewId == R.id.game_pad_press_imm) {
            if (gameOperation != null) {
                // Immediate mode is always accepted. The toggles are refreshed even when there is
                // no operation, in which case applyGamePadPressStatus simply returns.
                gameOperation.setOperationPressType(0);
            }
            applyGamePadPressStatus();
        } else if (viewId == R.id.game_pad_press_lock) {
            // Lock mode is allowed for keyboard controls, or when isSupportLockMouseButton accepts
            // the operation. Otherwise a toast is shown and the press type keeps its old value;
            // this includes the case where no operation is set.
            if (gameOperation != null && (gameOperation.getOperationType() == 0 || GamePadUtils.isSupportLockMouseButton(gameOperation))) {
                gameOperation.setOperationPressType(1);
                applyGamePadPressStatus();
            } else {
                ToastUtils.showSingleToast(R.string.current_ways_not_support_lock, getContext());
            }
        } else if (viewId == R.id.delete_keyboard) {
            if (mListener != null) {
                // Removal reports the caller's original view, not the preview. The popup closes
                // even if no listener is set.
                mListener.onRemove(gameOperationView);
            }
            dismiss();
        } else if (viewId == R.id.editor_compose_name && gameOperation != null && gameOperationBaseView != null) {
            if (gamePadComposeEditorDialog == null) {
                gamePadComposeEditorDialog = new GamePadComposeEditorDialog(getContext());
            }
            // The dialog is created once and reused. Each time it opens, it is refreshed with the
            // command text built from the preview's key info and with the current name.
            gamePadComposeEditorDialog.setOnGamePadCommandText(GamePadUtils.getKeyCommandText(gameOperationBaseView.getKeyBoardInfo()));
            gamePadComposeEditorDialog.setGamePadComposeName(gameOperation.getGamePadName());
            gamePadComposeEditorDialog.setOnGamePadComposeEditorListener(this);
            gamePadComposeEditorDialog.show();
        } else if (viewId == R.id.confirm) {
            if (mListener != null) {
                // The listener must run before dismiss, because dismiss sets gameOperation to
                // null.
                mListener.onConfirm(gameOperationView, gameOperation);
            }
            dismiss();
        } else if (viewId == R.id.rootView) {
            dismiss();
        }
        // Every click is reported for analytics, including clicks that closed the popup.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * refresh UI
     */
    private void applyGamePadPressStatus() {
        if (gameOperation == null) {
            return;
        }
        // press type: 0 immediate, 1 lock
        pressView.setSelected(gameOperation.getOperationPressType() == 0);
        lockPressView.setSelected(gameOperation.getOperationPressType() == 1);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only the preview and the edited object are cleared. The caller's view, the listener and
        // the name dialog stay, so the next setEditorGameOperationView call starts from a fresh
        // copy.
        if (contentView != null && gameOperationBaseView != null) {
            contentView.removeView(gameOperationBaseView);
            gameOperationBaseView = null;
            gameOperation = null;
        }
    }

    /**
     * dismissGamePadEditorDialog
     */
    public void dismissGamePadEditorDialog() {
        // This closes the name dialog if it was ever opened, and leaves the popup itself alone.
        if (gamePadComposeEditorDialog != null) {
            gamePadComposeEditorDialog.dismiss();
        }
    }

    public void setOnEditorPopupListener(OnEditorPopupListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCancelGamePad() {
    }

    @Override
    public void onConfirmGamePadComposeName(String composeName) {
        if (gameOperation != null && gameOperationBaseView != null) {
            // The new name is stored only in the edited object, and the label shows the value read
            // back from it. The preview is given the object again and redrawn.
            gameOperation.setGamePadName(composeName);
            this.composeName.setText(gameOperation.getGamePadName());
            gameOperationBaseView.setGameOperation(gameOperation);
            gameOperationBaseView.invalidate();
        }
    }

    @Override
    public void show(View view) {
        // The popup is centred on the window that holds the anchor view, with no offset.
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Receives the result of the popup. onConfirm gets the original view with the edited object,
     * and onRemove gets only the original view.
     */
    public interface OnEditorPopupListener {

        void onConfirm(GameOperationBaseView operationView, GameOperationWrapper gameOperation);

        void onRemove(GameOperationBaseView operationView);
    }
}
