/*
 * Shows the account's currently bound mobile number, masked, and a button to change it. The number
 * comes from the SessionState login info; with no info or an empty number, the label keeps its
 * layout text. Tapping modify opens ForgetPasswordSecondFragment with both the verify-bound-mobile
 * and change-bound-mobile flags set.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ViewUtils;

import app.fragment.BaseFragment;

import app.ixrolin.SessionState;

import app.forgetpassword.ForgetPasswordSecondFragment;

public class BindMobileInfoFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and cached, so repeat visits keep the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.change_bind_mobile, null);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        ((TextView) rootView.findViewById(R.id.g_headtitle_title_textview)).setText(getString(R.string.str_bind_nav_title));
        // Read only in initViews, so a number bound later is not shown until the view is inflated
        // again.
        LoginInfoBean infoBean = SessionState.loginInfo;
        if (infoBean != null) {
            String bindmobile = infoBean.getBindmobile();
            if (!TextUtils.isEmpty(bindmobile)) {
                ((TextView) rootView.findViewById(R.id.tv_mobile_num)).setText(ViewUtils.maskPhoneNumber(SessionState.loginInfo.getBindmobile()));
            }
        }
        rootView.findViewById(R.id.btn_modify).setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_modify) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("VERIFY_BIND_MOBILE", true);
            bundle.putBoolean("IS_CHANGE_BIND_MOBILE", true);
            startFragment(ForgetPasswordSecondFragment.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
