package popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow shown over an activity. Subclasses dim the activity window while they are shown, so
 * the activity is kept along with the content view.
 */
public class ActivityPopupWindow extends PopupWindow {

    public final Activity activity;
    public final Context context;

    public ActivityPopupWindow(Activity activity, View contentView, int width, int height) {
        super(contentView, width, height);
        this.activity = activity;
        this.context = activity;
    }

    /**
     * Called with the anchor's new width when the layout changes; subclasses follow it on large
     * screens.
     */
    public void adjustYOffset(int width) {
    }
}
