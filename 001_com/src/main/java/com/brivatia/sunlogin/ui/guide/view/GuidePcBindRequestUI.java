/*
 * Fragment in which the user enters a 9-character code to bind a computer. A valid code is sent to
 * the presenter along with the recent login account's stored password, and the presenter drives
 * the view through the interface callbacks. A reused PcBindDialog shows the formatted code and a
 * 60-second countdown: a Timer thread posts ticks to mHandler, which updates the dialog. The
 * isRefused flag is shared by the handler, the dialog button and the reject/error callbacks, and
 * it decides whether the dialog button resends or cancels. On success the fragment opens
 * GuideRemoteDesktopUI with the returned key code.
 */
package com.brivatia.sunlogin.ui.guide.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.dialog.PcBindDialog;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.ui.guide.presenter.GuidePcBindRequestPresenter;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.ServiceUsedUtils;
import com.brivatia.sunlogin.view.EditTextView;
import com.brivatia.sunlogin.widget.EditWatcher;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 引导页绑定电脑UI.
 * 
 */

public class GuidePcBindRequestUI extends
		BaseMVPFragmentUI<IGuidePcBindRequestView, GuidePcBindRequestPresenter>
		implements IGuidePcBindRequestView, View.OnClickListener {
	/**
	 * Message codes that handleMessage switches on.
	 */
	private final static int POP_WINDOW_COUNT_DOWN = 0;
	private final static int BUTTON_LOADING = 1;
	private View rootView;
	private Activity mActivity;
	private EditTextView edit_bind_code;
	private Button btn_pc_bind;
	private String miteBexStr;
	private String formatMiteBex;
	private PcBindDialog pcBindDialog;
	private String[] loading;
	private EditWatcher mEditWatcher;
	private LimitTimeTask limitTimeTask;
	/**
	 * True after a timeout, refusal or error, when the dialog button reads "resend" and a click
	 * restarts the bind instead of cancelling it.
	 */
	private boolean isRefused = false;
	/**
	 * Countdown seconds. The Timer thread decrements it and sends the new value in each message.
	 */
	private int time;
	private Timer timer;
	private final static String KEYCODE = "keycode";
	private static final String TAG = GuidePcBindRequestUI.class.getSimpleName();
	/**
	 * 加载动画UI线程
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each tick shows the remaining seconds. startTimer sets 60 and the first tick runs at
			// once with 59, so 0 arrives about 59 seconds later. At 0 the timer stops and the
			// dialog switches to the no-answer, resend state.
			case POP_WINDOW_COUNT_DOWN:
				int times = (Integer) msg.obj;
				pcBindDialog.setRemindText(getString(R.string.guide_pcbind_dialog_remind)
						+ times + "s)");
				if (times <= 0) {
					cancelTimer();
					pcBindDialog.setRemindTextColor(false);
					pcBindDialog
							.setRemindText(getString(R.string.host_add_no_answer));
					isRefused = true;
					pcBindDialog
							.setBtnText(getString(R.string.host_add_resend));

				}
				break;
			case BUTTON_LOADING:
				btn_pc_bind.setText((CharSequence) msg.obj);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept for reuse. initView still runs on every call, so the listeners
		// and loading strings are set again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.guide_pc_bind_request,
					container, false);
		}
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		mActivity = getActivity();
		// showLoadingView shows only the three-dot variant, loading[2].
		loading = new String[] { getString(R.string.guide_bind_btn) + ".",
				getString(R.string.guide_bind_btn) + "..",
				getString(R.string.guide_bind_btn) + "..." };
		limitTimeTask = new LimitTimeTask();
		edit_bind_code = (EditTextView) rootView
				.findViewById(R.id.edit_guidepc_bindcode);
		btn_pc_bind = (Button) rootView.findViewById(R.id.btn_guide_bind);
		btn_pc_bind.setOnClickListener(this);

		mEditWatcher = new EditWatcher(edit_bind_code);
		edit_bind_code.addTextChangedListener(mEditWatcher);
		edit_bind_code.setOnFocusChangeListener(mEditWatcher);
		// The keyboard's Done action runs the same validation as tapping the button, then hides
		// the keyboard.
		edit_bind_code
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean flag = false;
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							btn_pc_bind.performClick();
							hideSoftInput();
							flag = true;
						}
						return flag;
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guide_bind:
			// formatMiteBex keeps the user's spacing for display in the dialog. miteBexStr has
			// all whitespace removed, so "123 456 789" becomes "123456789" and passes the
			// 9-character check.
			formatMiteBex = edit_bind_code.getText().toString().trim();
			miteBexStr = formatMiteBex.replaceAll("\\s", "");
			// With no network, the code is not validated and only a no-connection dialog is shown.
			boolean hasActive = NetWorkUtil.hasActiveNet(mActivity);
			if (hasActive) {
				// An empty code shows fast_code_empty. A code of any length other than 9 shows
				// fast_code_error; for example, "12345678" has 8 characters and is rejected. Only
				// exactly 9 characters reaches the presenter.
				if (miteBexStr == null || "".equals(miteBexStr)) {
					showDialogConfirm(R.string.fast_code_empty);
				}
				if (!"".equals(miteBexStr) && miteBexStr.length() != 9) {
					showDialogConfirm(R.string.fast_code_error);
				}
				if (!"".equals(miteBexStr) && miteBexStr.length() == 9) {
					// The bind request carries the most recent login account and its stored
					// password.
					String username = getAccountManager().getRecentLoginAccount();
					String password = getAccountManager().getAccountEntity(username).getPassword();
					// The special-package flag must be set before prepareBind so the presenter
					// uses it for this request.
					presenter.setSpecialPackage(isSpecialPackage());
		            presenter.prepareBind(miteBexStr, username, password);
				}
			}else {
				showConfirmDialog(R.string.accountlogon_network_noconnect);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void showToastMessage(int toastId) {
		showToast(toastId);
	}

	@Override
	public void showToastMessage(String toastString) {
		Toast.makeText(mActivity, toastString, Toast.LENGTH_SHORT)
		.show();
	}

	@Override
	public void showLoadingView() {
		// Disables the button while a request is pending. hideLoadingView and bindHostSuccess
		// restore it.
		btn_pc_bind
				.setBackgroundResource(R.drawable.shape_guide_bind_pressd);
		btn_pc_bind.setText(loading[2]);
		btn_pc_bind.setEnabled(false);
	}

	@Override
	public void hideLoadingView() {
		btn_pc_bind.setEnabled(true);
		btn_pc_bind.setBackgroundResource(R.drawable.guide_bind_selector);
		btn_pc_bind.setText(R.string.guide_bind_btn);
	}

	/**
	 * 确认应用添加弹出框
	 */
	private void showPcBindDialog() {
		// The dialog is created once and reused. Its code, colour, button text and isRefused are
		// reset on every show.
		if (pcBindDialog == null) {
			pcBindDialog = new PcBindDialog(mActivity);
		}
		pcBindDialog.setMiteBexText(formatMiteBex);
		pcBindDialog.setRemindTextColor(true);
		pcBindDialog.setBtnText(getString(R.string.Cancel));
		isRefused = false;
		pcBindDialog.show();
		pcBindDialog.showCancel();
		// The click listener is replaced on each show.
		pcBindDialog.setPcBindClickListener(new PcBindDialog.PcBindClickListener() {
			@Override
			public void btnOnClick() {
				// In the refused state the button restarts the countdown and asks the presenter to
				// bind again. Otherwise it stops the countdown, closes the dialog and cancels the
				// request, as the close image does.
				if (isRefused) {
					pcBindDialog.setRemindTextColor(true);
					isRefused = false;
					pcBindDialog.setBtnText(getString(R.string.Cancel));
					startTimer();
					presenter.startBind();
				} else {
					cancelTimer();
					hidePop();
					pcBindDialog.setRemindText("");
					presenter.cancelRequest();
				}
			}

			@Override
			public void imgOnClick() {
				cancelTimer();
				hidePop();
				pcBindDialog.setRemindText("");
				presenter.cancelRequest();
			}
		});

	}
	
	private boolean isSpecialPackage() {
        // All three package-config conditions must hold for the special package.
        return getPackageConfig().isSpecialPackage && getPackageConfig().addHost && !getPackageConfig().upgradeService;
    }

	@Override
	public void showConfirmDialog(int message) {
		showDialogConfirm(message);
	}

	@Override
	public void showPop() {
		showPcBindDialog();
	}

	@Override
	public void hidePop() {
		if (pcBindDialog != null && pcBindDialog.isShowing()) {
			isRefused = false;
			pcBindDialog.dismiss();
		}
	}

	@Override
	public void showBuyDialog() {
		ServiceUsedUtils serviceUsedUtils = new ServiceUsedUtils(getActivity());
		serviceUsedUtils.showPayServiceDialog(this);
	}

	@Override
	public void startLimitTask() {
		// The task is removed first so at most one timeout is pending; it fires 30 seconds after
		// the latest call.
		mHandler.removeCallbacks(limitTimeTask);
		mHandler.postDelayed(limitTimeTask, 30 * 1000);
	}

	@Override
	public void cancelLimitTask() {
		mHandler.removeCallbacks(limitTimeTask);
	}

	@Override
	public void bindReject() {
		// A refusal stops the countdown and puts the dialog in the resend state, the same state as
		// a timeout.
		cancelTimer();
		pcBindDialog.setRemindTextColor(false);
		pcBindDialog.setRemindText(getString(R.string.host_add_refuse));
		isRefused = true;
		pcBindDialog.setBtnText(getString(R.string.host_add_resend));
	}

	@Override
	public void bindHostSuccess(String keyCode, Host host) {
		// Restores the button as hideLoadingView does, closes the dialog and passes the key code
		// under "keycode".
		cancelTimer();
		btn_pc_bind.setEnabled(true);
		btn_pc_bind.setBackgroundResource(R.drawable.guide_bind_selector);
		btn_pc_bind.setText(R.string.guide_bind_btn);
		hidePop();
		Bundle bundle = new Bundle();
		bundle.putString(KEYCODE, keyCode);
		startFragment(GuideRemoteDesktopUI.class, bundle);
	}

	@Override
	public void bindHostError() {
		cancelTimer();
		isRefused = true;
		pcBindDialog.setRemindTextColor(false);
		pcBindDialog.setRemindText(getString(R.string.host_add_no_answer));
		pcBindDialog.setBtnText(getString(R.string.host_add_resend));
	}

	@Override
	public void bindSuccessNext() {
		cancelTimer();
		// Stops the countdown and hides the cancel control while the final binding step runs.
		pcBindDialog.setRemindText(getString(R.string.binding_now));
		pcBindDialog.hideCancel();
	}

	@Override
	public void updateText() {

	}

	@Override
	public void startTimer() {
		// Each call resets the count to 60 and creates a new Timer that ticks every second,
		// starting immediately.
		time = 60;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				time--;
				// The message is built on the Timer thread and handled by mHandler. The boxed int
				// in obj is read back as an Integer.
				Message msg = Message.obtain(mHandler);
				msg.what = POP_WINDOW_COUNT_DOWN;
				msg.obj = time;
				msg.sendToTarget();
			}
		}, 0, 1000);
	}

	@Override
	public void cancelTimer() {
		if (timer != null) {
			// Cancelling stops future ticks; messages already queued are still delivered.
			timer.cancel();
		}
	}

	/**
	 * Runs on mHandler when the 30-second limit set by startLimitTask passes without
	 * cancelLimitTask. It tells the presenter to cancel and shows host_add_error.
	 */
	private class LimitTimeTask implements Runnable {
		@Override
		public void run() {
			presenter.cancelTask();
			Toast.makeText(mActivity,
					getString(R.string.host_add_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public GuidePcBindRequestPresenter createPresenter() {
		return new GuidePcBindRequestPresenter();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuidePcBindRequestUI");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuidePcBindRequestUI");
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops ticking, drops queued messages and any pending limit task, and detaches the
		// presenter's listener so no callback reaches a destroyed view.
		cancelTimer();
		mHandler.removeCallbacksAndMessages(null);
		presenter.removeListener();
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}
}
