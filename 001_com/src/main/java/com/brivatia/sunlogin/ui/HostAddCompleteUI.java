/*
 * Shows the result screen after a host is added. It reads the host name and access code from the
 * fragment arguments, colours the name inside a formatted message and shows the code. The view is
 * inflated once and cached, so initView runs only on the first onCreateView, and it relies on
 * onCreate having already set mActivity and bundle. The header menu button opens an options menu
 * whose items copy the code or hand it to an email or SMS app. The complete button leaves two
 * screens at once.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;

/**
 * 添加主机成功界面
 *
 */
public class HostAddCompleteUI extends FragmentUI implements View.OnClickListener {
	
	/**
	 * 完成按钮
	 */
	private Button complete;
	/**
	 * 菜单按钮
	 */
	private RelativeLayout openMenu;
	
	/**
	 * Cached root view; later onCreateView calls return it as is, so listeners and texts are set
	 * only once.
	 */
	private View mView;
	private Activity mActivity;
	/**
	 * Access code from the "keyCode" argument, shared by the copy, email and SMS actions.
	 */
	private String codeNum;
	/**
	 * 提示框
	 */
	private TextView hostAddCompleteMsg;
	/**
	 * 接收传进来的数据
	 */
	private Bundle bundle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity=getActivity();
		// 获取传入的主机数据
		bundle = getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(mView==null){
			mView=getLayoutInflater().inflate(R.layout.hostlist_add_complete, null);
			initView(mView);
		}
		return mView;
	}

	private void initView(View mView) {
		TextView message = (TextView)mView.findViewById(R.id.add_message);
		TextView KeyCode = (TextView)mView.findViewById(R.id.codeNum);
		// 提示框
		hostAddCompleteMsg=(TextView) mView.findViewById(R.id.host_add_complete_msg);
		//使文本中的链接可点击
		hostAddCompleteMsg.setMovementMethod(LinkMovementMethod.getInstance());
		
		complete = (Button)mView.findViewById(R.id.g_headtitle_complete);
		openMenu= (RelativeLayout)mView.findViewById(R.id.open_menu);
		// 设置监听
		complete.setOnClickListener(this);
		openMenu.setOnClickListener(this);
		
		// The name must be non-null, because its length sizes the colour span below.
		String name = bundle.getString("name");
		codeNum = bundle.getString("keyCode");
		
		//文本内容
		SpannableString ss = new SpannableString (mActivity.getResources().getString(R.string.AddHostMessage, name));
		int length = name.length();
		//构建颜色变化对象
		ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.hostName) );
		//改变颜色的范围
		int startIndex=4;
		int endIndex=startIndex+length;
		// INCLUSIVE_INCLUSIVE means text inserted at either edge of the range would also take the
		// colour.
		ss.setSpan(span, startIndex, endIndex,Spanned.SPAN_INCLUSIVE_INCLUSIVE );
		message.setText(ss);
		KeyCode.setText(codeNum);
	}
	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击完成按钮，返回两级界面
		case R.id.g_headtitle_complete:
			// Two backFragment calls leave both this screen and the one before it.
			backFragment();
			backFragment();
			break;
		//点击菜单键，打开菜单
		case R.id.open_menu:
			openOptionsMenu();
			break;
		}
	}
	/**
	 * 准备菜单
	 */
	@Override 
	protected boolean onPrepareOptionsMenu(Menu menu){
		return true;
	}
	
	/**
	 * 创建菜单对象 同时初始化菜单文本内容
	 */
	protected boolean onCreateOptionsMenu(Menu menu) {
		// Supplies the copy, email and SMS items handled in onOptionsItemSelected.
		new MenuInflater(mActivity).inflate(R.menu.host_keycode_menu, menu);
		return true;
	};
	
	@Override
	protected boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.copy:
			//复制访问码
			CopyClip();
			break;
		case R.id.sendEmail:
			//发邮件
			SendEmail();
			break;
		case R.id.sendSms:
			//发短信
			SendSms();
			break;
		}
		// The item is still passed to the base class after it is handled, and the base class's
		// answer is returned.
		return super.onOptionsItemSelected(item);
		
	}
	/**
	 * 复制访问码
	 */
	private void CopyClip(){
		// The older text ClipboardManager stores plain text through setText.
		ClipboardManager c = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE); 
		//把要复制的内容放入剪帖板
		c.setText(codeNum);
		//弹出文字提示
		Toast.makeText(mActivity, R.string.CopySuccess, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 发邮件
	 */
	private void SendEmail(){
		try{  
		    Intent intent = new Intent(Intent.ACTION_SENDTO);
		    // A bare "mailto:" lets the user pick the recipient; the subject is empty and the body
		    // holds only the code.
		    intent.setData(Uri.parse("mailto:"));   
		      
		    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");  
		    intent.putExtra(Intent.EXTRA_TEXT, codeNum);   
		    mActivity.startActivity(intent);  
		}catch(ActivityNotFoundException e)  
		{  
			Toast.makeText(mActivity, mActivity.getString(R.string.NoEmail), Toast.LENGTH_SHORT).show();
		}  
	}
	
	/**
	 * 发短信
	 */
	private void SendSms(){
		// A bare "smsto:" leaves the number to the user, and the code goes in as the "sms_body"
		// extra.
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", codeNum);
		try{
			mActivity.startActivity(intent);
		}catch(ActivityNotFoundException e)
		{
			Toast.makeText(mActivity, mActivity.getString(R.string.message_send_fail), Toast.LENGTH_SHORT).show();
		}
	}

}
