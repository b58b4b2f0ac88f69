/*
 * Shows a popup sized to its content and centered on the anchor's window, offering four operation
 * choices that pair direction or WASD with drag or press. Each tap reports to the listener with 2
 * as the first value, 1 for drag or 0 for press as the second, and the KeyCommands code. The
 * auto-track helper is called on every click path.
 */
package app.gamepad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.listener.PlaybackCallback;

import app.constants.KeyCommands;

import popup.BasePopup;

public class OperationSwitchPopup extends BasePopup implements View.OnClickListener {

    /**
     * When this is null, clicks are only tracked and nothing is reported.
     */
    public PlaybackCallback listener;

    public OperationSwitchPopup(Context context) {
        super(context, R.layout.game_pad_switch_operation_view);
        // -2 is WRAP_CONTENT for both height and width.
        setHeight(-2);
        setWidth(-2);
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        // Each of the four choices routes to onClick.
        view.findViewById(R.id.switch_operation_direction_drag).setOnClickListener(this);
        view.findViewById(R.id.switch_operation_wasd_drag).setOnClickListener(this);
        view.findViewById(R.id.switch_operation_direction_press).setOnClickListener(this);
        view.findViewById(R.id.switch_operation_wasd_press).setOnClickListener(this);
    }

    @Override
    public void showAtAnchor(View anchorView) {
        // Centers the popup in the anchor's window, ignoring where the anchor sits.
        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (listener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // 0 按下类型 , 1 拖拽类型
        if (id == R.id.switch_operation_direction_drag) {
            // The direction and WASD codes are each sent twice, and only the second value tells
            // the drag and press variants apart.
            listener.onProgress(2, 1, KeyCommands.keyOperationDirection);
        } else if (id == R.id.switch_operation_wasd_drag) {
            listener.onProgress(2, 1, KeyCommands.keyOperationWasd);
        } else if (id == R.id.switch_operation_direction_press) {
            listener.onProgress(2, 0, KeyCommands.keyOperationDirection);
        } else if (id == R.id.switch_operation_wasd_press) {
            listener.onProgress(2, 0, KeyCommands.keyOperationWasd);
        }

        // Tracked for every click, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setListener(PlaybackCallback listener) {
        this.listener = listener;
    }
}
