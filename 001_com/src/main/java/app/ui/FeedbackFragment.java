/*
 * Collects feedback text and a contact string and posts them, then shows the result. A tap on
 * commit checks that the content is not empty, disables the button, and starts an Rx request whose
 * JSON reply is reduced to its integer "code" on the main scheduler. A code of 0 saves the contact
 * by kind, shows success and leaves the screen. Any other code or an error re-enables the button
 * and shows failure. The subscription is kept so onDestroy can dispose it.
 */
package app.ui;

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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.ApiClient;
import app.util.AppContext;
import app.util.InputValidator;
import app.util.RxUtils;
import app.util.ViewUtils;

import app.fragment.BaseFragment;

import app.parser.JsonRequests;

import io.reactivex.disposables.Disposable;

/**
 * 意见反馈
 */

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {
    public View rootView;
    public EditText contentEdit;
    public EditText waysEdit;
    public Button commitButton;
    /**
     * Holds the pending submission so onDestroy can dispose it if the screen closes before the
     * reply arrives.
     */
    public Disposable submitRequest;
    /**
     * The same single-filter array is set on both input fields, so emoji typing is filtered in
     * content and contact alike.
     */
    public final InputFilter[] filters = new InputFilter[]{
        ViewUtils.emojiFilter
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and wired only on the first call; later calls return the cached
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tabmore_freeback, null);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        TextView title = rootView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(getString(R.string.feedback));
        commitButton = rootView.findViewById(R.id.feedback_commit);
        contentEdit = rootView.findViewById(R.id.feedback_content);
        contentEdit.setFilters(filters);
        waysEdit = rootView.findViewById(R.id.feedback_ways);
        waysEdit.setFilters(filters);
        commitButton.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.feedback_commit) {
            AnalyticsHelper.recordEvent(getActivity(), "_more_about_feedback_commit");
            AnalyticsHelper.recordKeyValue(
                    "关于",
                    "关于_意见反馈_确认"
            );
            String content = contentEdit.getText().toString();
            String ways = waysEdit.getText().toString();
            // Only the content is required; an empty contact string is still submitted.
            if (!TextUtils.isEmpty(content)) {
                // The button is disabled before the request starts, so a second tap cannot send a
                // duplicate while one is in flight.
                showCommitting();
                submitFeedback(content, ways);
            } else {
                showToast(R.string.str_input_content);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The request maps the reply to its code with parseCode and delivers on the main thread. A
     * thrown parse error reaches onFeedbackError, just like a network failure does.
     */
    public final void submitFeedback(final String content, final String ways) {
        submitRequest = ApiClient
                .postFeedback(getUserName(), content, ways)
                .map(FeedbackFragment::parseCode)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        integer -> onFeedbackResult(ways, integer),
                        FeedbackFragment.this::onFeedbackError
                );
    }

    public static Integer parseCode(String json) throws Exception {
        return JsonRequests.getIntField(json, "code");
    }

    /**
     * The button is restored first in both branches, so it is usable again whether or not the
     * fragment is left.
     */
    public final void onFeedbackResult(String ways, Integer integer) throws Exception {
        restoreCommitButton();
        if (integer == 0) {
            // Remember the contact the user left, by its kind
            if (InputValidator.isEmail(ways)) {
                AppContext.getContext().getDataManager().saveUserEmail(ways, "");
            } else if (InputValidator.isUsernameLength(ways)) {
                AppContext.getContext().getDataManager().saveUserQq(ways);
            } else if (InputValidator.isPhoneNumber(ways)) {
                AppContext.getContext().getDataManager().saveUserPhone(ways, "");
            }
            showToast(R.string.feedback_success);
            backFragment();
        } else {
            showToast(R.string.feedback_fail);
        }
    }

    public final void onFeedbackError(Throwable throwable) throws Exception {
        restoreCommitButton();
        showToast(R.string.feedback_fail);
    }

    /**
     * This undoes showCommitting: it puts back the normal background, enables the button and
     * restores its label.
     */
    private void restoreCommitButton() {
        commitButton.setBackground(getActivity().getResources().getDrawable(R.drawable.g_button_login_normal));
        commitButton.setEnabled(true);
        commitButton.setText(getString(R.string.feedback_commit));
    }

    private void showCommitting() {
        commitButton.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_button_disable_bg));
        commitButton.setEnabled(false);
        commitButton.setText(getString(R.string.feedback_commiting));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the submission so no result callback touches the views after the fragment is
        // destroyed.
        RxUtils.disposeAll(submitRequest);
    }
}
