/*
 * Guide popup with cancel and OK buttons. It dismisses itself and then tells an optional
 * GuideClickListener which button was pressed.
 */
package popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 手机模式引导
 */
public class GuidePopup3 extends SubViewPopup implements View.OnClickListener {
	
	public Button okButton;
	public GuideClickListener guideListener;
	
	public interface GuideClickListener {
		void onCancel();
		void onOkClick(View v);
	}
	
	public GuidePopup3(Context context) {
		this(context, false, false);
	}

	public GuidePopup3(Context context,boolean disableAutoDismiss) {
		this(context, false, disableAutoDismiss);
	}

	/**
	 * isSetOrientationPortrait turns window clipping on, and disableAutoDismiss makes the window
	 * focusable. The shorter constructors pass false for both, except where disableAutoDismiss is
	 * given.
	 */
	public GuidePopup3(Context context, boolean isSetOrientationPortrait, boolean disableAutoDismiss) {
        super(context , R.layout.pop_kvm_phone_mode_guide) ;

        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.motion_pop_bg));
        setClippingEnabled(isSetOrientationPortrait);
        setFocusable(disableAutoDismiss);
    }
	
	@Override
    public void bindSubViews(View v , View.OnClickListener clickListener) {
        super.bindSubViews(v , clickListener) ;

        v.findViewById(R.id.button_cancel).setOnClickListener(this);
        // okButton is null until this binding assigns it, so setButtonText only works after
        // bindSubViews has run.
        okButton = (Button) v.findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);
    }
	
	/**
	 * 设置按钮文字
	 */
	public void setButtonText(String okText) {
		okButton.setText(okText);
	}
	
	/**
	 * 设置监听器
	 */
	public void setModelGuideClickListener(GuideClickListener listener) {
		guideListener = listener;
	}
	
	/**
	 * 显示
	 */
	public void showOn(View view){
		showAtBottomEnd(view);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Dismiss comes before the callback in both branches, so the listener runs with the popup
		// already closed.
		if (v.getId() == R.id.button_cancel) {
			dismiss();
			if (guideListener != null) {
				guideListener.onCancel() ;
			}
			
		} else if (v.getId() == R.id.button_ok) {
			dismiss();
			if (guideListener != null) {
				guideListener.onOkClick(v);
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
}
