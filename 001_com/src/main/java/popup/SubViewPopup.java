package popup;

import android.content.Context;
import android.view.View;

import app.listener.ItemClickCallback;
import app.listener.ItemLongClickCallback;
import app.remote.keyboard.BaseSubView;

public class SubViewPopup extends BasePopup {


    public BaseSubView subViewManager;

    public SubViewPopup(Context context) {
        super(context);
    }

    public SubViewPopup(Context context, int layoutId) {
        super(context, layoutId);
    }

    public SubViewPopup(Context context, int layoutId, int width, int height) {
        super(context, layoutId, width, height);
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void bindSubViews(View contentView, View.OnClickListener clickListener) {

    }

    @Override
    public void onContentViewCreated(View view) {
        // Guard so repeated content creation reuses one manager and keeps listeners already set on
        // it.
        if (subViewManager == null) {
            subViewManager = new BaseSubView(view);
            subViewManager.setTag(this);
        }
        bindSubViews(view, subViewManager);
    }

    @Override
    public void showAtAnchor(View anchor) {
        subViewManager.applyVisibility(View.VISIBLE);
        super.showAtAnchor(anchor);
    }

    public void setSubItemListener(ItemClickCallback listener) {
        subViewManager.setOnSubViewShowListener(listener);
    }

    public void setOnSubViewClickListener(ItemLongClickCallback listener) {
        subViewManager.setOnSubViewClickListener(listener);
    }
}
