/*
 * Shows the users of a remote session in a list popup and lets the user switch the remote desktop
 * to another of them. showUsers stores the remote-desktop handle and calls update, which resets
 * every listed user's mark to false, sets the chosen id to true, and then either creates the inner
 * adapter and attaches it to the list or tells the existing one to refresh. update uses listView,
 * so onContentViewCreated must have run before showUsers is called. Tapping a row for a different
 * user marks it, asks the remote desktop to switch, and closes the popup; OK and Cancel only close
 * it.
 */
package popup;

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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public class ConversationPopup extends SubViewPopup implements View.OnClickListener
{
    /**
     * Maps a user id to whether that row shows its radio marker. The shown code only adds or
     * overwrites entries, so ids from an earlier user list stay in the map.
     */
    public Map<Integer, Boolean> checkedStates = new HashMap<>();
    public ListView listView;
    public ConversationAdapter adapter;
    public UserItem[] users;
    /**
     * Id of the user currently marked; onItemClick compares a tapped row against it so that
     * tapping the marked user again does nothing.
     */
    public int selectedUserId;
    public RemoteDesktopJni remoteDesktop;
    
    public ConversationPopup(Context context)
    {
        super(context, R.layout.remote_conversation);
    }
    
    public void showUsers(int selectUserId, UserItem[] users, RemoteDesktopJni remoteDesktop)
    {
        this.remoteDesktop = remoteDesktop;
        update(users, selectUserId);
    }
    
    /**
     * A second call reuses the same adapter and only notifies it, because the adapter reads the
     * users field directly and picks up the new array on refresh.
     */
    private void update(UserItem[] users, int selectUserId)
    {
        this.users = users;
        for (UserItem user : users)
        {
            checkedStates.put(user.getUserid(), false);
        }
        // This put comes after the loop so the chosen id ends up true; for example, ids 3, 5, 7
        // with selectUserId 5 give 3=false, 5=true, 7=false.
        checkedStates.put(selectUserId, true);
        selectedUserId = selectUserId;
        if (adapter == null)
        {
            adapter = new ConversationAdapter();
            listView.setAdapter(adapter);
            // The adapter also serves as the list's item-click listener, so row taps arrive in
            // ConversationAdapter.onItemClick.
            listView.setOnItemClickListener(adapter);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void bindSubViews(View top, View.OnClickListener clickListener)
    {
        super.bindSubViews(top, clickListener);
    }
    
    @Override
    public void onContentViewCreated(View contentView)
    {
        super.onContentViewCreated(contentView);
        // listView is first assigned here, which is why update cannot run before the content view
        // exists.
        listView = (ListView)contentView.findViewById(R.id.remote_conversation_listview);
        contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }
    
    public class ConversationAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
    {
        @Override
        public int getCount()
        {
            // Reads the outer users array on every call, so replacing that array and notifying the
            // adapter is enough to refresh the list.
            return users.length;
        }
        
        @Override
        public Object getItem(int position)
        {
            return users[position];
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled rows are reused as given; name and marker are set again on every call, so a
            // reused row never keeps another user's state.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(ConversationPopup.this.getContext()).inflate(R.layout.remote_desktop_conversation_item, parent, false);
            }
            UserItem user = (UserItem)getItem(position);
            TextView name = ((TextView)convertView.findViewById(R.id.title1));
            name.setText(user.getUsername());
            RadioButton radioButton = (RadioButton)convertView.findViewById(R.id.radio1);
            // INVISIBLE rather than GONE keeps the marker's space, so names stay aligned whether
            // or not a row is marked.
            radioButton.setVisibility(checkedStates.get(user.getUserid()) ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
        
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // A tap on the already-selected user skips the switch and leaves the popup open; only
            // the tracking call below runs.
            if (selectedUserId != users[position].getUserid())
            {
                selectedUserId = users[position].getUserid();
                for (UserItem user : users)
                {
                    checkedStates.put(user.getUserid(), false);
                }
                checkedStates.put(selectedUserId, true);
                // The switch request goes out before the list is refreshed and the popup closes.
                remoteDesktop.SwitchUser("", selectedUserId);
                adapter.notifyDataSetInvalidated();
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }
    
    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.btn_ok || id == R.id.btn_cancel)
        {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    /**
     * These static accessors hand out the popup's fields directly; getCheckedStates returns the
     * live map that the adapter reads.
     */
    public static void setSelectedUserId(ConversationPopup conversationPopup, int selectedUserId)
    {
        conversationPopup.selectedUserId = selectedUserId;
    }
    
    public static UserItem[] getUsers(ConversationPopup conversationPopup)
    {
        return conversationPopup.users;
    }
    
    public static Map getCheckedStates(ConversationPopup conversationPopup)
    {
        return conversationPopup.checkedStates;
    }
    
    public static int getSelectedUserId(ConversationPopup conversationPopup)
    {
        return conversationPopup.selectedUserId;
    }
    
    public static RemoteDesktopJni getRemoteDesktop(ConversationPopup conversationPopup)
    {
        return conversationPopup.remoteDesktop;
    }
    
    public static ConversationAdapter getAdapter(ConversationPopup conversationPopup)
    {
        return conversationPopup.adapter;
    }
}
