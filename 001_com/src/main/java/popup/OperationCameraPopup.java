/*
 * Builds a camera-operation menu popup whose option rows forward taps to one shared listener, and
 * hides the screenshot row when FeatureGate disallows screenshots.
 */
package popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;

import app.device2.FeatureGate;

public class OperationCameraPopup extends SubViewPopup {
    public OperationCameraPopup(Context context) {
        super(context, R.layout.operation_camera);
    }

    @Override
    public void bindSubViews(View contentView, View.OnClickListener listener) {
        super.bindSubViews(contentView, listener);
        ViewGroup viewGroup = (ViewGroup) contentView.findViewById(R.id.remote_option_container);
        boolean isVisiable = FeatureGate.canScreenshot(false);
        if (!isVisiable) {
            // The screenshot option is hidden when screenshots are not allowed. It still
            // receives the click listener in the loop below.
            viewGroup.findViewById(R.id.remote_option_screenshot).setVisibility(View.GONE);
        }
        int childCount = viewGroup.getChildCount();
        // The loop stops one short of the last child of remote_option_container, so that child
        // gets no listener here; btn_cancel is wired by id on the line after the loop.
        for (int i = 0; i < childCount - 1; i++) {
            View childView = viewGroup.getChildAt(i);
            childView.setOnClickListener(listener);
        }
        viewGroup.findViewById(R.id.btn_cancel).setOnClickListener(listener);
    }
}
