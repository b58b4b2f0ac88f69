/*
 * Adds a remote host from a nine-character fast code that the user types or that is left in
 * preferences. The code passes through a chain of callbacks: a delayed SearchMiteBex first checks
 * the account's host quota, MiteBex then resolves the code to an address and a login type,
 * HostManager adds the host and returns a key code, and MiteBexBindUtils sends the bind request
 * while a RequestLoadingPop shows progress. The fields domain, keyCode and miteBexStr carry state
 * between these steps. mHandler both delays the search and receives messages 12 and 13, which
 * rerun or cancel the bind.
 */
package com.brivatia.sunlogin.ui.add;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.MiteBex;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.interfaces.MiteBexBindInterface;
import com.brivatia.sunlogin.popup.RequestLoadingPop;
import com.brivatia.sunlogin.ui.HostAndKvmDetailUI.HostDetailUIView;
import com.brivatia.sunlogin.ui.HostAndKvmDetailUI.KvmDetailUIView;
import com.brivatia.sunlogin.util.MiteBexBindUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ServiceUsedUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.view.EditTextView;
import com.brivatia.sunlogin.widget.EditWatcher;
import com.umeng.analytics.MobclickAgent;

public class HostCodeAddUI extends FragmentUI implements View.OnClickListener, HostManager.IOnAddHostListener, MiteBex.OnQueryAddressListener, MiteBex.OnQueryMiteBexLoginTypeListener, TextView.OnEditorActionListener, LoadingDialog.OnTimeoutListener {

	private View mView;

	private Button send_request_btn;
	private EditTextView miteBex_input;
	private Activity mActivity;
	private MiteBex miteBex;
	/**
	 * The fast code with all whitespace removed. It is set on click or from preferences in
	 * onResume, and every later step reads it.
	 */
	private String miteBexStr;
	/**
	 * Set to 2 once the success dialog is shown; onDialogClick acts on dialog 1000 only in that
	 * state.
	 */
	private int mDialogType;
	public static final String IS_FAST_CODE_INPUT = "miteBex_add_ui";
	private RequestLoadingPop requestLoadingPop;
	/**
	 * Status codes for showErrorMessage; the values 1 to 3 match its switch cases.
	 */
	private static final int MSG_HAVE_BEEN_BIND = 1;
	private static final int MSG_GREEN_CLIENT = 2;
	private static final int MSG_OFFLINE = 3;
	private static final String IS_EXIT_NEXT = "is_exit_next";
	/**
	 * Compared with the isbind and isinstall flags returned with the login type.
	 */
	private static final String ENABLE_STATUS = "1";
	private static final String UNABLE_STATUS = "0";

	private LoadingDialog loadingDialog;
	/**
	 * Address resolved from the fast code in onQueryAddress and passed to the bind request.
	 */
	private String domain;
	/**
	 * Key code of the newly added host, taken from onAddHost; it is used to bind, cancel, delete
	 * and look up the host.
	 */
	private String keyCode;
	private AnalyticsManager mAnalyticsManager;
    private Handler mHandler;
    /**
     * A single shared Runnable, so removeCallbacks can drop a search that is still waiting before
     * a new one is posted.
     */
    private SearchMiteBex mSearchMiteBex = new SearchMiteBex();

	@SuppressLint("HandlerLeak")
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mAnalyticsManager = getAnalyticsManager();
        // Message 12 reruns the bind for the current keyCode and message 13 cancels the request;
        // this handler is handed to RequestLoadingPop in showPopupWindows.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 12:
                        BindFastHost(keyCode);
                        break;

                    case 13:
                        cancelRequest(keyCode);
                        break;
                    default:
                        break;
                }
            }
        };
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and returned on later calls, so initView and its listeners run
		// only once.
		if (mView == null) {
			mView = getLayoutInflater().inflate(R.layout.mitebex_add_ui, container, false);
			initView(mView);
		}
		return mView;
	}

	private void initView(View rootView) {
		miteBex = new MiteBex();
		loadingDialog = new LoadingDialog(getActivity());
		// 30 * 1000 ms gives a 30 second limit, after which onTimeOut drops the add-host listener.
		loadingDialog.setTimeOut(30 * 1000);
		loadingDialog.setTips(R.string.host_code_adding);
		loadingDialog.setOnTimeoutListener(this);

		send_request_btn = (Button) rootView.findViewById(R.id.send_request_btn);
		miteBex_input = (EditTextView) rootView.findViewById(R.id.mitebex_input);
		EditWatcher mEditWatcher = new EditWatcher(miteBex_input);
		miteBex_input.addTextChangedListener(mEditWatcher);
		miteBex_input.setOnFocusChangeListener(mEditWatcher);
		miteBex_input.setOnEditorActionListener(this);
		send_request_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trims the input and strips every whitespace character, so "123 456 789" becomes
		// "123456789" and passes the length check.
		miteBexStr = miteBex_input.getText().toString().trim();
		miteBexStr = miteBexStr.replaceAll("\\s", "");
		switch (v.getId()) {
		case R.id.send_request_btn:
			hideSoftInput();
			if (!NetWorkUtil.hasActiveNet(mActivity)) {
				showDialogConfirm(R.string.accountlogon_network_noconnect);
				return;
			}
			mAnalyticsManager.sendClickEvent("快放码绑定", "点击", "确认");
			StatisticUtil.onEvent(getActivity(), "_mitebex_add_host_request");
			// The three checks don't overlap. An empty code shows fast_code_empty, and any other
			// length than 9 (for example 8) shows fast_code_error. Exactly 9 shows the loading
			// dialog and schedules the search 500 ms later, replacing any search still pending.
			if (TextUtils.isEmpty(miteBexStr)) {
				showDialogConfirm(R.string.fast_code_empty);
			}
			if (!"".equals(miteBexStr) && miteBexStr.length() != 9) {
				showDialogConfirm(R.string.fast_code_error);
			}
			if (!"".equals(miteBexStr) && miteBexStr.length() == 9) {
				switchLoading(true);
                mHandler.removeCallbacks(mSearchMiteBex);
				mHandler.postDelayed(mSearchMiteBex, 500);
			}
			break;
		default:
			break;
		}
	}

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's Done action reuses the button's click path, so both run the same checks.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            send_request_btn.performClick();
            return true;
        }
        return false;
    }

	@Override
	public void onTimeOut() {
		// Removing the listener means an add result arriving after the 30 second timeout is
		// ignored.
		showToast(R.string.host_add_error);
		getHostManager().removeOnAddHostListener(this);
	}

	@Override
	public void onQueryAddress(boolean success, String address, String ip, String osinfo, String p2pserver) {
		// On success the address is kept in domain for the bind step, and the login type is
		// queried by address and IP. On failure loading stops and the host is reported offline.
		if (success) {
			domain = address;
			miteBex.queryMiteBexLoginTypeByAddress(address, ip);
			miteBex.addOnQueryMiteBexLoginTypeListener(this);
			return;
		} else {
			switchLoading(false);
			showDialogConfirm(R.string.mitebex_hostoffline);
		}
	}

	@Override
	public int onQueryMiteBexLoginType(FastLoginType fastLoginType) {
		// Only an unbound host (isbind "0") with the client installed (isinstall "1") goes on to
		// be added. A host without the client gives MSG_GREEN_CLIENT, an installed but bound host
		// gives MSG_HAVE_BEEN_BIND, and a failed query gives MSG_OFFLINE.
		if (fastLoginType.isSuccess()) {
			String bind = fastLoginType.getIsbind();
			if (UNABLE_STATUS.equals(bind) && ENABLE_STATUS.equals(fastLoginType.getIsinstall())) {
				generateKeyCode();
			} else if (!ENABLE_STATUS.equals(fastLoginType.getIsinstall())) {
				showErrorMessage(MSG_GREEN_CLIENT);
			} else {
				showErrorMessage(MSG_HAVE_BEEN_BIND);
			}
		} else {
			showErrorMessage(MSG_OFFLINE);
		}
		return 0;
	}

	private void generateKeyCode() {
		// The listener is registered before addHost, so the result reaches onAddHost.
		getHostManager().addOnAddHostListener(this);
		getHostManager().addHost(miteBexStr, "", 0);
	}

	@Override
	public void onAddHost(boolean success, String error) {
		// On success the second argument carries the new host's key code rather than an error. The
		// popup opens only if it is not already showing, and opening it starts the bind.
		getHostManager().removeOnAddHostListener(this);
		if (success) {
			keyCode = error;
			setServiceUsed(null);
			hideSoftInput();
			if (!isWindowsShow()) {
				showPopupWindows();
			}
		} else {
			switchLoading(false);
			showDialogConfirm(R.string.ServerError);
		}
	}

	private void showPopupWindows() {
		if (requestLoadingPop == null) {
			requestLoadingPop = new RequestLoadingPop(getActivity(), mHandler);
		}
		// The popup takes the place of the loading dialog, and its host name line shows the fast
		// code.
		switchLoading(false);
		requestLoadingPop.hideIpMessage();
		requestLoadingPop.setHostName(miteBexStr);
		requestLoadingPop.show(mView);
		BindFastHost(keyCode);
	}

	private void cancelRequest(String keyCode) {
		// Closes the popup and its timer, stops any running bind, and asks MiteBexBindUtils to
		// delete the host added under keyCode.
		if (requestLoadingPop != null) {
			requestLoadingPop.setHostAddMessage("");
			requestLoadingPop.dismiss();
			requestLoadingPop.cancelTimer();
		}
		StatisticUtil.onEvent(getActivity(), "_mitebex_add_host_cancel_request");
		switchLoading(false);
		MiteBexBindUtils.getInstance().cancelBindRemoteHost();
		deleteHost(keyCode);
	}

	protected void deleteHost(final String keycode) {
		// Runs the delete on a new thread, so the caller returns at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MiteBexBindUtils.getInstance().deleteHost(keycode);
			}
		}).start();
	}

	private void BindFastHost(String keyCode) {
		// The popup timer restarts on every bind, including the rebind from message 12. The bind
		// is sent for domain with the most recent login account and the fast code.
		if (requestLoadingPop != null) {
			requestLoadingPop.startTimer();
		}
		BindMiteBex(domain, keyCode, this.getAccountManager().getRecentLoginAccount(), miteBexStr);
	}

	private void BindMiteBex(String domain, String sunLoginCode, String hostname, String miteBex) {
		MiteBexBindUtils.getInstance().bindRemoteHost(domain, sunLoginCode, hostname, miteBex, new MiteBexBindInterface.OnBindHostCallBack() {
			// Success and rejection update the popup only while it is showing, and rejection
			// offers the resend view. An error closes the popup and deletes the added host.
			@Override
			public void onBindHostSuccess() {
				if (isWindowsShow()) {
					requestLoadingPop.setHostAddMessage(getString(R.string.host_add_success));
					requestLoadingPop.cancelTimer();
				}
				showSuccessDialog();
			}

			@Override
			public void onBindHostRejected() {
				if (isWindowsShow()) {
					requestLoadingPop.setHostAddMessage(getString(R.string.host_add_refuse));
					requestLoadingPop.cancelTimer();
					requestLoadingPop.showResendView(true);
				}
			}

			@Override
			public void onBindHostError() {
				if (isWindowsShow()) {
					requestLoadingPop.dismiss();
					requestLoadingPop.cancelTimer();
				}
				deleteHost(HostCodeAddUI.this.keyCode);
				switchLoading(false);
			}
		});
	}

	private boolean isWindowsShow() {
		return requestLoadingPop != null && requestLoadingPop.isShowing();
	}

	/**
	 * true shows the loading dialog; false also stops the animation that onResume starts on the
	 * view.
	 */
	private void switchLoading(boolean flag) {
		if (flag) {
			if (loadingDialog != null) {
				loadingDialog.show();
			}
		} else {
			LoadingAnimUtil.stopAnim(mView);
			if (loadingDialog != null) {
				loadingDialog.dismissLoadingDialog();
			}
		}
	}

	@Override
	protected boolean onDialogClick(int dialogId, int which, Bundle bundle) {
		// Dialog 1000 is the success dialog. Positive opens the new host's details, and negative
		// closes the popup and loading so another code can be added. Every click is reported as
		// handled.
		if (1000 == dialogId && DialogInterface.BUTTON_POSITIVE == which) {
			if (mDialogType == 2) {
				handleSuccess();
			}
		} else if (1000 == dialogId && DialogInterface.BUTTON_NEGATIVE == which) {
			if (mDialogType == 2) {
				if (isWindowsShow()) {
					requestLoadingPop.dismiss();
				}
				switchLoading(false);
			}
		}
		return true;
	}

	private void showBuyLoginDialog() {
		ServiceUsedUtils serviceUsedUtils = new ServiceUsedUtils(getActivity());
		serviceUsedUtils.showPayServiceDialog(this);
	}

	private void showSuccessDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.g_dialog_title));
		bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.host_add_success));
		bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.host_lan_add_edit));
		bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.host_continue_add));
		showDialog(1000, bundle);
		mDialogType = 2;
	}

	private void showErrorMessage(int status) {
		switchLoading(false);
		// Unknown status values fall back to the already-bound message.
		int message = R.string.host_have_been_bind;
		switch (status) {
		case 1:
			message = R.string.host_have_been_bind;
			break;
		case 2:
			message = R.string.greenClient;
			break;
		case 3:
			message = R.string.mitebex_hostoffline;
			break;
		default:
			break;
		}
		showDialogConfirm(message);
	}

	private void handleSuccess() {
		Host[] hosts = getHostManager().GetAllHosts();
		// Looks up the added host by keyCode, and nothing happens when no host matches. The host
		// and state 1 go through the object map before the KVM or host detail page opens.
		for (Host host : hosts) {
			if (!TextUtils.isEmpty(keyCode) && host.getKeyCode().equals(keyCode)) {
				getObjectMap().put("KEY_HOST", host);
				getObjectMap().put("HOST_STATE", 1);
				if (isWindowsShow()) {
					requestLoadingPop.dismiss();
				}
				StatisticUtil.onEvent(getActivity(), "_mitebex_add_host_continute");
				switchLoading(false);
				hideSoftInput();
				if (host.isKVM()) {
					startFragment(KvmDetailUIView.class, null);
				} else {
					startFragment(HostDetailUIView.class, null);
				}
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The preference is read and removed at once, so a code left there starts only one search.
		// That search is scheduled 500 ms later, as on a click, and IS_EXIT_NEXT is set to true
		// alongside it.
		String mMiteBex = SPUtils.getString("fast_code_miteBex", "", getActivity());
		SPUtils.remove("fast_code_miteBex", getActivity());
		if (!TextUtils.isEmpty(mMiteBex)) {
			miteBexStr = mMiteBex;
			SPUtils.putBoolean(IS_EXIT_NEXT, true, getActivity());
			LoadingAnimUtil.startAnim(mView);
            mHandler.removeCallbacks(mSearchMiteBex);
            mHandler.postDelayed(mSearchMiteBex, 500);
		}
		MobclickAgent.onPageStart("HostCodeAddUI");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HostCodeAddUI");
	}

	@Override
	public boolean onBackPressed() {
		// While the popup is showing, back cancels the request instead of leaving; the method
		// always returns true.
		if (isWindowsShow()) {
			cancelRequest(keyCode);
		} else {
			StatisticUtil.onEvent(getActivity(), "_mitebex_add_host_back");
			hideSoftInput();
			backFragment();
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters this fragment from MiteBex and HostManager so their callbacks stop reaching
		// it.
		if (miteBex != null) {
			miteBex.removeOnQueryMiteBexLoginTypeListener(this);
		}
		getHostManager().removeOnAddHostListener(HostCodeAddUI.this);
        if (mHandler != null) {
            // Drops the pending search and queued bind and cancel messages so they don't run after
            // the fragment is destroyed.
            mHandler.removeCallbacks(mSearchMiteBex);
            mHandler.removeMessages(12);
            mHandler.removeMessages(13);
        }
    }

    private class SearchMiteBex implements Runnable {

        @Override
        public void run() {
            MiteBexBindUtils.getInstance().getPayInfo(getUserName(), getPassword(), new MiteBexBindInterface.PayEntityCallBack() {
                @Override
                public void getPaySuccessInfo(ServiceUsed serviceUsed) {
                    // The quota is full when used reaches a positive amount, for example 5 of 5,
                    // and an amount of 0 never blocks. A full quota shows a limit toast for
                    // special packages that allow adding without an upgrade, and the buy dialog
                    // otherwise. Below the quota, the fast code is resolved to an address.
                    if (serviceUsed.getUsed() >= serviceUsed.getAmount() && serviceUsed.getAmount() > 0) {
                        switchLoading(false);
                        if (getPackageConfig().isSpecialPackage && getPackageConfig().addHost && !getPackageConfig().upgradeService) {
                            showSingleToast(R.string.add_host_limit);
                        } else {
                            StatisticUtil.onEvent(getActivity(), "_mitebex_add_host_add_limit");
                            showBuyLoginDialog();
                        }
                    } else {
                        miteBex.queryAddressByMiteBex(miteBexStr, getUserName(), getPassword());
                        miteBex.addOnQueryAddressListener(HostCodeAddUI.this);
                    }
                }

                @Override
                public void getPayInfoError() {
                    // A failed quota lookup reports the failure and stops loading without querying
                    // the code.
                    showDialogConfirm(R.string.get_paylever_fail);
                    switchLoading(false);
                }
            });
        }

    }

}
