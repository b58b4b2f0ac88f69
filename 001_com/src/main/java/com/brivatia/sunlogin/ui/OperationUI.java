/*
 * Shows a full-screen popup of remote-desktop actions over a parent view, and sends each tapped
 * item either to a native call on RemoteDesktopJni or to a secondary UI (screen choice,
 * conversation, gesture settings). The popup is built on the first show and reused, and before
 * each showing onPrepareView hides the host-control items when the parent fragment reports no
 * control. Reboot and shutdown go through a confirmation dialog: the click stores the command in
 * mType and the shared onBackOK callback sends it. setParentFragment must be called before show,
 * and before any click that builds a secondary UI, since those cast mParent to RemoteDesktopUI.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

public class OperationUI implements CustomDialog.IBack
{
	private PopupWindow m_popupWindow;
	
	private RemoteDesktopJni m_JNI;
	
	private FragmentUI mParent;
	
	private View m_parent, m_view;
	
	private Activity m_activity;
	
	/**
	 * Secondary UIs are created on first use and kept, so onBackPressed can later find and close
	 * them.
	 */
	private ConversationUI m_conversation = null;
	
	private MotionSettingUI motion;
	
	private ScreenChoiceUI mScreenChoice;
	
	private EventListener mEventListener = new EventListener();
	
	public OperationUI(Activity activity, View parent, RemoteDesktopJni JNI)
	{
		this.m_parent = parent;
		this.m_JNI = JNI;
		this.m_activity = activity;
		// Inflated once and reused for every showing; the conversation case also looks up its
		// container inside this view.
		this.m_view = m_activity.getLayoutInflater().inflate(R.layout.operation, null);
		initEvent(m_view);
	}
	
	private void initEvent(View view)
	{
		ViewGroup viewGroup = (ViewGroup)view.findViewById(R.id.remote_option_container);
		
		int cnts = viewGroup.getChildCount();
		// Every child except the last is wired by position; the cancel button is wired separately
		// by id below, and findViewById also finds it if it is nested deeper.
		for(int i=0;i<cnts-1;++i)
		{
			View childView = viewGroup.getChildAt(i);
			childView.setOnClickListener(mEventListener);	
		}
		
		View btn = viewGroup.findViewById(R.id.btn_cancel);
		btn.setOnClickListener(mEventListener);
	}
	
	/**
	 * 显示弹出框
	 */
	public void show(Activity activity){
		// Created on the first call only; MATCH_PARENT on both axes makes it cover the window,
		// placed at the parent's top-left.
		if (m_popupWindow == null) {
			m_popupWindow = new PopupWindow(m_view,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			m_popupWindow.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.color.remotedesktop_optionbar_bg));
		}
		// m_activity is replaced here, so dialogs and secondary UIs opened later use the activity
		// passed to this call.
		onPrepareView(m_view);
		m_activity = activity;
		m_popupWindow.showAtLocation(m_parent, Gravity.LEFT | Gravity.TOP, 0,
				0);
	}

	/**
	 * 收起弹出框
	 */
	public void hide()
	{
		if (m_popupWindow != null)
			m_popupWindow.dismiss();
	}

	public boolean isShow()
	{
		return m_popupWindow != null && m_popupWindow.isShowing();
	}

	public void updateWindowRect()
	{
		int nX = m_parent.getLeft();
		int nY = m_parent.getTop();
		int nW = m_parent.getWidth();
		int nH = m_parent.getHeight();
		// Requires show to have run once, because the popup is null before that; the position is
		// the parent's left and top within its own container.
		m_popupWindow.update(nX, nY, nW, nH);
	}
	
	public void setParentFragment(FragmentUI parent){
		this.mParent = parent;
	}
	
	protected void onPrepareView(View view){
		// Throws ClassCastException if the parent fragment is not a RemoteDesktopUI, and
		// NullPointerException if none was set.
		RemoteDesktopUI remoteUI = (RemoteDesktopUI) mParent;
		// Without control, the show-desktop, Ctrl+Alt+Del, lock, restart and shutdown items are
		// hidden together with their divider lines.
		if(!remoteUI.isControl()){
			View showReomte = view.findViewById(R.id.show_remote_desktop);
			showReomte.setVisibility(View.GONE);
			view.findViewById(R.id.remote_desktop_showdesk_line).setVisibility(View.GONE);
			
			view.findViewById(R.id.send_CtrlAltDel).setVisibility(View.GONE);
			view.findViewById(R.id.remote_desktop_send_ctrlaltdel_line).setVisibility(View.GONE);
			
			view.findViewById(R.id.lock_remote_desktop).setVisibility(View.GONE);
			view.findViewById(R.id.remote_desktop_lock_line).setVisibility(View.GONE);
			
			view.findViewById(R.id.restart_remote_host).setVisibility(View.GONE);
			view.findViewById(R.id.remote_desktop_restart_line).setVisibility(View.GONE);
			
			view.findViewById(R.id.close_remote_host).setVisibility(View.GONE);
			view.findViewById(R.id.remote_desktop_shutdown_line).setVisibility(View.GONE);

		}
	}
	
	
	public boolean onBackPressed(){
		// Closes at most one secondary UI per call, checking the conversation, then screen choice,
		// then gesture settings; it returns true only when one was closed, so the caller can treat
		// the key another way.
		boolean b = false;
		if(m_conversation != null && m_conversation.isShowing()){
			m_conversation.hide();
			b = true;
		}else if(mScreenChoice != null && mScreenChoice.isShowing()){
			mScreenChoice.hide();
			b = true;
		}else if(motion != null && motion.isShowing()){
			motion.hide();
			b = true;
		}
		return b;
	}
	
	private class EventListener implements View.OnClickListener {
	
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id){
			case R.id.btn_cancel:
				hide();
				break;
			case R.id.remote_option_switchscreen:
				if(mScreenChoice == null){
					mScreenChoice = new ScreenChoiceUI(m_parent, m_JNI, (RemoteDesktopUI) mParent);
				}
				// The options popup stays open behind the screen chooser, unlike the conversation,
				// hotkey and gesture cases, which hide it.
				if(!mScreenChoice.isShowing())
					mScreenChoice.show(m_activity);
				break;
			case R.id.change_remote_conversation:
				if(m_conversation == null){
					m_conversation = new ConversationUI(m_parent, m_JNI);
					m_conversation.setRemoteDesktopUI((RemoteDesktopUI) mParent);
				}
				// The data is refreshed on every click, not only when the conversation UI is first
				// built.
				m_conversation.updateData((RelativeLayout)m_view.findViewById(R.id.conversation), m_JNI);
					
				if(!m_conversation.isShowing()){
					m_conversation.show(m_activity);
				}
			    hide();
				break;
			case R.id.show_remote_desktop:	//win+D
				if (m_JNI != null)
				{
					// With no JNI object the hotkey is skipped, but the popup still closes.
					m_JNI.SendHotKeyMessage("D", "LWIN");
				}
				hide();
				break;
			case R.id.send_CtrlAltDel:	//ctrl+alt+del
				if (m_JNI != null)
				{
					m_JNI.SendCtrlAltDel();
				}
				hide();
				break;
			case R.id.lock_remote_desktop:	//win+L
				if (m_JNI != null)
				{
					m_JNI.SendWinL();
				}
				hide();
				break;
			case R.id.restart_remote_host:
				CustomDialog dialog = new CustomDialog(m_activity, R.style.CustomDialogTheme);
				dialog.addListener(OperationUI.this);
				dialog.setTitleText(m_activity.getString(R.string.REBOOT_REMOTE));
				dialog.setMessageText(m_activity.getString(R.string.REBOOT_REMOTE_CONTENT));
				dialog.show();
				// Records which command this dialog confirms, so onBackOK knows what to send;
				// cancelling leaves the value for the next dialog to overwrite.
				mType = CMD_REBOOT;
				break;
			case R.id.close_remote_host:
				CustomDialog dialog1 = new CustomDialog(m_activity, R.style.CustomDialogTheme);
				dialog1.addListener(OperationUI.this);
				dialog1.setTitleText(m_activity.getString(R.string.SHUTDOWN_REMOTE));
				dialog1.setMessageText(m_activity.getString(R.string.SHUTDOWN_REMOTE_CONTENT));
				dialog1.show();
				mType = CMD_SHUTDOWN;
				break;
			case R.id.operation_gesture_guide:
				// A new gesture settings UI is built on each click, so onBackPressed only sees the
				// latest one.
				motion = new MotionSettingUI(m_activity, m_parent, mParent);
				motion.show(m_activity);
				hide();
				break;
			default:break;
			}
		}

	}

	/**
	 * -1 means no command has been chosen, so onBackOK does nothing until a dialog sets it.
	 */
	private int mType = -1;
	private static final int CMD_REBOOT = 0;
	private static final int CMD_SHUTDOWN = 1;
	@Override
	public void onBackOK() {
		if(mType == CMD_REBOOT)
		{
			m_JNI.RestartRemote();
		}
		else if(CMD_SHUTDOWN == mType)
		{
			m_JNI.ShutdownRemote();
		}
	}

	@Override
	public void onBackCancel() {
	}

}
