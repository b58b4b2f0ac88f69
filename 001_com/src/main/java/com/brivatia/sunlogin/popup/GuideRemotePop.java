/*
 * Shows a guide popup where the user picks which kind of remote target to set up, or skips the
 * guide. onInitView makes this popup the click listener for the skip button and the three choice
 * rows. onClick either records the skip in preferences or asks the host FragmentUI to open the
 * matching guide screen. Every handled click ends by dismissing the popup.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.ui.guide.view.GuideAndroidInstallUI;
import com.brivatia.sunlogin.ui.guide.view.GuideKvmBuyUI;
import com.brivatia.sunlogin.ui.guide.view.GuidePcInstallTipUI;
import com.brivatia.sunlogin.util.SPUtils;

public class GuideRemotePop extends Popup implements View.OnClickListener {

    private Context mContext;
    private FragmentUI mFragmentUI;

    public GuideRemotePop(Context context, FragmentUI fragmentUI) {
        super(context, R.layout.popwindow_host_guide_add);
        mContext = context;
        mFragmentUI = fragmentUI;
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        Button btn_guide_skip = (Button) contentView.findViewById(R.id.btn_guide_skip);
        RelativeLayout layout_remote_pc = (RelativeLayout) contentView.findViewById(R.id.layout_remote_pc);
        RelativeLayout layout_remote_android = (RelativeLayout) contentView.findViewById(R.id.layout_remote_android);
        RelativeLayout layout_remote_kvm = (RelativeLayout) contentView.findViewById(R.id.layout_remote_kvm);
        btn_guide_skip.setOnClickListener(this);
        layout_remote_pc.setOnClickListener(this);
        layout_remote_android.setOnClickListener(this);
        layout_remote_kvm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_guide_skip:
                // Only the skip path writes this flag, storing false under is_guide_show through
                // SPUtils; choosing any of the three rows leaves the flag as it was.
                SPUtils.putBoolean("is_guide_show", false, mContext);
                dismiss();
                break;
            case R.id.layout_remote_pc:
                // The guide fragment is started before the popup is dismissed, so the host
                // FragmentUI must still be usable when this runs.
                mFragmentUI.startFragment(GuidePcInstallTipUI.class, null);
                dismiss();
                break;
            case R.id.layout_remote_android:
                mFragmentUI.startFragment(GuideAndroidInstallUI.class, null);
                dismiss();
                break;
            case R.id.layout_remote_kvm:
                mFragmentUI.startFragment(GuideKvmBuyUI.class, null);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Adds nothing to Popup.show; it only delegates.
     */
    @Override
    public void show(View parent) {
        super.show(parent);
    }

}
