/*
 * Shows one checkable row per weekday and turns the checks into a bit mask in
 * DateTimeUtils.cachedValue, where bit i stands for the row at position i. The rows start from the
 * mask left by the caller. Leaving through onBackPressed writes the new mask and returns its text
 * under KEY_SELECTOR_DATA. The MON_DAY_FIRST argument picks the day list, and so which day each
 * bit means.
 */
package app.timing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hardware.socket.WeekSelector;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.adapter.BaseHolderAdapter;
import app.fragment.BaseFragment;
import app.util.DateTimeUtils;
import app.util.ViewHolder2;

import java.util.ArrayList;

public class RepeatSelectFragment extends BaseFragment {

    public static final String MON_DAY_FIRST = "MON_DAY_FIRST";
    public View rootView;
    public BaseHolderAdapter<WeekSelector> weekAdapter;
    public ArrayList<WeekSelector> weekSelectors;
    /**
     * False unless the argument sets it; the same order is used to read the mask, write it and
     * build its text.
     */
    public boolean monDayFirst;
    /**
     * Reassigned for each bound row, so it holds the icon of the row drawn last.
     */
    public ImageView checkIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            monDayFirst = getArguments().getBoolean(MON_DAY_FIRST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.socket_timing_repeat_ui, container, false);
            setupWeekList();
        }
        return rootView;
    }

    private void setupWeekList() {
        ListView weekListView = (ListView) rootView.findViewById(R.id.lv_week_list);
        rootView.findViewById(R.id.fl_back).setOnClickListener(this::onBackClicked);
        weekSelectors = new ArrayList<>();
        int[] weekResIds = monDayFirst ? DateTimeUtils.WEEK_NAMES_MONDAY_FIRST : DateTimeUtils.WEEK_NAMES_SUNDAY_FIRST;
        for (int i = 0; i < weekResIds.length; i++) {
            // Row i is checked when bit i is set, e.g. mask 5 (binary 101) checks the first and
            // third rows.
            boolean isSelected = (DateTimeUtils.cachedValue & (int) Math.pow(2, i)) != 0;
            weekSelectors.add(new WeekSelector(getString(R.string.every) + getString(weekResIds[i]), isSelected));
        }
        weekListView.setAdapter(weekAdapter = new BaseHolderAdapter<WeekSelector>(getActivity(), weekSelectors, R.layout.item_week_list) {
            @Override
            public void bindItem(ViewHolder2 holder, WeekSelector week) {
                holder.setText3(R.id.tv_week, week.getWeek());
                checkIcon = (ImageView) holder.findView(R.id.iv_check);
                checkIcon.setVisibility(week.isSelector() ? View.VISIBLE : View.GONE);
            }
        });
        // The footer takes position weekSelectors.size(), just after the last day row.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_multi_select, null, false);
        weekListView.addFooterView(footerView);
        weekListView.setOnItemClickListener(this::onWeekItemClicked);
    }
    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onWeekItemClicked(AdapterView parent, View view, int position, long id) {
        // Skips the footer row, whose position equals the list size, so clicking it toggles
        // nothing.
        if (weekSelectors.size() > position) {
            boolean selected = weekSelectors.get(position).isSelector();
            weekSelectors.get(position).setSelector(!selected);
            weekAdapter.notifyDataSetChanged();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Each exit through this method commits the current checks; the method offers no way to leave
     * without saving them.
     */
    @Override
    public boolean onBackPressed() {
        // Bit i of the mask marks day i as selected
        DateTimeUtils.cachedValue = 0;
        for (int i = 0; i < weekSelectors.size(); i++) {
            if (weekSelectors.get(i).isSelector()) {
                // E.g. with the first and third rows checked the mask becomes 1 + 4 = 5.
                DateTimeUtils.cachedValue += (int) Math.pow(2, i);
            }
        }
        // The text uses the same order flag as the rows, so each bit gets the day name its row
        // showed.
        StringBuilder weekText = DateTimeUtils.buildWeekText(getActivity(), DateTimeUtils.cachedValue, monDayFirst);
        Bundle resultBundle = new Bundle();
        resultBundle.putString("KEY_SELECTOR_DATA", String.valueOf(weekText));
        backFragment(resultBundle);
        return true;
    }
}
