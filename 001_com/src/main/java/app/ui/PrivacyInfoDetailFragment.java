/*
 * Lists the collected-information records for one category, limited to a chosen number of past
 * days. The title and category come from the arguments in onCreate, and the view is built once and
 * then loaded with the default window. When the filter popup reports a day count, loadInfoList
 * runs again: it stores the count, updates the filter label, queries the data manager with the
 * session token and passes the result to the adapter.
 */
package app.ui;

import app.adapter.InfoCollectionDetailAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.InfoCollect;

import app.fragment.BaseFragment;

import app.util.AppContext;

import popup.InfoCollectFilterPopup;

import java.util.List;

public class PrivacyInfoDetailFragment extends BaseFragment implements View.OnClickListener {

    public final static String TITLE_KEY = "title";
    public final static String CATEGORY_KEY = "category";

    public String title;

    public String category;

    public View rootView;

    public InfoCollectionDetailAdapter adapter;

    public TextView filterText;

    public InfoCollectFilterPopup filterPopup;

    /**
     * The default window is 7 days. The label knows only 7, 30 and 365, so a value such as 14
     * shows the one-week label while the query still uses 14 days.
     */
    public int filterDays = 7;

    private void initView(View view) {
        TextView titleText = view.findViewById(R.id.g_headtitle_title_textview);
        RecyclerView categoryList = view.findViewById(R.id.rv_info_category_detail);
        filterText = view.findViewById(R.id.tv_time_filter);
        filterPopup = new InfoCollectFilterPopup(this);
        // Each choice in the popup reloads the list with the new day count.
        filterPopup.setFilterListener(days -> loadInfoList(days));
        filterText.setOnClickListener(this);
        titleText.setText(title);
        categoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data until loadInfoList supplies it.
        adapter = new InfoCollectionDetailAdapter(getActivity(), null);
        categoryList.setAdapter(adapter);
    }

    /**
     * The label is updated before the context check, so it changes even when there is no context
     * or data manager. In that case the adapter keeps its previous rows.
     */
    public final void loadInfoList(int days) {
        filterDays = days;
        updateFilterText();
        SunloginApplication context = AppContext.getContext();
        if (context != null && context.getDataManager() != null) {
            List<InfoCollect> dataList = context.getDataManager().queryInfoByCategory(category, getActivity(), days, context.getSessionToken());
            adapter.setData(dataList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view and the first load happen only once, so a recreated view keeps the current
        // filter and rows without querying again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.privacy_info_detail_ui, container, false);
            initView(rootView);
            loadInfoList(filterDays);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(TITLE_KEY);
            category = bundle.getString(CATEGORY_KEY);
        }
    }

    public final void updateFilterText() {
        if (filterDays == 7) {
            filterText.setText(getString(R.string.info_collect_filter_one_week));
        } else if (filterDays == 30) {
            filterText.setText(getString(R.string.info_collect_filter_one_month));
        } else if (filterDays == 365) {
            filterText.setText(getString(R.string.info_collect_filter_one_year));
        } else {
            filterText.setText(getString(R.string.info_collect_filter_one_week));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_time_filter) {
            // The isShowing check stops a second tap from opening the popup again while it is
            // already open.
            if (filterPopup != null && !filterPopup.isShowing()) {
                filterPopup.showWithDimming(v);
            }
        }
    }
}
