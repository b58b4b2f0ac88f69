/*
 * Gates opening remote access on this device and counts how often hosts are opened each day.
 * syncOpenState pulls the server's open, grant and threshold settings into this singleton and
 * SessionState. checkOpenState then compares today's locally stored open count with the threshold.
 * It fails with 3000 when device verification is needed or 3001 when granting is off, and
 * otherwise fetches the open status and counts a successful open. handleApiError maps those two
 * errors to a security verification page or to a pair of confirmation dialogs that lead to a web
 * page for changing authorization.
 */
package app.device2;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import app.util.AppContext;
import app.util.DateTimeUtils;
import app.util.MmkvPreferences;
import app.util.ParseUtils;
import app.util.PushHelper;
import app.util.WebPackageManager;

import app.fragment.BaseFragment;
import app.fragment.FragmentSwitcher;

import app.mvp.SimpleWebFragment;

import app.devicelist.HostListFragment2;

import app.listener.VoidCallback;

import app.parser.JsonRequests;

import io.reactivex.Flowable;

import org.reactivestreams.Publisher;

import app.ixrolin.SessionState;

import app.websocket.DeviceInfo;

import app.dialog.ActionDialog;

import app.auth2.ClientIdUtil;

import app.auth2.SecurityVerifyFragment2;

public class RemoteAccessOpener {

	public static volatile RemoteAccessOpener instance;
	// 是否需要校验打开次数
	public boolean checkPending = true;

	// 是否已授权
	public boolean grantEnabled;
	// 需要设备验证的打开次数阈值
	public int verifyThreshold = 5;
	// 需要验证的默认值：5次
	public final int defaultThreshold = 5;
	// 授权数量
	public int grantQuantity;
	// 授权客户端数量
	public int grantClientCount;
	/**
	 * Set once the authorization web page has been opened; needsOpenRemoteAccess reads it, and
	 * nothing in this class sets it back to false.
	 */
	public boolean openedViaWeb = false;
	// 外部设置的回调
	public VoidCallback listener;

	/**
	 * Lazily created singleton using double-checked locking on the volatile instance field.
	 */
	public static RemoteAccessOpener getInstance() {
		if (instance == null) {
			synchronized (RemoteAccessOpener.class) {
				if (instance == null) {
					instance = new RemoteAccessOpener();
				}
			}
		}
		return instance;
	}

	public static Publisher<String> fetchOpenState(boolean shouldVerify, Boolean pending) throws Exception {
		return LoginApi.getOpenStatus(ClientIdUtil.getClientId(), shouldVerify);
	}

	public static Boolean parseOpenFlag(String result) throws Exception {
		// The parsed is_open value is also kept in SessionState.remoteOpen for other readers.
		Boolean isOpen = JsonRequests.getBooleanField(result, "is_open");
		SessionState.remoteOpen = isOpen;
		return isOpen;
	}

	public static Publisher notEnabledError(Boolean verified) throws Exception {
		// Always fails with 3001 and ERR_NOT_ENABLE_OPEN, which handleApiError turns into the
		// authorization dialog.
		return Flowable.error(new ApiException(3001, "ERR_NOT_ENABLE_OPEN"));
	}

	public Flowable<Boolean> checkOpenState(boolean shouldVerify) {
		// The threshold check comes first, so a verification error stops the chain before any
		// request is made.
		Flowable<Boolean> openStateObservable = checkThreshold();
		// grantEnabled is read when the chain is built, not when it runs. In this class only
		// applyOpenSettings sets it, so until syncOpenState has applied a true is_grant, the
		// default false yields the not-enabled error.
		if (grantEnabled) {
			return openStateObservable.flatMap(pending ->
							fetchOpenState(shouldVerify, pending)).map(RemoteAccessOpener::parseOpenFlag)
					.doOnNext(this::recordOpenHostIfNeeded);
		} else {
			return openStateObservable.flatMap(RemoteAccessOpener::notEnabledError);
		}

	}

	public Flowable<Boolean> syncOpenState() {
		// Marked as synced before the request, so needsOpenRemoteAccess stops reporting an
		// unsynced state even if the request later fails.
		SessionState.openStateSynced = true;
		return LoginApi.getDeviceStatus(ClientIdUtil.getClientId())
				.map(this::applyOpenSettings);
	}

	public final Publisher<Boolean> checkVerifyThreshold(Integer threshold) throws Exception {
		int count = loadHostCount();
		// Example: with threshold 5, four opens today pass; after a fifth recorded open, the next
		// check fails with 3000.
		if (count < threshold) {
			return Flowable.just(true);
		}
		return Flowable.error(new ApiException(3000, "ERR_NEED_DEVICE_VERIFY"));
	}

	public final void recordOpenHostIfNeeded(Boolean open) throws Exception {
		// Only a successful open adds to the daily count.
		if (open) {
			recordOpenHost();
		}
	}

	public void setListener(VoidCallback listener) {
		this.listener = listener;
	}

	public void setCheckPending(boolean checkPending) {
		this.checkPending = checkPending;
	}

	public final Boolean applyOpenSettings(String result) throws Exception {
		SessionState.remoteOpen = JsonRequests.getBooleanField(result, "is_open");
		String pcName = JsonRequests.getStringFieldFromJson(result, "now_pc_name");
		// The current PC name is kept only while remote access is not open; otherwise it is
		// cleared to an empty string.
		SessionState.nowPcName = SessionState.remoteOpen ? "" : pcName;
		grantEnabled = JsonRequests.getBooleanField(result, "is_grant");
		grantClientCount = JsonRequests.getIntField(result, "grant_client");
		grantQuantity = JsonRequests.getIntField(result, "grant_quantity");
		// A missing verify_threshold falls back to defaultThreshold.
		verifyThreshold = JsonRequests.getIntFieldOrDefault(result, "verify_threshold", defaultThreshold);
		return SessionState.remoteOpen;
	}

	public final Flowable<Boolean> checkThreshold() {
		// The daily count is checked only when checkPending is set and the session is not
		// overseas.
		if (checkPending && !SessionState.isOverseas()) {
			return Flowable.just(verifyThreshold)
					.flatMap(this::checkVerifyThreshold);
		}
		// Resetting to true means setCheckPending(false) skips the check for one call only.
		checkPending = true;
		return Flowable.just(true);
	}

	public void showAuthDialog(BaseFragment fragment) {
		// Without an attached activity the dialog cannot be built, so the call does nothing.
		if (fragment == null || fragment.getActivity() == null) {
			return;
		}
		Activity activity = fragment.getActivity();
		ActionDialog dialog = new ActionDialog(activity);
		dialog.setTitleText(fragment.getString(R.string.dialog_safe_confirm, new Object[0]));
		// The message format receives grantClientCount for both of its arguments.
		dialog.setMessage(fragment.getString(R.string.dialog_safe_hint_confirm, grantClientCount, grantClientCount));
		dialog.setNegativeButton(fragment.getString(R.string.Cancel, new Object[0]));
		// Confirming leads to a second confirmation dialog rather than straight to the web page;
		// the click is also passed to the auto-track helper.
		dialog.setPositiveButton(fragment.getString(R.string.dialog_modify_auth, new Object[0]), (dialog1, which) -> {
			showOpenConfirmDialog(fragment);
			SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
		}).show();
	}

	public int getGrantQuantity() {
		return grantQuantity;
	}

	public final void showOpenConfirmDialog(BaseFragment fragment) {
		if (fragment == null || fragment.getActivity() == null) {
			return;
		}
		Activity activity = fragment.getActivity();
		ActionDialog dialog = new ActionDialog(activity);
		dialog.setTitleText(fragment.getString(R.string.dialog_safe_confirm, new Object[0]));
		dialog.setMessage(fragment.getString(R.string.dialog_safe_open_hint_confirm,
				grantQuantity));
		dialog.setNegativeButton(fragment.getString(R.string.Cancel, new Object[0]));
		// The confirm button is created with a countdown value of 5; confirming opens the remote
		// access page on tab 0.
		dialog.setPositiveCountdown(
				fragment.getString(R.string.dialog_has_know, new Object[0]),
				5,
				(dialog1, which) -> {
					openRemoteAccessPage(fragment, 0);
					SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
				}).show();
	}

	public void openRemoteAccessPage(BaseFragment fragment, int slidingType) {
		if (fragment == null) {
			return;
		}
		// Flagged before the page opens, so needsOpenRemoteAccess returns true from then on.
		openedViaWeb = true;
		// The tab number and this device's client id go into the page address, which buildAuthUrl
		// then wraps with the fragment's user name and password.
		String url = "https://cc.remote-desk.example/appclient.html#/remote-access?tab=" + slidingType + "&clientid=" + DeviceInfo.getClientId();
		String authUrl = WebPackageManager.buildAuthUrl(url, fragment.getUserName(), fragment.getPassword(), "", false, false);
		Bundle bundle = new Bundle();
		bundle.putString("web_view_url", authUrl);
		// The web fragment is told to skip its own login and to hide its title.
		bundle.putBoolean("web_view_skip_login", true);
		bundle.putBoolean("web_view_hide_title", true);
		fragment.startFragment(SimpleWebFragment.class, bundle);
	}

	public void notifyListener() {
		if (listener != null) {
			listener.execute();
		}
	}

	// 记录当天打开次数，格式为 "时间-次数"
	public final void recordOpenHost() {
		// Example: a stored "T-3" with T today gives "T-4", keeping the day's first time. A record
		// from another day, or no record, gives the current time and a count of 1.
		int hostCount = loadHostCount();
		long recordTime = loadHostCountTime();
		int count = 1;
		if (hostCount > 0 && DateTimeUtils.isSameDay(recordTime)) {
			count = count + hostCount;
		} else {
			recordTime = System.currentTimeMillis();
		}
		String formatStr = recordTime + "-" + count;
		MmkvPreferences.putString2("OPEN_HOST_COUNT", formatStr, AppContext.getContext());
	}

	public final int loadHostCount() {
		// Returns the stored count only when the record has both parts and its time is today;
		// otherwise it returns 0, so a new day starts from zero without clearing storage.
		String[] arrayLong = loadHostCountParts();
		if (arrayLong != null && arrayLong.length >= 2) {
			long time = ParseUtils.parseLong(arrayLong[0]);
			if (DateTimeUtils.isSameDay(time)) {
				return ParseUtils.parseInt(arrayLong[1]);
			}
		}
		return 0;
	}

	public final long loadHostCountTime() {
		String[] arrayLong = loadHostCountParts();
		if (arrayLong != null && arrayLong.length >= 2) {
			return ParseUtils.parseLong(arrayLong[0]);
		}
		return 0;
	}

	public final String[] loadHostCountParts() {
		// Returns null when nothing is stored, which both callers treat as no record.
		String countString = MmkvPreferences.getString2("OPEN_HOST_COUNT", "", AppContext.getContext());
		if (!TextUtils.isEmpty(countString)) {
			return countString.split("-");
		}
		return null;
	}

	public boolean handleApiError(Throwable throwable, BaseFragment fragment) {
		// Returns true when the error was handled here by opening a page or dialog, and false for
		// any other error or a null fragment.
		if (throwable instanceof ApiException && fragment != null) {
			ApiException apiException = (ApiException) throwable;
			int errCode = apiException.getErrorCode();
			String errMsg = apiException.getErrorMsg();
			// 3000 comes from checkVerifyThreshold and opens security verification, prefilled with
			// the login's email, mobile and account when login info exists.
			if (errCode == 3000 && "ERR_NEED_DEVICE_VERIFY".equals(errMsg)) {
				Bundle args = new Bundle();
				args.putInt("security_check_login", 3);
				LoginInfoBean loginInfoBean = SessionState.loginInfo;
				if (loginInfoBean != null) {
					args.putString("security_check_email", loginInfoBean.getEmail());
					args.putString("security_check_mobile", loginInfoBean.getMobile());
					args.putString("security_check_account", loginInfoBean.getAccount());
				}
				fragment.startFragment(SecurityVerifyFragment2.class, args);
				return true;
			} else if (errCode == 3001 && "ERR_NOT_ENABLE_OPEN".equals(errMsg)) {
				// 3001, raised by notEnabledError, starts the authorization dialog chain.
				showAuthDialog(fragment);
				return true;
			}
		}
		return false;
	}


	public boolean needsOpenRemoteAccess() {
		// True after the web page has been opened, or while syncOpenState has not yet run.
		return openedViaWeb || !SessionState.openStateSynced;
	}

	public void releaseFragments(boolean isShow, BaseFragment fragment) {
		// Acts only when hidden and on tab 0: a current fragment that is not top level is replaced
		// by the host list, with the release_all_fragment flag set.
		if (!isShow && fragment != null) {
			FragmentSwitcher localManager = fragment.getLocalManager();
			if (localManager == null) {
				return;
			}
			int tabIndex = SessionState.getTabIndex();
			if (tabIndex == 0) {
				BaseFragment currentfragment = localManager.getCurrentFragment();
				if (currentfragment != null && !PushHelper.isTopLevelFragment(currentfragment)) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("release_all_fragment", true);
					currentfragment.startFragment(HostListFragment2.class, bundle, 4, true);
				}
			}
		}
	}
}
