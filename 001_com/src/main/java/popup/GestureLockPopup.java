/*
 * Shows a gesture-lock guide with an illustration that follows screen orientation. The short
 * constructors chain to the three-argument one, which sets the background, clipping and
 * focusability. bindSubViews finds the close button and the image, and showAtAnchor picks the
 * landscape or portrait image before showing.
 */
package popup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 手势锁引导
 */
public class GestureLockPopup extends SubViewPopup
{
    public ImageView touchImageView;
    
    public GestureLockPopup(Context context)
    {
        // Both shorter constructors leave clipping off; only the two-argument form lets the caller
        // set the last flag.
        this(context, false, false);
    }
    
    public GestureLockPopup(Context context, boolean outsideTouchable)
    {
        this(context, false, outsideTouchable);
    }
    
    public GestureLockPopup(Context context, boolean clippingEnabled, boolean outsideTouchable)
    {
        super(context, R.layout.lock_show_gesture_view);
        Drawable backgroundDrawable = context.getResources().getDrawable(R.drawable.motion_pop_bg);
        setBackgroundDrawable(backgroundDrawable);
        setClippingEnabled(clippingEnabled);
        // The outsideTouchable argument is passed to setFocusable, not to setOutsideTouchable.
        setFocusable(outsideTouchable);
    }
    
    @SensorsDataInstrumented
    private void onCloseClick(View v)
    {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    @Override
    public void updateForConfiguration(Configuration configuration)
    {
        // Orientation comes from the context's current resources, so the configuration argument is
        // not consulted.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            touchImageView.setImageResource(R.drawable.lock_show_horizontal_guide);
        }
        else
        {
            touchImageView.setImageResource(R.drawable.lock_show_guide);
        }
    }
    
    @Override
    public void showAtAnchor(View anchor)
    {
        updateForConfiguration(context.getResources().getConfiguration());
        super.showAtAnchor(anchor);
    }
    
    public void showView(View popopRegister)
    {
        this.showAtBottomEnd(popopRegister);
    }
    
    @Override
    public void bindSubViews(View top, View.OnClickListener clickListener)
    {
        super.bindSubViews(top, clickListener);
        Button closeBtn = (Button)top.findViewById(R.id.btnClose);
        // touchImageView is assigned here; updateForConfiguration uses it, so bindSubViews must
        // run before the popup is shown.
        touchImageView = (ImageView)top.findViewById(R.id.touch_view);
        closeBtn.setOnClickListener(this::onCloseClick);
    }
}
