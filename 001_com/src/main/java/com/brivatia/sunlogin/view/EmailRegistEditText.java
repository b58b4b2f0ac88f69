/*
 * Email field for registration that re-checks its format on every focus change and reports results
 * only for non-empty text. On focus loss it sets the correct or error icon; on focus gain with
 * invalid text it shows a popup with the format error string. The string id and the checker are
 * fixed in toInit, which every constructor calls.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.utils.UIUtils;

/**
 * 用于注册界面的邮箱输入框的自定义{@link com.brivatia.sunlogin.view.EmailRegistEditText}
 * 包含对邮箱进行本地格式校验，以及校验结果的提示<br>
 * <br>
 * 已实现的功能：
 * <ul>
 * <li>本地格式校验</li>
 * </ul>
 * 当邮箱失去焦点时，{@link EditTextView}会将控件的边缘变色，并显示具体的校验结果提示图标<br>
 *
 */
public class EmailRegistEditText extends EditTextView {

    private int resStrEmailFormatValidateFaile;//校验失败的提示字符串的资源ID

    private boolean emailFormatValidate;//邮箱格式校验结果

    private PopupWindow pop;
    private TextView popTextView;
    private ShowPopViewListener listener;

    private LogicUtil util;

    /**
     * 构造方法
     * @param context
     * @param attrs
     * @param defStyle
     */
    public EmailRegistEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        toInit();
    }

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    public EmailRegistEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        toInit();
    }

    /**
     * 构造方法
     * @param context
     */
    public EmailRegistEditText(Context context) {
        super(context);
        toInit();
    }

    /**
     * 根据传入的信息生成一个popupWindow
     * @param resStr 弹出的popupWindow上的内容Res资源ID
     * @param x 相对于本控件的横坐标，单位dp
     * @param y 相对于本控件的纵坐标，单位dp
     */
    private void showPopView(int resStr, int x, int y){
        // Builds a fresh popup on each call. The dp offsets are converted to pixels, and y = -20
        // lifts the popup 20 dp above the drop-down position under the field.
        popTextView = new TextView(mContext);
        popTextView.setTextSize(14);
        popTextView.setText(resStr);
        popTextView.setTextColor(mContext.getResources().getColor(R.color.white));
        pop = new PopupWindow(popTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.register_box));//设置背景
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        pop.showAsDropDown(this, UIUtils.dp2px(x, mContext), UIUtils.dp2px(y, mContext));
    }

    /**
     * 初始化操作
     */
    private void toInit() {
        /*初始化提示信息的资源ID*/
        resStrEmailFormatValidateFaile = R.string.ACCOUNT_REGISTER_FAILED_1011;
        util = LogicUtil.getInstance();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        //获取格式检验校验结果
        emailFormatValidate = util.emailValidate(this);

        //获取邮箱输入框当前内容
        String email = getText().toString();
        //邮箱不为空时进行格式验证
        if (email.length() > 0) {
            // Reached only for non-empty text. An empty field gets neither icon nor popup in
            // either focus direction, so passing through it without typing shows no error.
            if(!focused){//失去焦点时，根据校验结果令{@link com.brivatia.sunlogin.view.EditTextView}显示图标
                if(emailFormatValidate) {
                    setDrawable(1);//显示正确图标
                } else {
                    setDrawable(2);//显示错误图标
                }
            }else{//获得焦点时，若格式校验未通过，则显示错误提示框
                if (!emailFormatValidate) {
                    showPopView(resStrEmailFormatValidateFaile, 230, -20);
                }
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
}
