/*
 * A full-screen editor for picking which function items go into a shortcut menu. The upper grid
 * lists every editable item, and the lower list shows the current selection, with default items
 * first. The grid adapter's onSelectMenu and onRemoveMenu callbacks add items to and remove them
 * from mTempFunctionList, which the lower list displays. Saving writes that list through SPUtils
 * under the given key and dismisses 200 ms later. Any dismiss clears the items' selected flags and
 * calls IEditMenuPopupListener. setFunctionItemList and setIsVertical must come before show,
 * because show builds both adapters from the selection, limit and orientation at that moment.
 */
package com.brivatia.sunlogin.popup;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.FunctionEditMenuAdapter;
import com.brivatia.sunlogin.adapter.FunctionTempMenuAdapter;
import com.brivatia.sunlogin.bean.FunctionItem;
import com.brivatia.sunlogin.recylerview.decoration.SpaceItemDecoration;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class EditFunctionMenuPopup extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener,
        FunctionEditMenuAdapter.OnEditMenuListener {
    private static final int MSG_DELAY_DISMISS = 10;
    private static final int MSG_DELAY_TIME_OUT = 200;
    /**
     * The total number of slots in the selection, default items included. setFunctionItemList
     * subtracts the default items to get the limit passed to the grid adapter.
     */
    private static final int SELECT_MAX_COUNT = 6;
    private final Activity mActivity;
    private final List<FunctionItem> mEditFunctionList;
    private View mContentView;
    private RecyclerView mEditMenuRv;
    private RecyclerView mTempMenuRv;
    private FunctionTempMenuAdapter mTempFunctionMenuAdapter;
    private Handler mHandler;
    /**
     * Chooses the grid columns in initData: 2 when true, 5 otherwise.
     */
    private boolean mIsVertical = false;
    /**
     * Stays 0 until setFunctionItemList runs.
     */
    private int mLimitCount;
    private final List<FunctionItem> mTempFunctionList = new ArrayList<>();
    private FunctionEditMenuAdapter mEditFunctionMenuAdapter;
    private final String mSPKeyCode;
    private EditFunctionMenuPopup.IEditMenuPopupListener mIEditMenuPopupListener;
    private final boolean mIsEnjoyDesktop;

    public EditFunctionMenuPopup(Activity activity, String SPKeyCode, List<FunctionItem> editFunctionList) {
        this(activity, SPKeyCode, false, editFunctionList);
    }

    public EditFunctionMenuPopup(Activity activity, String SPKeyCode, boolean isEnjoyDesktop,
                                 List<FunctionItem> editFunctionList) {
        this.mActivity = activity;
        this.mSPKeyCode = SPKeyCode;
        this.mIsEnjoyDesktop = isEnjoyDesktop;
        this.mEditFunctionList = editFunctionList;
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent));
        setClippingEnabled(false);
        initView();
    }

    private void initView() {
        initHandler();
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_edit_function_menu, null);
        setContentView(contentView);
        mContentView = contentView.findViewById(R.id.content_view);
        mEditMenuRv = (RecyclerView) contentView.findViewById(R.id.rv_edit_menu);
        mTempMenuRv = (RecyclerView) contentView.findViewById(R.id.rv_temp_menu);
        contentView.findViewById(R.id.tv_menu_save).setOnClickListener(this);
        setOnDismissListener(this);
    }

    private void initHandler() {
        // The handler runs on the main thread so that its dismiss touches the window on the UI
        // thread. It reacts only to MSG_DELAY_DISMISS.
        mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_DELAY_DISMISS) {
                    dismiss();
                }
            }
        };
    }

    public void show(View parent) {
        handleInnerPadding();
        initData();
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void handleInnerPadding() {
        // Only landscape sets padding: 20 dp left, 10 dp top, 140 raw pixels right and 0 bottom.
        // In portrait this method leaves whatever padding the view already has.
        if (Configuration.ORIENTATION_LANDSCAPE == mActivity.getResources().getConfiguration().orientation) {
            mContentView.setPadding(DisplayUtils.dp2px(20, mActivity),
                    DisplayUtils.dp2px(10, mActivity), 140, 0);
        }
    }

    private void initData() {
        // Both adapters are built anew on each show. The selection of the earlier adapter is lost
        // and is rebuilt by syncFunctionItemList.
        mEditFunctionMenuAdapter = new FunctionEditMenuAdapter(mActivity,
                R.layout.function_edit_menu_item_view, mLimitCount, mEditFunctionList);
        mEditFunctionMenuAdapter.setOnEditMenuClickListener(this);
        mEditMenuRv.setLayoutManager(new GridLayoutManager(mActivity, mIsVertical ? 2 : 5));
        // This must run after the grid adapter exists, because it fills that adapter's selection
        // list, and before setAdapter, so the first bind already shows the selection.
        syncFunctionItemList();
        mEditMenuRv.setAdapter(mEditFunctionMenuAdapter);
        mTempFunctionMenuAdapter = new FunctionTempMenuAdapter(mActivity, mIsEnjoyDesktop,
                R.layout.function_temp_menu_item_view, mTempFunctionList);
        // reverseLayout is true, so the list is laid out from the bottom and the default items,
        // which come first, appear at the bottom.
        mTempMenuRv.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, true));
        // Decorations add up, so the check keeps repeat shows on the same RecyclerView from adding
        // the spacing again.
        if (mTempMenuRv.getItemDecorationCount() == 0) {
            mTempMenuRv.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(14, mActivity), true));
        }
        mTempMenuRv.setAdapter(mTempFunctionMenuAdapter);
    }

    /**
     * For each non-default item in the selection, every grid item with the same key is marked
     * selected and added to the grid adapter's selection list. Default items are skipped because
     * the limit already excludes them. If two grid items share a key, both are added.
     */
    private void syncFunctionItemList() {
        if (mTempFunctionList != null && mTempFunctionList.size() > 0) {
            for (FunctionItem tempFunctionItem : mTempFunctionList) {
                if (tempFunctionItem != null) {
                    if (!tempFunctionItem.isDefault()) {
                        if (mEditFunctionList != null && mEditFunctionList.size() > 0) {
                            for (FunctionItem editFunctionItem : mEditFunctionList) {
                                if (tempFunctionItem.getKey() == editFunctionItem.getKey()) {
                                    editFunctionItem.setSelected(true);
                                    mEditFunctionMenuAdapter.getSelectFunctionItemList().add(editFunctionItem);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Default items go first and the others follow, keeping their order. Null entries count as
     * normal. For example, 7 items of which 2 are defaults give a limit of 6 - 2 = 4. More than
     * six defaults make the limit negative.
     */
    public void setFunctionItemList(List<FunctionItem> functionItemList) {
        int count = 0;
        List<FunctionItem> stickyList = new ArrayList<>();
        List<FunctionItem> normalList = new ArrayList<>();
        for (FunctionItem functionItem : functionItemList) {
            if (functionItem != null && functionItem.isDefault()) {
                count++;
                stickyList.add(functionItem);
            } else {
                normalList.add(functionItem);
            }
        }
        mTempFunctionList.clear();
        mTempFunctionList.addAll(stickyList);
        mTempFunctionList.addAll(normalList);
        mLimitCount = SELECT_MAX_COUNT - count;
    }

    public void setIsVertical(boolean isVertical) {
        this.mIsVertical = isVertical;
    }

    @Override
    public void onSelectMenu(FunctionItem selectItem) {
        // The item is appended without a duplicate check. Any limit on selection is left to the
        // grid adapter.
        mTempFunctionList.add(selectItem);
        if (mTempFunctionMenuAdapter != null) mTempFunctionMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRemoveMenu(FunctionItem removeItem) {
        if (mTempFunctionList != null && mTempFunctionList.size() > 0) {
            // Iterating backwards keeps the indices of the items not yet checked valid after a
            // removal, so every entry with the key is removed.
            for (int i = mTempFunctionList.size() - 1; i >= 0; i--) {
                FunctionItem functionItem = mTempFunctionList.get(i);
                if (functionItem != null && functionItem.getKey() == removeItem.getKey()) {
                    mTempFunctionList.remove(i);
                }
            }
            if (mTempFunctionMenuAdapter != null) mTempFunctionMenuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_menu_save) {
            sendHideEditPopup();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void sendHideEditPopup() {
        // The whole list is saved, default items included, in their current order.
        SPUtils.putObject(mSPKeyCode, mTempFunctionList, mActivity);
        if (mHandler != null) {
            // The dismiss is delayed by 200 ms. If the popup is dismissed earlier, hideMenuPopup
            // removes this pending message.
            mHandler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS, MSG_DELAY_TIME_OUT);
        }
    }

    @Override
    public void onDismiss() {
        // This runs on every dismiss, whether it comes from save, an outside tap or back.
        hideMenuPopup();
    }

    private void hideMenuPopup() {
        // Clearing the selected flags on the shared item objects lets the next show's
        // syncFunctionItemList start from an empty selection.
        resetFunctionItemList();
        if (mHandler != null) mHandler.removeMessages(MSG_DELAY_DISMISS);
        if (mIEditMenuPopupListener != null) mIEditMenuPopupListener.onExitEditMenu();
    }

    private void resetFunctionItemList() {
        if (mEditFunctionList != null && mEditFunctionList.size() > 0) {
            for (FunctionItem functionItem : mEditFunctionList) {
                if (functionItem != null) {
                    functionItem.setSelected(false);
                }
            }
        }
    }

    public void setOnEditMenuPopupListener(IEditMenuPopupListener listener) {
        mIEditMenuPopupListener = listener;
    }

    public interface IEditMenuPopupListener {
        void onExitEditMenu();
    }
}
