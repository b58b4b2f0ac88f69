/*
 * Drop-down of saved quick-connect codes under an input field, with prefix search and per-item
 * delete. showFastCodes loads the codes from the fragment's MiteBexDao, filters them when
 * searching and sets a new MiteBexAdapter. Selecting, deleting and dismissing are each reported to
 * the MiteBexListener.
 */
package popup;

import app.adapter.MiteBexAdapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.res.ResourcesCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.mitebex.Identify;
import com.brivatia.sunlogin.widget.SkinCompatListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.infocollect.MiteBexDao;
import app.util.DeviceInfo2;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速连接下拉框
 */

public class MiteBexPopup extends ActivityPopupWindow {
    public List<Identify> fastCodes;
    public MiteBexAdapter adapter;
    public SkinCompatListView listView;
    public final MiteBexListener listener;
    public final View anchorView;
    public final MiteBexDao manager;

    public MiteBexPopup(BaseFragment fragment, View anchorView, int width, int height, MiteBexListener listener) {
        super(fragment.getActivity(), anchorView, width, height);
        this.anchorView = anchorView;
        this.listener = listener;
        this.manager = fragment.getMiteBexManager();
        initView();
    }

    private void initView() {
        Resources resources = context.getResources();
        setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.drawable.transparent, null));
        setOnDismissListener(this::notifyDismiss);
        // The list is looked up in the anchor view's hierarchy, not in a separately inflated
        // content view.
        listView = anchorView.findViewById(R.id.lv_fast_code);
        // The divider drawable depends on SessionState.customerFlagC.
        listView.setDivider(SessionState.customerFlagC ? ResourcesCompat.getDrawable(resources, R.drawable.list_game_divider, null) : ResourcesCompat.getDrawable(resources, R.drawable.list_divider, null));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(this::handleItemClick);
    }

    private void notifyDismiss() {
        MiteBexListener listener = this.listener;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @SensorsDataInstrumented
    private void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The drop-down is dismissed before the selection is reported.
        dismiss();
        Identify item = adapter.getItem(position);
        MiteBexListener listener = this.listener;
        if (listener != null) {
            listener.onSelect(item);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void adjustYOffset(int width) {
        // Only large screens resize to the given width, keeping the current height; other screens
        // keep their size.
        if (DeviceInfo2.isLargeScreen(context)) {
            update(width, getHeight());
        }
    }

    public final List<Identify> searchFastCodes(boolean isSearch, String mitebex) {
        List<Identify> all = manager.getFastCodes();
        // Without search, the stored list is returned as is and may be null.
        if (!isSearch) {
            return all;
        }
        List<Identify> result = new ArrayList<>();
        String keyWord = ViewUtils.removeWhitespace(mitebex);
        // Whitespace is stripped from the query; an empty query, one exactly 10 characters long or
        // an empty store gives an empty result.
        if (!TextUtils.isEmpty(keyWord) && keyWord.length() != 10 && all != null && all.size() != 0) {
            for (int i = 0; all.size() > i; i++) {
                Identify identify = all.get(i);
                String itemName = identify.getMiteBexStr();
                // Keeps codes that start with the query but do not equal it; e.g. "123" matches
                // "123456" but not "123".
                if (!TextUtils.isEmpty(itemName) && itemName.startsWith(keyWord) && !itemName.equals(keyWord)) {
                    result.add(identify);
                }
            }
        }
        return result;
    }

    public final void deleteMiteBex(int position) {
        // Removes the code from storage by its string and from the adapter, dismisses when nothing
        // is left, and tells the listener whether the list became empty.
        Identify identify = fastCodes.get(position);
        manager.deleteMiteBex(identify.getMiteBexStr());
        adapter.removeItem(position);
        boolean toDismiss = adapter.getCount() == 0;
        if (toDismiss) {
            dismiss();
        }
        if (listener != null) {
            listener.onDelete(identify, toDismiss);
        }
    }

    /**
     * 显示快速连接
     *
     * @param isSearch 是否为搜索列表
     * @param mitebex 搜索ID
     **/
    public void showFastCodes(boolean isSearch, String mitebex) {
        fastCodes = searchFastCodes(isSearch, mitebex);
        // An empty result closes a showing drop-down and leaves the old adapter in place;
        // otherwise every call builds a fresh adapter with deleteMiteBex as its delete action.
        if ((fastCodes == null || fastCodes.size() == 0) && isShowing()) {
            dismiss();
            return;
        }
        adapter = new MiteBexAdapter(fastCodes, context, this::deleteMiteBex);
        listView.setAdapter(adapter);
    }

    public interface MiteBexListener {
        void onDismiss();

        void onSelect(Identify item);

        void onDelete(Identify item, boolean isEmpty);
    }

}
