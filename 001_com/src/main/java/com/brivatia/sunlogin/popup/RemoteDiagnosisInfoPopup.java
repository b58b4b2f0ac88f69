/*
 * Shows a popup with live diagnostics for a remote-desktop session: connection state and type,
 * bandwidth, frame rate, optional delay, and the local and remote operators and relay server that
 * a server request reports. The caller pushes each sample through updateNetWorkInfo. The first
 * push starts an asynchronous request, and its parsed result is cached in mNetWorkResult. Later
 * pushes, the connection tip, the copy action and orientation changes all reuse that cached
 * result. The layout depends on orientation, so an orientation change re-inflates the content and
 * re-binds every view field. Dismissing notifies the OnOperationListener, and disposable() cancels
 * a request that is still in flight.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.desktop.DiagnosticNetWorkInfoRes;
import com.brivatia.sunlogin.bean.desktop.RemoteControlInfo;
import com.brivatia.sunlogin.bean.desktop.RemoteNetWorkResult;
import com.brivatia.sunlogin.entity.DesktopFunction;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteDiagnosisInfoPopup extends PopupWindow implements PopupWindow.OnDismissListener, View.OnClickListener {

	private static final String TAG = "DiagnosisInfo";

	/**
	 * Width in dp of the landscape panel. reLayout converts it with DisplayUtils.dp2px, while
	 * portrait uses the full width instead.
	 */
	private static final int HORIZONTAL_REMOTE_DIAGNOSIS_POPUP_WIDTH = 386;

	private TextView mTvStatus;

	private TextView mTvConnectTip;

	private ImageView mIvConnectQuestion;

	private ImageView mIvStatus;

	private TextView mTvLocalOperator;

	private TextView mTvCounterPartyOperator;

	private TextView mTvTransitServer;

	private TextView mTvBandWidth;

	private TextView mTvFrameRate;

	private TextView mTvDelay;

	private View mView;

	private final Context mContext;

	private final RemoteDesktopJni mDesktopJni;

	private final RemoteControlInfo mRemoteControlInfo;

	private RelativeLayout mRlConnect;

	private DesktopFunction.Orientation mOrientation;

	private OnOperationListener mOperationListener;

	/**
	 * Parsed server network info. It is null until a request delivers a result, and once set it
	 * stops updateNetWorkInfo from issuing further requests.
	 */
	private RemoteNetWorkResult mNetWorkResult;

	/**
	 * Set when a request starts and left set after a result arrives. It is cleared on error or on
	 * a null result so that the next sample retries.
	 */
	private boolean isRequestNetWorkInfo = false;

	/**
	 * Connection type (0-3) from the latest sample. setTransitServer and the copied report read it
	 * to decide whether a relay server applies.
	 */
	private int connectType;

	private String mStrConnectedType;

	private LinearLayout mOtherOperator;

	private LinearLayout mLocalOperator;

	private LinearLayout mLlTransitServer;
	
	/**
	 * Kept so that disposable() can cancel the pending network-info request.
	 */
	private Disposable remoteNetworkDisposable;

	public RemoteDiagnosisInfoPopup(Context context, RemoteDesktopJni desktopJni, RemoteControlInfo controlInfo,
									DesktopFunction.Orientation orientation) {
		this.mContext = context;
		this.mDesktopJni = desktopJni;
		this.mRemoteControlInfo = controlInfo;
		this.mOrientation = orientation;
		// The transparent background lets the inflated layout supply all the visuals. Turning
		// clipping off lets the window extend past the screen bounds.
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
		setClippingEnabled(false);
		initView();
	}

	private void initView() {
		// reLayout must run first, because initListener attaches to views inside the freshly
		// inflated mView.
		reLayout();
		initListener();
	}

	private void reLayout() {
		// Landscape gives a full-height panel that is 386dp wide. Portrait gives a full-width
		// panel whose height wraps its content.
		boolean isHorizontal = DesktopFunction.Orientation.HORIZONTAL == mOrientation;
		setHeight(isHorizontal ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(isHorizontal ? DisplayUtils.dp2px(HORIZONTAL_REMOTE_DIAGNOSIS_POPUP_WIDTH, mContext) : ViewGroup.LayoutParams.MATCH_PARENT);
		mView = LayoutInflater.from(mContext).inflate(isHorizontal ?
				R.layout.horizontal_diagnosis_info_popup :
				R.layout.vertical_diagnosis_info_popup, null);

		mIvStatus = mView.findViewById(R.id.iv_remote_status);
		mTvStatus = mView.findViewById(R.id.tv_remote_status);
		mTvConnectTip = mView.findViewById(R.id.tv_connect_tip);
		mIvConnectQuestion = mView.findViewById(R.id.iv_connect_question);
		mTvLocalOperator = mView.findViewById(R.id.tv_local_operator);
		mTvCounterPartyOperator = mView.findViewById(R.id.tv_counter_party_operator);
		mTvTransitServer = mView.findViewById(R.id.tv_transit_server);
		mTvBandWidth = mView.findViewById(R.id.tv_bandwidth);
		mTvDelay = mView.findViewById(R.id.tv_delay);
		mLlDelay = mView.findViewById(R.id.ll_delay);
		mTvFrameRate = mView.findViewById(R.id.tv_frame_rate);
		mRlConnect = mView.findViewById(R.id.rl_connect);
		mLocalOperator = mView.findViewById(R.id.ll_local_operator);
		mOtherOperator = mView.findViewById(R.id.ll_other_operator);
		mLlTransitServer = mView.findViewById(R.id.ll_transit_server);
		// Replacing the content view leaves earlier text behind in the old views, so after a
		// re-inflate the values must be bound again.
		setContentView(mView);
	}

	private void initListener() {
		setOnDismissListener(this);
		mView.findViewById(R.id.iv_close).setOnClickListener(this);
		mView.findViewById(R.id.tv_copy).setOnClickListener(this);
		mIvConnectQuestion.setOnClickListener(this);
	}

	/**
	 * Binds one diagnostics sample. The delay row is shown only when the sample supports delay,
	 * and isSupportDelay remembers that choice for the copied report. If nothing is cached and no
	 * request has started, it fires the request, whose success handler sets the tip. Otherwise it
	 * refreshes the tip and relay row from the cache. The cache can still be null while a request
	 * is pending, and then the relay row is hidden.
	 */
	public void updateNetWorkInfo(DiagnosticNetWorkInfoRes diagnosticNetWorkInfoRes) {
		mIvStatus.setImageResource(diagnosticNetWorkInfoRes.getBigImageResId());
		mTvBandWidth.setText(diagnosticNetWorkInfoRes.getBandWidth());
		if (diagnosticNetWorkInfoRes.isSupportDelay()) {
			isSupportDelay = true;
			mLlDelay.setVisibility(View.VISIBLE);
			mTvDelay.setText(diagnosticNetWorkInfoRes.getDelay());
		} else {
			isSupportDelay = false;
			mLlDelay.setVisibility(View.GONE);
		}
		mTvFrameRate.setText(diagnosticNetWorkInfoRes.getFps());
		connectType = diagnosticNetWorkInfoRes.getConnectType();
		mStrConnectedType = getConnectedType(connectType);
		// Status text is the sample's state tip, a space, then the type label, for example the
		// state tip followed by the TCP P2P label for type 1.
		mTvStatus.setText(diagnosticNetWorkInfoRes.getStateTip() + " " + mStrConnectedType);
		if (null == mNetWorkResult && !isRequestNetWorkInfo) {
			getRemoteNetWorkInfo(diagnosticNetWorkInfoRes.getNetworkState(), connectType);
		} else {
			setConnectedTip(diagnosticNetWorkInfoRes.getNetworkState(), connectType);
			setTransitServer(mNetWorkResult);
		}
	}

	// connect type: 0 TCP forward, 1 TCP P2P, 2 UDP P2P, 3 UDP forward
	private String getConnectedType(int connectType) {
		// Under direct control only TCP versus UDP matters: types 0 and 1 give the TCP direct
		// label and any other value gives the UDP direct label. Otherwise each of 0-3 maps to its
		// own label, and any other value gives an empty string. That empty string also keeps the
		// tunnel line out of the copied report.
		return null != mRemoteControlInfo && mRemoteControlInfo.isDirectControl() ?
				isTcp(connectType) ? mContext.getString(R.string.remote_connect_tcp_director) : mContext.getString(R.string.remote_connect_udp_director) :
				connectType == 0 ? mContext.getString(R.string.remote_connect_tcp_fwd) :
						1 == connectType ? mContext.getString(R.string.remote_connect_tcp_p2p) :
								2 == connectType ? mContext.getString(R.string.remote_connect_udp_p2p) :
										3 == connectType ? mContext.getString(R.string.remote_connect_udp_fwd) : "";
	}

	/**
	 * Does nothing without control info. The request is keyed by getMiteBex() when
	 * isMiteBexControl() is true and by getRemoteId() otherwise, plus the remote IP. The response
	 * string is parsed in the map step before reaching the subscriber.
	 */
	private void getRemoteNetWorkInfo(int networkState, int connectType) {
		if (null == mRemoteControlInfo) {
			return;
		}

		isRequestNetWorkInfo = true;
		remoteNetworkDisposable =
				RequestServerUtils.getRemoteNetWorkInfo(mRemoteControlInfo.isMiteBexControl(), mRemoteControlInfo.isMiteBexControl() ? mRemoteControlInfo.getMiteBex() : mRemoteControlInfo.getRemoteId(), mRemoteControlInfo.getRemoteIp())
						.map(this::parseRemoteNetWorkResult)
						.compose(Subscribe.switchSchedulers())
						.subscribe(remoteNetWorkResult -> {
							// On success it caches the result, reports the ISP and IP to the info
							// collect manager, and fills the operator and relay rows. It then sets
							// the tip from the state and type captured when the request started,
							// not from the newest sample.
							if (null != remoteNetWorkResult) {
								mNetWorkResult = remoteNetWorkResult;
								ContextHolder.getContext().getInfoCollectManager()
										.collectDeviceISP(remoteNetWorkResult.getControlisp());
								ContextHolder.getContext().getInfoCollectManager()
										.collectDeviceIP(remoteNetWorkResult.getControlip());
								setOperator(remoteNetWorkResult);
								setConnectedTip(networkState, connectType);
							} else {
								isRequestNetWorkInfo = false;
							}
						}, throwable -> {
							// On failure it clears the flag so the next sample retries, and it
							// hides all three server-derived rows.
							LogUtil.i(TAG, "throwable" + throwable.getMessage());
							isRequestNetWorkInfo = false;
							mLocalOperator.setVisibility(View.GONE);
							mOtherOperator.setVisibility(View.GONE);
							mLlTransitServer.setVisibility(View.GONE);
						});
	}

	/**
	 * Types 0 and 3 are forwarded and 1 and 2 are peer-to-peer. Separately, 0 and 1 are TCP and 2
	 * and 3 are UDP.
	 */
	private boolean isFwd(int connectType) {
		return connectType == 0 || 3 == connectType;
	}

	private boolean isP2p(int connectType) {
		return 1 == connectType || 2 == connectType;
	}

	// network state: 0 smooth, 1 stuck, 2 bad
	private boolean isSmooth(int networkState) {
		return networkState == 0;
	}

	/**
	 * A state outside 0-2 is neither smooth nor stuck or bad, so setConnectedTip shows no tip for
	 * it.
	 */
	private boolean isStuckOrBad(int networkState) {
		return 1 == networkState || 2 == networkState;
	}

	private boolean isTcp(int connectType) {
		return connectType == 0 || 1 == connectType;
	}

	private boolean isUdp(int connectType) {
		return 3 == connectType || 2 == connectType;
	}

	/**
	 * Never returns null. If the JSON is invalid, "code" is missing or the code is non-zero, it
	 * returns an object whose setters were never called. The subscriber caches that object like
	 * any other, so no retry follows.
	 */
	private RemoteNetWorkResult parseRemoteNetWorkResult(String s) {
		RemoteNetWorkResult remoteNetWorkResult = new RemoteNetWorkResult();
		try {
			JSONObject jsonObject = new JSONObject(s);
			int code = jsonObject.getInt("code");
			if (code == 0) {
				JSONObject data = JSONUtils.getDataInfo(jsonObject);
				remoteNetWorkResult.setP2pserver(JSONUtils.getNotEmptyInfo(data, "p2pserver"));
				remoteNetWorkResult.setControlisp(JSONUtils.getNotEmptyInfo(data, "controlisp"));
				remoteNetWorkResult.setRemoteisp(JSONUtils.getNotEmptyInfo(data, "remoteisp"));
				remoteNetWorkResult.setService(JSONUtils.getNotEmptyInfo(data, "service"));
				remoteNetWorkResult.setControlip(JSONUtils.getNotEmptyInfo(data, "controlip"));
				remoteNetWorkResult.setServicelink(JSONUtils.getNotEmptyInfo(data, "servicelink"));
				remoteNetWorkResult.setUpgradelink(JSONUtils.getNotEmptyInfo(data, "upgradelink"));
				// isupgrade defaults to 0 when absent. Only the value 1 selects the upgrade tip in
				// setConnectedTip.
				remoteNetWorkResult.setIsupgrade(data.has("isupgrade") ? data.getInt("isupgrade") : 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return remoteNetWorkResult;
	}

	/**
	 * An operator row is shown only when its ISP string is non-empty, and this method never hides
	 * a row. Rows hidden by a failed request therefore stay hidden unless text arrives.
	 */
	private void setOperator(RemoteNetWorkResult remoteNetWorkResult) {
		if (null == remoteNetWorkResult) {
			return;
		}
		if (!TextUtils.isEmpty(remoteNetWorkResult.getControlisp())) {
			mLocalOperator.setVisibility(View.VISIBLE);
			mTvLocalOperator.setText(remoteNetWorkResult.getControlisp());
		}
		if (!TextUtils.isEmpty(remoteNetWorkResult.getRemoteisp())) {
			mOtherOperator.setVisibility(View.VISIBLE);
			mTvCounterPartyOperator.setText(remoteNetWorkResult.getRemoteisp());
		}
		setTransitServer(remoteNetWorkResult);
	}

	private void setTransitServer(RemoteNetWorkResult remoteNetWorkResult) {
		// The relay row needs a forwarded type (0 or 3) and a non-empty p2pserver. For example,
		// type 1 hides the row even when a server is named.
		if (null != remoteNetWorkResult && !TextUtils.isEmpty(remoteNetWorkResult.getP2pserver()) && isFwd(connectType)) {
			mLlTransitServer.setVisibility(View.VISIBLE);
			mTvTransitServer.setText(remoteNetWorkResult.getP2pserver());
		} else {
			mLlTransitServer.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the tip and question icon first, then picks at most one tip, and direct control gets
	 * none. When smooth, P2P shows the P2P message and forwarded shows the channel named by
	 * service. When stuck or bad, P2P shows the help tip with the question icon if servicelink is
	 * present. Forwarded shows the upgrade tip if isupgrade is 1, and otherwise the help tip under
	 * the same servicelink rule. For example, state 2, type 3 and isupgrade 1 give the upgrade
	 * tip.
	 */
	private void setConnectedTip(int networkState, int connectType) {
		String strConnectTip = "";
		mIvConnectQuestion.setVisibility(View.GONE);
		mRlConnect.setVisibility(View.GONE);
		if (null == mRemoteControlInfo || !mRemoteControlInfo.isDirectControl()) {
			if (isSmooth(networkState)) {
				if (isP2p(connectType)) {
					strConnectTip = mContext.getString(R.string.remote_connect_type_p2p);
				} else if (isFwd(connectType) && null != mNetWorkResult && !TextUtils.isEmpty(mNetWorkResult.getService())) {
					strConnectTip = mContext.getString(R.string.remote_use_channel, mNetWorkResult.getService());
				}
			} else if (isStuckOrBad(networkState)) {
				if (isP2p(connectType)) {
					if (null != mNetWorkResult && !TextUtils.isEmpty(mNetWorkResult.getServicelink())) {
						strConnectTip = mContext.getString(R.string.remote_connect_tip);
						mIvConnectQuestion.setVisibility(View.VISIBLE);
					}
				} else if (isFwd(connectType)) {
					if (null != mNetWorkResult && mNetWorkResult.getIsupgrade() == 1) {
						strConnectTip = mContext.getString(R.string.remote_upgrade_tip, mNetWorkResult.getService());
						// The clickable part runs from the first occurrence of the marker string
						// to the end. If the marker is absent (-1) or at index 0, the tip falls
						// through and is shown as plain, unclickable text.
						int startIndex = strConnectTip.indexOf(mContext.getString(R.string.remote_upgrade_index));
						if (startIndex > 0) {
							SpannableStringBuilder spannableString = new SpannableStringBuilder(strConnectTip);
							spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.g_link_text_color_no_skin)),
									startIndex, strConnectTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spannableString.setSpan(new SpanClick(), startIndex, strConnectTip.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mRlConnect.setVisibility(View.VISIBLE);
							// A ClickableSpan only receives taps when the TextView uses
							// LinkMovementMethod. The early return skips the plain-text branch,
							// which would overwrite the spanned text.
							mTvConnectTip.setMovementMethod(LinkMovementMethod.getInstance());
							mTvConnectTip.setText(spannableString);
							return;
						}
					} else if (null != mNetWorkResult && !TextUtils.isEmpty(mNetWorkResult.getServicelink())) {
						strConnectTip = mContext.getString(R.string.remote_connect_tip);
						mIvConnectQuestion.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		if (!TextUtils.isEmpty(strConnectTip)) {
			mRlConnect.setVisibility(View.VISIBLE);
			mTvConnectTip.setText(strConnectTip);
		} else {
			mRlConnect.setVisibility(View.GONE);
		}
	}

	/**
	 * Set from the latest sample in updateNetWorkInfo, and it gates the delay line in the copied
	 * report.
	 */
	private boolean isSupportDelay;

	private LinearLayout mLlDelay;

	/**
	 * Handles taps on the upgrade link. It opens upgradelink through WebOperationUtils with the
	 * application's user name and password. mContext is cast to Main, so any other context type
	 * throws ClassCastException. updateDrawState sets the link color and removes the underline.
	 */
	private class SpanClick extends ClickableSpan {

		@Override
		public void onClick(View v) {
			if (null != mNetWorkResult && !TextUtils.isEmpty(mNetWorkResult.getUpgradelink())) {
				SunloginApplication sunloginApplication = ContextHolder.getContext();
				if (null != sunloginApplication) {
					WebOperationUtils.redirectURL(
							mNetWorkResult.getUpgradelink(),
							(Main) mContext,
							sunloginApplication.getUserName(),
							sunloginApplication.getPassword());
				}
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(mContext.getResources().getColor(R.color.g_link_text_color_78));
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Builds a newline-separated report, copies it to the clipboard and logs it. Server-derived
	 * lines appear only once a result is cached, and the relay line appears only for forwarded
	 * types. Bandwidth, delay and frame rate are read live from mDesktopJni at copy time, not from
	 * the last displayed sample. Without control info nothing is copied.
	 */
	private void collectionDiagnosisInfo() {
		if (null == mRemoteControlInfo) {
			return;
		}
		StringBuilder stringBuilder = new StringBuilder();
		// The first line's format depends on the control mode, either the getMiteBex() value or
		// the host-list form.
		if (mRemoteControlInfo.isMiteBexControl()) {
			stringBuilder.append(String.format(mContext.getString(R.string.remote_log_fast_code_type), UIUtils.formatAccount(mRemoteControlInfo.getAccount()), mRemoteControlInfo.getMiteBex()));
			stringBuilder.append("\n");
		} else {
			stringBuilder.append(mContext.getString(R.string.remote_log_host_list_type, UIUtils.formatAccount(mRemoteControlInfo.getAccount())));
			stringBuilder.append("\n");
		}
		stringBuilder.append(mContext.getString(R.string.remote_log_host_version, PackageManagerUtils.getAppVersionName()));
		stringBuilder.append("\n");
		stringBuilder.append(mContext.getString(R.string.remote_log_client_version, mRemoteControlInfo.getClientVersion()));
		stringBuilder.append("\n");
		stringBuilder.append(mContext.getString(R.string.remote_log_host_system, DeviceHelper.getModel() + " " + DeviceHelper.getSystemVersion()));
		stringBuilder.append("\n");
		stringBuilder.append(mContext.getString(R.string.remote_log_client_system, mRemoteControlInfo.getClientSystem()));
		stringBuilder.append("\n");
		if (null != mNetWorkResult) {
			stringBuilder.append(mContext.getString(R.string.remote_log_host_ip, mNetWorkResult.getControlip()));
			stringBuilder.append("\n");
		}
		stringBuilder.append(mContext.getString(R.string.remote_log_client_ip, mRemoteControlInfo.getRemoteIp()));
		stringBuilder.append("\n");
		if (!TextUtils.isEmpty(mStrConnectedType)) {
			stringBuilder.append(mContext.getString(R.string.remote_log_encrypted_tunnel, mStrConnectedType));
			stringBuilder.append("\n");
		}
		if (null != mNetWorkResult) {
			stringBuilder.append(mContext.getString(R.string.remote_log_local_operator, mNetWorkResult.getControlisp()));
			stringBuilder.append("\n");
		}
		if (null != mNetWorkResult) {
			stringBuilder.append(mContext.getString(R.string.remote_log_other_operator, mNetWorkResult.getRemoteisp()));
			stringBuilder.append("\n");
		}
		if (null != mNetWorkResult && isFwd(connectType)) {
			stringBuilder.append(mContext.getString(R.string.remote_log_transit_server, mNetWorkResult.getP2pserver()));
			stringBuilder.append("\n");
		}
		if (null != mNetWorkResult) {
			stringBuilder.append(mContext.getString(R.string.remote_log_server_level, mNetWorkResult.getService()));
			stringBuilder.append("\n");
		}
		if (null != mDesktopJni) {
			stringBuilder.append(mContext.getString(R.string.remote_log_bandwidth, mDesktopJni.getBandwidth()));
			stringBuilder.append("\n");
		}
		if (null != mDesktopJni && isSupportDelay) {
			stringBuilder.append(String.format(mContext.getString(R.string.remote_log_delay), mDesktopJni.getNetWorkLatencyFormat(), mDesktopJni.getMaxNetWorkLatencyFormat(), mDesktopJni.getMaxNetWorkLatencyFormat()));
			stringBuilder.append("\n");
		}
		if (null != mDesktopJni) {
			stringBuilder.append(mContext.getString(R.string.remote_log_frame_rate, mDesktopJni.getFps(), mDesktopJni.getMaxFps()));
			stringBuilder.append("\n");
		}
		UIUtils.CopyClip(stringBuilder.toString(), mContext);
		LogUtil.i(TAG, "collectionDiagnosisInfo---" + stringBuilder.toString());
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id, and every click, including close, is then reported to the click
		// tracker.
		int id = v.getId();
		if (id == R.id.iv_close) {
			dismiss();
		} else if (id == R.id.iv_connect_question) {
			if (null != mNetWorkResult && !TextUtils.isEmpty(mNetWorkResult.getServicelink())) {
				WebOperationUtils.redirectURL(mNetWorkResult.getServicelink(), mContext);
			}
		} else if (id == R.id.tv_copy) {
			collectionDiagnosisInfo();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public void setOnOperationClickListener(OnOperationListener onOperationListener) {
		this.mOperationListener = onOperationListener;
	}

	/**
	 * When the orientation changes, it re-inflates and then reapplies the operator and relay rows
	 * from the cache, which does nothing if nothing is cached. Status, bandwidth and the tip
	 * reappear only with the next updateNetWorkInfo.
	 */
	public void setCurrentOrientation(DesktopFunction.Orientation currentOrientation) {
		if (mOrientation != currentOrientation) {
			mOrientation = currentOrientation;
			initView();
			setOperator(mNetWorkResult);
		}
	}

	/**
	 * Landscape anchors the panel at the bottom-right with the right-side animation style.
	 * Portrait anchors it at the bottom.
	 */
	public void show(View view) {
		boolean isHorizontal = DesktopFunction.Orientation.HORIZONTAL == mOrientation;
		setAnimationStyle(isHorizontal ? R.style.anim_popup_right : R.style.anim_popup_dir);
		showAtLocation(view, isHorizontal ? Gravity.BOTTOM | Gravity.RIGHT : Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Runs on any dismissal, not only the close button, and hands control back to the listener.
	 */
	@Override
	public void onDismiss() {
		if (mOperationListener != null) {
			mOperationListener.showOperationView();
		}
	}

	/**
	 * Passes the held request subscription to Subscribe.disposable to cancel it.
	 */
	public void disposable() {
		Subscribe.disposable(remoteNetworkDisposable);
	}

	public interface OnOperationListener {
		void showOperationView();
	}

}
