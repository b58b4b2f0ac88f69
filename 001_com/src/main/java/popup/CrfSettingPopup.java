/*
 * Presents three compression modes in a centered popup: speed first, balance and quality first.
 * The constructor inflates the layout, and initViews wires the mode and cancel buttons and keeps
 * references to the three tick marks. A mode tap calls setCrfMode, which sends the mode to the
 * remote side through CompressionBuild, shows only the matching tick and closes the popup. Picking
 * the mode already held changes nothing and leaves the popup open.
 */
package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotedesktop.CompressionBuild;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CrfSettingPopup extends PopupWindow implements View.OnClickListener
{
    public View contentView;
    
    public RemoteDesktopJni remoteDesktop;
    
    public View speedTick;
    
    public View balanceTick;
    
    public View qualityTick;
    
    /**
     * Starts at the int default 0, which is none of the modes 1 to 3, so the first mode picked
     * always passes the change check in setCrfMode.
     */
    public int crfMode;
    
    public CrfSettingPopup(Context context, RemoteDesktopJni remoteDesktop)
    {
        this.remoteDesktop = remoteDesktop;
        setClippingEnabled(false);
        // -2 is WRAP_CONTENT, so the popup sizes itself to the inflated layout.
        setWidth(-2);
        setHeight(-2);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        contentView = LayoutInflater.from(context).inflate(R.layout.operation_crf_setting, null);
        setContentView(contentView);
        initViews();
    }
    
    public final void initViews()
    {
        contentView.findViewById(R.id.balance_mode).setOnClickListener(this);
        contentView.findViewById(R.id.speed_mode).setOnClickListener(this);
        contentView.findViewById(R.id.quantity_mode).setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        speedTick = contentView.findViewById(R.id.speed_mode_tick);
        balanceTick = contentView.findViewById(R.id.balance_mode_tick);
        qualityTick = contentView.findViewById(R.id.quantity_mode_tick);
    }
    
    public void show(View parent)
    {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    
    public final void setCrfMode(int crfMode)
    {
        // Re-selecting the current mode makes no remote call, leaves the ticks as they are, and
        // does not dismiss.
        if (crfMode != this.crfMode)
        {
            this.crfMode = crfMode;
            CompressionBuild.setRemoteCrfMode(crfMode, remoteDesktop);
            // Exactly one tick becomes visible for the modes 1, 2 and 3; for example, choosing
            // balance (2) shows balanceTick and hides the other two.
            speedTick.setVisibility(this.crfMode == 1 ? View.VISIBLE : View.INVISIBLE);
            balanceTick.setVisibility(this.crfMode == 2 ? View.VISIBLE : View.INVISIBLE);
            qualityTick.setVisibility(this.crfMode == 3 ? View.VISIBLE : View.INVISIBLE);
            dismiss();
        }
    }
    
    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        // 1: 速度优先, 2: 平衡, 3: 画质优先
        int id = v.getId();
        if (id == R.id.balance_mode)
        {
            setCrfMode(2);
        }
        else if (id == R.id.speed_mode)
        {
            setCrfMode(1);
        }
        else if (id == R.id.quantity_mode)
        {
            setCrfMode(3);
        }
        else if (id == R.id.btn_cancel)
        {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
