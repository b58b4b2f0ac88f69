/*
 * Shows a popup sized to its content and centered on the anchor's window, offering five mouse
 * actions: the left, right and center buttons, and scrolling up or down. Each tap reports to the
 * listener with the fixed values 1 and 0 plus the matching KeyCommands code. The auto-track helper
 * is called on every click path.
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

public class MouseSwitchPopup extends BasePopup implements View.OnClickListener {

    /**
     * When this is null, clicks are only tracked and nothing is reported.
     */
    public PlaybackCallback listener;

    public MouseSwitchPopup(Context context) {
        super(context, R.layout.game_pad_switch_mouse_view);
        // -2 is WRAP_CONTENT for both height and width.
        setHeight(-2);
        setWidth(-2);
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        // Each of the five choices routes to onClick.
        view.findViewById(R.id.switch_mouse_left).setOnClickListener(this);
        view.findViewById(R.id.switch_mouse_right).setOnClickListener(this);
        view.findViewById(R.id.switch_mouse_center).setOnClickListener(this);
        view.findViewById(R.id.switch_scroll_up).setOnClickListener(this);
        view.findViewById(R.id.switch_scroll_down).setOnClickListener(this);
    }

    @Override
    public void showAtAnchor(View anchorView) {
        // Centers the popup in the anchor's window, ignoring where the anchor itself sits.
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

        // An id that matches none of the branches reports nothing but is still tracked below.
        if (id == R.id.switch_mouse_left) {
            listener.onProgress(1, 0, KeyCommands.keyOperationMouseLeft);
        } else if (id == R.id.switch_mouse_right) {
            listener.onProgress(1, 0, KeyCommands.keyOperationMouseRight);
        } else if (id == R.id.switch_mouse_center) {
            listener.onProgress(1, 0, KeyCommands.keyOperationMouseCenter);
        } else if (id == R.id.switch_scroll_down) {
            listener.onProgress(1, 0, KeyCommands.keyOperationScrollDown);
        } else if (id == R.id.switch_scroll_up) {
            listener.onProgress(1, 0, KeyCommands.keyOperationScrollUp);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Can be set or replaced at any time; onClick reads the field on each click.
     */
    public void setListener(PlaybackCallback listener) {
        this.listener = listener;
    }
}
