package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.MmkvPreferences;

import app.device2.FeatureGate;

/**
 * 菜单拖动引导
 */
public class DragMenuPopup extends PopupWindow implements PopupWindow.OnDismissListener
{
    public Context context;
    
    public DragMenuPopup(Context context)
    {
        super(context);
        this.context = context;
        // -1 is MATCH_PARENT, so the guide covers the whole window.
        setHeight(-1);
        setWidth(-1);
        setClippingEnabled(false);
        setOutsideTouchable(false);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        initView();
    }
    
    public final void initView()
    {
        View inflate = LayoutInflater.from(context).inflate(R.layout.menu_drag_layout, null);
        // When the record feature is off, its item is removed from the guide with GONE so it takes
        // no space.
        if (!FeatureGate.isRecordEnabled(false))
        {
            inflate.findViewById(R.id.rl_function_item_record).setVisibility(View.GONE);
        }
        inflate.findViewById(R.id.i_know).setOnClickListener(this::onKnowClick);
        setContentView(inflate);
        setOnDismissListener(this);
    }
    
    @SensorsDataInstrumented
    public final void onKnowClick(View v)
    {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    @Override
    public void onDismiss()
    {
        MmkvPreferences.putBoolean2("is_show_drag_menu", false, context);
    }
    
    public void showIfFirstTime(View contentView)
    {
        if (MmkvPreferences.getBoolean2("is_show_drag_menu", true, context))
        {
            setAnimationStyle(R.style.anim_popup_dir);
            showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        }
    }
}
