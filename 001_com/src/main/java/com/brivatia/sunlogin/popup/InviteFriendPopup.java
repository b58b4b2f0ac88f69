/*
 * Shows a panel, 210 dp tall and as wide as the display, that displays two strings passed to
 * setMiteBex and closes when its close button is tapped. onInitView looks up the two text views
 * that setMiteBex fills.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class InviteFriendPopup extends XmlPopup implements View.OnClickListener {

    private TextView miteBex;
    private TextView password;

    public InviteFriendPopup(Context context) {
        super(context, R.layout.invite_friend_ui);
        setFocusable(true);
        setHeight(DisplayUtils.dp2px(210, getContext()));
        setWidth(getDisplayWidth());
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        ImageView btnClose = (ImageView) contentView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);
        miteBex = (TextView) contentView.findViewById(R.id.miteBex);
        password = (TextView) contentView.findViewById(R.id.password);
    }


    @Override
    public void show(View anchor) {
        showWithConfiguration(anchor);
    }

    /**
     * Both views are null-checked because they are assigned only in onInitView. The first string
     * goes through UIUtils.getSpaceString before display; the second is shown as given.
     */
    public void setMiteBex(String fast, String psd) {
        if (miteBex != null) {
            miteBex.setText(UIUtils.getSpaceString(fast));
        }
        if (password != null) {
            password.setText(psd);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, so every click here closes the
        // panel.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
