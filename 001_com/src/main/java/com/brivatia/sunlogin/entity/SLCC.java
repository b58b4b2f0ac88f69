/*
 * Routes in-app links of the slcc scheme to app pages and builds such links by appending tracking
 * query strings. The constants hold those query strings, and many are joined to the service link
 * through addOrderTrace while the class loads. Callers pass a URL and a page from either of two
 * page frameworks. The public jumpLocalUrl overloads wrap the page in a Nav adapter and hand it to
 * one of two private routers, which strip the query with getUrlNoParam and switch on the bare
 * link. skipCurrentPage does not navigate; it only stores a redirect key in MMKV preferences.
 */
package com.brivatia.sunlogin.entity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.devicelist.HostListFragment2;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import com.brivatia.sunlogin.application.FragmentUI;
import app.guide2.InstallTipsFragment;
import app.kvm.ui2.KvmBuyFragment;
import app.mvp.SimpleWebFragment;
import app.parser.JsonRequests;
import app.ui.ContactUsFragment;
import app.ui.MyBenefitsFragment;
import app.ui.MyExchangeFragment;
import app.ui.MyInviteFragment;
import app.ui.MyMemberFragment;
import app.ui.PromotionsFragment;
import app.ui.SunStoreFragment;
import app.util.AnalyticsHelper;
import app.util.AppHelper;
import app.util.HostConfig;
import app.util.MmkvPreferences;
import app.util.LinkOpener;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import remotedesktop.RemoteDesktopFragment2;
import remotefile.RemoteDesktopFragment;

/**
 * Holds only static members; the routers keep no state of their own beyond what they write to
 * SessionState and MmkvPreferences.
 */
public class SLCC {
    public static final String APP_ADVERT_TRACE = "source=向日葵控制端APP&medium=端内广告位";
    public static String COUPON_OR_SERVICE_NOTIFY = addOrderTrace("slcc://service", "source=向日葵控制端APP&medium=设备列表&content=红包提醒");
    public static String SPLASH_AD_GUIDE = addOrderTrace("slcc://service", "source=向日葵控制端APP&medium=开屏外部广告&content=VIP不显示此广告");
    public static final String APP_CLOSE_ADVERT_NOTIFY = addOrderTrace("slcc://service", "source=向日葵控制端APP&medium=系统设置&content=关闭广告通知");
    public static final String APP_CHANGE_MOB_AUTH_MORE = addOrderTrace("slcc://service", "source=向日葵控制端APP&medium=设备列表&content=移动授权切换");
    public static final String ONLINE_OFFLINE_NOTIFY = addOrderTrace("slcc://service", "source=向日葵控制端APP&medium=系统设置&content=设备上下线提醒");
    public static final String REMOTE_CONTROL_SIXTY_PFS = addOrderTrace("slcc://service", "source=向日葵控制端APP&medium=远程菜单&content=APP远控60帧");
    public static final String MINE_UPGRADE_POP = addOrderTrace("slcc://service", "source=向日葵控制端APP&medium=我得界面&content=续费弹窗");
    public static String MY_UPGRADE = addOrderTrace("slcc://service", "source=向日葵控制端APP&medium=我的界面&content=续费升级");
    public static final String APP_ENT_FREE_BUY_SERVICE = "source=向日葵控制端APP&medium=我的界面&content=续费升级";
    public static final String APP_ENT_FREE_CHANG_VIP = "source=向日葵控制端APP&medium=远控菜单&content=切换转发";
    public static final String APP_ENT_FREE_LIST_LIMIT = "source=向日葵控制端APP&medium=设备列表&content=绑定设备数受限";
    public static final String APP_ENT_FREE_LIMIT_DESKTOP = "source=向日葵控制端APP&medium=设备列表&content=远程手机-桌面";
    public static final String APP_ENT_FREE_LIMIT_FILE = "source=向日葵控制端APP&medium=设备列表&content=远程手机-文件";
    public static final String APP_ENT_FREE_LIMIT_CMD = "source=向日葵控制端APP&medium=设备列表&content=远程PC-CMD";
    public static final String APP_ENT_FREE_LIMIT_PC_SSH = "source=向日葵控制端APP&medium=设备列表&content=远程PC-SSH";
    public static final String APP_ENT_FREE_LIMIT_PC_CAMERA = "source=向日葵控制端APP&medium=设备列表&content=远程PC-摄像头";
    public static final String APP_ENT_FREE_LIMIT_MOBILE_SSH = "source=向日葵控制端APP&medium=设备列表&content=远程手机-SSH";
    public static final String APP_ENT_FREE_LIMIT_MOBILE_CAMERA = "source=向日葵控制端APP&medium=设备列表&content=远程手机-摄像头";
    public static final String APP_ENT_FREE_HOST_LIST_LIMIT_MOBILE = "source=向日葵控制端APP&medium=设备列表&content=远程移动设备发起限制提示";
    public static final String APP_ENT_FREE_REMOTE_HELP_LIMIT_MOBILE = "source=向日葵控制端APP&medium=远程协助&content=远程移动设备发起限制提示";
    public static final String APP_LOGIN_RENEW_TRACE = "source=向日葵控制端APP&medium=登录页面&content=续费提醒";
    /**
     * Already a complete link with its query, so it is used as is rather than passed through
     * addOrderTrace.
     */
    public static final String APP_ULINK_TRACE = "slcc://ulink?source=向日葵控制端APP&medium=消息推送通知&content=短信通知";
    public static final String APP_FREE_DESKTOP_LIMIT = addOrderTrace("slcc://service", "source=向日葵控制端APP&medium=远程桌面&content=单次远控时长限制");
    public static final String APP_FREE_DESKTOP_LIMIT_DISCONNECT = addOrderTrace("slcc://service", "source=向日葵控制端APP&medium=远控结束&content=单次远控时长限制");
    public static final String APP_MITEBEX_TIMES_LIMIT = addOrderTrace("slcc://service", "source=向日葵控制端APP&medium=远程桌面&content=每天识别码数限制");
    public static final String APP_Q1PRO_DOMAIN_ACCESS = addOrderTrace("slcc://service", "source=向日葵控制端APP&medium=设备列表&content=Q1Pro域名访问");
    public static final String REMOTE_FILE_UPGRADE_TIPS = addOrderTrace("slcc://service", "source=向日葵控制端APP&medium=远程文件&content=升级会员通道");

    /**
     * Besides the trace fields, carries tabName and period parameters that the receiving page can
     * read once the string is joined to a link.
     */
    public static final String APP_REMOTE_HELPER_MONTHLY_LIMIT = "source=向日葵控制端APP&medium=远程协助&content=当月远控时长限制&tabName=vip&period=1";

    public static final String APP_REMOTE_HELPER_MONTHLY_LIMIT_TIMEOUT = "source=向日葵控制端APP&medium=远程协助&content=当月远控时长限制_排队超时&tabName=vip&period=1";

    public static final String APP_HOST_MONTHLY_LIMIT = "source=向日葵控制端APP&medium=设备列表&content=当月远控时长限制&tabName=vip&period=1";

    public static final String APP_HOST_MONTHLY_LIMIT_TIMEOUT = "source=向日葵控制端APP&medium=设备列表&content=当月远控时长限制_排队超时&tabName=vip&period=1";

    public static final String APP_HOST_GLOBAL = "source=向日葵控制端APP&medium=设备列表&content=跨境远程发起限制提示 &tabName=globalvip";

    public static final String APP_DESKTOP_GLOBAL = "source=向日葵控制端APP&medium=远程桌面&content=跨境远程限速提示&tabName=globalvip";

    public static final String APP_DESKTOP_GLOBAL_ENT = "source=向日葵控制端APP&medium=远程桌面&content=企业跨境远程限速提示&tabName=globalvip";
    public static final String APP_REMOTE_HELPER_GLOBAL = "source=向日葵控制端APP&medium=远程协助&content=跨境远程发起限制提示 &tabName=globalvip";

    public static String addOrderTrace(String url, String trace) {
        if (!TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(trace)) {
                return url;
            }
            return url + (url.contains("?") ? "&" : "?") + trace;
        }
        return "";
    }

    /**
     * Parses the JSON once only to list its top-level keys, then fetches each value through
     * JsonRequests.getStringFieldFromJson from the raw string. Any exception, including a parse
     * failure, is caught and printed, and the map built so far is returned; when the constructor
     * fails that map is empty.
     */
    public static HashMap<String, String> getJsonParam(String json) {
        JSONObject object;
        Iterator<String> it;
        HashMap<String, String> map = new HashMap<>();

        try {
            object = new JSONObject(json);
            it = object.keys();
            while (it.hasNext()) {// 遍历JSONObject
                String key = it.next().toString();
                map.put(key, JsonRequests.getStringFieldFromJson(json, key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Always targets the service link, so the result routes to MyMemberFragment through
     * jumpLocalUrl.
     */
    public static String getPayUrl(String endUrl) {
        return addOrderTrace(SLCC.OPEN_SERVICE, endUrl);
    }

    public static String getUrlNoParam(String url) {
        if (!TextUtils.isEmpty(url)) {
            String[] urlAndParam = url.split("\\?");
            if (urlAndParam.length > 0) {
                return urlAndParam[0];
            }
        }

        return "";
    }

    /**
     * 将URL中的参数解析为字段名与值的map，url为空时返回null
     */
    public static HashMap<String, String> getUrlParam(String url) {
        // With no "?", the whole string is treated as the query, so "a=1&b=2" parses too. With
        // several "?", only the part between the first and second is read.
        if (!TextUtils.isEmpty(url)) {
            // par1=val1&parm2=val2
            String[] urlAndParam = url.split("\\?");
            String param;
            if (urlAndParam.length > 1) {
                param = urlAndParam[1];
            } else {
                param = url;
            }

            HashMap<String, String> map = new HashMap<>();
            String[] paramAndValArray = param.split("&");// [parm1=val1, param2=val2, param3=val3]
            for (String paramAndVal : paramAndValArray) {
                if (!TextUtils.isEmpty(paramAndVal)) {
                    // paramAndVal (param1=val1)
                    String[] paramAndValMap = paramAndVal.split("=");// [param1, val1]
                    // Pairs without a value are dropped, because "a=" splits into one part only. A
                    // value holding "=" is cut short: "k=x=y" stores "x". A repeated key keeps its
                    // last value, and values are not URL-decoded.
                    if (paramAndValMap.length > 1) {
                        map.put(paramAndValMap[0], paramAndValMap[1]); //字段名与val
                    }
                }
            }
            return map;
        }

        return null;
    }

    /**
     * These bare links are compared exactly against getUrlNoParam's result, so they must never
     * carry a query.
     */
    private static final String OPEN_PRESENT = "slcc://present";// 惠
    private static final String OPEN_SUNLIGHT = "slcc://sunlight";// 购
    private static final String OPEN_EXCHANGE = "slcc://exchange";//兑换
    private static final String OPEN_CONTACT_US = "slcc://contact-us";
    private static final String OPEN_SERVICE = "slcc://service";// 升
    private static final String OPEN_SHARE = "slcc://share";// 分享
    private static final String OPEN_PROMOTION = "slcc://promotion";//活动
    private static final String OPEN_ANDROID = "slcc://add-android-device";// 安卓扫码
    private static final String OPEN_KONG_KONG = "slcc://add-konkong";// 空空

    /**
     * Handled only by the boolean router; the link-type router sends them to its default branch.
     */
    private static final String OPEN_TAB_DEVICE = "slcc://device";// 首页-设备
    private static final String OPEN_TAB_DISCOVER = "slcc://discover";// 首页-发现

    /**
     * True when the calling page is either of the two remote desktop fragments; a null Nav gives
     * false. The result fills the web_view_from_desktop flag for the pages opened next.
     */
    private static boolean isFromDesktop(Nav fragment) {
        Object page = fragment == null ? null : fragment.page();
        return page instanceof RemoteDesktopFragment2 || page instanceof RemoteDesktopFragment;
    }

    /**
     * The navigation a page offers to the router. Pages of both page frameworks (app.fragment.BaseFragment
     * and com.brivatia.sunlogin.application.FragmentUI) route through it; FragmentUI hands pages of the
     * other framework on to Main's page manager.
     */
    private interface Nav {
        Object page();
        void startFragment(Class<?> c, Bundle bundle);
        void startFragment(Class<?> c, Bundle bundle, boolean isPush);
        /**
         * Only openHomeTab uses this four-argument form.
         */
        void startFragment(Class<?> c, Bundle bundle, int trans, boolean isRepository);
        Activity getActivity();
        Context getMainActivity();
    }

    /**
     * Adapts a BaseFragment page to Nav. A null page gives a null Nav. openHomeTab checks for
     * that, but every other recognised link calls the Nav directly, so those links need a non-null
     * page. The cast is unchecked, so the target class is not verified here.
     */
    private static Nav nav(final BaseFragment f) {
        if (f == null) return null;
        return new Nav() {
            @SuppressWarnings("unchecked")
            private Class<? extends BaseFragment> cast(Class<?> c) { return (Class<? extends BaseFragment>) c; }
            public Object page() { return f; }
            public void startFragment(Class<?> c, Bundle b) { f.startFragment(cast(c), b); }
            public void startFragment(Class<?> c, Bundle b, boolean isPush) { f.startFragment(cast(c), b, isPush); }
            public void startFragment(Class<?> c, Bundle b, int trans, boolean rep) { f.startFragment(cast(c), b, trans, rep); }
            public Activity getActivity() { return f.getActivity(); }
            public Context getMainActivity() { return f.getMainActivity(); }
        };
    }

    /**
     * The FragmentUI adapter passes the Class<?> straight through without a cast.
     */
    private static Nav nav(final FragmentUI f) {
        if (f == null) return null;
        return new Nav() {
            public Object page() { return f; }
            public void startFragment(Class<?> c, Bundle b) { f.startFragment(c, b); }
            public void startFragment(Class<?> c, Bundle b, boolean isPush) { f.startFragment(c, b, isPush); }
            public void startFragment(Class<?> c, Bundle b, int trans, boolean rep) { f.startFragment(c, b, trans, rep); }
            public Activity getActivity() { return f.getActivity(); }
            public Context getMainActivity() { return f.getMainActivity(); }
        };
    }

    /**
     * Opens the target without pushing (isPush false) and returns whether the link was one of the
     * routed slcc links.
     */
    public static <T extends BaseFragment> boolean jumpLocalUrl(String url, T fragment) {
        return jumpLocalUrl(url, nav(fragment), false);
    }

    public static boolean jumpLocalUrl(String url, FragmentUI fragment) {
        return jumpLocalUrl(url, nav(fragment), false);
    }

    public static <T extends BaseFragment> boolean jumpLocalUrl(String endUrl, T fragment, boolean isPush) {
        return jumpLocalUrl(endUrl, nav(fragment), isPush);
    }

    public static boolean jumpLocalUrl(String endUrl, FragmentUI fragment, boolean isPush) {
        return jumpLocalUrl(endUrl, nav(fragment), isPush);
    }

    /**
     * linkType chooses how a link outside slcc is opened; startTime and endTime reach LinkOpener
     * only.
     */
    public static <T extends BaseFragment> void jumpLocalUrl(int linkType, String endUrl, String startTime, String endTime, T fragment) {
        jumpLocalUrl(linkType, endUrl, startTime, endTime, nav(fragment));
    }

    public static void jumpLocalUrl(int linkType, String endUrl, String startTime, String endTime, FragmentUI fragment) {
        jumpLocalUrl(linkType, endUrl, startTime, endTime, nav(fragment));
    }

    /**
     * The tab index is stored in SessionState before HostListFragment2 starts, so the home page
     * opens on that tab; index 0 serves the device link and 2 the discover link.
     * release_all_fragment is set true in the bundle.
     */
    private static void openHomeTab(int index, Nav fragment) {
        if (fragment != null) {
            // 切换到首页的指定标签
            SessionState.setTabIndex(index);
            Bundle bundle = new Bundle();
            bundle.putBoolean("release_all_fragment", true);
            fragment.startFragment(HostListFragment2.class, bundle, 4, true);
        }
    }

    /**
     * Writes a redirect key to MMKV instead of opening a page. Only the service link also stores
     * the full url, query included, under redirecturl. Any other link, including share, contact-us
     * and the tab links, is stored whole under local_url_image.
     */
    public static void skipCurrentPage(String url, Context context) {
        switch (getUrlNoParam(url)) {
            case SLCC.OPEN_PRESENT:
                MmkvPreferences.putString2("redirect", "welfare", context);
                break;
            case SLCC.OPEN_SERVICE:
                MmkvPreferences.putString2("redirect", "pay_pro", context);
                MmkvPreferences.putString2("redirecturl", url, context);
                break;
            case SLCC.OPEN_SUNLIGHT:
                MmkvPreferences.putString2("redirect", "sun_store", context);
                break;
            case SLCC.OPEN_EXCHANGE:
                MmkvPreferences.putString2("redirect", "exchange", context);
                break;
            case SLCC.OPEN_PROMOTION:
                MmkvPreferences.putString2("redirect", "promotion", context);
                break;
            default:
                MmkvPreferences.putString2("local_url_image", url, context);
                break;
        }
    }

    /**
     * 处理内部的slcc urls，识别为内部链接时返回true
     */
    private static boolean jumpLocalUrl(String endUrl, Nav fragment, boolean isPush) {
        String url = getUrlNoParam(endUrl);
        // Only the service case fills this bundle; the other cases pass null.
        Bundle bundle = new Bundle();
        switch (url) {
            case SLCC.OPEN_TAB_DEVICE:
                openHomeTab(0, fragment);

                break;
            case SLCC.OPEN_TAB_DISCOVER:
                openHomeTab(2, fragment);

                break;
            case SLCC.OPEN_SERVICE:// 升级会员
                // The full endUrl, query included, goes to the member page so it receives the
                // trace fields.
                bundle.putString("web_view_url_param", endUrl);
                fragment.startFragment(MyMemberFragment.class, bundle, isPush);

                break;
            case SLCC.OPEN_PRESENT:// 会员惠
                if (HostConfig.getPackageConfig().isSupportOrayWeb()) {
                    fragment.startFragment(MyBenefitsFragment.class, null, isPush);
                }

                break;
            case SLCC.OPEN_SUNLIGHT:// 购
                if (HostConfig.getPackageConfig().isSupportOrayWeb()) {
                    fragment.startFragment(SunStoreFragment.class, null, isPush);
                }

                break;
            case SLCC.OPEN_EXCHANGE:// 兑换
                fragment.startFragment(MyExchangeFragment.class, null, isPush);

                break;
            case SLCC.OPEN_PROMOTION:// 活动
                fragment.startFragment(PromotionsFragment.class, null, isPush);

                break;
            case SLCC.OPEN_SHARE:// 推荐有礼
                // The analytics event is recorded before navigation and reads the Activity from
                // the Nav.
                AnalyticsHelper.recordEvent(fragment.getActivity(), "_more_sunstore_share");
                fragment.startFragment(MyInviteFragment.class, null, isPush);

                break;
            case SLCC.OPEN_CONTACT_US:// 联系我们
                AnalyticsHelper.recordEvent(fragment.getActivity(), "_more_contract_us");
                if (HostConfig.getPackageConfig().isSupportOrayWeb()) {
                    fragment.startFragment(ContactUsFragment.class, null, isPush);

                }

                break;
            case SLCC.OPEN_ANDROID:// 安卓扫码
                // Clears the first-remote flag before the install tips page opens.
                MmkvPreferences.putBoolean2("is_android_first_remote", false, fragment.getActivity());
                fragment.startFragment(InstallTipsFragment.class, null, isPush);

                break;
            case SLCC.OPEN_KONG_KONG:// 空空
                if (HostConfig.getPackageConfig().isSupportOrayWeb()) {
                    fragment.startFragment(KvmBuyFragment.class, null, isPush);

                }

                break;
            default:
                // Unrecognised links return false without touching the page, so the caller can
                // open them another way.
                return false;
        }

        return true;
    }

    /**
     * Unlike the boolean router, this one has no isPush option. It has no cases for the tab links
     * or contact-us, and it records no event for share, so those links reach default.
     */
    private static void jumpLocalUrl(int linkType, String endUrl, String startTime, String endTime, Nav fragment) {
        String url = getUrlNoParam(endUrl);
        Bundle bundle;
        switch (url) {
            case SLCC.OPEN_SERVICE:// 升级会员
                bundle = new Bundle();
                bundle.putString("web_view_url_param", endUrl);
                // Unlike the boolean router, the member page here also learns whether it was
                // opened from a remote desktop page.
                bundle.putBoolean("web_view_from_desktop", isFromDesktop(fragment));
                fragment.startFragment(MyMemberFragment.class, bundle);

                break;
            case SLCC.OPEN_PRESENT:// 会员惠
                if (HostConfig.getPackageConfig().isSupportOrayWeb()) {
                    fragment.startFragment(MyBenefitsFragment.class, null);

                }

                break;
            case SLCC.OPEN_SUNLIGHT:// 购
                if (HostConfig.getPackageConfig().isSupportOrayWeb()) {
                    fragment.startFragment(SunStoreFragment.class, null);

                }

                break;
            case SLCC.OPEN_EXCHANGE:// 兑换
                fragment.startFragment(MyExchangeFragment.class, null);

                break;
            case SLCC.OPEN_PROMOTION:// 活动
                fragment.startFragment(PromotionsFragment.class, null);

                break;
            case SLCC.OPEN_SHARE:// 推荐有礼
                fragment.startFragment(MyInviteFragment.class, null);

                break;
            case SLCC.OPEN_ANDROID:// 安卓扫码
                MmkvPreferences.putBoolean2("is_android_first_remote", false, fragment.getActivity());
                fragment.startFragment(InstallTipsFragment.class, null);

                break;
            case SLCC.OPEN_KONG_KONG:// 空空
                if (HostConfig.getPackageConfig().isSupportOrayWeb()) {
                    fragment.startFragment(KvmBuyFragment.class, null);

                }

                break;
            default:
                if (linkType == 1) {
                    bundle = new Bundle();
                    bundle.putString("web_view_url", endUrl);
                    bundle.putBoolean("web_view_from_desktop", isFromDesktop(fragment));
                    fragment.startFragment(SimpleWebFragment.class, bundle);
                } else {
                    if (!TextUtils.isEmpty(endUrl) && (endUrl.contains("detail.tmall.com") || endUrl.contains("item.jd.com") || endUrl.contains("item.taobao.com"))) {
                        AppHelper.openProductUrl(fragment.getMainActivity(),endUrl);
                    } else {
                        LinkOpener.checkAndOpenUrl(endUrl, fragment.getActivity(), startTime, endTime);
                    }
                }

                break;
        }
    }
}
