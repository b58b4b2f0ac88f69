/*
 * Shows the users of a remote desktop session as a list loaded from an XML layout, with a radio
 * mark on the active user. Tapping a different user calls SwitchUser on the RemoteDesktopJni,
 * redraws the list and closes the popup. Tapping the active user changes nothing. setData must run
 * before the list is used, because it supplies the items, the JNI object and the initial selection
 * that the adapter reads. OK and Cancel both just dismiss.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotedesktop.UserItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Map;

public class ConversationPopup extends XmlPopup implements View.OnClickListener {
    private ListView mListView;
    private UserItem[] mDataItems;
    private ListAdapter mListAdapter;
    private int mCurIndex;
    private RemoteDesktopJni mJni;
    /**
     * Maps each user id to whether that user is the selected one. getView unboxes map.get for
     * every shown item, so each displayed id needs an entry, and update adds one for all items.
     * Entries from earlier item arrays are kept because the map is never cleared.
     */
    private Map<Integer, Boolean> map = new HashMap<>();

    public ConversationPopup(Context context) {
        super(context, R.layout.remote_conversation);

    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        mListView = (ListView) view.findViewById(R.id.remote_conversation_listview);

        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void onInitView(View contentView, final View.OnClickListener listener) {
        super.onInitView(contentView, listener);

    }

    /**
     * Every listed id is set to false before userId is set to true, so at most one listed user is
     * marked. If userId is not among the items, no radio button shows.
     */
    private void update(UserItem[] items, int userId) {
        mDataItems = items;
        for (UserItem mDataItem : mDataItems) {
            map.put(mDataItem.getUserid(), false);
        }
        map.put(userId, true);

        // Holds a user id, not a list position. getCurCheckedUserId returns it, and onItemClick
        // compares ids against it.
        mCurIndex = userId;
        // The adapter is created and attached on the first call only. Later calls reuse it and
        // just refresh it with the new array.
        if (mListAdapter == null) {
            mListAdapter = new ListAdapter();
            mListView.setAdapter(mListAdapter);
            mListView.setOnItemClickListener(mListAdapter);
        } else {
            mListAdapter.notifyDataSetChanged();
        }
    }

    public void setData(int userId, UserItem[] items, RemoteDesktopJni jni) {
        mJni = jni;
        update(items, userId);
    }

    public int getCurCheckedUserId() {
        return mCurIndex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
            case R.id.btn_cancel:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private class ListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            // mDataItems is null until setData has run.
            return mDataItems.length;
        }

        @Override
        public Object getItem(int position) {
            return mDataItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.remote_desktop_conversation_item, parent, false);
            }

            UserItem item = (UserItem) getItem(position);
            ((TextView) convertView.findViewById(R.id.title1)).setText(item.getUsername());
            ((RadioButton) convertView.findViewById(R.id.radio1)).setVisibility(map.get(item.getUserid()) ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Switching happens only when the tapped user differs from the current one. Tapping
            // the marked user leaves the popup open.
            if (mCurIndex != mDataItems[position].getUserid()) {
                mCurIndex = mDataItems[position].getUserid();
                // Clears every flag before setting the new one, the same way update does, so only
                // one radio button stays visible.
                for (UserItem mDataItem : mDataItems) {
                    map.put(mDataItem.getUserid(), false);
                }
                map.put(mCurIndex, true);
                mJni.SwitchUser("", mCurIndex);
                mListAdapter.notifyDataSetInvalidated();
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }
}
