/*
 * Collects feedback text plus an optional contact and posts them with the current user name. Both
 * fields reject emoji through one input filter. Submitting disables the button until the request
 * ends. A response code of 0 counts as success; the contact is then matched against the
 * ContactUtils checks, passed to the info-collect manager, and the page closes. Any other code or
 * an error re-enables the button and shows a failure toast.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.ContactUtils;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

/**
 * 留言板UI
 */

public class TabMoreFeedbackUI extends FragmentUI implements View.OnClickListener {
    private View mView;
    private Button feedback_commit;
    private EditText feedback_content, feedback_ways;
    private Disposable disposable;
    /**
     * A single filter array is shared by both input fields.
     */
    private final InputFilter[] emojiFilters = new InputFilter[]{UIUtils.emojiFilter};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.tabmore_freeback, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView mTitle = mView.findViewById(R.id.g_headtitle_title_textview);
        mTitle.setText(getString(R.string.feedback));
        feedback_commit = mView.findViewById(R.id.feedback_commit);
        feedback_content = mView.findViewById(R.id.feedback_content);
        feedback_content.setFilters(emojiFilters);
        feedback_ways = mView.findViewById(R.id.feedback_ways);
        feedback_ways.setFilters(emojiFilters);
        feedback_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.feedback_commit) {
            // The analytics events fire on every tap, before the content is checked, so empty
            // submissions are counted as well.
            StatisticUtil.onEvent(getActivity(), "_more_about_feedback_commit");
            StatisticUtil.sendSensorEvent("\u5173\u4e8e", "\u5173\u4e8e_\u610f\u89c1\u53cd\u9988_\u786e\u8ba4");
            String contantString = feedback_content.getText().toString();
            String feedbackString = feedback_ways.getText().toString();
            // Only the content is required; an empty contact field is still sent.
            if (!TextUtils.isEmpty(contantString)) {
                // The button is disabled before the request so a second tap cannot submit twice.
                setOnEnableColor();
                applyFeedBack(contantString, feedbackString);
            } else {
                showToast(R.string.str_input_content);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 意见反馈接口
     */
    private void applyFeedBack(final String contantString, final String feedbackString) {
        // The response is reduced to its integer code field before the project's scheduler switch;
        // 0 means success.
        disposable = RequestServerUtils.feedBack(getUserName(), contantString, feedbackString)
                .map(response -> JSONUtils.parseJsonInt(response, "code"))
                .compose(Subscribe.switchSchedulers())
                .subscribe(integer -> {
                    // The button is re-enabled on every outcome before the code is examined.
                    setEnableColor();
                    if (integer == 0) {
                        // The checks run in order and at most one collector is called. A contact
                        // that matches none of them is not collected.
                        if (ContactUtils.isEmail(feedbackString))
                            ContextHolder.getContext().getInfoCollectManager().collectUserEmail(feedbackString, "");
                        else if (ContactUtils.isQQ(feedbackString))
                            ContextHolder.getContext().getInfoCollectManager().collectUserQQ(feedbackString);
                        else if (ContactUtils.isPhoneNum(feedbackString))
                            ContextHolder.getContext().getInfoCollectManager().collectUserPhone(feedbackString, "");
                        showToast(R.string.feedback_success);
                        // The page is left only after a successful submission.
                        backFragment();
                    } else showToast(R.string.feedback_fail);
                }, throwable -> {
                    setEnableColor();
                    showToast(R.string.feedback_fail);
                });
    }

    /**
     * 设置反馈期间状态
     */
    private void setOnEnableColor() {
        feedback_commit.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_button_disable_bg));
        feedback_commit.setEnabled(false);
        feedback_commit.setText(getString(R.string.feedback_commiting));
    }

    /**
     * 设置反馈完毕，注册可点击按钮
     */
    private void setEnableColor() {
        feedback_commit.setBackground(getActivity().getResources().getDrawable(R.drawable.g_button_login_normal));
        feedback_commit.setEnabled(true);
        feedback_commit.setText(getString(R.string.feedback_commit));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the subscription stops its callbacks from touching the button after the
        // fragment is destroyed.
        Subscribe.disposable(disposable);
    }
}
