/*
 * Shows a 180 dp bottom panel for nudging the KVM picture offsets. Each direction button changes
 * horizonValue or verticalValue by 2 and sends all five values through kvmSetParam. This class
 * sets the colour values only in loadParams, which seeds every value and should run before
 * showing. On dismissal, the values are packed into KvmParams for the listener and the mask
 * layer's reserved height is returned to 0.
 */
package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.kvm.KvmParams;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ads2.ScreenUtils;

public class KvmAdjustPopup extends BasePopup implements PopupWindow.OnDismissListener, View.OnClickListener {
    public GlSurfaceMaskLayer glSurfaceMaskLayer;
    public int horizonValue, verticalValue, rValue, gValue, bValue;
    public RemoteDesktopJni remoteDesktopJni;
    public OnKvmParamsListener onKvmParamsListener;

    public KvmAdjustPopup(Context context, GlSurfaceMaskLayer glSurfaceMaskLayer, RemoteDesktopJni remoteDesktopJni) {
        // The fixed 180 dp height matches the height reported to the mask layer in showAtAnchor.
        super(context, R.layout.remote_desktop_kvm_adjust_pop, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(180, context));
        this.glSurfaceMaskLayer = glSurfaceMaskLayer;
        this.remoteDesktopJni = remoteDesktopJni;
        setClippingEnabled(false);
    }


    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);
        // Runs inside the super constructor, before glSurfaceMaskLayer and remoteDesktopJni are
        // assigned, so only views are touched here.
        view.findViewById(R.id.complete).setOnClickListener(this);

        view.findViewById(R.id.left).setOnClickListener(this);
        view.findViewById(R.id.right).setOnClickListener(this);
        view.findViewById(R.id.up).setOnClickListener(this);
        view.findViewById(R.id.down).setOnClickListener(this);
        // Registers this popup as its own dismiss listener so onDismiss always reports the values.
        setOnDismissListener(this);
    }

    @Override
    public void showAtAnchor(View anchor) {
        if (glSurfaceMaskLayer != null) {
            // Reports the 180 dp panel height to the mask layer while the panel is shown.
            glSurfaceMaskLayer.setKeyboardViewHeight(ScreenUtils.dpToPx(180, getContext()));
        }
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        // The checks are separate ifs, but each view has one id, so at most one branch runs.
        if (id == R.id.complete) {
            dismiss();
        }
        if (id == R.id.left) {
            // Example: horizonValue 0 becomes -2 after one left tap and is sent with verticalValue
            // unchanged; no bound is applied.
            horizonValue = horizonValue - 2;
            sendKvmParams(horizonValue, verticalValue);
        }
        if (id == R.id.right) {
            horizonValue = horizonValue + 2;
            sendKvmParams(horizonValue, verticalValue);
        }
        if (id == R.id.up) {
            verticalValue = verticalValue - 2;
            sendKvmParams(horizonValue, verticalValue);
        }
        if (id == R.id.down) {
            verticalValue = verticalValue + 2;
            sendKvmParams(horizonValue, verticalValue);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDismiss() {
        // The listener gets the latest values even if no button was pressed.
        if (onKvmParamsListener != null) {
            KvmParams kvmParams = new KvmParams();
            kvmParams.setVertical(verticalValue);
            kvmParams.setHorizon(horizonValue);
            kvmParams.setRed(rValue);
            kvmParams.setBlue(bValue);
            kvmParams.setGreen(gValue);
            onKvmParamsListener.onParamsChanged(kvmParams);
        }
        if (glSurfaceMaskLayer != null) {
            // dpToPx(0) gives 0, which removes the reserved height before applySnap runs.
            glSurfaceMaskLayer.setKeyboardViewHeight(ScreenUtils.dpToPx(0, getContext()));
            glSurfaceMaskLayer.applySnap();
        }
    }

    public void loadParams(KvmParams kvmParams) {
        // A null argument resets the offsets to 0 and the colours to 50.
        horizonValue = kvmParams != null ? kvmParams.getHorizon() : 0;
        verticalValue = kvmParams != null ? kvmParams.getVertical() : 0;
        rValue = kvmParams != null ? kvmParams.getRed() : 50;
        gValue = kvmParams != null ? kvmParams.getGreen() : 50;
        bValue = kvmParams != null ? kvmParams.getBlue() : 50;
    }


    public final void sendKvmParams(int horizonValue, int verticalValue) {
        if (remoteDesktopJni != null) {
            // The last two arguments are always passed as 0.
            remoteDesktopJni.kvmSetParam(horizonValue, verticalValue, rValue, gValue, bValue, 0, 0);
        }
    }

    public void setParamsListener(OnKvmParamsListener onKvmParamsListener) {
        this.onKvmParamsListener = onKvmParamsListener;
    }

    public interface OnKvmParamsListener {
        void onParamsChanged(KvmParams kvmParams);
    }
}
