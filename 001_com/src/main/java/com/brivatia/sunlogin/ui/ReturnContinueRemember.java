/*
 * Popup with a description and three buttons. Each button reports the user's choice to a listener
 * and then closes the popup. The constructor only looks up the child views of the given content
 * view. The text stored by SetText and the click handlers are applied in showAtLocation, so
 * SetText must be called before showing for the text to appear.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

public class ReturnContinueRemember extends PopupWindow {
	
	static final String TAG = "ReturnContinueRemember";

	/**
	 * May be null; each button then only dismisses the popup.
	 */
	OnReturnContinueRememberListener m_callback = null;
	
	View m_view = null;
	TextView m_description = null;
	Button m_btn_return = null;
	Button m_btn_continue = null;
	Button m_btn_continue_and_remember = null;
	
	String m_text = null;

	public interface OnReturnContinueRememberListener {
		public abstract void onReturn();
		public abstract void onContinue();
		public abstract void onContinueAndRemember();
	}
	
	public ReturnContinueRemember(View contentView, Activity activity,
			OnReturnContinueRememberListener listener) {
		// The popup takes the size of its content.
		super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	
		m_callback = listener;
		m_view = contentView;
		m_description = (TextView) m_view.findViewById(R.id.textViewReturnContinueRemember);
		m_btn_return = (Button) m_view.findViewById(R.id.ButtonReturnContinueRememberReturn);
		m_btn_continue = (Button) m_view.findViewById(R.id.ButtonReturnContinueRememberContinue);
		m_btn_continue_and_remember = (Button) m_view.findViewById(R.id.ButtonReturnContinueRememberRemember);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Applied here rather than in SetText, so text set while the popup is already showing
		// appears only on the next show.
		m_description.setText(m_text);
		m_btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_callback != null)
					m_callback.onReturn();
				dismiss();
			}
		});
		m_btn_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_callback != null)
					m_callback.onContinue();
				dismiss();
			}
		});
		m_btn_continue_and_remember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_callback != null)
					m_callback.onContinueAndRemember();
				dismiss();
			}
		});
		super.showAtLocation(parent, gravity, x, y);
	}

	public void SetText(String description) {
		m_text = description;
	}
}
