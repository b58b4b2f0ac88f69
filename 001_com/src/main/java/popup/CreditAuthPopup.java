/*
 * Shows a full-screen prompt asking the user to approve or reject a credit authorization from
 * another device, with a countdown while it waits. bindAuthInfo fills the texts from a
 * CreditAuthDispatchBean. showAtAnchor resets the buttons to agree/reject and starts a
 * once-per-second countdown on the main looper. A press on either button hands the auth id, host
 * id and client id to the TimedCallback. If the countdown reaches zero before any press, the view
 * switches to a close state whose single button only dismisses; the applying flag and closeMode
 * link the countdown to the click handling.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.CreditAuthDispatchBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.device2.DeviceInfoUtils;
import app.listener.TimedCallback;
import app.util.AnalyticsHelper;
import app.util.CreditAuthManager;
import app.util.ViewUtils;

public class CreditAuthPopup extends BasePopup implements View.OnClickListener
{

	public TextView deviceNameView;
	public TextView remarkView;
	public TextView platformHintView;
	public TextView requestHintView;

	public TextView allDeviceHintView;
	public View allDeviceLayout;
	public View onceLayout;
	public View operateLayout;
	public View timeoutLayout;
	public ImageView allDeviceCheck;
	public ImageView onceCheck;
	public Button cancelButton;
	public Button okButton;

	/**
	 * Whether approval covers every controlled device rather than one; switched by the two option
	 * layouts and passed to the callback on agree.
	 */
	public boolean allDeviceSelected = true;

	public CreditAuthDispatchBean authInfo;

	public TimedCallback callback;

	/**
	 * With initialCount 60 and a 1000 ms interval, the reject label counts from 60 down to 1, and
	 * the timeout branch runs about 60 seconds after showAtAnchor.
	 */
	public final int initialCount = 60;
	public final long countdownIntervalMs = 1000L;
	public int countdownSeconds = initialCount;
	public final int rejectLimit = 0;
	/**
	 * Set once the user presses reject or agree, so a later timeout keeps the request buttons
	 * instead of switching to the close state; showAtAnchor clears it again.
	 */
	public boolean applying = false;

	/**
	 * True while the OK button reads Close, so onClick dismisses instead of agreeing.
	 */
	public boolean closeMode = false;

	public final Handler countdownHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(@NonNull Message msg)
		{
			// Each message shows the remaining seconds, decrements and reposts itself; e.g.
			// countdownSeconds 1 shows "（1）", drops to 0, and the next message takes the else
			// branch.
			if (countdownSeconds > rejectLimit) {
				cancelButton.setText(context.getString(R.string.reject) + "（" + countdownSeconds + "）");
				countdownSeconds--;
				countdownHandler.sendEmptyMessageDelayed(0, countdownIntervalMs);
			} else {
				// Only an unanswered request times out into the close state; after a button press
				// the label just returns to plain reject text, and the countdown ends because
				// nothing is reposted.
				if (!applying) {
					cancelButton.setText(context.getString(R.string.reject));
					showCloseState();
				} else {
					cancelButton.setText(context.getString(R.string.reject));
				}
			}
		}
	};

	public CreditAuthPopup(Context context)
	{
		super(context);
		// Focusable with outside touches ignored, so the popup keeps input and a tap outside does
		// not dismiss it.
		setFocusable(true);
		setOutsideTouchable(false);
		initViews(context);
	}

	public void bindAuthInfo(CreditAuthDispatchBean authInfo)
	{
		this.authInfo = authInfo;
		if (authInfo != null) {
			String platform = authInfo.getPlatform();
			String name = authInfo.getTerminalName();
			String ipLocation = authInfo.getIpLocation();
			// Web-type terminals show their IP location in full-width parentheses after the name
			// and get no icon from getPlatformIcon.
			String deviceName = DeviceInfoUtils.isWebType(platform) ? name + "（" + ipLocation + "）" : name;
			deviceNameView.setText(deviceName);

			Drawable platformDrawable = getPlatformIcon(platform);
			if (platformDrawable != null) {
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its minimum size first.
				platformDrawable.setBounds(0, 0, platformDrawable.getMinimumWidth(), platformDrawable.getMinimumHeight());
				deviceNameView.setCompoundDrawables(platformDrawable, null, null, null);
			} else {
				deviceNameView.setCompoundDrawables(null, null, null, null);
			}

			String plugin = authInfo.getPlugin();
			// The monitor_wall plugin gets its own request wording; every other plugin value gets
			// the general hint.
			if (plugin.equals("monitor_wall")) {
				requestHintView.setText(context.getString(R.string.personal_auth_monitor_wall));
			} else {
				requestHintView.setText(context.getString(R.string.personal_auth_request_hint));
			}

			platformHintView.setText(authInfo.getRemoteName());
			remarkView.setText(authInfo.getMark());
			// The host count from CreditAuthManager is formatted into an inner string, that string
			// into the outer hint, and the result is rendered as HTML.
			String hint = context.getString(R.string.all_device_hint, context.getString(R.string.all_device_count, CreditAuthManager.getInstance().getCreditHostCount()));
			ViewUtils.setHtmlText(allDeviceHintView, hint);
		}
	}

	/**
	 * Marks one option selected and the other unselected, swapping both the check icon and the
	 * layout background.
	 */
	public final void updateSelection(boolean allDevice)
	{
		if (allDevice) {
			allDeviceCheck.setImageResource(R.drawable.auth_type_selected);
			allDeviceLayout.setBackgroundResource(R.drawable.bg_personal_auth_selected);
			onceCheck.setImageResource(R.drawable.auth_type_unselect);
			onceLayout.setBackgroundResource(R.drawable.bg_personal_auth_unselect);
		} else {
			onceCheck.setImageResource(R.drawable.auth_type_selected);
			onceLayout.setBackgroundResource(R.drawable.bg_personal_auth_selected);
			allDeviceCheck.setImageResource(R.drawable.auth_type_unselect);
			allDeviceLayout.setBackgroundResource(R.drawable.bg_personal_auth_unselect);
		}
	}

	public void setCallback(TimedCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * Request state: the operation area is visible and both buttons read agree and reject.
	 */
	public final void showRequestState()
	{
		operateLayout.setVisibility(View.VISIBLE);
		timeoutLayout.setVisibility(View.GONE);

		cancelButton.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.VISIBLE);
		okButton.setText(R.string.agree);
		cancelButton.setText(context.getString(R.string.reject));
		closeMode = false;
	}

	/**
	 * Close state: the timeout notice replaces the operation area and only the OK button remains,
	 * relabeled Close.
	 */
	public final void showCloseState()
	{
		operateLayout.setVisibility(View.GONE);
		timeoutLayout.setVisibility(View.VISIBLE);

		cancelButton.setVisibility(View.GONE);
		okButton.setVisibility(View.VISIBLE);
		okButton.setText(R.string.Close);
		closeMode = true;
	}

	@Override
	public void showAtAnchor(View anchorView)
	{
		// Every show starts from a fresh request state and an unanswered flag before the countdown
		// restarts, so a reused popup carries no earlier timeout or answer.
		super.showAtAnchor(anchorView);
		showRequestState();
		applying = false;
		resetCountdown();
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v)
	{
		// With no bound request there is nothing to report, so any click just dismisses.
		if (authInfo == null) {
			dismiss();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}

		String authId = authInfo.getCreditAuthId();
		long hostId = authInfo.getRemoteId();
		String account = authInfo.getClientId();
		if (v.getId() == R.id.button_cancel) {
			// Reject marks the request answered without dismissing here; the callback receives it
			// through onRecordEnd.
			applying = true;
			AnalyticsHelper.recordKeyValue("个人授信", "免密远控申请_拒绝");
			if (callback != null) {
				callback.onRecordEnd(authId, hostId, account);
			}
		} else if (v.getId() == R.id.button_ok) {
			// After a timeout the OK button only closes; otherwise it agrees and passes
			// allDeviceSelected to onRecord.
			if (closeMode) {
				dismiss();
			} else {
				applying = true;
				AnalyticsHelper.recordEventWithParams("个人授信", "免密远控申请_同意", allDeviceSelected ? "所有被控设备" : "仅1台");
				if (callback != null) {
					callback.onRecord(authId, hostId, account, allDeviceSelected);
				}
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public final Drawable getPlatformIcon(String platform)
	{
		if (DeviceInfoUtils.isWebType(platform)) {
			return null;
		}
		return ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.icon_pc, null);
	}

	public final void initViews(Context context)
	{
		// -1 is MATCH_PARENT, so the popup covers the whole window; the transparent background
		// leaves the drawing to the inflated layout.
		setHeight(-1);
		setWidth(-1);
		View view = LayoutInflater.from(context).inflate(R.layout.popup_personal_auth_request, null);
		setContentView(view);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		deviceNameView = view.findViewById(R.id.apply_device_name);
		remarkView = view.findViewById(R.id.apply_device_remark);
		platformHintView = view.findViewById(R.id.tv_once_hint);
		requestHintView = view.findViewById(R.id.request_hint);
		allDeviceLayout = view.findViewById(R.id.ll_all_device);
		onceLayout = view.findViewById(R.id.ll_once);
		allDeviceCheck = view.findViewById(R.id.cb_all_device);
		onceCheck = view.findViewById(R.id.cb_once);
		allDeviceHintView = view.findViewById(R.id.tv_all_device_hint);
		cancelButton = view.findViewById(R.id.button_cancel);
		operateLayout = view.findViewById(R.id.ll_operate);
		timeoutLayout = view.findViewById(R.id.rl_timeout_reject);
		cancelButton.setOnClickListener(this);
		okButton = view.findViewById(R.id.button_ok);
		okButton.setOnClickListener(this);

		// The two option layouts update allDeviceSelected and the selection visuals through their
		// own handlers, apart from the button click handler.
		allDeviceLayout.setOnClickListener(this::onAllDeviceClick);
		onceLayout.setOnClickListener(this::onOnceClick);
	}

	@SensorsDataInstrumented
	private void onAllDeviceClick(View view)
	{
		allDeviceSelected = true;
		updateSelection(true);
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@SensorsDataInstrumented
	private void onOnceClick(View view)
	{
		allDeviceSelected = false;
		updateSelection(false);
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	private void resetCountdown()
	{
		countdownSeconds = initialCount;
		// Removing pending messages first keeps a single countdown chain running, and the
		// immediate send shows the first count without a one-second wait.
		countdownHandler.removeMessages(0);
		countdownHandler.sendEmptyMessage(0);
	}
}
