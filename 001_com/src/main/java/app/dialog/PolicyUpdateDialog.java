/*
 * Shows a non-cancelable dialog announcing that the user agreement, the privacy policy, or both
 * have changed, with agree and reject buttons and two tappable policy links. The constructor
 * inflates the layout and wires each clickable view to this dialog's onClick; onCreate later
 * attaches that prebuilt view and stretches the window to full width. Callers set labels and
 * listeners through the chained setters, then call updatePolicy, which fills the texts from a
 * UserPolicy and calls show itself only when at least one update flag is set. Agree and reject
 * both notify their listener, if one is set, before cancelling.
 */
package app.dialog;

import android.annotation.SuppressLint;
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
import com.brivatia.sunlogin.bean.UserPolicy;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.LocaleUtils;
import app.ads2.ScreenUtils;
import app.util.LinkOpener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 隐私协议更新弹框
 */
public class PolicyUpdateDialog extends Dialog implements View.OnClickListener {
    /**
     * Looked up once in initView; the setters and applyPolicyUpdate write into these views
     * directly.
     */
    public TextView policyTitleText;
    public TextView privacyUpdateText;
    public TextView agreementUpdateText;
    public TextView orayPolicyText;
    public TextView orayUserPolicyText;
    public Button agreeButton;
    public Button rejectButton;
    public View contentView;
    public Context context;
    /**
     * Optional callbacks. onClick null-checks each one, so a missing agree or reject listener
     * still closes the dialog, and a missing link listener falls back to opening a fixed web
     * address.
     */
    public DialogInterface.OnClickListener agreeListener;
    public DialogInterface.OnClickListener rejectListener;
    public UserPolicyUpdateListener userPolicyListener;
    public PolicyUpdateListener policyListener;

    /**
     * Views are inflated here rather than in onCreate, so setters called before show() already
     * find non-null views.
     */
    public PolicyUpdateDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        initView();
    }

    /**
     * The layout is inflated with a null parent, so the root's own layout_ attributes are ignored,
     * while the children keep theirs for adjustMargins to edit.
     */
    public final void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.user_update_policy_dialog, null);
        policyTitleText = contentView.findViewById(R.id.policy_title);
        privacyUpdateText = contentView.findViewById(R.id.privacy_update);
        agreementUpdateText = contentView.findViewById(R.id.agreement_update);
        orayUserPolicyText = contentView.findViewById(R.id.oray_user_policy);
        orayPolicyText = contentView.findViewById(R.id.oray_policy);
        agreeButton = contentView.findViewById(R.id.agree);
        rejectButton = contentView.findViewById(R.id.reject);
        adjustMargins(LocaleUtils.isChineseLanguage());
        orayPolicyText.setOnClickListener(this);
        orayUserPolicyText.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
    }

    /**
     * Uses one dp value for both left and right margins, a separate bottom margin, and forces the
     * top to 0. The cast assumes the view's parent is a LinearLayout; with any other parent it
     * throws ClassCastException.
     */
    public final void setViewMargins(View view, int startDp, int bottomDp) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(
                ScreenUtils.dpToPx(startDp, getContext()), 0,
                ScreenUtils.dpToPx(startDp, getContext()), ScreenUtils.dpToPx(bottomDp, getContext())
        );
        view.setLayoutParams(params);
    }

    public PolicyUpdateDialog setRejectListener(DialogInterface.OnClickListener listener) {
        this.rejectListener = listener;
        return this;
    }

    /**
     * Unlike setRejectListener, this also relabels the button. The text is skipped if the view was
     * not found, but the listener is stored either way.
     */
    public PolicyUpdateDialog setRejectButton(CharSequence rejectText,
                                              DialogInterface.OnClickListener rejectListener) {
        if (rejectButton != null) {
            rejectButton.setText(rejectText);
        }
        this.rejectListener = rejectListener;
        return this;
    }

    public PolicyUpdateDialog setUserPolicyListener(UserPolicyUpdateListener listener) {
        this.userPolicyListener = listener;
        return this;
    }

    public PolicyUpdateDialog setAgreeListener(DialogInterface.OnClickListener listener) {
        this.agreeListener = listener;
        return this;
    }

    /**
     * Stores the listener first, so it takes effect even when agreeButton is null and the label
     * cannot be set.
     */
    public PolicyUpdateDialog setAgreeButton(CharSequence agreeText, DialogInterface.OnClickListener agreeListener) {
        this.agreeListener = agreeListener;
        if (agreeButton != null) {
            agreeButton.setText(agreeText);
        }
        return this;
    }

    public PolicyUpdateDialog setPolicyListener(PolicyUpdateListener listener) {
        this.policyListener = listener;
        return this;
    }

    /**
     * 设置更新时间
     * @param userPolicy {@link UserPolicy}
     */
    public void updatePolicy(UserPolicy userPolicy) {
        // Delegates entirely. Nothing is shown when userPolicy is null or when neither update flag
        // is set.
        applyPolicyUpdate(userPolicy);
    }

    /**
     * 调整元素位置
     */
    public final void adjustMargins(boolean isChinese) {
        // Chinese locales get 24 dp side margins and others get 30 dp. The two link texts also get
        // 8 dp and 15 dp bottom gaps.
        setViewMargins(agreementUpdateText, isChinese ? 24 : 30, 0);
        setViewMargins(privacyUpdateText, isChinese ? 24 : 30, 0);
        setViewMargins(orayUserPolicyText, isChinese ? 24 : 30, 8);
        setViewMargins(orayPolicyText, isChinese ? 24 : 30, 15);
    }

    /**
     * 根据服务器更新时间更新内容
     */
    @SuppressLint("SetTextI18n")
    public final void applyPolicyUpdate(UserPolicy userPolicy) {
        if (userPolicy == null) {
            return;
        }
        // Each branch builds its line as the policy name followed by the formatted update-time
        // string, then shows the dialog.
        boolean hasPrivacyUpdate = userPolicy.isUpdatePrivate();
        boolean hasAgreementUpdate = userPolicy.isUpdateAgreement();
        // Both changed: all four texts stay visible and the combined title is used.
        if (hasPrivacyUpdate && hasAgreementUpdate) {
            policyTitleText.setText(context.getString(R.string.user_policy_title));
            agreementUpdateText.setText(context.getString(R.string.oray_user_policy) +
                    context.getString(R.string.oray_private_update_time, formatUpdateTime(userPolicy.getAgreeUpdateTime())));
            privacyUpdateText.setText(context.getString(R.string.oray_policy) +
                    context.getString(R.string.oray_private_update_time, formatUpdateTime(userPolicy.getPrivateUpdateTime())));
            show();
        } else if (hasAgreementUpdate) {
            policyTitleText.setText(context.getString(R.string.oray_register_policy));
            agreementUpdateText.setText(context.getString(R.string.oray_user_policy) +
                    context.getString(R.string.oray_private_update_time, formatUpdateTime(userPolicy.getAgreeUpdateTime())));
            orayPolicyText.setVisibility(View.GONE);
            privacyUpdateText.setVisibility(View.GONE);
            show();
        } else if (hasPrivacyUpdate) {
            policyTitleText.setText(context.getString(R.string.oray_private_policy));
            privacyUpdateText.setText(context.getString(R.string.oray_policy) +
                    context.getString(R.string.oray_private_update_time, formatUpdateTime(userPolicy.getPrivateUpdateTime())));
            agreementUpdateText.setVisibility(View.GONE);
            orayUserPolicyText.setVisibility(View.GONE);
            show();
        }
    }

    /**
     * Takes seconds since the epoch. A value of 0 or less is replaced by the current time in
     * seconds, and the result is multiplied by 1000 for formatDate; for example, 86400 becomes
     * 86,400,000 ms.
     */
    public final String formatUpdateTime(long agreeUpdateTime) {
        if (agreeUpdateTime <= 0) {
            agreeUpdateTime = System.currentTimeMillis() / 1000;
        }
        return formatDate(agreeUpdateTime * 1000);
    }

    /**
     * Expects milliseconds. A fresh SimpleDateFormat is built on each call, so no formatter
     * instance is shared; it uses the default locale and time zone with a year/month/day pattern.
     */
    public static String formatDate(long agreeUpdateTime) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return dateFormat.format(agreeUpdateTime);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dispatches on view id. Link taps go to their listener or else to the browser fallback.
        // Agree and reject pass BUTTON_POSITIVE or BUTTON_NEGATIVE and then call cancel, which
        // fires any cancel listener before dismissing. The tracking call runs for every click.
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
                agreeListener.onClick(PolicyUpdateDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
            cancel();
        } else if (id == R.id.reject) {
            if (rejectListener != null) {
                rejectListener.onClick(PolicyUpdateDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
            cancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * setCancelable(false) blocks the back key and outside taps, so only agree or reject can close
     * the dialog. Window sizing happens after setContentView and is skipped when there is no
     * window.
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
     * Replaces the default browser opening for the user-agreement link.
     */
    public interface UserPolicyUpdateListener {
        void onUserPolicyClick();
    }

    public interface PolicyUpdateListener {
        void onPolicyClick();
    }
}
