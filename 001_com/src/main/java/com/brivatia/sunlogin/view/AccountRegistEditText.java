/*
 * Registration account field that validates its text locally and over the network whenever focus
 * changes, and reports the outcome through status icons, popups and a success callback.
 * setAccountMode picks phone or username rules and the popup string ids, while toInit builds the
 * network checker and the callback that records its result. On focus loss, text that passes the
 * local check is sent to the checker, which later sets netValidate and the stored error id. On the
 * next focus gain with text, that stored error, or the local error, is shown in a popup. Callers
 * read getLocalValidate and getNetValidate, or register a NetValidateSuccessListener.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.hostregister.HostRegisterManager;
import com.brivatia.sunlogin.hostregister.HostUser;
import com.brivatia.sunlogin.hostregister.IStatus;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.utils.UIUtils;

/**
 * 用于手机账户注册界面的账户名称的自定义EditText，包括对账户的本地格式校验和网络校验，以及校验结果的提示<br>
 * <br>
 * 已实现的功能：
 * <ul>
 * <li>本地校验</li>
 * <li>网络校验</li>
 * <li>提供本地校验结果和网络校验结果的布尔值</li>
 * <li>网络校验成功的事件</li>
 * </ul>
 * 
 * 在使用本类时只需要关注{@link #setOnNetValidateSuccessListener(com.brivatia.sunlogin.view.AccountRegistEditText.NetValidateSuccessListener)}
 * 方法，这个方法可以传递一个监听对象{@link com.brivatia.sunlogin.view.AccountRegistEditText.NetValidateSuccessListener}
 * 当这个监听对象的onNetValiateSuccess()方法被触发时代表网络校验成功
 *
 */
public class AccountRegistEditText extends EditTextView {

    public static final int PHONE_ACCOUNT_MODE = 0;//提供了两种账户模式，分别用于手机号和亲友，可通过setAccountMode切换
    public static final int USERNAME_ACCOUNT_MODE = 1;

    /**
     * Set only by setAccountMode, so this id and emptyFail stay 0 until that method has run.
     */
    private int resStrlocalValidateFaile;//在弹出提示框时待显示的字符串的资源id
    /**
     * Id of the message from the last network check, or 0 after a successful one; onFocusChanged
     * shows the network-error popup only when it is nonzero.
     */
    private int resStrNetValidateFaile;
    private int emptyFail;//当输入框内容为空时显示的字符串的资源id
    private boolean localValidate;//是否通过本地校验
    /**
     * Written only by the network callback, so it keeps its previous value while a check is still
     * pending.
     */
    private boolean netValidate;//是否通过网络校验

    private PopupWindow pop;//用于显示提示框的popupWindow
    private TextView popTextView;//用于显示提示框的popupWindow内，用于显示具体文字内容的TextView

    private LogicUtil util;
    private HostRegisterManager registerManager;
    private HostRegisterManager.OnUserCheckListener listener;//校验用户名的监听器

    private NetValidateSuccessListener netValidateSuccessListener;

    private int accountMode = PHONE_ACCOUNT_MODE;//表示当前账户模式
    /**
     * Incremented on every focus change, gain or loss. The first gain makes it 1, so the
     * empty-field popup is held back; after a loss (2) and another gain (3) the test in
     * onFocusChanged passes.
     */
    private int getFoceAccount = 0;//此对象获得焦点的累计次数，若初始时未获得焦点则值为0，当获得焦点之后累计一次，之后来回切换焦点时此对象的值继续累加<br>
    //此参数的目的在于：当初次使用时，不应只因为此对象未输入内容而提示错误

    /**
     * 构造方法
     * @param context
     * @param attrs
     * @param defStyle
     */
    public AccountRegistEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        toInit();
    }

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    public AccountRegistEditText(Context context, AttributeSet attrs) {

        super(context, attrs);
        toInit();
    }

    /**
     * 构造方法
     * @param context
     */
    public AccountRegistEditText(Context context) {
        super(context);
        toInit();
    }

    /**
     * 设置账户模式
     * @param accountMode PHONE_ACCOUNT_MODE : 手机账号模式<br>
     *                    USERNAME_ACCOUNT_MODE : 亲友账号模式<br>
     */
    public void setAccountMode(int accountMode) {
        this.accountMode = accountMode;
        // Any value other than the two constants is still stored in accountMode but leaves both
        // string ids as they were.
        switch (accountMode) {
            case PHONE_ACCOUNT_MODE:
                resStrlocalValidateFaile = R.string.account_register_phonenumber_local_validate_failed;//手机号不符合格式
                emptyFail = R.string.account_register_phonenumber_empty_fail;//手机号为空
                break;
            case USERNAME_ACCOUNT_MODE:
                resStrlocalValidateFaile = R.string.ACCOUNT_REGISTER_NAME_LOCAL_VALIDATE_FAILED;//亲友账号不符合格式
                emptyFail = R.string.account_register_email_empty_fail;//亲友账号为空
                break;
        }
    }

    /**
     * 根据传入的信息生成一个popupWindow
     * @param resStr 弹出的popupWindow上的内容Res资源ID
     * @param x 相对于AccountRegistEditText控件的横坐标，单位dp
     * @param y 相对于AccountRegistEditText控件的纵坐标，单位dp
     */
    private void showPopView(int resStr, int x, int y) {
        // A new TextView and PopupWindow are built on each call and replace the previous
        // references in pop and popTextView.
        popTextView = new TextView(mContext);
        popTextView.setTextSize(14);
        popTextView.setText(resStr);
        popTextView.setTextColor(mContext.getResources().getColor(R.color.white));
        pop = new PopupWindow(popTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.register_box));//设置背景
        // The popup does not interact with the soft keyboard, so it can be drawn over it instead
        // of being pushed aside.
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // Offsets are given in dp and converted to pixels. showAsDropDown places the popup below
        // the field's bottom-left corner, so y = -20 raises it 20 dp onto the field's lower edge.
        pop.showAsDropDown(this, UIUtils.dp2px(x, mContext), UIUtils.dp2px(y, mContext));
    }

    /**
     * 初始化操作
     */
    private void toInit() {
        util = LogicUtil.getInstance();
        registerManager = new HostRegisterManager(mContext);
        // Turns the checker's status code into netValidate and an error string id. Only 0 counts
        // as success; -1, 1003, 1006, 1007 and 1008 map to their own strings, and any other code
        // maps to the 1214 string.
        listener = new HostRegisterManager.OnUserCheckListener() {

            @Override
            public void onUserCheck(HostUser user, IStatus status) {
                switch (status.getStatus()) {
                    case -1:
                        resStrNetValidateFaile  = R.string.connect_server_failed; //连接服务器失败
                        netValidate = false;
                        break;
                    case 0:
                        resStrNetValidateFaile = 0;
                        netValidate = true;
                        // Only the success case fires the listener, and netValidate is already
                        // true by then, so the listener can read getNetValidate.
                        if (netValidateSuccessListener != null) netValidateSuccessListener.onNetValiateSuccess();
                        break;
                    case 1003:
                        resStrNetValidateFaile  = R.string.ACCOUNT_REGISTER_FAILED_1003;
                        netValidate = false;
                        break;
                    case 1006:
                        resStrNetValidateFaile  = R.string.ACCOUNT_REGISTER_FAILED_1006;
                        netValidate = false;
                        break;
                    case 1007:
                        resStrNetValidateFaile  = R.string.ACCOUNT_REGISTER_FAILED_1007;
                        netValidate = false;
                        break;
                    case 1008:
                        resStrNetValidateFaile  = R.string.ACCOUNT_REGISTER_FAILED_1008;
                        netValidate = false;
                        break;
                    default:
                        resStrNetValidateFaile  = R.string.ACCOUNT_REGISTER_FAILED_1214;
                        netValidate = false;
                        break;
                }
                // The icon follows the id rather than netValidate; both agree because every
                // failure branch sets a nonzero id.
                if(resStrNetValidateFaile != 0){
                    setDrawable(2);//显示错误图标
                }else{
                    setDrawable(1);//显示正确图标
                }
            }
        };
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        getFoceAccount++;
        //获取本地校验结果
        switch (accountMode) {
            case PHONE_ACCOUNT_MODE:
                //phone validate
                localValidate = util.phoneNumberLocalValidate(this);
                break;
            case USERNAME_ACCOUNT_MODE:
                //account name validate
                localValidate = util.accountNameLocalValidate(this);
                break;
        }

        //输入框输入字符串
        String userName = getText().toString();

        if(!focused){//输入框失去焦点
            if(localValidate){//通过本地校验
                setDrawable(3);//显示正在网络获取校验信息的图标
                // The request is sent before the listener is added; the result arrives later
                // through listener, which sets the final icon.
                registerManager.checkUser(userName);//发起网络请求
                registerManager.addOnUserCheckListener(listener);
            }else{//本地校验未通过
                // No network request is made for text that fails locally, so netValidate and the
                // network error id keep their last values.
                setDrawable(2);//显示错误图标
            }
        }else{//输入框获得焦点
            if(userName.length() == 0){//输入框内为空
                // Example: on the first gain the counter is 1 and nothing is shown. An empty field
                // only triggers the popup after the user has left and returned.
                if(getFoceAccount > 1){//获得焦点累计超过一次
                    //根据此对象所处的模式显示输入框为空的提示
                    switch (accountMode) {
                        case PHONE_ACCOUNT_MODE:
                            showPopView(emptyFail, 60, -20);
                            break;
                        case USERNAME_ACCOUNT_MODE:
                            showPopView(emptyFail, 250, -20);
                            break;
                    }
                }
            }else{//输入框中有内容
                if(!localValidate){//未通过本地校验，显示本地校验失败提示
                    // 0 is PHONE_ACCOUNT_MODE; any other mode takes the 20 dp offset.
                    if(accountMode == 0){
                        showPopView(resStrlocalValidateFaile, 140, -20);
                    }else{
                        showPopView(resStrlocalValidateFaile, 20, -20);
                    }
                }else if(resStrNetValidateFaile != 0){//显示网络校验失败提示
                        showPopView(resStrNetValidateFaile, 120, -20);
                }
            }
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * 获取当前输入框内容的本地校验结果
     * @return true:通过；false:未通过
     */
    public boolean getLocalValidate() {
        // False before any focus change, since the field is only assigned in onFocusChanged.
        return localValidate;
    }

    /**
     * 获取当前输入框内容的网络校验结果
     * @return true:通过；false:未通过
     */
    public boolean getNetValidate() {
        // False until a network check reports status 0; any later failing check sets it back to
        // false.
        return netValidate;
    }

    /**
     * 用以接收当前输入框内容的网络校验结果通过，当{@link NetValidateSuccessListener#onNetValiateSuccess()} 被触发时，代表网络校验通过
     * @see NetValidateSuccessListener#onNetValiateSuccess()
     * @param listener 通知器对象
     */
    public void setOnNetValidateSuccessListener(NetValidateSuccessListener listener) {
        // Only one listener is kept. A new call replaces the old one, and null disables the
        // callback.
        netValidateSuccessListener = listener;
    }

    /**
     * 网络校验成功的监听接口
     */
    public interface NetValidateSuccessListener {
        void onNetValiateSuccess();
    }
}
