/*
 * Shows a one-time rating prompt with three buttons. One dismisses and then opens the feedback
 * screen through the hosting FragmentUI, one opens the app market for the host activity and then
 * dismisses, and one only dismisses. Any dismissal, including a back press, runs onDismiss, which
 * stores false under show_score_dialog. isShowScoreDialog reads that key with true as the default,
 * so it reports false from then on.
 */
package com.brivatia.sunlogin.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.ui.more.TabMoreFeedbackUI;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 评分弹窗
 */
public class ScoreDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private Context mContext;
    private View mView;
    private FragmentUI mFragmentUI;

    /**
     * fragmentUI may be null; both navigation buttons then just dismiss. Listeners are wired here,
     * and the clicks work once onCreate sets this view as the content.
     */
    public ScoreDialog(Context context, FragmentUI fragmentUI) {
        super(context, R.style.CustomDialogTheme);
        mFragmentUI = fragmentUI;
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_score_layout, null);
        mView.findViewById(R.id.make_complaints).setOnClickListener(this);
        mView.findViewById(R.id.encourage).setOnClickListener(this);
        mView.findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCanceledOnTouchOutside(false);//不能点击外部的位置取消显示
        setCancelable(true);//能通过按返回键取消显示
        setOnDismissListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.make_complaints:
                // Dismissing first means the show_score_dialog flag is already written before the
                // feedback screen opens.
                dismiss();
                if (mFragmentUI != null) {
                    mFragmentUI.startFragment(TabMoreFeedbackUI.class, null);
                }
                break;
            case R.id.encourage:
                if (mFragmentUI != null) {
                    PackageManagerUtils.OpenMarket(mFragmentUI.getActivity());
                }
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
        // Runs after every branch, including unmatched ids, so each click is reported to
        // analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static boolean isShowScoreDialog(Context context) {
        return SPUtils.getBoolean("show_score_dialog", true, context);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        SPUtils.putBoolean("show_score_dialog", false, mContext);
    }

}
