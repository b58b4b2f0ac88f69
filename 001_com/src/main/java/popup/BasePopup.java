/*
 * Wraps PopupWindow with an inflated layout, a remembered anchor, and a width that follows the
 * device configuration. The layout constructors inflate the resource, install it as content, size
 * the window and then call onContentViewCreated, so a subclass hook runs before the subclass
 * constructor body has assigned its own fields. The showAt methods store the anchor before
 * showing. On large screens only, updateForConfiguration resizes the window after a configuration
 * change.
 */
package popup;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;

import app.util.DeviceInfo2;

public class BasePopup extends PopupWindow {

    public View anchorView;
    public Context context;
    public View contentView;

    public BasePopup(Context context) {
        super(context);
        // Starts with no background; subclasses such as QrResultPopup set their own after calling
        // super.
        this.setBackgroundDrawable(null);
        this.context = context;
    }

    public BasePopup(Context context, int layoutResId) {
        this(context);
        // With a null parent, the root's XML layout params are not applied, so the width and
        // height set below decide the size.
        contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Runs last, so overrides can rely on contentView. Fields of the subclass are not yet
        // assigned when it runs.
        onContentViewCreated(contentView);
    }

    public BasePopup(Context context, int layoutResId, int width, int height) {
        this(context);
        contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        setContentView(contentView);
        setWidth(width);
        setHeight(height);
        onContentViewCreated(contentView);
    }

    /**
     * Subclasses bind the views of the inflated layout here.
     */
    public void onContentViewCreated(View view) {
    }

    public Context getContext() {
        return context;
    }

    /**
     * Width for the current configuration.
     */
    public int getDefaultWidth() {
        return computeWidth(getContext().getResources().getConfiguration());
    }

    /**
     * Takes the Configuration as a parameter so updateForConfiguration can size for the incoming
     * configuration rather than the context's current one.
     */
    public int computeWidth(Configuration config) {
        return DeviceInfo2.getAdjustedScreenWidth(config, getContext(), true);
    }

    public View getInflatedContent() {
        return contentView != null ? contentView : null;
    }

    /**
     * Return the View which was most recently passed to a showAt* method.
     */
    public View getAnchorView() {
        return anchorView;
    }

    public void showAtAnchor(View anchor) {
        anchorView = anchor;
        // The anchor supplies only the window token; the popup sits at that window's top-left with
        // no offset.
        showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    public void showAtBottomEnd(View anchorView) {
        showAtBottomEndWithConfig(anchorView, getContext().getResources().getConfiguration());
    }

    public void showAtBottomEndWithConfig(View anchorView, Configuration config) {
        this.anchorView = anchorView;

        // Width is recomputed on every show so the popup matches the configuration passed in.
        setWidth(DeviceInfo2.getAdjustedScreenWidth(config, getContext(), true));

        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(anchorView, Gravity.BOTTOM | Gravity.END, 0, 0);
    }

    /**
     * On large screens, recomputes the width for the new configuration.
     */
    public void updateForConfiguration(Configuration config) {
        if (DeviceInfo2.isLargeScreen(getContext())) {
            // Keeps the current height and changes only the width.
            update(computeWidth(config), getHeight());
        }
    }
}
