/*
 * Shows a drop-down menu with two sort choices and passes the tapped choice to an OnSortListener.
 * The constructor inflates the layout, makes the window focusable and closable by outside touches,
 * and wires both rows to onClick. show dims the host Activity window to alpha 0.7, and the dismiss
 * listener sets it back to 1. Each show therefore relies on a later dismiss to undo the dimming.
 */
package com.brivatia.sunlogin.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class HostSortPop extends DropDownPopup implements View.OnClickListener {

    private OnSortListener onSortListener;

    public HostSortPop(Activity activity) {
        super(activity, LayoutInflater.from(activity).inflate(R.layout.hostlist_sort_pop, null),
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        // A transparent drawable is used as the background, so the window draws nothing of its own
        // behind the inflated layout.
        setBackgroundDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.transparent, null));
        // Restores full opacity whenever the popup closes, undoing the 0.7 dim that show applies;
        // the null check covers a missing context.
        setOnDismissListener(() -> {
            if (mContext != null) {
                WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                lp.alpha = 1f;
                mContext.getWindow().setAttributes(lp);
            }
        });

        initView(getContentView());
    }

    private void initView(View contentView) {
        View sortByName = contentView.findViewById(R.id.pop_host_sort_by_name);
        View sortByState = contentView.findViewById(R.id.pop_host_sort_by_state);
        sortByName.setOnClickListener(this);
        sortByState.setOnClickListener(this);
    }

    public void show(View anchor, int offsetX, int offsetY) {
        showAsDropDown(anchor, offsetX, offsetY);
        if (mContext != null) {
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 0.7f;
            mContext.getWindow().setAttributes(lp);
        }
    }

    public void setOnSortListener(OnSortListener onSortListener) {
        this.onSortListener = onSortListener;

    }

    @Override
    public void onClick(View v) {
        // Either row notifies the listener only if one is set. The menu then closes whatever was
        // tapped, and dismiss triggers the opacity restore set up in the constructor.
        int i = v.getId();
        if (i == R.id.pop_host_sort_by_name) {
            if (onSortListener != null) onSortListener.onSortByName();

        } else if (i == R.id.pop_host_sort_by_state) {
            if (null != onSortListener) {
                onSortListener.onSortByState();
            }
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Callbacks for the two rows; a tap calls at most one of them.
     */
    public interface OnSortListener {
        void onSortByName();

        void onSortByState();
    }
}
