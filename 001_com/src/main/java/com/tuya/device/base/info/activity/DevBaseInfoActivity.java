/*
 * Shows a device's or group's info page: a header image plus a list of menu rows built by the
 * presenter. The presenter pushes rows in through setList and asks for a redraw through
 * updateData. Each row's target holds a resource id as a string, which says what the row is
 * (rename, position, image) and is parsed back to an int when tapped. The header image takes its
 * URL from the image row. When filter is true the image row is left out of the adapter but stays
 * in list. Rename, room and image changes arrive as callbacks that edit row subtitles in place and
 * then call the presenter's showSelectedChangeIcon.
 */
package com.tuya.device.base.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tuya.device.base.info.R;
import com.tuya.device.base.info.adapter.DevBaseInfoAdapter;
import com.tuya.device.base.info.callback.DevInfoChangeListener;
import com.tuya.device.base.info.presenter.DevBaseInfoPresenter;
import com.tuya.device.base.info.view.IDevBaseInfoView;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.uispecs.component.util.ViewUtil;
import com.syteno.stencil.base.activity.BaseActivity;
import com.syteno.stencil.bean.IMenuBean;
import com.syteno.stencil.bean.MenuBean;
import com.syteno.stencil.utils.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DevBaseInfoActivity extends BaseActivity implements IDevBaseInfoView {

    private RecyclerView mRecyclerView;

    private DevBaseInfoPresenter mDevBaseInfoPresenter;

    /**
     * Holds every row from the presenter. The adapter may get a copy without the image rows, but
     * this list keeps them, so getDefaultUrl and updateDeviceImg can still find them.
     */
    private List<MenuBean> list = new ArrayList<>();
    /**
     * When true, image rows are hidden and taps on the header image are ignored; the presenter
     * sets it through setFilter.
     */
    private Boolean filter = false;

    private static final String TAG = "DevInfoActivity";

    public static final String INTENT_DEVID = "intent_devid";

    //UI
    private DevBaseInfoAdapter mAdapter;
    private SimpleDraweeView mDevImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_activity_dev_info);
        hideTitleBarLine();
        // initClick attaches to mAdapter and mDevImg created in initView, and initData needs the
        // presenter built in initPresenter, so this order must hold.
        initToolbar();
        initMenu();
        initView();
        initPresenter();
        initClick();
        initData();
    }

    private void initData() {
        mDevBaseInfoPresenter.updateData();
    }

    private void initMenu() {
        setDisplayHomeAsUpEnabled();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_recycler_dev_info);
        mDevImg = (SimpleDraweeView) findViewById(R.id.sd_panel_base_info_dev_img);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new DevBaseInfoAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        RecyclerViewUtils.initRecycler(mRecyclerView);
    }

    private void initPresenter() {
        mDevBaseInfoPresenter = new DevBaseInfoPresenter(this, getIntent(), this);
        mDevBaseInfoPresenter.getBaseInfo();
        mDevBaseInfoPresenter.updateDataTool();
        mDevBaseInfoPresenter.registerListener();
        mDevBaseInfoPresenter.setDevInfoChangeListener(new DevInfoChangeListener() {
            @Override
            public void onDevInfoChange(String name) {
                // Rows are edited in place, so the reassignment after the loop stores the same
                // list back.
                List<MenuBean> list = DevBaseInfoActivity.this.list;
                for (MenuBean menuBean : list) {
                    IMenuBean menu = menuBean.getData();
                    if (menu != null && (String.valueOf(R.id.action_rename).equals(menu.getTarget()) || String.valueOf(R.id.action_group_rename).equals(menu.getTarget()))) {
                        menu.setSubTitle(name);
                    }
                }
                DevBaseInfoActivity.this.list = list;
                mDevBaseInfoPresenter.showSelectedChangeIcon();
            }
        });
    }

    private void initClick() {
        mAdapter.setmOnItemClickListener(new DevBaseInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(IMenuBean bean) {
                // The target carries the menu's resource id as text, for example
                // String.valueOf(R.id.action_rename). Parsing it gives back that id for the
                // presenter to dispatch on.
                int actionId = Integer.parseInt(bean.getTarget());
                mDevBaseInfoPresenter.onItemClick(actionId);
            }
        });

        // Repeated quick taps are suppressed, and a tap on the image is reported to the presenter
        // as the image view's own id.
        ViewUtil.preventRepeatedClick(mDevImg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while image rows are filtered out.
                if (!filter) {
                    mDevBaseInfoPresenter.onItemClick(R.id.sd_panel_base_info_dev_img);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void updateData() {
        if (null != list && list.size() > 0) {
            // The adapter gets a copy of the row references, so adding or removing rows in list
            // does not change the adapter's data; the row objects themselves are shared.
            List list1 = new ArrayList<>();
            list1.addAll(list);

            for (MenuBean menuBean : list){
                IMenuBean menu = menuBean.getData();
                if (String.valueOf(R.id.action_show_dev_img).equals(menu.getTarget())
                        ||String.valueOf(R.id.action_show_group_img).equals(menu.getTarget())){

                    // Rounded corners of radius 20 and a 2000 ms fade. The image row's subtitle
                    // holds the URI that is loaded.
                    GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder
                            .newInstance(getResources())
                            .setRoundingParams(RoundingParams.fromCornersRadius(20))
                            .setFadeDuration(2000)
                            .build();
                    mDevImg.setHierarchy(hierarchy);

                    mDevImg.setImageURI(menu.getSubTitle());
                }
            }
            L.e("DevBaseInfoActivity list","list"+list.size());
            L.e("DevBaseInfoActivity menuList","menuList"+list1.size());
            // With filter on, this copy is not used; hideDeviceChangeMenu builds its own filtered
            // copy from list.
            if (filter) {

                hideDeviceChangeMenu(filter);
            }else {
                mAdapter.setData(list1);
            }
        }
    }

    @Override
    public void setList(List<MenuBean> data) {
        list = data;
    }

    @Override
    public String getDefaultUrl() {
        // Returns the subtitle of the first image row, or an empty string when no row is an image
        // row.
        for (MenuBean menuBean : list){
            IMenuBean menu = menuBean.getData();
            if (String.valueOf(R.id.action_show_dev_img).equals(menu.getTarget())
                    ||String.valueOf(R.id.action_show_group_img).equals(menu.getTarget())){
                return menu.getSubTitle();}}
        L.e("DevBaseInfoActivity","isDefault: true");
        return "";
    }

    @Override
    public void setFilter(Boolean filter) {
        this.filter = filter;
    }

    @Override
    public void updateDeviceImg(String devId, String url) {
        // A null or empty URL leaves the rows unchanged.
        if (!TextUtils.isEmpty(url)) {
            if (null != list && list.size() > 0) {
                for (MenuBean menuBean : list) {
                    IMenuBean menu = menuBean.getData();
                    if (menu != null && (String.valueOf(R.id.action_show_dev_img).equals(menu.getTarget()) || String.valueOf(R.id.action_show_group_img).equals(menu.getTarget()))) {
                        menu.setSubTitle(url);
                    }
                }
                mDevBaseInfoPresenter.showSelectedChangeIcon();
            }
        }
    }

    @Override
    public void hideDeviceChangeMenu(Boolean filter) {
        // Works on a copy, so removing image rows here leaves this.list complete.
        List<MenuBean> list = new ArrayList<>();
        list.addAll(this.list);
        if (!list.isEmpty()) {
            // With filter false the unfiltered copy is shown. For example, five rows including one
            // image row give four rows when filter is true.
            if (filter) {
                Iterator<MenuBean> iterator = list.iterator();
                while (iterator.hasNext()){
                    MenuBean menuBean = iterator.next();
                    IMenuBean menu = menuBean.getData();
                    if (String.valueOf(R.id.action_show_dev_img).equals(menu.getTarget())
                            ||String.valueOf(R.id.action_show_group_img).equals(menu.getTarget())){
                        iterator.remove();

                    }
                }
                L.e("DevBaseInfoActivity",list.size()+"ababa");
            }
            mAdapter.setData(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateDeviceLocation(String roomname) {
        // Puts the room name as the subtitle of the device or group position row, then asks the
        // presenter to refresh.
        for (MenuBean menuBean : list) {
            IMenuBean menu = menuBean.getData();
            if (menu != null && (String.valueOf(R.id.action_dev_position).equals(menu.getTarget()) || String.valueOf(R.id.action_group_position).equals(menu.getTarget()))) {
                menu.setSubTitle(roomname);
            }
        }
        mDevBaseInfoPresenter.showSelectedChangeIcon();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the presenter handles the result.
        mDevBaseInfoPresenter.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDevBaseInfoPresenter.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results also go to the presenter, which owns the actions that need them.
        mDevBaseInfoPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showIcon() {
        // The header image becomes visible only through this call.
        mDevImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
