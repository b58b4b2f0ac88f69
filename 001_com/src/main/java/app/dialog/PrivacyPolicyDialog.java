/*
 * Shows a non-cancelable consent dialog with a title, links to the user agreement and the privacy
 * policy, and agree and reject buttons. The constructor inflates the layout and sets
 * locale-dependent margins, so the chained setters and the hide methods can change views before
 * the dialog is shown. onCreate then attaches that view and makes the window full width. Link taps
 * call an optional listener or open a fixed web address. Agree and reject notify their listener,
 * if set, and then cancel the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.LocaleUtils;
import app.ads2.ScreenUtils;
import app.util.LinkOpener;

/**
 * 用户协议/隐私协议弹框
 */
public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public TextView titleText;
    public TextView orayPolicyText;
    public TextView orayUserPolicyText;
    public Button agreeButton;
    public Button rejectButton;
    public View contentView;
    public DialogInterface.OnClickListener agreeListener;
    public DialogInterface.OnClickListener rejectListener;
    public UserPolicyClickListener userPolicyListener;
    public PolicyClickListener policyListener;

    /**
     * Inflation happens here so that setPolicyTitle, the hide methods and the button setters work
     * even before show().
     */
    public PrivacyPolicyDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        initView();
    }

    /**
     * 隐藏《隐私政策》入口
     */
    public PrivacyPolicyDialog hideOrayPolicy() {
        // Null-guarded in case the layout lacks the view; the view is hidden with GONE, so it
        // takes no space.
        if (orayPolicyText != null) {
            orayPolicyText.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 隐藏《用户协议》入口
     */
    public PrivacyPolicyDialog hideOrayUserPolicy() {
        if (orayUserPolicyText != null) {
            orayUserPolicyText.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Inflated with a null parent. Each clickable view routes to this class's onClick, and margins
     * depend on whether the device language is Chinese.
     */
    public final void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.user_policy_dialog, null);
        titleText = contentView.findViewById(R.id.policy_title);
        orayPolicyText = contentView.findViewById(R.id.oray_policy);
        orayUserPolicyText = contentView.findViewById(R.id.oray_user_policy);
        agreeButton = contentView.findViewById(R.id.agree);
        rejectButton = contentView.findViewById(R.id.reject);
        adjustMargins(LocaleUtils.isChineseLanguage());
        orayPolicyText.setOnClickListener(this);
        orayUserPolicyText.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
    }

    /**
     * Left and right margins share startDp and the top is forced to 0. The cast requires a
     * LinearLayout parent.
     */
    public final void setViewMargins(View view, int startDp, int bottomDp) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(
                ScreenUtils.dpToPx(startDp, getContext()), 0,
                ScreenUtils.dpToPx(startDp, getContext()), ScreenUtils.dpToPx(bottomDp, getContext())
        );
        view.setLayoutParams(params);
    }

    public PrivacyPolicyDialog setRejectListener(DialogInterface.OnClickListener listener) {
        this.rejectListener = listener;
        return this;
    }

    /**
     * The listener is stored even if rejectButton is null and the label cannot be applied.
     */
    public PrivacyPolicyDialog setRejectButton(CharSequence rejectText,
                                               DialogInterface.OnClickListener rejectListener) {
        if (rejectButton != null) {
            rejectButton.setText(rejectText);
        }
        this.rejectListener = rejectListener;
        return this;
    }

    public PrivacyPolicyDialog setUserPolicyListener(UserPolicyClickListener listener) {
        this.userPolicyListener = listener;
        return this;
    }

    /**
     * Replaces the title text from the layout; does nothing if the title view was not found.
     */
    public PrivacyPolicyDialog setPolicyTitle(CharSequence charSequence) {
        if (titleText != null) {
            titleText.setText(charSequence);
        }
        return this;
    }

    public PrivacyPolicyDialog setAgreeListener(DialogInterface.OnClickListener listener) {
        this.agreeListener = listener;
        return this;
    }

    public PrivacyPolicyDialog setAgreeButton(CharSequence agreeText, DialogInterface.OnClickListener agreeListener) {
        this.agreeListener = agreeListener;
        if (agreeButton != null) {
            agreeButton.setText(agreeText);
        }
        return this;
    }

    public PrivacyPolicyDialog setPolicyListener(PolicyClickListener listener) {
        this.policyListener = listener;
        return this;
    }

    /**
     * Chinese locales use 29 dp side margins and others 35 dp; the bottom gaps are 8 dp and 15 dp.
     */
    public final void adjustMargins(boolean isChinese) {
        setViewMargins(orayUserPolicyText, isChinese ? 29 : 35, 8);
        setViewMargins(orayPolicyText, isChinese ? 29 : 35, 15);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Agree and reject report BUTTON_POSITIVE or BUTTON_NEGATIVE, then cancel, which also
        // fires any cancel listener. Every click is passed to the tracking helper afterwards.
        int id = v.getId();
        if (id == R.id.oray_policy) {
            if (policyListener != null) {
                policyListener.onPolicyClick();
            } else {
                LinkOpener.openInBrowser("http://url.example/Hdqaaq", context);
            }
        } else if (id == R.id.oray_user_policy) {
            if (userPolicyListener != null) {
                userPolicyListener.onUserPolicyClick();
            } else {
                LinkOpener.openInBrowser("http://url.example/rqWrqs", context);
            }
        } else if (id == R.id.agree) {
            if (agreeListener != null) {
                agreeListener.onClick(PrivacyPolicyDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
            cancel();
        } else if (id == R.id.reject) {
            if (rejectListener != null) {
                rejectListener.onClick(PrivacyPolicyDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
            cancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * setCancelable(false) blocks the back key and outside taps, so the buttons are the only way
     * to close the dialog. Sizing is skipped if there is no window.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(false);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    /**
     * When set, takes over from the default browser opening for the user-agreement link.
     */
    public interface UserPolicyClickListener {
        void onUserPolicyClick();
    }

    public interface PolicyClickListener {
        void onPolicyClick();
    }
}
