// Stand-in for Umeng U-Link (com.umeng.umlink, not served here): reads a deep link URI: its path (without the leading "/", as
// the link's page name) and query parameters go to onLink; a URI without either is an
// error. (Links resolved through the U-Link service are not looked up.)
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public class MobclickLink {

    private MobclickLink() {
    }

    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        if (listener == null) {
            return;
        }
        if (uri == null) {
            listener.onError("uri is null");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        String path = uri.getPath() == null ? null : uri.getPath().replaceFirst("^/", "");
        if ((path == null || path.isEmpty()) && params.isEmpty()) {
            listener.onError("no link data");
            return;
        }
        listener.onLink(path != null ? path : "", params);
    }
}
