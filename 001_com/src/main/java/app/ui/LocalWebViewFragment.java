/*
 * Opens a local web page. The page name and a JSON parameter string come from the arguments, and
 * the parameters are applied before the index path is set.
 */
package app.ui;

import android.os.Bundle;

import com.brivatia.sunlogin.entity.SLCC;

import app.mvp.WebViewFragment;

public class LocalWebViewFragment extends WebViewFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String indexName = bundle.getString("WEB_VIEW_LOCAL_NAME");
        applyFileParams(SLCC.getJsonParam(bundle.getString("WEB_VIEW_LOCAL_JSON_PARAM")));
        setIndexPath(indexName);
    }
}
