/*
 * Non-focusable banner at the top of the screen that shows a permission title and explanation.
 * showHint fills the text and sets hasText, showAtAnchor then shows the banner after 300 ms
 * through a main-thread Handler, and dismiss removes a show still pending. The touch interceptor
 * consumes every touch on the banner.
 */
package popup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;

import app.ads2.ScreenUtils;

public class PermissionHintPopup extends BasePopup {
    public TextView titleView;
    public TextView tipsView;
    public final long delayMillis = 300L;
    public boolean hasText = false;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public PermissionHintPopup(@NonNull Activity context) {
        // Width is the screen width minus 32 dp, e.g. 1080 px at 3x density gives 984 px.
        super(context, R.layout.request_permission_hint_view, ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(32, context), ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(false);
        setAnimationStyle(R.style.anim_popup_top);
        setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.transparent, null));
        setTouchInterceptor((v, event) -> consumeTouch(v, event));
    }

    public static boolean consumeTouch(View v, MotionEvent e) {
        // 不传递点击事件
        return true;
    }


    @Override
    public void dismiss() {
        if (handler != null){
            // Clearing the queue first cancels a show still waiting out its 300 ms delay.
            handler.removeCallbacksAndMessages(null);
        }
        // super.dismiss is called only while the banner is shown.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        titleView = contentView.findViewById(R.id.permission_title);
        tipsView = contentView.findViewById(R.id.permission_tips);
    }

    @Override
    public void showAtAnchor(View parent) {
        // Nothing shows unless showHint got two non-empty strings; hasText is never cleared, so
        // later calls show the earlier text again.
        if (hasText) {
            handler.postDelayed(() -> showAt(parent), delayMillis);
        }
    }

    public final void showAt(View parent) {
        showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void showHint(String title, String tips) {
        // If either string is empty, the views and hasText keep their previous state.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(tips)) {
            hasText = true;
            titleView.setText(title);
            tipsView.setText(tips);
        }
    }
}
