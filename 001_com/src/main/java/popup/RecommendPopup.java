/*
 * Shows a full-screen, focusable recommendation prompt with confirm, close and cancel buttons, and
 * dims the host activity while it is open. showAtAnchor places it at the anchor's bottom end and
 * sets the window alpha to 0.7. The dismiss override sets the alpha back to 1.0, so every way of
 * closing undims the activity. Confirm reports to the optional AdRecommendListener before closing.
 */
package popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RecommendPopup extends BasePopup implements View.OnClickListener {
    public final Activity activity;
    public AdRecommendListener adRecommendListener;

    public RecommendPopup(Activity activity) {
        super(activity, R.layout.pop_personalize_recommend);
        this.activity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.transparent));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();
        params.alpha = 1.0f;
        this.activity.getWindow().setAttributes(params);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        contentView.findViewById(R.id.button_ok).setOnClickListener(this);
        contentView.findViewById(R.id.close).setOnClickListener(this);
        contentView.findViewById(R.id.button_cancel).setOnClickListener(this);
    }

    @Override
    public void showAtAnchor(View anchor) {
        showAtBottomEnd(anchor);
        WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();
        params.alpha = 0.7f;
        this.activity.getWindow().setAttributes(params);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_ok) {
            // The listener is optional; without one, confirm just closes the popup the same way
            // cancel does.
            if (adRecommendListener != null) {
                adRecommendListener.onConfirm();
            }
            dismiss();
        } else if (id == R.id.close || id == R.id.button_cancel) {
            dismiss();
        }
        // Click ids that match no button are still tracked, but the popup stays open.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setOnAdRecommendListener(AdRecommendListener listener) {
        this.adRecommendListener = listener;
    }

    public interface AdRecommendListener {
        void onConfirm();
    }
}
