/*
 * Lets the user type a custom code and returns it to the previous fragment. The head bar's
 * Complete button is shown only when FeatureGate.isEnabled(false) returns true. onRightClick then
 * returns the code under "result_verify_code" only if it has at least minCodeLength characters and
 * passes ViewUtils.isStrongPassword, and otherwise it shows a hint toast.
 */
package app.kvm.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

import app.util.ToastUtils;
import app.util.ViewUtils;

import app.device2.FeatureGate;

import app.fragment.BaseFragment;

public class VerifyCodeFragment extends BaseFragment {

    public View rootView;
    public EditText codeEdit;
    /**
     * Codes shorter than four characters are rejected before the strength check, so "abc" gets the
     * toast without being tested.
     */
    public final int minCodeLength = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.verify_code_editor_ui, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        Button okButton = rootView.findViewById(R.id.g_headtitle_right_button);
        TextView titleTextView = rootView.findViewById(R.id.g_headtitle_title_textview);
        titleTextView.setText(R.string.kvm_custom_code);
        okButton.setText(R.string.Complete);
        okButton.setVisibility(FeatureGate.isEnabled(false) ? View.VISIBLE : View.GONE);
        codeEdit = rootView.findViewById(R.id.verify_code);
    }


    @Override
    public boolean onRightClick() {
        String code = codeEdit.getText().toString();
        if (!TextUtils.isEmpty(code) && code.length() >= minCodeLength) {
            if (ViewUtils.isStrongPassword(code)) {

                Bundle data = new Bundle();
                data.putString("result_verify_code", code);
                backFragment(data);
            } else {
                ToastUtils.showCenterRemoteFileToast(getActivity(), R.string.hint_valid_custom_code);
            }
        } else {
            ToastUtils.showCenterRemoteFileToast(getActivity(), R.string.hint_valid_custom_code);
        }
        // Returns true whatever the outcome, whether the code was accepted or rejected.
        return true;
    }

}
