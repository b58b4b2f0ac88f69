/*
 * Full-screen permission explanation popup that slides in, anchored to the bottom end of the
 * parent. onContentViewCreated hides the device-info and storage rows on newer system versions and
 * registers the popup as its own click and dismiss listener. Both buttons therefore only dismiss,
 * and every dismissal, including a back press while focused, reaches
 * PermissionPopListener.dismiss.
 */
package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.VersionUtils;

public class PermissionPopup extends BasePopup implements View.OnClickListener, PopupWindow.OnDismissListener {
    public PermissionPopListener listener;

    public PermissionPopup(@NonNull Context context) {
        super(context, R.layout.request_permission_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        View deviceInfoPermission = contentView.findViewById(R.id.device_info_permission_view);
        View storagePermission = contentView.findViewById(R.id.storage_permission_view);
        if (VersionUtils.isNewSystemVersion()) {
            deviceInfoPermission.setVisibility(View.GONE);
            storagePermission.setVisibility(View.GONE);
        }
        contentView.findViewById(R.id.to_Setting).setOnClickListener(this);
        contentView.findViewById(R.id.close_view).setOnClickListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void showAtAnchor(View parent) {
        // The animation style is applied on each show, before showAtLocation.
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(parent, Gravity.END | Gravity.BOTTOM, 0, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        // The settings button only dismisses here; any follow-up action happens through the
        // dismiss listener.
        if (viewId == R.id.to_Setting || viewId == R.id.close_view) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss() {
        // With no listener set, a dismissal has no effect outside the popup.
        if (listener != null) {
            listener.dismiss();
        }
    }

    public void setOnPermissionPopListener(PermissionPopListener listener) {
        this.listener = listener;
    }

    public interface PermissionPopListener {
        void dismiss();
    }
}
