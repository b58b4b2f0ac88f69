package app.ui;

import android.os.Bundle;

import com.brivatia.sunlogin.entity.SLCC;

import app.mvp.WebViewFragment;

import java.util.HashMap;

import app.ixrolin.SessionState;

/**
 * Shows the packaged "mymember" web page, with URL parameters that may be passed as fragment
 * arguments, and reloads it on resume when a shared session flag asks for it.
 */
public class MyMemberFragment extends WebViewFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The parameters are applied only when both the bundle and the parsed map are
            // non-null.
            HashMap<String, String> fileParams = SLCC.getUrlParam(bundle.getString("web_view_url_param"));
            if (fileParams != null) {
                applyFileParams(fileParams);
            }
        }
        setIndexPath("mymember");
    }

    @Override
    public void onResume() {
        super.onResume();
        if(SessionState.needReload){
            reload();
        }
        // The flag is cleared on every resume, whether or not a reload ran, so each time it is set
        // it triggers at most one reload.
        SessionState.needReload = false;
    }
}
