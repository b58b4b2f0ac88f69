/*
 * Pages one PduLogPresenter per title through a ViewPager, passing each the device id, its
 * position, the mode and this adapter. entries holds one slot per title, created empty by
 * initEntries and filled through setEntry. pages tracks the presenters that exist now, and
 * destroyItem cancels a presenter's request before forgetting it. The page count comes from
 * titles, not from entries.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.LogStatisticEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pdu.PduLogPresenter;

/**
 * pdu 日志与统计 适配器
 */
public class LogStatisticPagerAdapter extends PagerAdapter {

    public final List<LogStatisticEntity> entries = new ArrayList<>();
    public final Context context;
    public final String[] titles;
    public final String deviceId;
    public final int mode;
    public final Map<Integer, PduLogPresenter> pages = new HashMap<>();


    public LogStatisticPagerAdapter(Context context, String[] titles, String deviceId, int mode) {
        this.context = context;
        this.titles = titles;
        this.deviceId = deviceId;
        this.mode = mode;
        // 每个标签先占一个空位
        initEntries();
    }

    /**
     * Returns null for a slot never set; with null titles the list is empty and any index throws.
     */
    public LogStatisticEntity getEntry(int index) {
        return entries.get(index);
    }

    public View createTabView(int position) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.power_strip_function_tab, null);
        TextView tv = view.findViewById(R.id.tv_tab_title);
        tv.setText(titles[position]);
        return view;
    }


    /**
     * Clears first, so calling it again resets every slot to null instead of appending more.
     */
    public final void initEntries() {
        entries.clear();
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            entries.add(null);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        PduLogPresenter presenter = pages.get(position);
        if (presenter != null) {
            presenter.cancelRequest();
        }
        pages.remove(position);
    }


    public void setEntry(int position, LogStatisticEntity data) {
        // Positions at or past the slot count are ignored instead of growing the list.
        if (entries.size() > position) {
            entries.set(position, data);
        }
    }

    @Override
    public int getCount() {
        if (titles == null) {
            return 0;
        }
        return titles.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A fresh presenter is built each time a page is instantiated; pages keeps only the latest
        // one for each position.
        PduLogPresenter page = new PduLogPresenter(context, deviceId, position, this, mode);
        View v = page.createView();
        container.addView(v);
        pages.put(position, page);
        // 返回一个与该页面相关的 Object
        return v;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
