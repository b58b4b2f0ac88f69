package app.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brivatia.sunlogin.dialog.ShareDialog;

import app.fragment.BaseFragment;

/**
 * The full-screen page shown over a host's functions after a remote session ends (share and
 * offers, in a web view). Its page fills the content view before it is shown.
 */
public class RemoteEndDialog extends ShareDialog {
    private final BaseFragment fragment;

    public RemoteEndDialog(Activity activity, BaseFragment fragment) {
        super(activity);
        this.fragment = fragment;
    }

    public View getContentView() {
        return getView();
    }

    /**
     * After a rotation the dialog fills the window again, and goes when its page has left.
     */
    public void applyOrientation(Configuration newConfig) {
        if (fragment.getActivity() == null) {
            dismiss();
            return;
        }
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }
}
