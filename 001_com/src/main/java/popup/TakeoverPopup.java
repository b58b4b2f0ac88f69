/*
 * Shows a list of TakeoverBean items in a popup built on ActivityPopupWindow and reports the
 * user's choice through TakeoverListener. The title and list views come from anchorView; initViews
 * styles and wires them once, at construction. setItems builds the adapter, whose position
 * callback drives onTakeoverSelected. That method dismisses the popup, which fires
 * notifyDismissed, and then passes the chosen bean on.
 */
package popup;

import app.adapter.TakeoverListAdapter;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.util.DeviceInfo2;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.TakeoverBean;
import com.brivatia.sunlogin.widget.SkinCompatListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class TakeoverPopup extends ActivityPopupWindow {
    public final View anchorView;
    public final TakeoverListener callback;
    public SkinCompatListView listView;
    public boolean selectable;

    public TakeoverPopup(BaseFragment fragment, View anchorView, int width, int height, TakeoverListener callback) {
        super(fragment.getActivity(), anchorView, width, height);
        this.selectable = false;
        this.anchorView = anchorView;
        this.callback = callback;
        initViews();
    }

    @Override
    public void adjustYOffset(int y) {
        if (DeviceInfo2.isLargeScreen(context)) {
            update(y, getHeight());
        }
    }

    public final void initViews() {
        Resources res = context.getResources();
        setBackgroundDrawable(ResourcesCompat.getDrawable(res, R.drawable.transparent, null));
        // Every dismiss, whether it follows a pick or not, reports onDismissed to a non-null
        // callback.
        setOnDismissListener(this::notifyDismissed);
        TextView titleView = anchorView.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        // The divider is chosen from SessionState.customerFlagC once, at construction.
        listView = anchorView.findViewById(R.id.lv_fast_code);
        Drawable drawable = SessionState.customerFlagC ?
                ResourcesCompat.getDrawable(res, R.drawable.list_game_divider, null) :
                ResourcesCompat.getDrawable(res, R.drawable.list_divider, null);
        listView.setDivider(drawable);
        // The divider is 1 pixel tall whichever drawable was picked.
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this::onItemClicked);
    }

    public final void notifyDismissed() {
        if (callback != null) {
            callback.onDismissed();
        }
    }

    @SensorsDataInstrumented
    public final void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Dismissing first means that, when the popup is showing, onDismissed reaches the callback
     * before onTakeoverPicked. position must be a valid index into beans.
     */
    public final void onTakeoverSelected(List<TakeoverBean> beans, int position) {
        dismiss();
        TakeoverBean bean = beans.get(position);
        if (callback != null) {
            callback.onTakeoverPicked(bean);
        }
    }

    public void setItems(List<TakeoverBean> beans) {
        TakeoverListAdapter adapter = new TakeoverListAdapter(beans, context, position -> {
            onTakeoverSelected(beans, position);
        });
        // Edit mode is read only here, so setSelectable must be called before setItems to take
        // effect.
        adapter.setEditMode(selectable);
        listView.setAdapter(adapter);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public interface TakeoverListener {
        void onTakeoverPicked(TakeoverBean bean);
        void onDismissed();
    }
}
