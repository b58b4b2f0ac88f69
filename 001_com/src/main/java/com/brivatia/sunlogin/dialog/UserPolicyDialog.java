/*
 * Asks the user to agree to or reject the policies in a dialog that the back key and outside taps
 * cannot cancel. The views are inflated and their margins adjusted for the UI language during
 * construction, so the chained setters may run before show. Agree and reject call their
 * DialogInterface listener and then cancel the dialog. The two policy links leave it open and
 * either call a caller-supplied callback or, when none is set, open a fixed web page through
 * WebOperationUtils.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class UserPolicyDialog extends Dialog implements View.OnClickListener {
    private View mView;
    private Button agree, reject;

    private TextView policyTitle, user_policy, private_policy;

    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;
    private Context mContext;
    private OnPolicyClickListener mOnPolicyClickListener;
    private OnPrivateClickListener mOnPrivateClickListener;

    public UserPolicyDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        mContext = context;

        initView();
    }

    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.user_policy_dialog, null);

        policyTitle = mView.findViewById(R.id.policy_title);
        // Field names cross the ids: private_policy holds the oray_policy view and user_policy
        // holds the oray_user_policy view, so hideOrayPolicy hides private_policy.
        private_policy = mView.findViewById(R.id.oray_policy);
        user_policy = mView.findViewById(R.id.oray_user_policy);
        agree = mView.findViewById(R.id.agree);
        reject = mView.findViewById(R.id.reject);

        updateTypeset(LanguageUtils.isChinese());

        private_policy.setOnClickListener(this);
        user_policy.setOnClickListener(this);
        agree.setOnClickListener(this);
        reject.setOnClickListener(this);
    }

    /**
     * Chinese text gets narrower side margins, 29dp left and right against 35dp otherwise. For
     * example, in English the private-policy view ends up with 35dp on both sides and a 15dp
     * bottom margin, and the user-policy view with 35dp sides and an 8dp bottom.
     */
    private void updateTypeset(boolean isChinese) {
        setMargin(user_policy, isChinese ? 29 : 35, 8);
        setMargin(private_policy, isChinese ? 29 : 35, 15);
    }

    private void setMargin(View view, int positionDp, int bottomDp) {
        LinearLayout.LayoutParams parentParms;
        // The cast requires both policy views to sit directly inside a LinearLayout; any other
        // parent makes it throw ClassCastException.
        parentParms = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Sets left and right to the same dp value and top to zero, replacing any top margin that
        // came from the layout.
        parentParms.setMargins(DisplayUtils.dp2px(positionDp, getContext()), 0,
                DisplayUtils.dp2px(positionDp, getContext()), DisplayUtils.dp2px(bottomDp, getContext()));
        view.setLayoutParams(parentParms);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);

        Window window = getWindow();
        if (null == window) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * The views come from the constructor, so the title can be set before show.
     */
    public UserPolicyDialog setPolicyTitle(CharSequence title) {
        if (null != policyTitle) policyTitle.setText(title);
        return this;
    }

    public UserPolicyDialog hideUserPolicy() {
        if (null != user_policy) user_policy.setVisibility(View.GONE);
        return this;
    }

    public UserPolicyDialog hideOrayPolicy() {
        if (null != private_policy) private_policy.setVisibility(View.GONE);
        return this;
    }

    //postive button click listener
    public UserPolicyDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Both overloads store the same listener field. This variant also relabels the button,
        // while the other keeps the layout text.
        if (null != agree) agree.setText(text);
        mPositiveListener = listener;
        return this;
    }

    //postive button click listener
    public UserPolicyDialog setPositiveButton(DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
        return this;
    }

    //negative button click listener
    public UserPolicyDialog setNegativeButton(DialogInterface.OnClickListener listener) {
        mNegativeListener = listener;
        return this;
    }

    //negative button click listener
    public UserPolicyDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (null != reject) reject.setText(text);
        mNegativeListener = listener;
        return this;
    }

    /**
     * Each setter keeps one callback: a later call replaces it, and null brings back the default
     * page.
     */
    public UserPolicyDialog setPolicyClickListener(OnPolicyClickListener listener) {
        mOnPolicyClickListener = listener;
        return this;
    }

    public UserPolicyDialog setPrivateClickListener(OnPrivateClickListener listener) {
        mOnPrivateClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree:
                // The listener runs before cancel(), so it sees the dialog still showing; with no
                // listener the button just cancels.
                if (mPositiveListener != null) mPositiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                cancel();
                break;
            case R.id.reject:
                if (mNegativeListener != null) mNegativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                cancel();
                break;
            case R.id.oray_policy:
                // Policy links keep the dialog open, and a registered callback replaces the
                // default page entirely.
                if (null != mOnPrivateClickListener) {
                    mOnPrivateClickListener.onPrivatePolicyClick();
                } else {
                    WebOperationUtils.redirectURL("http://links.vendor.example/privacy-policy", mContext);
                }
                break;
            case R.id.oray_user_policy:
                if (null != mOnPolicyClickListener) {
                    mOnPolicyClickListener.onOrayPolicyClick();
                } else {
                    WebOperationUtils.redirectURL("http://links.vendor.example/user-policy", mContext);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnPolicyClickListener {
        void onOrayPolicyClick();
    }

    public interface OnPrivateClickListener {
        void onPrivatePolicyClick();
    }
}
