package com.brivatia.sunlogin.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.entity.SPKeyCode;
import com.brivatia.sunlogin.util.SPUtils;

/**
 * 远程桌面里“编辑功能菜单”的提示，只提示一次：点“我知道了”后记下已提示，再通知监听者继续后面的引导
 */
public class EditFunctionMenuTipDialog extends ConfirmDialog {
    private OnEditMenuTipListener mOnEditMenuTipListener;

    public EditFunctionMenuTipDialog(Context context) {
        super(context);
        setMessageText(context.getString(R.string.function_edit_menu_tip));
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.i_know), (dialog, which) -> {
            SPUtils.putBoolean(SPKeyCode.SHOW_EDIT_MENU_TIP_DIALOG, true, getContext());
            if (mOnEditMenuTipListener != null) {
                mOnEditMenuTipListener.onEditMenuTip();
            }
        });
    }

    /**
     * @return 还没提示过时为true
     */
    public boolean isShowDialog() {
        return !SPUtils.getBoolean(SPKeyCode.SHOW_EDIT_MENU_TIP_DIALOG, false, getContext());
    }

    public void setOnEditMenuTipListener(OnEditMenuTipListener listener) {
        mOnEditMenuTipListener = listener;
    }

    public interface OnEditMenuTipListener {
        void onEditMenuTip();
    }
}
