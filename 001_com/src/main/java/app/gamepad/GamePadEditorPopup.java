/*
 * Full-screen editor for one on-screen game control. showOperation copies the control's
 * configuration from the source view, builds a preview view of the matching kind and adds it to
 * the content layout. The buttons change only that copy: its size, its press type, and its
 * combination name through a reusable name dialog. Confirm hands the source view and the edited
 * copy to the EditorPopupListener, delete hands over the source view, and a root click just
 * closes. Every dismissal removes the preview and clears the copy, so each editing session needs a
 * fresh showOperation call.
 */
package app.gamepad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.GameOperationWrapper;
import com.brivatia.sunlogin.widget.keyboardconfig.GameKeyBoardOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GameMouseOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GameOperationBaseView;
import com.brivatia.sunlogin.widget.keyboardconfig.GamePadOperationView;
import com.brivatia.sunlogin.widget.keyboardconfig.GamePadUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ToastUtils;

import app.dialog.GamePadComposeEditorDialog;

import popup.BasePopup;

/**
 * 游戏配置Popup dialog
 */
public class GamePadEditorPopup extends BasePopup implements View.OnClickListener,
        GamePadComposeEditorDialog.GamePadComposeListener {

    public RelativeLayout contentLayout;
    public TextView sizeText;
    public View pressImmView;
    public View pressLockView;
    public View composeEditorView;
    public TextView composeNameText;
    public GameOperationBaseView sourceView; //编辑视图
    public GameOperationBaseView operationView; //copy配置生成的视图
    public GameOperationWrapper operation; //copy配置后的配置对象，只有点击确定之后才会修改配置
    /**
     * Created lazily on the first name edit and then reused; its listener is this popup, which
     * writes the entered name into the copy.
     */
    public GamePadComposeEditorDialog composeDialog;
    public EditorPopupListener editorListener;

    public GamePadEditorPopup(Context context) {
        super(context, R.layout.game_pad_editor_view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        contentView.findViewById(R.id.rootView).setOnClickListener(this);
        contentLayout = contentView.findViewById(R.id.contentView);
        sizeText = contentView.findViewById(R.id.keyboard_size);
        contentView.findViewById(R.id.minus_keyboard).setOnClickListener(this);
        contentView.findViewById(R.id.plus_keyboard).setOnClickListener(this);
        pressImmView = contentView.findViewById(R.id.game_pad_press_imm);
        pressLockView = contentView.findViewById(R.id.game_pad_press_lock);
        pressImmView.setOnClickListener(this);
        pressLockView.setOnClickListener(this);
        composeEditorView = contentView.findViewById(R.id.compose_editor_ui);
        composeNameText = contentView.findViewById(R.id.game_pad_compose_name);
        contentView.findViewById(R.id.editor_compose_name).setOnClickListener(this);
        contentView.findViewById(R.id.delete_keyboard).setOnClickListener(this);
        contentView.findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void showAtAnchor(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    @SuppressLint("SetTextI18n")
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.minus_keyboard) {
            if (operation != null && operationView != null) {
                // Size stays within 1..10. At 1, a minus press computes 0 and is ignored; at 10, a
                // plus press computes 11 and is ignored. Otherwise the new size goes to the copy,
                // the label and the preview, and the preview is asked to re-lay out.
                int size = operation.getOperationSize() - 1;
                if (size >= 1) {
                    sizeText.setText(String.valueOf(size));
                    operation.setOperationSize(size);
                    operationView.setGameOperation(operation);
                    operationView.requestLayout();
                }
            }
        } else if (id == R.id.plus_keyboard) {
            if (operation != null && operationView != null) {
                int size = operation.getOperationSize() + 1;
                if (size <= 10) {
                    sizeText.setText(String.valueOf(size));
                    operation.setOperationSize(size);
                    operationView.setGameOperation(operation);
                    operationView.requestLayout();
                }
            }
        } else if (id == R.id.game_pad_press_imm) {
            // Switching to press type 0 is always allowed. The buttons are refreshed even without
            // a copy, in which case refreshPressTypeButtons returns at once.
            if (operation != null) {
                operation.setOperationPressType(0);
            }
            refreshPressTypeButtons();
        } else if (id == R.id.game_pad_press_lock) {
            // Press type 1 is accepted only for type-0 (keyboard) controls or when
            // GamePadUtils.isSupportLockMouseButton accepts the copy. Otherwise, including when
            // there is no copy, a toast says the mode is unsupported and nothing changes.
            if (operation != null && (operation.getOperationType() == 0
                    || GamePadUtils.isSupportLockMouseButton(operation))) {
                operation.setOperationPressType(1);
                refreshPressTypeButtons();
            } else {
                ToastUtils.showShortToastResource(R.string.current_ways_not_support_lock, getContext());
            }
        } else if (id == R.id.delete_keyboard) {
            // Deletion is reported against the source view, not the copy, before dismissal clears
            // the editor state.
            if (editorListener != null) {
                editorListener.onDelete(sourceView);
            }
            dismiss();
        } else if (id == R.id.editor_compose_name && operationView != null) {
            if (composeDialog == null) {
                composeDialog = new GamePadComposeEditorDialog(getContext());
            }
            // operation is non-null here because showOperation sets it together with operationView
            // and dismiss clears both together. The dialog shows the keys' command text, with the
            // current name as editable input.
            String keyString = GamePadUtils.getKeyCommandText(operationView.getKeyBoardInfo());
            composeDialog.setMessageText(keyString);
            composeDialog.setInputText(operation.getGamePadName());
            composeDialog.setOnGamePadComposeEditorListener(this);
            composeDialog.show();
        } else if (id == R.id.confirm) {
            // The listener must run before dismiss, which nulls operation. The edited copy is
            // passed along so the caller decides how to apply it to sourceView.
            if (editorListener != null) {
                editorListener.onConfirm(sourceView, operation);
            }
            dismiss();
        } else if (id == R.id.rootView) {
            // A root click closes without notifying the listener, so any edits made to the copy
            // are discarded.
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void refreshPressTypeButtons() {
        if (operation == null) return;
        // Selects exactly one button for press types 0 and 1; any other value leaves both buttons
        // unselected.
        int op = operation.getOperationPressType();
        pressImmView.setSelected(op == 0);
        pressLockView.setSelected(operation.getOperationPressType() == 1);
    }

    @Override
    public void onConfirm(String gamePadName) {
        if (operation != null && operationView != null) {
            // Applies the dialog's name to the copy and the label; invalidate redraws the preview
            // with the new name.
            operation.setGamePadName(gamePadName);
            composeNameText.setText(operation.getGamePadName());
            operationView.setGameOperation(operation);
            operationView.invalidate();
        }
    }

    @Override
    public void onCancel() {

    }

    public void dismissComposeDialog() {
        if (composeDialog != null) {
            composeDialog.dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // contentLayout is null until the content view is created. Removing the preview and
        // clearing the copy means the next showOperation starts from a fresh copy with a single
        // preview.
        if (contentLayout != null) {
            if (operationView != null) {
                contentLayout.removeView(operationView);
                operationView = null;
                operation = null;
            }
        }
    }

    /**
     * 设置需要展示的信息
     *
     * @param gameOperation 游戏键盘(手柄)配置视图
     */
    public void showOperation(GameOperationBaseView gameOperation) {
        // A null argument is ignored and leaves earlier state in place. The copy, not the source
        // configuration, drives every control here, and the name editor is shown only when the
        // copy holds more than one key entry.
        if (gameOperation != null) {
            this.sourceView = gameOperation;
            operation = GamePadUtils.copyGameOperation(sourceView.getGameOperation());
            refreshPressTypeButtons();
            composeEditorView.setVisibility(operation.getKeyBoardInfo().size() > 1 ? View.VISIBLE : View.GONE);
            composeNameText.setText(operation.getGamePadName());
            sizeText.setText(String.valueOf(operation.getOperationSize()));
            // Type 0 builds a keyboard view, 1 a mouse view and 2 a gamepad view; any other type
            // creates no view.
            if (operation.getOperationType() == 0) {
                operationView = new GameKeyBoardOperationView(getContext());
            } else if (operation.getOperationType() == 1) {
                operationView = new GameMouseOperationView(getContext());
            } else if (operation.getOperationType() == 2) {
                operationView = new GamePadOperationView(getContext());
            }
            if (operationView != null) {
                operationView.setGameOperation(operation);
                operationView.setColorAlpha(operation.getAlpha());
                operationView.setSuspendTouch(true);
                contentLayout.addView(operationView);
            }
        }
    }

    public void setOnEditorPopupListener(EditorPopupListener listener) {
        this.editorListener = listener;
    }

    public interface EditorPopupListener {
        /**
         * 点击了删除
         */
        void onDelete(GameOperationBaseView operationBaseView);

        void onConfirm(GameOperationBaseView sourceView, GameOperationWrapper destOperation);
    }
}
