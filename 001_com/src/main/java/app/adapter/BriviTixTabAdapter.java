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
import com.brivatia.sunlogin.hostmanager.SmartPlug;

import app.device2.DeviceCache;
import app.fragment.BaseFragment;
import pdu.PduLogStatisticFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Desc:  终端插座统计功能页适配器
 */
public class BriviTixTabAdapter extends PagerAdapter {

    /**
     * Pager adapter for the power strip statistics tabs. There is one page per title.
     */
    public final BaseFragment host;
    public final Context context;
    public final String[] titles;
    public final String deviceId;
    /**
     * Holds one slot per title. The slot is null until setEntity fills it.
     */
    public final List<LogStatisticEntity> tabEntities = new ArrayList<>();
    public final Map<Integer, PduLogStatisticFragment> tabPages = new HashMap<>();
    /**
     * Stays null when DeviceCache has no plug for deviceId.
     */
    public String model;

    public BriviTixTabAdapter(BaseFragment fragment, String[] titles, String deviceId) {
        this.host = fragment;
        this.titles = titles;
        this.deviceId = deviceId;
        // The context is taken from the fragment at construction time and is used for inflating
        // tab views.
        this.context = fragment.getActivity();
        SmartPlug smartPlug = DeviceCache.getSmartPlugById(deviceId);
        if (smartPlug != null) {
            model = smartPlug.getModel();
        }
        resetEntities();
    }

    /**
     * Reset the entities based on the titles array
     */
    private void resetEntities() {
        tabEntities.clear();
        // Pre-filling with nulls lets setEntity use set() by position. A null titles array leaves
        // the list empty.
        for (int i = 0; titles != null && i < titles.length; i++) {
            tabEntities.add(null);
        }
    }

    /**
     * Retrieve an entity at a given index
     *
     * @param index The index of the entity to retrieve
     * @return The {@link LogStatisticEntity} at the specified index
     */
    public LogStatisticEntity getEntity(int index) {
        // May return null. An index at or beyond the title count throws.
        return tabEntities.get(index);
    }

    /**
     * Create a view for the tab at a given position
     *
     * @param position The position of the tab
     * @return The created view for the tab
     */
    public View createTabView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.power_strip_function_tab, null);
        TextView tvTitle = view.findViewById(R.id.tv_tab_title);
        tvTitle.setText(titles[position]);
        return view;
    }

    /**
     * Destroy the page item at a given position
     *
     * @param container The container in which the item is stored
     * @param position  The position of the item to destroy
     * @param object    The object representing the item to destroy
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // The page's pending request is cancelled before its entry is dropped, so a destroyed page
        // stops loading.
        PduLogStatisticFragment pager = tabPages.get(position);
        if (pager != null) {
            pager.cancelRequest();
        }
        tabPages.remove(position);
    }

    /**
     * Set an entity at a given position
     *
     * @param position The position at which to set the entity
     * @param entity   The {@link LogStatisticEntity} to set
     */
    public void setEntity(int position, LogStatisticEntity entity) {
        // Positions beyond the title count are ignored.
        if (tabEntities.size() > position) {
            tabEntities.set(position, entity);
        }
    }

    /**
     * Get the number of pages in the adapter
     *
     * @return The number of pages in the adapter
     */
    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    /**
     * Check if the view is from a specific object
     *
     * @param view   The view to check
     * @param object The object to check against
     * @return True if the view is from the object, false otherwise
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself, so identity is enough.
        return view == object;
    }

    /**
     * Instantiate a page item at a given position
     *
     * @param container The container in which to create the item
     * @param position  The position of the item to create
     * @return The object representing the created item
     */
    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PduLogStatisticFragment pager = new PduLogStatisticFragment(host, deviceId, position, this, model);
        View view = pager.createView();
        container.addView(view);
        // Keyed by position so destroyItem can find the page to cancel.
        tabPages.put(position, pager);
        return view;
    }

}
