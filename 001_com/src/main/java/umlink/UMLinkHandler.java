/*
 * Receives deep-link callbacks and routes a link's path either to saved web-link parameters or to
 * a page redirect from the host's current fragment; install callbacks are ignored and errors are
 * only logged.
 */
package umlink;

import android.net.Uri;
import android.text.TextUtils;

import com.brivatia.sunlogin.receiver.NotificationReceiver;
import com.umeng.umlink.UMLinkListener;

import app.fragment.FragmentSwitcher;
import app.util.AppLog;
import app.util.PushHelper;

import java.util.HashMap;

/**
 * U-Link 回调处理器。
 */
public class UMLinkHandler implements UMLinkListener {

    // 宿主 Fragment 切换器
    public final FragmentSwitcher host;

    public UMLinkHandler(FragmentSwitcher host) {
        this.host = host;
    }

    /**
     * 安装回调，无需处理。
     */
    @Override
    public void onInstall(HashMap<String, String> installParams, Uri uri) {
    }

    /**
     * U-Link 处理失败回调。
     */
    @Override
    public void onError(String error) {
        AppLog.info(AppLog.tag, "UMLinkListener error" + error);
    }

    /**
     * 深度链接回调。
     */
    @Override
    public void onLink(String path, final HashMap<String, String> params) {
        AppLog.info(AppLog.tag, "UMLinkListener onLink params" + params + ">>>path>>>" + path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // 解析链接路径对应的页面。
        path = NotificationReceiver.getPageInfo(path);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // For the "web" key, in any letter case, only the params are stored. Other keys trigger a
        // redirect, but only when a host was given.
        if ("web".equalsIgnoreCase(path)) {
            // web 页面时保存链接参数。
            PushHelper.saveLocalUrlParams(params);
        } else if (host != null) {
            PushHelper.handleRedirect(host.getCurrentFragment(), path, false, PushHelper.buildPayProUrl(path));
        }
    }

}
