/*
 * Shows a one-time tip image about the virtual mouse, picking a Chinese or default drawable by the
 * current language. The only handled click is the close button, which stores a preference flag so
 * the tip is marked as seen and then dismisses the popup.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.utils.UIUtils;

public class OperationRemoteTipsPopup extends Popup implements View.OnClickListener {

    private ImageView mImgView;
    private Context mContext;

    public OperationRemoteTipsPopup(Context context) {
        super(context, R.layout.operation_mouse_pop);
        mContext = context;
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        ImageButton close = (ImageButton) contentView.findViewById(R.id.close);
        close.setOnClickListener(this);
        mImgView = (ImageView) contentView.findViewById(R.id.image);
        // UIUtils.isChinese decides between the cn drawable and the default drawable each time the
        // view is initialised.
        mImgView.setImageResource(UIUtils.isChinese() ? R.drawable.virtual_mouse_cn_img : R.drawable.virtual_mouse_img);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Stores true under mouse_operation_tips through SPUtils before dismissing; clicks
                // on any other view are ignored.
                SPUtils.putBoolean("mouse_operation_tips", true, mContext);
                dismiss();
                break;
            default:
                break;
        }
    }
}
