/*
 * Drop-down menu that offers sorting by name or by state. showWithDim opens it under an anchor and
 * dims the owning activity's window to 70% alpha; the dismiss listener set in the constructor
 * restores full alpha. Each option click is forwarded to the registered SortListener, if there is
 * one, and the menu then closes.
 */
package popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HostSortPopup extends ActivityPopupWindow implements View.OnClickListener {

    public SortListener sortListener;

    public HostSortPopup(Activity activity) {
        super(activity, LayoutInflater.from(activity).inflate(R.layout.hostlist_sort_pop, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.transparent, null));
        // Because alpha is restored on every dismiss, both option clicks and other dismissals undo
        // the dimming.
        setOnDismissListener(() -> restoreWindowAlpha());
        bindSortButtons(getContentView());
    }

    private void restoreWindowAlpha() {
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1f;
            activity.getWindow().setAttributes(params);
        }
    }

    public final void bindSortButtons(View contentView) {
        View sortByNameButton = contentView.findViewById(R.id.pop_host_sort_by_name);
        View sortByStateButton = contentView.findViewById(R.id.pop_host_sort_by_state);
        sortByNameButton.setOnClickListener(this);
        sortByStateButton.setOnClickListener(this);
    }

    /**
     * Shows the menu first, then dims; with no activity the menu still shows, just without
     * dimming.
     */
    public void showWithDim(View anchor, int xoff, int yoff) {
        showAsDropDown(anchor, xoff, yoff);
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.7f;
            activity.getWindow().setAttributes(params);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.pop_host_sort_by_name) {
            if (sortListener != null) {
                sortListener.onSortByName();
            }
        } else if (id == R.id.pop_host_sort_by_state) {
            if (sortListener != null) {
                sortListener.onSortByState();
            }
        }
        // Dismiss runs on every click, even when no listener is set, and that triggers the alpha
        // restore.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setOnSortListener(SortListener listener) {
        sortListener = listener;
    }

    /**
     * Callback for the two options; exactly one method runs per option click.
     */
    public interface SortListener {
        void onSortByName();

        void onSortByState();
    }
}
