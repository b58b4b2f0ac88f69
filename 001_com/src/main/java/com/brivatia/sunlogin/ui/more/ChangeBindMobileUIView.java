/*
 * Fragment that shows the currently bound mobile number, passed through UIUtils.sensitivityMobile.
 * Its modify button opens ForgetPasswordSecond with VERIFY_BIND_MOBILE and IS_CHANGE_BIND_MOBILE
 * both set to true.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.password.ForgetPasswordSecond;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Description: 更改绑定手机
 */
public class ChangeBindMobileUIView extends FragmentUI implements View.OnClickListener {

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once with no parent and then cached, so initView runs only on the first call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.change_bind_mobile, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView title = mView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(getString(R.string.str_bind_nav_title));
        LoginInfoBean loginInfoBean = StoreManager.loginInfo;
        // The number field keeps its layout default when nobody is logged in or no number is
        // bound.
        if (loginInfoBean != null && !TextUtils.isEmpty(loginInfoBean.getBindmobile())) {
            String bindMobile = loginInfoBean.getBindmobile();
            TextView bindMobileTv = mView.findViewById(R.id.tv_mobile_num);
            bindMobileTv.setText(UIUtils.sensitivityMobile(bindMobile));
        }
        mView.findViewById(R.id.btn_modify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_modify == id) {
            Bundle bundle = new Bundle();
            // These keys are literal strings shared with the started page, not constants of this
            // class.
            bundle.putBoolean("VERIFY_BIND_MOBILE", true);
            bundle.putBoolean("IS_CHANGE_BIND_MOBILE", true);
            startFragment(ForgetPasswordSecond.class, bundle);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
