/*
 * Shows a centered popup that lets the user pick a personal or an enterprise account. showWithDim
 * dims the host activity's window to 0.7 alpha. Every way of closing the popup runs the dismiss
 * listener, which sets the alpha back to 1. A click on either option dismisses the popup first,
 * then calls the matching AccountTypeListener method, then records the click for analytics.
 */
package popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.fragment.BaseFragment;

public class AddAccountPopup extends ActivityPopupWindow implements View.OnClickListener {
    /**
     * Optional. When it is null, a click still dismisses the popup and is still tracked, but no
     * selection is reported.
     */
    public AccountTypeListener listener;

    public AddAccountPopup(@NonNull BaseFragment fragment) {
        super(fragment.getActivity(), LayoutInflater.from(fragment.getActivity()).inflate(R.layout.add_account_select, null),
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        // PopupWindow needs a background for outside touches to dismiss it on older platform
        // versions, so a transparent drawable is set instead of leaving it null.
        setBackgroundDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.transparent, null));
        // Back, an outside touch and onClick all close the popup through dismiss, so the dim is
        // undone in one place.
        setOnDismissListener(this::restoreWindowAlpha);
        bindClicks(getContentView());
    }

    /**
     * Does nothing when the popup has no activity. Otherwise it writes the window attributes back
     * with alpha 1.
     */
    public final void restoreWindowAlpha() {
        Activity activity = this.activity;
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }
    }


    public void bindClicks(View layout) {
        layout.findViewById(R.id.add_account_personal).setOnClickListener(this);
        layout.findViewById(R.id.add_account_enterprise).setOnClickListener(this);
    }

    /**
     * The 0.7 dim is applied after the popup is shown and stays until the dismiss listener
     * restores it.
     */
    public void showWithDim(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.7f;
            activity.getWindow().setAttributes(lp);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismissing first restores the window alpha before the listener reacts to the choice.
        dismiss();
        if (listener != null) {
            if (id == R.id.add_account_personal) {
                listener.onPersonalSelected();
            } else if (id == R.id.add_account_enterprise) {
                listener.onEnterpriseSelected();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnSelectListener(AccountTypeListener listener) {
        this.listener = listener;
    }

    public interface AccountTypeListener {
        void onPersonalSelected();

        void onEnterpriseSelected();
    }
}
