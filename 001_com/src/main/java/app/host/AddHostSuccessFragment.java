/*
 * Shows the license key passed by AddHostFragment and offers ways to share it before returning to
 * the host list. The key is read from the arguments captured in onCreate, so the fragment must be
 * started with a bundle holding "keyCode". The open_menu row opens a popup whose three buttons
 * copy the key or send it by email or SMS. In customized packages that row, the completion message
 * and the key's drawables are hidden, and the menu click does nothing. Back, the right header
 * action and the complete button all lead to HostListFragment2, unless the popup is open, in which
 * case it is only dismissed.
 */
package app.host;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.devicelist.HostListFragment2;
import app.fragment.BaseFragment;
import app.tracking.EventReporter;
import app.util.AnalyticsHelper;
import app.util.ViewUtils;

import popup.HostFunctionPopup;

public class AddHostSuccessFragment extends BaseFragment implements View.OnClickListener{

	public View rootView;
	public String keyCode;
	public Activity activity;
	public Button completeButton;

	public Bundle arguments;

	public EventReporter analytics;

	private void initView(View rootView) {
		TextView title = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
		title.setText(getString(R.string.add_host_title));
		// The back header button is hidden, so leaving goes through onBackPressed or the complete
		// button.
		rootView.findViewById(R.id.g_headtitle_leftback_button).setVisibility(View.INVISIBLE);

		TextView codeNum = (TextView) rootView.findViewById(R.id.codeNum);

		// 获取序列号
		keyCode = arguments.getString("keyCode");

		codeNum.setText(keyCode);

		TextView completeMsg = (TextView) rootView.findViewById(R.id.host_add_complete_msg);
		// Lets links inside the completion message respond to taps.
		completeMsg.setMovementMethod(LinkMovementMethod.getInstance());
		View openMenu = (RelativeLayout) rootView.findViewById(R.id.open_menu);
		openMenu.setOnClickListener(this);

		completeButton = (Button) rootView.findViewById(R.id.btn_complete);
		completeButton.setOnClickListener(this);

		if(getPackageConfig().isCustomed()){
			completeMsg.setVisibility(View.GONE);
			openMenu.setVisibility(View.GONE);
			codeNum.setCompoundDrawables(null, null, null, null);
		}
	}

	public HostFunctionPopup functionPopup ;
	public final void showFunctionPopup() {
		// The popup is built once per fragment; the listener is set again on every call but uses
		// the same keyCode.
		if(functionPopup == null){
			functionPopup = new HostFunctionPopup(getActivity());
			functionPopup.setButtonTexts(R.string.copy, R.string.host_edit_email_send, R.string.host_edit_message_send);
		}
		functionPopup.setOnHostFunctionListener(new HostFunctionPopup.HostFunctionListener() {
			@Override
			public void onDownClick() {
				//发短信
				functionPopup.dismiss();
				ViewUtils.sendSms(keyCode, activity);
				AnalyticsHelper.recordEvent(getActivity(),"_generation_add_success_send_sms");
				analytics.reportEventWithParams("打开葵码操作","选择", "发短信");

			}

			@Override
			public void onUpClick() {

				functionPopup.dismiss();
				ViewUtils.copyTextWithToast(keyCode, activity);
				AnalyticsHelper.recordEvent(getActivity(),"_generation_add_success_share_copy");
				analytics.reportEventWithParams("打开葵码操作","选择", "复制葵码");
			}

			@Override
			public void onMiddleClick() {
				functionPopup.dismiss();
				ViewUtils.sendEmail(keyCode, activity);
				AnalyticsHelper.recordEvent(getActivity(),"_generation_add_success_send_email");
				analytics.reportEventWithParams("打开葵码操作","选择", "发送email");
			}
		});
		// Keeps a repeat tap from showing the popup again while it is already open.
		if(!functionPopup.isShowing()){
			functionPopup.showAtAnchor(rootView);
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int id = v.getId();
		// Customized packages hide this row in initView, and this check also ignores the click if
		// one still arrives.
		if(id == R.id.open_menu){
			if(!getPackageConfig().isCustomed()){
				showFunctionPopup();
				analytics.reportEventWithParams("添加主机成功", "打开", "葵码操作");
			}
		}else if(id == R.id.btn_complete){
			AnalyticsHelper.recordEvent(getActivity(),"_generation_add_success_complete");
			// Clears the used service, then opens the host list with release_all_fragment set to
			// true.
			setServiceUsed(null);
			Bundle args = new Bundle();
			args.putBoolean("release_all_fragment",true);
			startFragment(HostListFragment2.class, args, 4, true);
		}

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// Kept here because initView reads keyCode from it; the fragment is expected to be started
		// with arguments.
		arguments = getArguments();
		analytics = getAnalyticsManager();
		analytics.reportEvent("添加主机成功");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(rootView == null) {
			// Inflated without a parent and kept, so initView runs once per instance.
			rootView = inflater.inflate(R.layout.hostlist_add_complete, null);
			initView(rootView);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the popup window from outliving the fragment.
		if(functionPopup != null && functionPopup.isShowing()){
			functionPopup.dismiss();
		}
	}
	/**
	 * 返回键
	 */
	@Override
	public boolean onBackPressed() {
		return onRightClick();
	}

	@Override
	public boolean onRightClick() {
		super.onRightClick();

		// A back press first closes an open popup; otherwise it acts as the complete button.
		// Returning true always consumes the event.
		if(functionPopup != null && functionPopup.isShowing()){
			functionPopup.dismiss();
		}else if(completeButton != null){
			completeButton.performClick();
		}
		return true;
	}
}
