/*
 * Lists the categories of collected personal information and opens a detail fragment for the
 * category the user taps. The view is built once and cached. The list is read from the
 * application's info-collect manager. A tap passes the category's display name and key to
 * PrivacyInfoDetailUI under its TITLE and CATEGORY argument keys.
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
import com.brivatia.sunlogin.adapter.InfoCollectCategoryAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.InfoCollect;
import com.brivatia.sunlogin.recylerview.utils.OnItemClickListener;
import com.brivatia.sunlogin.util.ContextHolder;

import java.util.List;

public class PrivacyInfoCategoryUI extends FragmentUI implements OnItemClickListener<InfoCollect> {

    private View mView;
    private InfoCollectCategoryAdapter infoCollectCategoryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout and runs initView and initData only the first time, so the category
        // list is queried once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.privacy_info_category_ui, container, false);
            initView(mView);
            initData();
        }
        return mView;
    }

    private void initView(View mView) {
        TextView title_tv = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        RecyclerView rv_info_category = (RecyclerView) mView.findViewById(R.id.rv_info_category);
        title_tv.setText(getString(R.string.personal_info_collection_list));
        rv_info_category.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data. initData fills it later, so initView must run first.
        infoCollectCategoryAdapter = new InfoCollectCategoryAdapter(getActivity(), null);
        rv_info_category.setAdapter(infoCollectCategoryAdapter);
        infoCollectCategoryAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        SunloginApplication sunloginApplication = ContextHolder.getContext();
        // If the application or its manager is missing, the adapter keeps its empty start and the
        // list shows nothing.
        if (sunloginApplication != null && sunloginApplication.getInfoCollectManager() != null) {
            List<InfoCollect> list = sunloginApplication.getInfoCollectManager().queryCategory(getActivity());
            infoCollectCategoryAdapter.setDataAndRefresh(list);
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, InfoCollect item, int position) {
        Bundle bundle = new Bundle();
        // These keys must match the ones PrivacyInfoDetailUI.onCreate reads, or the detail screen
        // gets a null title and category.
        bundle.putString(PrivacyInfoDetailUI.TITLE,item.getCategoryName());
        bundle.putString(PrivacyInfoDetailUI.CATEGORY,item.getCategory());
        startFragment(PrivacyInfoDetailUI.class,bundle);
    }

}
