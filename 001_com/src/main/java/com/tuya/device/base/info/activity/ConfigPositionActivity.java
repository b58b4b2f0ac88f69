/*
 * Lets the user select at most one room for a device or a group and saves the choice through the
 * presenter. The intent supplies the device id, the group id (-1 when absent) and the current room
 * id (-1 when in no room). The presenter's getRoomList answers through updateRoomList, which marks
 * the current room as selected. Taps go to updateData, which keeps a single selection in
 * hasChecked, checkedRoomId and checkedRoomName. The save button compares that choice with the
 * current room and then either closes, moves the item to the chosen room, or removes it from its
 * room.
 */
package com.tuya.device.base.info.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tuya.device.base.info.R;
import com.tuya.device.base.info.adapter.ConfigDevicePostionAdapter;
import com.tuya.device.base.info.bean.RoomInfoBean;
import com.tuya.device.base.info.presenter.ConfigPositionPresenter;
import com.tuya.device.base.info.view.IConfigRoomDevView;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.syteno.stencil.base.activity.BaseActivity;
import com.syteno.stencil.utils.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfigPositionActivity extends BaseActivity implements IConfigRoomDevView {

    public static final int INTENT_ACTION_CONFIG_DEVICE_POSITION = 1005;
    public static final int INTENT_ACTION_CONFIG_GROUP_POSITION = 1006;
    /**
     * Extra keys: initView reads the device id, group id and room id, while the room-name key is
     * not read in this class.
     */
    public static final String INTENT_ACTION_DEVICEID = "intent_action_deviceid";
    public static final String INTENT_ACTION_GROUPID = "intent_action_groupid";
    public static final String INTENT_ACTION_ROOMID = "intent_action_roomid";
    public static final String INTENT_ACTION_ROOMNAME = "intent_action_roomname";

    private RecyclerView mRecyclerView;
    private ConfigDevicePostionAdapter mAdapter;
    private ConfigPositionPresenter mPresenter;
    private List<RoomInfoBean> mRoomInfoList;
    /**
     * True while some room row is selected; checkedRoomId and checkedRoomName only count while
     * this is true.
     */
    private boolean hasChecked;
    private long checkedRoomId = -1;
    private String checkedRoomName;
    private View noRoomView;
    private long currentRoomId;
    private String devId;
    private long groupId;
    private static final String TAG = "ConfigPositionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_activity_config_device_postion);

        // Order matters here. initView finds the recycler and reads the ids before initAdapter
        // attaches to it, and the presenter must exist before initData asks it for rooms.
        initToolbar();
        initMenu();
        initView();
        initAdapter();
        initPresenter();
        initData();
    }

    private void initData() {
        // Must exist before the room request, because updateRoomList appends into it.
        mRoomInfoList = new ArrayList<>();
        mPresenter.getRoomList();
    }

    private void initPresenter() {

        mPresenter = new ConfigPositionPresenter(this, this);
    }

    private void initMenu() {

        setTitle(getString(R.string.device_position));
        setDisplayRightRedSave(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (hasChecked) {
                    // Selection unchanged, so there is nothing to save. The pre-selected room
                    // never sets checkedRoomName, which does not matter because this branch does
                    // not pass it on.
                    if (checkedRoomId == currentRoomId) {
                        finish();
                    } else if (groupId != -1) {
                        mPresenter.setGroupToRoom(checkedRoomId, groupId, checkedRoomName);
                    } else {
                        mPresenter.setDeviceToRoom(checkedRoomId, devId, checkedRoomName);
                    }
                } else {
                    // Nothing is selected. If the item had no room (-1) there is nothing to undo.
                    // Otherwise it is removed from its current room with an empty name: for
                    // example, current room 7 with room 7 unticked calls remove with room 7.
                    if (currentRoomId == -1) {
                        finish();
                    } else if (groupId != -1) {
                        mPresenter.removeGroupFromRoom(currentRoomId, groupId, "");
                    } else {
                        mPresenter.removeDeviceFromRoom(currentRoomId, devId, "");
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).setContentDescription(getString(R.string.auto_test_location_save));
        setDisplayHomeAsUpEnabled();
    }

    private void initView() {
        noRoomView = findViewById(R.id.ll_no_room);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_recycler_rooms);
        // Requires the starting intent to carry extras; the -1 defaults below mark "no group" and
        // "no room" and drive the save and preselection branches.
        Bundle bundle = getIntent().getExtras();
        devId = bundle.getString(INTENT_ACTION_DEVICEID);
        groupId = bundle.getLong(INTENT_ACTION_GROUPID, -1);
        currentRoomId = bundle.getLong(INTENT_ACTION_ROOMID, -1);
    }

    private void initAdapter() {
        mAdapter = new ConfigDevicePostionAdapter(this, new ArrayList<>());
        mAdapter.setOnItemClickListener(new ConfigDevicePostionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int postion) {
                updateData(postion);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        RecyclerViewUtils.initRecycler(mRecyclerView);
        // Zero offsets on every side, so no spacing is added between room rows.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, 0);
            }
        });
    }


    @Override
    public void updateRoomList(List<RoomBean> roomBeanList) {
        // A null or empty result shows the no-room placeholder in place of the list.
        if (roomBeanList == null || roomBeanList.size() == 0) {
            noRoomView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        if (roomBeanList != null) {
            for (RoomBean bean : roomBeanList) {
                RoomInfoBean roomInfoBean = new RoomInfoBean();
                roomInfoBean.setRoomId(bean.getRoomId());
                roomInfoBean.setRoomName(bean.getName());
                // The room matching currentRoomId starts selected, so pressing save without a tap
                // takes the finish branch.
                if (currentRoomId == roomInfoBean.getRoomId()) {
                    roomInfoBean.setSelected(true);
                    hasChecked = true;
                    checkedRoomId = currentRoomId;
                } else {
                    roomInfoBean.setSelected(false);
                }
                mRoomInfoList.add(roomInfoBean);
            }
        }
        mAdapter.setData(mRoomInfoList);
        mAdapter.notifyDataSetChanged();
    }

    public void updateData(int position) {
        // Cleared first and set again only if the tapped row ends up selected.
        hasChecked = false;
        for (int i = 0; i < mRoomInfoList.size(); i++) {
            RoomInfoBean bean = mRoomInfoList.get(i);
            if (i != position) {
                bean.setSelected(false);
            } else {
                // Tapping a row toggles it. With rooms A(1, selected) and B(2), tapping index 1
                // selects B and sets checkedRoomId to 2. Tapping index 1 again leaves nothing
                // selected and hasChecked false; checkedRoomId keeps 2 but is ignored.
                bean.setSelected(!bean.isSelected());
                if (bean.isSelected()) {
                    checkedRoomId = bean.getRoomId();
                    checkedRoomName = bean.getRoomName();
                    hasChecked = true;

                }
            }
        }
        mAdapter.setData(mRoomInfoList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
