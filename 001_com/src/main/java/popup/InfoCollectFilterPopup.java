/*
 * Presents a drop-down with three time-range options below an anchor, dims the host activity while
 * it is open, and reports the chosen range to a listener as a number of days. showWithDimming
 * lowers the activity window alpha to 0.7 after showing. The dismiss listener set in the
 * constructor restores the alpha to 1, so closing by outside touch or by an option click both undo
 * the dimming. Each option tap dismisses first and then calls the listener with 7, 30 or 365.
 */
package popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.fragment.BaseFragment;
import app.util.AppContext;
import app.ads2.ScreenUtils;

/**
 * 信息收集模式--弹窗下拉
 */

public class InfoCollectFilterPopup extends ActivityPopupWindow implements View.OnClickListener {
    public OnFilterSelectedListener filterListener;

    public InfoCollectFilterPopup(@NonNull BaseFragment fragment) {
        // Content is inflated from the fragment's activity with no parent and wrapped to its own
        // size, so the fragment must be attached when this runs.
        super(fragment.getActivity(), LayoutInflater.from(fragment.getActivity()).inflate(R.layout.info_collect_filter, null),
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.transparent, null));
        setAnimationStyle(R.style.pop_info_collect);

        // Pairs with the dimming in showWithDimming; without it the activity would stay at 0.7
        // alpha after the popup closes.
        setOnDismissListener(()-> restoreWindowAlpha());

        View contentView = getContentView();
        bindFilterClicks(contentView);
    }

    // 恢复窗口透明度
    private void restoreWindowAlpha() {
        // With no activity there is no window to restore, so nothing happens.
        Activity activity = this.activity;
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1.f;
            activity.getWindow().setAttributes(params);
        }
    }

    public void bindFilterClicks(View contentView){
        contentView.findViewById(R.id.info_collect_filter_one_week).setOnClickListener(this);
        contentView.findViewById(R.id.info_collect_filter_one_month).setOnClickListener(this);
        contentView.findViewById(R.id.info_collect_filter_one_year).setOnClickListener(this);
    }

    public void setFilterListener(OnFilterSelectedListener listener) {
        filterListener = listener;
    }

    public void showWithDimming(View anchor) {
        // 显示在 anchor 下方，水平和垂直偏移可调整
        int xOffset = 0;
        int yOffset = ScreenUtils.dpToPx(12, AppContext.getContext());
        // LEFT gravity lines up the popup's left edge with the anchor, and the 12dp vertical
        // offset leaves a gap below it.
        showAsDropDown(anchor, xOffset, yOffset, Gravity.LEFT);

        // 设置activity透明度
        if (null != activity) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.7f;
            activity.getWindow().setAttributes(params);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // Dismisses before notifying, so the popup closes whichever view was tapped; an id other
        // than the three options reaches no listener call.
        dismiss();
        if (filterListener != null) {
            if (id == R.id.info_collect_filter_one_week){
                filterListener.onFilterSelected(ONE_WEEK_DAYS);
            }else if (id == R.id.info_collect_filter_one_month){
                filterListener.onFilterSelected(ONE_MONTH_DAYS);
            }else if (id == R.id.info_collect_filter_one_year){
                filterListener.onFilterSelected(ONE_YEAR_DAYS);
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int days);
    }


    /**
     * Day counts passed to OnFilterSelectedListener, with a month taken as 30 days and a year as
     * 365.
     */
    public static final int ONE_WEEK_DAYS = 7;
    public static final int ONE_MONTH_DAYS = 30;
    public static final int ONE_YEAR_DAYS = 365;

}
