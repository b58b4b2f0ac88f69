/*
 * Shows a drop-down filter menu with three time ranges and reports the chosen range to a
 * FilterListener as a number of days. The constructor inflates the layout, sets an entry animation
 * and a dismiss listener, then calls onInitView to wire the three rows to onClick. show places the
 * menu below the anchor and dims the host window to alpha 0.7, and the dismiss listener restores
 * alpha 1.
 */
package com.brivatia.sunlogin.popup;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class InfoCollectFilterPopup extends DropDownPopup implements View.OnClickListener {

    /**
     * Day counts passed to FilterListener.filter: 7 for a week, 30 for a month and 365 for a year.
     */
    public static final int WEEK_DAY = 7;
    public static final int MONTH_DAY = 30;
    public static final int YEAR_DAY = 365;
    private FilterListener filterListener;

    public InfoCollectFilterPopup(FragmentUI activity) {
        super(activity.getActivity(), LayoutInflater.from(activity.getActivity()).inflate(R.layout.info_collect_filter, null),
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.transparent, null));
        setAnimationStyle(R.style.pop_info_collect);
        setOnDismissListener(() -> {
            if (mContext != null) {
                WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                lp.alpha = 1f;
                mContext.getWindow().setAttributes(lp);
            }
        });
        onInitView(getContentView());
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    protected void onInitView(View contentView) {
        View oneWeek = contentView.findViewById(R.id.info_collect_filter_one_week);
        View oneMonth = contentView.findViewById(R.id.info_collect_filter_one_month);
        View oneYear = contentView.findViewById(R.id.info_collect_filter_one_year);
        oneWeek.setOnClickListener(this);
        oneMonth.setOnClickListener(this);
        oneYear.setOnClickListener(this);
    }

    public void show(View anchor) {
        // The 12 dp vertical offset is converted to pixels for the current display density, and
        // Gravity.LEFT aligns the menu with the anchor's left edge.
        showAsDropDown(anchor, 0, DisplayUtils.dp2px(12, ContextHolder.getContext()), Gravity.LEFT);
        if (mContext != null) {
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 0.7f;
            mContext.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The menu closes before the listener runs, so the window opacity is already restored when
        // filter is called. With no listener set, a tap only closes the menu.
        dismiss();
        if (filterListener != null) {
            if (id == R.id.info_collect_filter_one_week) {
                filterListener.filter(WEEK_DAY);
            } else if (id == R.id.info_collect_filter_one_month) {
                filterListener.filter(MONTH_DAY);
            } else if (id == R.id.info_collect_filter_one_year) {
                filterListener.filter(YEAR_DAY);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Receives the selected range in days: WEEK_DAY, MONTH_DAY or YEAR_DAY.
     */
    public interface FilterListener {
        void filter(int day);
    }
}
