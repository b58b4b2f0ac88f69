/*
 * Shows the screen after a payment completes, filling three text views from a PayInfoEntity. The
 * view is inflated once and kept; each onCreateView looks up its widgets, wires the host-list
 * button, then renders. If getPayInfoEntity() has nothing yet, LogicUtil fetches the pay info
 * first and rendering happens in its success callback. initText builds a sentence with the user
 * level and colours the level part, then appends the service amount and expiry to the layout's own
 * label text. The button clears the "isLoginToMore" preference and opens HostListUI.
 */
package com.brivatia.sunlogin.ui.more;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.entity.PayInfoEntity;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.utils.UIUtils;

public class PayCompleteUI extends FragmentUI implements View.OnClickListener{
	private View mView;
	private TextView mTv_complete_enjoy;
	private TextView mTv_complete_hostnum;
	private TextView mTv_complete_expireday;
	private Button	mBtn_complete_hostlist;
	private PayInfoEntity mPayInfoEntity;
	private TextView mTVtitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(mView == null){
			mView = View.inflate(getActivity(), R.layout.pay_complete_ui, null);
		}
		initView();
		initListener();
		// initView must run before initData, because initData writes into the title and text views
		// it looks up.
		initData();
		return mView;
	}
	
	private void initView(){
		mTv_complete_enjoy = (TextView)mView.findViewById(R.id.tv_complete_enjoy);
		mTv_complete_hostnum = (TextView)mView.findViewById(R.id.tv_complete_hostnum);
		mTv_complete_expireday = (TextView)mView.findViewById(R.id.tv_complete_expireday);
		mBtn_complete_hostlist = (Button)mView.findViewById(R.id.btn_complete_hostlist);
		mView.findViewById(R.id.g_headtitle_leftback_button).setVisibility(View.INVISIBLE);
		mTVtitle = (TextView)mView.findViewById(R.id.g_headtitle_title_textview);
	}
	
	private void initListener(){
		mBtn_complete_hostlist.setOnClickListener(this);
	}
	
	private void initData(){
		mTVtitle.setText(R.string.paypreview_title);
		mPayInfoEntity = getPayInfoEntity();
		// When there is no cached entity, the success callback reads it again and renders. On
		// failure nothing is drawn, so the labels keep their layout text.
		if(mPayInfoEntity == null){
			LogicUtil.getInstance().toGetPayInfo(this, new LogicUtil.GetPayInfoCallBack() {
				
				@Override
				public void success() {
					mPayInfoEntity = getPayInfoEntity();
					initText();
				}
				
				@Override
				public void faile() {
					
				}
			});
		}else {
			initText();
		}
	}
	
	private void initText(){
		String start = getString(R.string.pay_service_complete_enjoy1);
		String middle = getString(R.string.pay_service_complete_sunlogin);
		String end = getString(R.string.pay_service_complete_enjoy2);
		String level = mPayInfoEntity.getSringUserLevel();
		if(UIUtils.isChinese()){
			mTv_complete_enjoy.setText(start + middle +level+ end);
		}else {
			mTv_complete_enjoy.setText(start + " " +level+ " "+ end);
		}
		
		// The span is measured from the parts just joined. In Chinese there are no spaces, so with
		// start of 3 chars, middle 4 and level 2 it covers [3, 9): the middle text plus the level.
		// Otherwise it skips the first space: with a 9-char start and a 5-char level it covers
		// [10, 15), the level alone.
		SpannableStringBuilder style = new SpannableStringBuilder(mTv_complete_enjoy.getText().toString());
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(0xf8, 0x55, 0x18));
		if(UIUtils.isChinese()){
			style.setSpan(foregroundColorSpan, start.length(),start.length() +middle.length() + level.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			style.setSpan(foregroundColorSpan, start.length()+1, start.length() + level.length() +1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		mTv_complete_enjoy.setText(style);
		
		String hostNum = mTv_complete_hostnum.getText().toString();
		// An amount of -1 means nothing is appended after the label. The "(" opened here is closed
		// at the end of the expiry text, so the two views read as one bracketed pair.
		mTv_complete_hostnum.setText("(" + hostNum + (mPayInfoEntity.curServiceAmount == -1 ? "" : mPayInfoEntity.curServiceAmount));
		String expireday = mTv_complete_expireday.getText().toString();
		// An expiry of "-1" likewise appends nothing, leaving just the label and the closing
		// bracket.
		mTv_complete_expireday.setText(expireday + (mPayInfoEntity.curServiceExpiredate.equals("-1") ? "" : mPayInfoEntity.curServiceExpiredate)+ ")");
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete_hostlist:
			// The flag is reset before navigating to the host list.
			SPUtils.putBoolean("isLoginToMore", false, getActivity());
			startFragment(HostListUI.class, null, true);
			break;
		}
	}

}
