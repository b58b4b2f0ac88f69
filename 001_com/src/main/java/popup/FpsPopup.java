/*
 * Shows a centered frame-rate picker popup with rows for 15, 20 and 30 fps, plus 60 fps when
 * allowed. The constructor inflates the layout and calls bindClicks, which wires every row and the
 * cancel button to onClick and caches the four tick views. onClick maps the clicked id to a rate
 * and passes it to selectFps. selectFps is the only place that applies a rate: it hands the rate
 * to CompressionBuild twice, once alone and once with the shared RemoteDesktopJni, then moves the
 * tick and closes the popup.
 */
package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotedesktop.CompressionBuild;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FpsPopup extends PopupWindow implements View.OnClickListener {
    public RemoteDesktopJni remoteDesktop;
    /**
     * Starts at 0, so the first pick of any listed rate always counts as a change.
     */
    public int selectedFps;
    public View tick15View;
    public View tick20View;
    public View tick30View;
    public View tick60View;
    public View contentView;
    public boolean show60;

    public FpsPopup(Context context, RemoteDesktopJni remoteDesktop, boolean show60) {
        this.remoteDesktop = remoteDesktop;
        this.show60 = show60;
        setClippingEnabled(false);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        contentView = LayoutInflater.from(context).inflate(R.layout.operation_fps_setting, null);
        setContentView(contentView);
        bindClicks();
    }

    /**
     * A rate equal to the current one does nothing, not even dismiss, so tapping the ticked row
     * leaves the popup open. For example, with 30 selected, picking 20 shows only the 20 tick and
     * hides the other three with INVISIBLE, which keeps their space.
     */
    public final void selectFps(int fps) {
        if (fps != selectedFps) {
            selectedFps = fps;
            CompressionBuild.buildMaxFPS(selectedFps);
            CompressionBuild.buildMaxFPS(remoteDesktop, selectedFps);
            tick15View.setVisibility(selectedFps == 15 ? View.VISIBLE : View.INVISIBLE);
            tick20View.setVisibility(selectedFps == 20 ? View.VISIBLE : View.INVISIBLE);
            tick30View.setVisibility(selectedFps == 30 ? View.VISIBLE : View.INVISIBLE);
            tick60View.setVisibility(selectedFps == 60 ? View.VISIBLE : View.INVISIBLE);
            dismiss();
        }
    }

    /**
     * Must run after the content view is set. The tick fields stay null until this runs, and
     * selectFps depends on them.
     */
    public final void bindClicks() {
        contentView.findViewById(R.id.fps_15).setOnClickListener(this);
        contentView.findViewById(R.id.fps_20).setOnClickListener(this);
        contentView.findViewById(R.id.fps_30).setOnClickListener(this);
        contentView.findViewById(R.id.fps_60).setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        // With show60 false the 60 row is GONE, so it can't be tapped and takes no space.
        contentView.findViewById(R.id.fps_60).setVisibility(show60 ? View.VISIBLE : View.GONE);
        tick15View = contentView.findViewById(R.id.fps_15_tick);
        tick20View = contentView.findViewById(R.id.fps_20_tick);
        tick30View = contentView.findViewById(R.id.fps_30_tick);
        tick60View = contentView.findViewById(R.id.fps_60_tick);
    }

    public void showAt(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fps_15) {
            selectFps(15);
        } else if (id == R.id.fps_20) {
            selectFps(20);
        } else if (id == R.id.fps_30) {
            selectFps(30);
        } else if (id == R.id.fps_60) {
            selectFps(60);
        } else if (id == R.id.btn_cancel) {
            dismiss();
        }
        // Runs after every branch, including ids that match no row, so each click is tracked once.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
