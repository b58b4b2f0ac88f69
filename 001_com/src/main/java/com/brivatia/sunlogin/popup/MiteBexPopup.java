/*
 * Shows a drop-down list of saved codes read from MiteBexManager, optionally narrowed to those
 * extending the typed text. setFilterParam loads and filters the list and binds a new adapter. The
 * adapter's delete callback removes the code from storage and from the list. Tapping an item
 * dismisses the popup and reports the chosen Identify. Every dismiss is reported through
 * onPopDismiss, and on tablets a configuration change resizes the popup.
 */
package com.brivatia.sunlogin.popup;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.NewMiteBexListViewAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.mitebex.Identify;
import com.brivatia.sunlogin.databasemanager.MiteBexManager;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.widget.SkinCompatListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class MiteBexPopup extends DropDownPopup {
    private SkinCompatListView lvMiteBex;
    private NewMiteBexListViewAdapter miteBexAdapter;
    private final OnEventListener onEventListener;
    private final MiteBexManager miteBexManager;
    private List<Identify> mIdentifies;
    private final View mContentView;

    public MiteBexPopup(FragmentUI fragmentUI, View contentView, int width, int height
            , OnEventListener onEventListener) {
        super(fragmentUI.getActivity(), contentView, width, height);
        mContentView = contentView;
        this.onEventListener = onEventListener;
        miteBexManager = fragmentUI.getMiteBexManager();
        init();
    }

    private void init() {
        Resources resources = mContext.getResources();
        // Uses a transparent background drawable.
        setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.drawable.transparent, null));
        setOnDismissListener(() -> {
            if (onEventListener != null) {
                onEventListener.onPopDismiss();
            }
        });
        lvMiteBex = mContentView.findViewById(R.id.lv_fast_code);
        Drawable listDivider;
        // The game build uses its own divider drawable; either one is drawn 1 pixel high.
        if (StoreManager.isGameVersion) {
            listDivider = ResourcesCompat.getDrawable(resources, R.drawable.list_game_divider, null);
        } else {
            listDivider = ResourcesCompat.getDrawable(resources, R.drawable.list_divider, null);
        }
        lvMiteBex.setDivider(listDivider);
        lvMiteBex.setDividerHeight(1);
        // Reads the tapped item from the adapter by position and reports it, with the popup
        // dismissed around the callback.
        lvMiteBex.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            Identify identify = miteBexAdapter.getItem(position);
            if (onEventListener != null) {
                onEventListener.onItemClick(identify);
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
    }

    @Override
    public void onConfigurationChange(int newConfig) {
        if (DeviceHelper.isTablet(mContext)) {
            update(newConfig, getHeight());
        }
    }

    /**
     *
     * @param isFilter 是否过滤
     */
    public void setFilterParam(boolean isFilter, String psw) {
        // When the result is empty and the popup is showing, it is dismissed and the old adapter
        // stays bound; when hidden, an adapter is built even for an empty or null list.
        mIdentifies = getData(isFilter, psw);
        if ((mIdentifies == null || mIdentifies.size() == 0) && isShowing()) {
            dismiss();
            return;
        }
        // Deletes by code string, removes the row, dismisses when none remain, and tells the
        // listener whether the list is now empty.
        miteBexAdapter = new NewMiteBexListViewAdapter(mIdentifies, mContext, position -> {
            Identify identify = mIdentifies.get(position);
            miteBexManager.deleteMiteBex(identify.getMiteBexStr());
            miteBexAdapter.removeItem(position);
            boolean isDelAll = miteBexAdapter.getCount() == 0;
            if (isDelAll) {
                dismiss();
            }
            if (onEventListener != null) {
                onEventListener.onItemDelete(identify, isDelAll);
            }
        });
        lvMiteBex.setAdapter(miteBexAdapter);
    }

    /**
     * Without filtering, the full stored list is returned, possibly null. With filtering, spaces
     * are removed from the input. Empty input gives an empty list, and so does input of length 10.
     * Otherwise a code is kept when it starts with the input but is not equal to it: input 123
     * keeps 12345 but not 123. Entries with an empty code string are skipped.
     */
    private List<Identify> getData(boolean isFilter, String psw) {
        final List<Identify> identifies = miteBexManager.getFastCodes();
        if (!isFilter) {
            return identifies;
        }
        List<Identify> filterList = new ArrayList<>();
        psw = UIUtils.getNoSpaceString(psw);
        if (!TextUtils.isEmpty(psw)) {
            if (psw.length() != 10 && identifies != null && identifies.size() != 0) {
                for (int i = 0; identifies.size() > i; i++) {
                    Identify identify = identifies.get(i);
                    String miteBexStr = identify.getMiteBexStr();
                    if (TextUtils.isEmpty(miteBexStr)) {
                        continue;
                    }
                    if (miteBexStr.startsWith(psw) && !miteBexStr.equals(psw)) {
                        filterList.add(identify);
                    }
                }
            }
            return filterList;
        }
        return filterList;
    }

    public interface OnEventListener {
        void onItemClick(Identify identify);
        void onItemDelete(Identify identify, boolean isAll);
        void onPopDismiss();
    }
}
