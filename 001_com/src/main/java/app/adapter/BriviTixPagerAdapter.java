/*
 * Pages one ElectricStatPanel per entry of the info list through a ViewPager, with tab views built
 * from the titles array. instantiateItem builds a panel, adds its view, gives it the info at its
 * position and records it in fragments. destroyItem drops both the view and that record, so
 * fragments holds only pages that exist now. setInfos writes new data into the shared list, and
 * refreshPages then gives each live panel its entry again. The page count follows the info list,
 * so titles needs at least as many entries as there are pages.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.PduElectricInfo;

import app.fragment.BaseFragment;
import pdu.ElectricStatPanel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 电源插座 viewpager 数据适配器
 */
public class BriviTixPagerAdapter extends PagerAdapter {

    public final BaseFragment host;
    public final Activity activity;
    public final String[] titles;
    public final List<PduElectricInfo> infos;
    public final Map<Integer, ElectricStatPanel> fragments = new HashMap<>();
    public final String deviceId;
    public final String deviceName;

    /**
     * The passed list is kept, not copied. setInfos replaces its entries, so the list must be
     * mutable.
     */
    public BriviTixPagerAdapter(
            BaseFragment host, List<PduElectricInfo> infos, String[] titles,
            String deviceId, String name) {
        this.host = host;
        activity = host.getActivity();
        this.titles = titles;
        this.infos = infos;
        this.deviceId = deviceId;
        this.deviceName = name;
    }

    public PduElectricInfo getInfo(int index) {
        return infos.get(index);
    }

    public View createTabView(int position) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.power_strip_function_tab, null);
        TextView tv = view.findViewById(R.id.tv_tab_title);
        tv.setText(titles[position]);
        return view;
    }

    /**
     * Null is ignored. Otherwise the entries are replaced in place, position by position, and
     * only the pages that currently exist are refreshed.
     */
    public void setInfos(List<PduElectricInfo> data) {
        if (data == null) {
            return;
        }
        // The pages stay as many as the tabs: entries past the data keep their info.
        for (int i = 0; i < Math.min(data.size(), infos.size()); i++) {
            // With 3 tabs and 5 new entries, only entries 0 to 2 are copied.
            infos.set(i, data.get(i));
        }
        // 更新
        refreshPages();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // The int position is boxed here, so this is Map.remove by key.
        fragments.remove(position);
    }

    public final void refreshPages() {
        Iterator<Map.Entry<Integer, ElectricStatPanel>> iterator =
                fragments.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ElectricStatPanel> entry = iterator.next();
            Integer key = entry.getKey();
            ElectricStatPanel panelRef = entry.getValue();
            // getInfo reads the shared list at the panel's position; a key past the end of the
            // list would throw IndexOutOfBoundsException.
            PduElectricInfo info = getInfo(key);
            if (panelRef != null) {
                panelRef.setInfo(info);
            }
        }
    }

    @Override
    public int getCount() {
        // A null list gives no pages instead of an exception.
        if (infos == null) {
            return 0;
        }
        return infos.size();
    }

    @NonNull
    @SuppressLint("CheckResult")
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ElectricStatPanel page = new ElectricStatPanel(
                host, deviceId, position, deviceName);
        View v = page.createView();
        container.addView(v);
        // 数据
        PduElectricInfo info = getInfo(position);
        page.setInfo(info);
        fragments.put(position, page);
        // 返回一个与该页面相关的 Object
        return v;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The identity check pairs with instantiateItem returning the page's own view as its key.
        return view == object;
    }

}
