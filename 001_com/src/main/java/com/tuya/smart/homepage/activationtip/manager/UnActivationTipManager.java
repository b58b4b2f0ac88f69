/*
 * Shows a home-page banner with the number of devices not yet activated, and lets the user open
 * the activation page or dismiss the banner. getView builds the view, then creates a
 * PlugPlayActivationTipPresenter and registers its observer. getData asks the presenter for
 * devices, and the presenter reports back through updateActivationTipView. A close flag, set by
 * the close button and cleared only by getView, stops both fetching and updating; onDestroy
 * releases the presenter.
 */
package com.tuya.smart.homepage.activationtip.manager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tuya.smart.TYThemeUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.home.service.R;
import com.tuya.smart.homepage.activationtip.api.IDeviceActivationTipView;
import com.tuya.smart.homepage.activationtip.present.PlugPlayActivationTipPresenter;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.theme.TyTheme;
import com.tuya.smart.utils.ViewUtils;

import java.util.List;

public class UnActivationTipManager implements View.OnClickListener,IDeviceActivationTipView {
    private static final String TAG = "UnActivationTipManager";
    /**
     * Handed to the presenter; the manager does not use it otherwise.
     */
    private Fragment mFragment;
    private PlugPlayActivationTipPresenter mTipPresenter = null;
    private View mDeviceActivationTipView = null;
    private TextView mTipTitleView = null;
    private ImageView mImvClose = null;
    /**
     * Set when the user taps close and cleared by getView.
     */
    private boolean isCloseView = false;


    public UnActivationTipManager(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container , boolean attachToRoot){
        // Only the child with id cl_device_activation_tip is kept and returned, not the root that
        // inflate returns.
        mDeviceActivationTipView = inflater.inflate(R.layout.homepage_layout_device_activation_tip, container, attachToRoot)
                .findViewById(R.id.cl_device_activation_tip);
        setThemeDimen(mDeviceActivationTipView);
        // Must come before initView, which registers the presenter's observer and needs the
        // presenter to exist.
        initPresenter();
        initView();
        isCloseView = false;
        return  mDeviceActivationTipView;
    }


    private void initView() {
        mTipTitleView = mDeviceActivationTipView.findViewById(R.id.tv_tip_title);
        mImvClose = mDeviceActivationTipView.findViewById(R.id.imv_close_tip);
        mImvClose.setOnClickListener(this);
        mDeviceActivationTipView.setOnClickListener(this);
        mTipPresenter.registerFamilyDetailObserver();
    }


    /**
     * Applies the theme's "P4" dimension as the left, top and right margins and the bottom
     * padding. The cast requires the view's layout params to be margin params, as supplied by its
     * parent.
     */
    public void setThemeDimen(View deviceActivationTipView) {
        int dimen = TYThemeUtil.dp2px(deviceActivationTipView.getContext(), TyTheme.INSTANCE.getDimen("P4"));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) deviceActivationTipView.getLayoutParams();

        layoutParams.leftMargin = dimen;
        layoutParams.topMargin = dimen;
        layoutParams.rightMargin = dimen;
        deviceActivationTipView.setLayoutParams(layoutParams);
        deviceActivationTipView.setPadding(0,0,0,dimen);
    }


    private void initPresenter() {
        mTipPresenter = new PlugPlayActivationTipPresenter(mFragment, this);
    }


    @Override
    public void updateActivationTipView(List<DeviceBean> lists) {
        L.d(TAG, "updateActivationTipView isCloseView:"+isCloseView);
        if (isCloseView){
            return;
        }
        // With 5 devices, the title becomes the numtip string formatted with "5". A null or empty
        // list hides the banner.
        if (lists != null && lists.size() > 0){
            L.d(TAG, "updateActivationTipView:"+ lists.size());
            int size = lists.size();
            String content = String.format(mTipTitleView.getResources().getString(R.string.ty_home_activator_numtip), String.valueOf(size));
            mTipTitleView.setText(content);
            ViewUtils.setViewVisible(mDeviceActivationTipView);
        }else{
            ViewUtils.setViewGone(mDeviceActivationTipView);
        }
    }

    @Override
    public void onDestroy() {
        if(mTipPresenter != null) {
            mTipPresenter.onDestroy();
        }
    }

    /**
     * Does nothing before getView has created the presenter, or after the user has closed the
     * banner.
     */
    public void getData(long homeId) {
        L.d(TAG, "getData:"+ homeId);
        if (mTipPresenter != null){
            L.d(TAG, "getData: isCloseView:"+ isCloseView);
            if (isCloseView){
                return;
            }
            mTipPresenter.getUnActivationDevices(homeId);
        }
    }

    @Override
    public void onClick(View v) {
        // The close button hides the banner for the life of this view, and a tap anywhere else on
        // the banner opens the activation page.
        if(v.getId() == R.id.imv_close_tip){
            isCloseView = true;
            ViewUtils.setViewGone(mDeviceActivationTipView);
        }else{
            if(mTipPresenter != null){
                mTipPresenter.goToDeviceActivationTipPage();
            }
        }
        // Reports the click to the analytics SDK in both branches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private int getSize(View view, String dimen) {
        if (dimen == null) {
            return 0;
        }
        return TYThemeUtil.dp2px(view.getContext(), TyTheme.INSTANCE.getDimen(dimen));
    }

}
