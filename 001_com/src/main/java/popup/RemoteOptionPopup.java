/*
 * Option sheet whose container rows share one click listener and which closes itself when a touch
 * lands outside the container.
 */
package popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;

import app.util.ViewUtils;

public class RemoteOptionPopup extends SubViewPopup {
    public ViewGroup optionContainer;

    public RemoteOptionPopup(Context context) {
        super(context, R.layout.operation);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
    }

    public RemoteOptionPopup(Context context, int layoutResId) {
        super(context, layoutResId);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bindSubViews(View contentView, View.OnClickListener listener) {
        super.bindSubViews(contentView, listener);
        optionContainer = contentView.findViewById(R.id.remote_option_container);
        int childCount = optionContainer.getChildCount();
        // The loop stops before the last child, so that child gets no listener here; the cancel
        // button is wired separately by id below. With no children the loop does not run.
        for (int i = 0; i < childCount - 1; i++) {
            optionContainer.getChildAt(i).setOnClickListener(listener);
        }
        optionContainer.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        setTouchable(true);
        // The interceptor sees every touch on the popup window.
        setTouchInterceptor((view, event) -> dismissOnOutsideTouch(view, event));
    }

    /**
     * Compares raw screen coordinates with the container's area. Returning false lets the touch
     * continue to normal handling, so taps inside still reach the option views.
     */
    public final boolean dismissOnOutsideTouch(View view, MotionEvent event) {
        if (!ViewUtils.isPointInView(optionContainer, event.getRawX(), event.getRawY())) {
            dismiss();
        }
        return false;
    }
}
