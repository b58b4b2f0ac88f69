/*
 * A closable upgrade prompt that inflates its layout into itself and keeps references to the tip
 * text, the upgrade action and the close button. Its setters pass click listeners and text on to
 * those children.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatia.sunlogin.R;

public class UpgradeTipView extends FrameLayout {
    private View btnUpgrade;
    private View btnClose;
    private TextView tvTips;

    public UpgradeTipView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor calls this after super, so the child references are set before any setter
     * can run.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.upgrade_membership_tips, this, true);
        btnUpgrade = view.findViewById(R.id.tv_upgrade_membership_action);
        btnClose = view.findViewById(R.id.iv_upgrade_membership_close);
        tvTips = view.findViewById(R.id.tv_upgrade_membership_tips);
    }

    public UpgradeTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UpgradeTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UpgradeTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * This view does not hide itself; the listener decides what a close click does.
     */
    public void setOnCloseClickListener(OnClickListener listener){
        btnClose.setOnClickListener(listener);
    }

    public void setOnUpgradeClickListener(OnClickListener listener){
        btnUpgrade.setOnClickListener(listener);
    }

    public void setTipsText(String text){
        tvTips.setText(text);
    }
}
