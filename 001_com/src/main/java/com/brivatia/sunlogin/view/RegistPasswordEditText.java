/*
 * Registration password field that re-checks the password on each focus change against LogicUtil's
 * rules, also passing in the account name from setCompareUserName. For non-empty text, losing
 * focus shows the correct or error icon, and gaining focus with an invalid password opens the
 * format-error popup; an empty field gets neither. getPasswordFormatValidate returns the result of
 * the latest check.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.utils.UIUtils;

/**
 * 用于注册界面的密码输入框的自定义{@link EditTextView}
 * 包含对密码进行本地格式校验，以及校验结果的提示<br>
 * <br>
 * 已实现的功能：
 * <ul>
 * <li>本地格式校验</li>
 * </ul>
 * 当密码失去焦点时，{@link EditTextView}会将控件的边缘变色，并显示具体的校验结果提示图标<br>
 * 用户可以通过{@link #getPasswordFormatValidate()}获取格式校验结果
 *
 */
public class RegistPasswordEditText extends EditTextView {

    private boolean passwordFormatValidate;//密码格式校验结果

    private int resStrPasswordFormatValidateFaile;//校验失败提示字符串的资源ID

    private PopupWindow pop;//用于显示提示框的popupWindow
    private TextView popTextView;//用于显示提示框的popupWindow内，用于显示具体文字内容的TextView

    private LogicUtil util;

    /**
     * Snapshot of another field's text, empty until setCompareUserName is called.
     */
    String accountName = "";//保存当前紧邻的对象中的字符串内容

    /**
     * 构造方法
     * @param context
     * @param attrs
     * @param defStyle
     */
    public RegistPasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        toInit();
    }

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    public RegistPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        toInit();
    }

    /**
     * 构造方法
     * @param context
     */
    public RegistPasswordEditText(Context context) {
        super(context);
        toInit();
    }

    /**
     * 设置紧邻当前对象的内容字符串的来源
     * @param accountEditText
     */
    public void setCompareUserName(EditText accountEditText) {
        // Copies the text once. Later edits to that field are not seen until this is called again,
        // so call it before the password field's next focus change.
        accountName = accountEditText.getText().toString();
    }

    /**
     * 根据传入的信息生成一个popupWindow
     * @param resStr 弹出的popupWindow上的内容Res资源ID
     * @param x 相对于本控件的横坐标，单位dp
     * @param y 相对于本控件的纵坐标，单位dp
     */
    private void showPopView(int resStr, int x, int y){
        // A new popup is built on each call. The dp offsets are turned into pixels, and y = -20
        // lifts the popup 20 dp above the drop-down spot below the field.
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
        //初始化提示信息的资源ID
        resStrPasswordFormatValidateFaile = R.string.ACCOUNT_REGISTER_PASSWORD_LOCAL_VALIDATE_FAILED;
        util = LogicUtil.getInstance();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        /*密码格式校验*/
        passwordFormatValidate = util.passwordValidate(this, accountName);

        //获取密码输入框当前内容
        String password = getText().toString();
        // The check above runs even for an empty password, so getPasswordFormatValidate reflects
        // it, but icons and popups are skipped while the text is empty.
        if( password.length() > 0){
            if(!focused){//失去焦点时，根据校验结果令{@link com.brivatia.sunlogin.view.EditTextView}显示图标
                if(passwordFormatValidate) {//通过格式校验
                    setDrawable(1);//显示正确图标
                }else {
                    setDrawable(2);//显示错误图标
                }
            }else{//获得焦点时，若密码是格式校验失败的，则显示错误提示框
                if (!passwordFormatValidate) {//弹出密码格式不正确错误提示框
                    showPopView(resStrPasswordFormatValidateFaile, 45, -20);
                }
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * 获取是否通过密码格式校验
     * @return 密码格式校验结果，true:通过，false:未通过
     */
    public boolean getPasswordFormatValidate(){
        // False before the first focus change, since the field is only assigned in onFocusChanged.
        return passwordFormatValidate;
    }
}
