/*
 * Shows the collected-info records for one category, filtered to a number of recent days picked
 * from a popup. onCreate reads the title and category from the arguments before onCreateView uses
 * them. The filter starts at 7 days. Each pick in InfoCollectFilterPopup calls loadDate, which
 * stores the range, updates the filter label and queries the manager again for the current user.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.InfoCollectDetailAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.InfoCollect;
import com.brivatia.sunlogin.popup.InfoCollectFilterPopup;
import com.brivatia.sunlogin.util.ContextHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class PrivacyInfoDetailUI extends FragmentUI implements View.OnClickListener {

    /**
     * These argument keys are shared with PrivacyInfoCategoryUI, which fills them before starting
     * this fragment.
     */
    public static final String TITLE="title";
    public static final String CATEGORY="category";
    private InfoCollectDetailAdapter infoCollectDetailAdapter;
    private String strTitle;
    private String strCategory;
    private View mView;
    InfoCollectFilterPopup infoCollectFilterPopup;
    private TextView tv_time_filter;
    /**
     * The number of days in the filter window. It is 7 on the first load and is replaced by each
     * popup pick.
     */
    private int filterDay = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        // Without arguments both strings stay null, so the title is empty and the query gets a
        // null category.
        if (bundle!=null){
            strTitle=bundle.getString(TITLE);
            strCategory=bundle.getString(CATEGORY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            mView = inflater.inflate(R.layout.privacy_info_detail_ui, container, false);
            initView(mView);
            // The first load runs only when the view is built. A recreated view keeps the last
            // filtered list.
            loadDate(filterDay);
        }
        return mView;
    }

    private void initView(View mView) {
        TextView title_tv = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        RecyclerView rv_info_category_detail = (RecyclerView) mView.findViewById(R.id.rv_info_category_detail);
        tv_time_filter = (TextView) mView.findViewById(R.id.tv_time_filter);
        infoCollectFilterPopup=new InfoCollectFilterPopup(this);
        // The popup passes the chosen day count straight to loadDate, so one pick both changes the
        // label and reloads the list.
        infoCollectFilterPopup.setFilterListener(this::loadDate);
        tv_time_filter.setOnClickListener(this);
        title_tv.setText(strTitle);
        rv_info_category_detail.setLayoutManager(new LinearLayoutManager(getActivity()));
        infoCollectDetailAdapter = new InfoCollectDetailAdapter(getActivity(), null);
        rv_info_category_detail.setAdapter(infoCollectDetailAdapter);
    }

    /**
     * Maps 7, 30 and 365 to the week, month and year labels. Any other value, such as 14, shows
     * the one-week label while the query still uses 14 days.
     */
    private void setFilterView(){
         if (filterDay==7){
            tv_time_filter.setText(getString(R.string.info_collect_filter_one_week));
        }else if (filterDay==30){
            tv_time_filter.setText(getString(R.string.info_collect_filter_one_month));
        }else if (filterDay==365){
            tv_time_filter.setText(getString(R.string.info_collect_filter_one_year));
        }else{
            tv_time_filter.setText(getString(R.string.info_collect_filter_one_week));
        }
    }
    private void loadDate(int day) {
        // filterDay is set before setFilterView runs, so the label shows the new range and not the
        // old one.
        filterDay=day;
        setFilterView();
        SunloginApplication sunloginApplication = ContextHolder.getContext();
        // If the application or its manager is missing, the label still changes but the list keeps
        // its old contents.
        if (sunloginApplication != null && sunloginApplication.getInfoCollectManager() != null) {
            List<InfoCollect> list = sunloginApplication.getInfoCollectManager().queryInfoByCategory(strCategory,getActivity(),day,sunloginApplication.getUserName());
            infoCollectDetailAdapter.setDataAndRefresh(list);
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_time_filter) {
            // The popup opens only when it is not already showing, so repeated taps do not open it
            // again.
            if (infoCollectFilterPopup!=null&&!infoCollectFilterPopup.isShowing()){
                infoCollectFilterPopup.show(v);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
