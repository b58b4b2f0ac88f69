/*
 * Shows a 210dp-tall invitation card at the bottom end of an anchor, with a close button, and lets
 * the caller fill two text fields once the views exist. onContentViewCreated finds the fields and
 * wires the close button to dismiss. setInviteInfo writes the values and formats the first through
 * ViewUtils.formatPhoneNumber.
 */
package popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ads2.ScreenUtils;
import app.util.ViewUtils;

public class InviteFriendPopup extends SubViewPopup implements View.OnClickListener {

    public TextView miteBexView;

    public TextView passwordView;

    public InviteFriendPopup(Context context) {
        super(context, R.layout.invite_friend_ui);
        setFocusable(true);
        setHeight(ScreenUtils.dpToPx(210, getContext()));
        setWidth(getDefaultWidth());
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
    }

    @Override
    public void onContentViewCreated(@NonNull View contentView) {
        super.onContentViewCreated(contentView);
        ImageView closeView = contentView.findViewById(R.id.btnClose);
        closeView.setOnClickListener(this);
        miteBexView = contentView.findViewById(R.id.miteBex);
        passwordView = contentView.findViewById(R.id.password);
    }

    @Override
    public void showAtAnchor(View anchorView) {
        showAtBottomEnd(anchorView);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each field is written only if onContentViewCreated has already found it; if this is called
     * earlier, the values are dropped, so call it after the content view is created.
     */
    public void setInviteInfo(String psv, String password) {
        if (null != miteBexView) {
            miteBexView.setText(ViewUtils.formatPhoneNumber(psv));
        }
        if (null != passwordView) {
            passwordView.setText(password);
        }
    }
}
