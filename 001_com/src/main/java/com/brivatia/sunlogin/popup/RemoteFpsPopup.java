/*
 * Shows a popup for choosing the session's maximum frame rate of 15, 20, 30 or 60, where the 60
 * option appears only when isGameVersion is true. Tapping an option applies the rate through
 * CompressionBuild, moves the tick mark to that row and closes the popup, while cancel just closes
 * it.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotedesktop.CompressionBuild;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class RemoteFpsPopup extends PopupWindow implements View.OnClickListener {

	public RemoteDesktopJni mDesktopJni;

	private View fps15;
	private View fps20;
	private View fps30;
	private View fps60;

	/**
	 * Last applied rate. It starts at 0, so the first tap on any option always applies.
	 */
	private int currentFps;
	private View rootView;
	private boolean isGameVersion;

	public RemoteFpsPopup(Context context, RemoteDesktopJni desktopJni, boolean isGameVersion) {
		this.mDesktopJni = desktopJni;
		this.isGameVersion = isGameVersion;
		setClippingEnabled(false);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
		rootView = LayoutInflater.from(context).inflate(R.layout.operation_fps_setting, null);
		setContentView(rootView);
		initView();
	}

	private void initView() {
		rootView.findViewById(R.id.fps_15).setOnClickListener(this);
		rootView.findViewById(R.id.fps_20).setOnClickListener(this);
		rootView.findViewById(R.id.fps_30).setOnClickListener(this);
		rootView.findViewById(R.id.fps_60).setOnClickListener(this);
		rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		// When isGameVersion is false, the whole 60 fps row is removed from the layout.
		rootView.findViewById(R.id.fps_60).setVisibility(isGameVersion ? View.VISIBLE : View.GONE);
		fps15 = rootView.findViewById(R.id.fps_15_tick);
		fps20 = rootView.findViewById(R.id.fps_20_tick);
		fps30 = rootView.findViewById(R.id.fps_30_tick);
		fps60 = rootView.findViewById(R.id.fps_60_tick);
	}

	/**
	 * Choosing the rate already applied does nothing, and the popup stays open. Otherwise the rate
	 * is passed to both CompressionBuild calls and exactly one tick becomes visible. The others
	 * are set to INVISIBLE, so each row keeps its space.
	 */
	private void changeFps(int fps) {
		if (fps != currentFps) {
			currentFps = fps;
			CompressionBuild.buildMaxFPS(fps);
			CompressionBuild.buildMaxFPS(mDesktopJni, currentFps);
			fps15.setVisibility(currentFps == 15 ? View.VISIBLE : View.INVISIBLE);
			fps20.setVisibility(currentFps == 20 ? View.VISIBLE : View.INVISIBLE);
			fps30.setVisibility(currentFps == 30 ? View.VISIBLE : View.INVISIBLE);
			fps60.setVisibility(currentFps == 60 ? View.VISIBLE : View.INVISIBLE);
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.fps_15) {
			changeFps(15);
		} else if (id == R.id.fps_20) {
			changeFps(20);
		} else if (id == R.id.fps_30) {
			changeFps(30);
		} else if (id == R.id.fps_60) {
			changeFps(60);
		} else if (id == R.id.btn_cancel) {
			dismiss();
		}
		// Every click is reported to the click tracker after it is handled, including cancel.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Centers the popup in the window of the given anchor view.
	 */
	public void show(View view) {
		showAtLocation(view, Gravity.CENTER, 0, 0);
	}

}
