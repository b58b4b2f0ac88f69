/*
 * Popup with red, green and blue sliders for the remote KVM image. It pushes each change to
 * RemoteDesktopJni and hands a KvmParams snapshot to a listener on dismiss. applyParams seeds the
 * five fields and the sliders. Releasing a slider or pressing reset updates the color fields and
 * sends them along with the stored horizon and vertical values. horizon and vertical are set only
 * in applyParams, so they pass through unchanged.
 */
package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.kvm.KvmParams;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.widget.TargetSeekBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;

public class KvmImagePopup extends BasePopup implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TargetSeekBar.OnStopChangeListener, PopupWindow.OnDismissListener {

	public RemoteDesktopJni remoteJni;
	public TargetSeekBar redBar;
	public TargetSeekBar greenBar;
	public TargetSeekBar blueBar;
	public int vertical;
	public int horizon;
	/**
	 * Color values run from 0 to 100. Reset uses 50, and applyParams also uses 50 when it is given
	 * null.
	 */
	public int red;
	public int blue;
	public int green;
	public OnParamsChangeListener paramsListener;

	public KvmImagePopup(Context context, RemoteDesktopJni remoteJni) {
		super(context, R.layout.remote_desktop_kvm_image_pop);
		this.remoteJni = remoteJni;
		this.setClippingEnabled(false);
	}

	@Override
	public void onContentViewCreated(View view) {
		super.onContentViewCreated(view);
		redBar = (TargetSeekBar) view.findViewById(R.id.red);
		greenBar = (TargetSeekBar) view.findViewById(R.id.green);
		blueBar = (TargetSeekBar) view.findViewById(R.id.blue);
		redBar.setOnSeekBarChangeListener(this);
		greenBar.setOnSeekBarChangeListener(this);
		blueBar.setOnSeekBarChangeListener(this);
		redBar.setOnStopChangeListener(this);
		greenBar.setOnStopChangeListener(this);
		blueBar.setOnStopChangeListener(this);
		// A range of 0 to 100 puts the reset value of 50 at the slider midpoint.
		redBar.setMax(100);
		greenBar.setMax(100);
		blueBar.setMax(100);

		view.findViewById(R.id.reset).setOnClickListener(this);
		view.findViewById(R.id.complete).setOnClickListener(this);
		this.setOnDismissListener(this);

	}

	@Override
	public void showAtAnchor(View anchor) {
		setAnimationStyle(R.style.anim_popup_dir);
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (v.getId() == R.id.complete) {// 完成
			dismiss();
		} else if (v.getId() == R.id.reset) {// 重置
			// Fields and sliders are both set because setProgress does not trigger
			// onStopTrackingTouch, which is the only other place the fields follow the bars.
			red = 50;
			green = 50;
			blue = 50;
			redBar.setProgress(50);
			greenBar.setProgress(50);
			blueBar.setProgress(50);
			sendKvmParams(red, green, blue);
			AnalyticsHelper.recordEvent(getContext() , "_remote_desktop_image_setting_reset") ;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onDismiss() {
		// Reports on every dismissal, whether from the complete button or any other route, even
		// when no value changed.
		if (paramsListener != null) {
			KvmParams params=new KvmParams();
			params.setVertical(vertical);
			params.setHorizon(horizon);
			params.setRed(red);
			params.setBlue(blue);
			params.setGreen(green);
			paramsListener.onParamsChanged2(params);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	@SensorsDataInstrumented
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Only the released bar's field changes, but all three colors are sent together.
		int progress = seekBar.getProgress();
		if (seekBar == redBar) {
			red = progress;
		} else if (seekBar == greenBar) {
			green = progress;
		} else if (seekBar == blueBar) {
			blue = progress;
		}
		sendKvmParams(red, green, blue);
		SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
	}

	public final void sendKvmParams(int red, int green, int blue) {
		if (remoteJni != null) {
			// The parameters shadow the color fields, and both callers pass those fields, so the
			// sent colors match the stored ones. Nothing is sent while remoteJni is null.
			remoteJni.kvmSetParam(horizon, vertical, red, green, blue, 0, 0);
		}
	}

	public void applyParams(KvmParams params) {
		// Needs the sliders created in onContentViewCreated. A null params gives position 0, 0 and
		// each color 50. Nothing is sent to the remote here.
		this.horizon = (params != null ? params.getHorizon() : 0);
		this.vertical = (params != null ? params.getVertical() : 0);
		this.red = (params != null ? params.getRed() : 50);
		this.green = (params != null ? params.getGreen() : 50);
		this.blue = (params != null ? params.getBlue() : 50);
		redBar.setProgress(red);
		blueBar.setProgress(blue);
		greenBar.setProgress(green);

	}

	public void setParamsListener(OnParamsChangeListener paramsListener) {
		this.paramsListener = paramsListener;
	}

	public interface OnParamsChangeListener {
		void onParamsChanged2(KvmParams params);
	}
}
