/*
 * Shows a long-press menu with a "to top" button and a delete button, placed above or below the
 * pressed item. The constructor inflates the content and measures it once, and showNearAnchor uses
 * that height to choose a side. Each button click dismisses the popup, then calls the matching
 * listener method, but only when a listener is set.
 */
package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ads2.ScreenUtils;

/**
 * 主控列表长按弹窗
 */
public class HostListLongClickPopup extends PopupWindow implements View.OnClickListener {

    public Context context;
    /**
     * Natural content height measured once in initView; used to decide whether the menu fits above
     * the anchor.
     */
    public int popupHeight;
    /**
     * Kept as a field so setToTopText can relabel it later.
     */
    public Button toTopButton;

    public interface HostListLongClickListener {
        void onToTop();

        void delete();
    }

    public HostListLongClickListener listener;

    public HostListLongClickPopup(Context context) {
        super();
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.hostlist_long_click_pop, null);
        setContentView(view);
        toTopButton = (Button) view.findViewById(R.id.btn_list_pop_to_top);
        Button deleteButton = (Button) view.findViewById(R.id.btn_list_pop_delete);
        toTopButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // measure(0, 0) passes an unspecified size limit in both directions, so the view reports
        // its natural height before it is shown.
        view.measure(0, 0);
        popupHeight = view.getMeasuredHeight();
    }

    public void setToTopText(int resId) {
        if (toTopButton != null) {
            toTopButton.setText(resId);
        }
    }

    /**
     * The menu starts at the anchor's horizontal centre. It goes above the anchor if the room
     * between the status bar and the anchor's top is at least popupHeight; otherwise it goes
     * below. Example: anchor top 500, status bar 60, popupHeight 300 gives 440 ≥ 300, so the menu
     * is placed at y 200. With the anchor top at 200, 140 < 300, so the menu goes below the
     * anchor.
     */
    public void showNearAnchor(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        if (location[1] - statusBarHeight >= popupHeight) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2, location[1] - popupHeight);
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2, location[1] + anchor.getHeight());
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_list_pop_to_top) {
            if (listener != null) {
                dismiss();
                listener.onToTop();
            }
        } else if (id == R.id.btn_list_pop_delete) {
            if (listener != null) {
                dismiss();
                listener.delete();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnHostListLongClickPopListener(HostListLongClickListener listener) {
        this.listener = listener;
    }
}
