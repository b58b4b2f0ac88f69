/*
 * Shows one ViewPager page per PduElectricInfo entry for a device, and each page is built and
 * filled by its own PduElectricStatisticManager. Managers created in instantiateItem are kept in
 * cacheUi by position and removed in destroyItem, so cacheUi holds only the pages that are
 * currently instantiated. setDataAndRefresh writes new info into the shared data list and then
 * pushes it to those live pages. Pages built later read the updated list when they are created.
 * getTabView indexes mTitles by the same positions as the pages.
 */
package com.brivatia.sunlogin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.PduElectricInfo;
import com.brivatia.sunlogin.ui.smartsocketmain.pdumain.PduElectricStatisticManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PduElectricStatisticVpAdapter extends PagerAdapter {
    private final FragmentUI fragmentUI;
    private final Activity mContext;
    private final String[] mTitles;
    private final List<PduElectricInfo> data;
    /**
     * Managers of the live pages, keyed by pager position.
     */
    private final Map<Integer, PduElectricStatisticManager> cacheUi = new HashMap<>();
    private final String sn;
    private final String modelType;

    public PduElectricStatisticVpAdapter(FragmentUI fragmentUI, List<PduElectricInfo> data, String[] mTitles, String sn, String modelType) {
        this.fragmentUI = fragmentUI;
        mContext = fragmentUI.getActivity();
        this.mTitles = mTitles;
        this.data = data;
        this.sn = sn;
        this.modelType = modelType;
    }

    @Override
    public int getCount() {
        // A null list gives no pages instead of an exception.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is attached before its info is set, and the manager is cached so that later
        // refreshes reach it.
        PduElectricStatisticManager pduElectricStatisticManager = new PduElectricStatisticManager(fragmentUI, sn, position, modelType);
        View view = pduElectricStatisticManager.getView();
        container.addView(view);
        pduElectricStatisticManager.setPduElectricInfoAndRefresh(getItemData(position));
        cacheUi.put(position, pduElectricStatisticManager);
        // The page's root view is the key object given to the pager, which is why isViewFromObject
        // compares by identity and destroyItem casts it back to a View.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropping the manager keeps updateView from refreshing a page that is no longer in the
        // pager.
        cacheUi.remove(position);
    }


    public PduElectricInfo getItemData(int position) {
        return data.get(position);
    }


    public View getTabView(int position) {
        // Builds a new tab view on every call, titled mTitles[position]; position must be a valid
        // index into mTitles.
        View LocationTypeView = LayoutInflater.from(mContext).inflate(R.layout.power_strip_function_tab, null);
        TextView title = LocationTypeView.findViewById(R.id.tv_tab_title);
        title.setText(mTitles[position]);
        return LocationTypeView;
    }

    public void setDataAndRefresh(List<PduElectricInfo> pdudataList) {
        // A null list is ignored. Otherwise the entries are replaced in place, position by
        // position, so the list must be mutable. The pages stay as many as the tabs: entries past
        // the new list keep their info.
        if (pdudataList != null) {
            // Example: with 4 current entries and 6 new ones, only the first 4 are replaced; with
            // 2 new ones, entries 2 and 3 keep their old info.
            for (int i = 0; i < Math.min(pdudataList.size(), data.size()); i++) {
                data.set(i, pdudataList.get(i));
            }
            updateView();
        }
    }

    // Pushes the refreshed data into every page that is currently instantiated.
    private void updateView() {
        Set<Map.Entry<Integer, PduElectricStatisticManager>> entrySet = cacheUi.entrySet();
        for (Map.Entry<Integer, PduElectricStatisticManager> entry : entrySet) {
            Integer position = entry.getKey();
            PduElectricStatisticManager pduElectricStatisticManager = entry.getValue();
            // This reads data after the replacement loop, so each live page gets the current entry
            // for its position.
            PduElectricInfo mData = getItemData(position);
            if (pduElectricStatisticManager != null) {
                pduElectricStatisticManager.setPduElectricInfoAndRefresh(mData);
            }
        }
    }


}
