/*
 * Offers a centered choice between adding a personal or an enterprise account, and dims the host
 * window while it is shown. show places the popup in the middle of the anchor's window and lowers
 * the window alpha to 0.7. The dismiss listener set in the constructor raises it back to 1, so the
 * dimming is undone however the popup closes. A click on either option closes the popup and then
 * calls the matching OnSelectListener method.
 */
package com.brivatia.sunlogin.popup;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class AddAccountSelectPopup extends DropDownPopup implements View.OnClickListener {
    private OnSelectListener onSelectListener;


    public AddAccountSelectPopup(FragmentUI fragmentUI) {
        super(fragmentUI.getActivity(), LayoutInflater.from(fragmentUI.getActivity()).inflate(R.layout.add_account_select, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.transparent, null));
        // Restoring alpha in the dismiss listener also covers dismissals from outside touches,
        // which the constructor enables together with a background drawable.
        setOnDismissListener(
                () -> {
                    if (mContext != null) {
                        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                        lp.alpha = 1f;
                        mContext.getWindow().setAttributes(lp);
                    }
                }
        );
        // Wires the two option rows on the content view inflated in the super call; without this
        // call, neither option responds to clicks.
        onInitView(getContentView());
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    protected void onInitView(View contentView) {
        contentView.findViewById(R.id.add_account_personal).setOnClickListener(this);
        contentView.findViewById(R.id.add_account_enterprise).setOnClickListener(this);
    }

    public void show(View v) {
        showAtLocation(v, Gravity.CENTER, 0, 0);
        if (mContext != null) {
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 0.7f;
            mContext.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismissing first means the window alpha is already restored before the listener starts
        // any follow-up screen.
        dismiss();
        if (onSelectListener != null) {
            if (id == R.id.add_account_personal) {
                onSelectListener.addPersonalAccount();
            } else if (id == R.id.add_account_enterprise) {
                onSelectListener.addEnterpriseAccount();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public interface OnSelectListener {

        /**
         * 添加个人账户
         */
        void addPersonalAccount();

        /**
         * 添加企业账户
         */
        void addEnterpriseAccount();

    }

}
