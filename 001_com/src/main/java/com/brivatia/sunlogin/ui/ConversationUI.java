/*
 * A full-screen popup that lists the remote sessions returned by the JNI object and marks the
 * current console ID. It lets the user pick a session. On OK it asks the JNI object to switch to
 * the picked ID and tells RemoteDesktopUI, but only if the choice changed. show rebuilds the list
 * every time; hide needs a prior show. setRemoteDesktopUI must be called before OK can switch.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotedesktop.UserItem;

import java.util.HashMap;
import java.util.Map;

public class ConversationUI {
	private RelativeLayout m_layout;
	private Button m_cancel;
	private Button m_ok;
	/**
	 * m_currentid is the session to switch to, and mLastId is the ID that was current when the
	 * popup opened; OK compares them.
	 */
	private int m_currentid = -1;
	private int mLastId = -1;
	/**
	 * The radio currently selected; OK looks up the chosen user ID through m_radioMap using this
	 * key.
	 */
	private RadioButton m_lastRadio;
	private int m_maxrow;
	private View mTokenView;
	private RemoteDesktopUI mRemoteDesktopUI;
	private Map<RadioButton,Integer> m_radioMap; 
	private UserItem m_users[];
	private PopupWindow m_popupWindow;
	private RemoteDesktopJni m_jni;
	
	public ConversationUI(View token,RemoteDesktopJni jni)
	{
		mTokenView = token;
		m_jni = jni;
		m_radioMap = new HashMap<RadioButton,Integer>();
	}
	
	public void hide()
	{
		m_popupWindow.dismiss();		
	}
	
	public void show(Activity activity)
	{	
		
		m_users = m_jni.EnumUsers();
		
		// Both IDs start equal, so pressing OK without a new choice does not switch.
		mLastId = m_currentid = m_jni.GetConsoleID();
		
		m_radioMap.clear();
		m_lastRadio = null;
		
		// At most four sessions are shown; any beyond the fourth are left out.
		if(m_users.length > 4)
		{
			m_maxrow = 4;
		}
		else
		{
			m_maxrow = m_users.length;
		}		
		
		m_layout = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.remote_conversation, null);
		
		TableLayout table = (TableLayout)m_layout.findViewById(R.id.tableLayout1);
		
		int i;
		// Hides every child from index (m_maxrow+1)*2 up to, but not including, the last one. With
		// 2 users, hiding starts at index 6.
		for(i=(m_maxrow + 1)*2; i< table.getChildCount()-1; i++)
		{			
			table.getChildAt(i).setVisibility(View.GONE);
		}
		
		int j=0;
		
		for(i=0;i<table.getChildCount();i++)
		{
		
			// Only children whose exact class is TableRow count toward j; other children are
			// passed over.
			if(table.getChildAt(i).getClass().getName().equalsIgnoreCase("android.widget.TableRow"))
			{
				// j counts the TableRows seen so far. The first row gets no user, row j from 1 to
				// m_maxrow shows m_users[j-1], and later rows are skipped.
				if(j<=0)
				{
					j++;
					continue;
				}
				else
				{
					if(j>m_maxrow)
					{
						j++;
						continue;
					}
					else
					{
						
						TableRow tablerow = (TableRow)table.getChildAt(i);
						TextView text =(TextView) tablerow.findViewById(R.id.title1);
						final RadioButton radio =(RadioButton) tablerow.findViewById(R.id.radio1);
						
						
						// usertype 1 is labeled as a console session; every other type is labeled
						// as a terminal.
						if(this.m_users[j-1].usertype == 1){
							text.setText(activity.getString(R.string.Console)+" "+m_users[j-1].userid);
						}
						else
						{
							text.setText(activity.getString(R.string.Terminal)+" "+m_users[j-1].userid);
						}
						
						if(m_users[j-1].userid == m_currentid){
							m_lastRadio =radio;
							radio.setChecked(true);
						}
						else
						{
							radio.setChecked(false);
						}
						
						// This map is how OK turns the selected radio back into a user ID.
						m_radioMap.put(radio, m_users[j-1].userid);
						
						tablerow.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								final RadioButton temp =(RadioButton) v.findViewById(R.id.radio1);
								if(m_lastRadio != temp && temp != null)
								{
									if(m_lastRadio != null)
										m_lastRadio.setChecked(false);
									temp.setChecked(true);
									m_lastRadio = temp;
								}
							}
						});
						
						// Keeps a single selection. When the old radio is unchecked, its own
						// callback sees itself as m_lastRadio and does nothing, which stops the
						// recursion.
						radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if(m_lastRadio !=(RadioButton)buttonView)
								{
									if(m_lastRadio != null)
										m_lastRadio.setChecked(!isChecked);
									buttonView.setChecked(isChecked);
									m_lastRadio =(RadioButton)buttonView;
								}
							}
							
						});
					}	
					j++;
				}
			}
		}
		
		m_cancel = (Button)m_layout.findViewById(R.id.btn_cancel);
		
		m_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		
		m_ok = (Button)m_layout.findViewById(R.id.btn_ok);
		m_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no radio was ever selected, m_lastRadio is null, the HashMap lookup returns
				// null, and the current ID is kept.
				Integer selected = m_radioMap.get(m_lastRadio);
				if(selected != null)
					m_currentid = selected;

				if(mLastId != m_currentid)
				{					
					m_jni.SwitchUser("", m_currentid);
					mRemoteDesktopUI.handleSessionSwitch(m_currentid);
				}
				
				hide();
			}
		});
		
		// Fills the screen from the token view's window origin, covering the remote desktop until
		// it is dismissed.
		m_popupWindow = new PopupWindow(m_layout,android.view.WindowManager.LayoutParams.FILL_PARENT, android.view.WindowManager.LayoutParams.FILL_PARENT);
		m_popupWindow.showAtLocation(mTokenView,Gravity.LEFT|Gravity.TOP, 0, 0);
	}
	
	/**
	 * show re-inflates m_layout, so the layout passed here is replaced on the next show; the JNI
	 * object is used from then on.
	 */
	public void updateData(View v,RemoteDesktopJni jni){
		m_layout = (RelativeLayout)v;
		m_jni = jni;
	}
	
	public void setRemoteDesktopUI(RemoteDesktopUI rd){
		mRemoteDesktopUI = rd ;
	}
	
	public boolean isShowing(){
		// Returns false before the first show, when no popup exists yet.
		return m_popupWindow!=null && m_popupWindow.isShowing();
	}
}
