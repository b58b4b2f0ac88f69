/*
 * Sends analytics events through whatever stat service the service manager returns. The lookup
 * happens again on every call, and each call does nothing when no service is registered. The
 * string constants are event identifiers that are forwarded without change. The open-page helpers
 * all report under one event id, with a flag map built from a page name plus optional device or
 * group attributes.
 */
package com.tuya.smart.homepage.utils;

import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.statapi.StatService;

import java.util.HashMap;
import java.util.Map;

public final class StatUtil {

    private StatUtil() {

    }

    /**
     * These identifiers are opaque values. Callers pass them to `setStatEvent`, and nothing in
     * this class reads them.
     */
    public static final String EVENT_ID_ROOM_MANAGEMENT = "4rOyhkMP5rJkl9SgraBRw";
    public static final String EVENT_ID_ALL_DEVICE = "4NO8ufDvZKwToTYY2AogA";
    public static final String EVENT_ID_ADD_DEVICE = "4TJGW9Cbq4CEQfEsUNi1M";
    public static final String EVENT_ID_QUICK_SWITCH = "473ajM1zSfIb4SynsxVOv";
    public static final String EVENT_ID_SHIFT_ROOM = "4u8FFj1aelqnwLIfBsDts";
    public static final String EVENT_ID_SPEECH = "44roGFQqs6YEKgldNr01u";
    public static final String EVENT_ID_SWITCH_CLICK = "4YxsLvpijz4jH03KzlWfg";
    public static final String EVENT_ID_FAMILY_NAME = "4hmnKiS7Gkz0RpB9AIpfu";
    public static final String EVENT_ID_GO_TO_PANEL = "4f3nbUVR1c9H3ofCcpRen";

    public static final String EVENT_CLICK_HOME_POP_HOME_MANAGER = "2ec6bf7d398f63b1bab56d5746bf1549";
    public static final String EVENT_CLICK_HOME_POP_CELL_TYPE = "3e001bec6c2c38a5f65d04a164af63d9";
    public static final String EVENT_CLICK_HOME_POP_SORT = "3e9c21353d80a01330171d2c63fc1492";
    public static final String EVENT_CLICK_HOME_VOICE = "d077b17f40473eecb363881a6404faec";
    public static final String EVENT_CLICK_HOME_SHOW_POP_OPTIONS = "3cfa25e20fc51de6a614d2dca99441b6";
    public static final String EVENT_CLICK_HOME_DEVICE_ITEM_SWITCH = "edffd7f343789da1ff93a0e4277aacd8";
    public static final String EVENT_CLICK_HOME_UNFOLD_DEVICE_ACTION = "6dfa046915ea3795c8b7c349e0ed380d";
    public static final String EVENT_APP_CHANGE_LANGUAGE = "4f472f9159e7fb624bc1dc388fe0951f";

    /**
     * All three `setStatOpenPageEvent` overloads send their flag map under this one event id.
     */
    public static final String EVENT_CLIENT_OPENPAGE = "ty_qQFGG8jrBS4gwG8fsSPiymk6h5tI166n";


    /**
     * 相应户点击记录
     */
    public static final String EVENT_CLIENT_COMMON_FUNCTIONS_DP = "ty_4aI2AmzP2xCwbiqjRJFsFjyX1ncZhJxz";
    /**
     * 长按弹框曝光
     */
    public static final String EVENT_CLIENT_DEVICE_CARD_EXPOSURE = "ty_Xrf4tlmgZLLfbejUMTbAZ8LYDcZEsSd9";
    /**
     * 长按弹框点击事件
     */
    public static final String EVENT_CLIENT_DEVICE_CARD_CLICKEVNET = "ty_ARuKZSoF6ffydaiNC12jGZNhbwh6fI5G";
    /**
     * 快捷面板扫码添加设备
     */
    public static final String EVENT_CLIENT_DEVICESET_ADD_LANUNCH = "ty_MA3IAGPYrBUh9u1t9fbRwXk2gUOm3EG9";
    /**
     *  设备离线提示时 点击设置
     */
    public static final String EVENT_CLIENT_DEVICESET_CLICK_ONLINESTATUS_TIP = "ty_gFbW1cc01T1CWkNdA1vh3Xq2hNFv1Do9";
    /**
     *  设备面板删除设备
     */
    public static final String EVENT_CLIENT_DEVICESET_DELETE_DEVICE = "ty_Cab2Hogjhtk4F9rCykAkahfSzxsndbC2";
    /**
     *  打开家庭列表弹框
     */
    public static final String EVENT_CLIENT_HOME_OPEN_FAMILY_DIALOG = "ty_3HBVsHe2IFnB0gdBpInfKbaeSwmtBCxu";
    /**
     *  更新家庭
     */
    public static final String EVENT_CLIENT_HOME_UPDATED_FAMILY = "ty_WYbHBXLZn5zVg6cXjYG1xrTaa5GdFanN";
    /**
     *  场景推荐曝光
     */
    public static final String EVENT_CLIENT_SHOW_SCENE_RECOMMENDATION = "ty_XqASjt30E3V18x8YxDOQ6B8NaGhPj0XB";
    /**
     *  设备列表item场景推荐点击
     */
    public static final String EVENT_DEVICE_LIST_ITEM_SCENE_RECOMMENDATION_CLICK = "ty_pejppfnnjqp8y6ldznpcz35jig0s8iv8";
    /**
     *  设备列表item场景推荐曝光
     */
    public static final String EVENT_DEVICE_LIST_ITEM_SCENE_RECOMMENDATION_EXPOSURE = "ty_zkluj4aqrsmq4iw9z6yugm0s1gcs9vsi";

    /**
     * Like every sender here, this looks the service up again on each call rather than caching it.
     * When no service is registered, the debug setting is silently dropped.
     */
    public static void setDebug(boolean isDebug) {
        StatService statService = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
        if (statService != null) {
            statService.setDebug(isDebug);
        }
    }

    public static void setStatEvent(String eventId) {
        StatService statService = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
        if (statService != null) {
            statService.event(eventId);
        }
    }

    /**
     * `flags` goes to the service as given. This method neither copies it nor checks it for null.
     */
    public static void setStatEvent(String eventId, Map<String, String> flags){
        StatService statService = (StatService) MicroContext.getServiceManager().findServiceByInterface(StatService.class.getName());
        if (statService != null) {
            statService.event(eventId, flags);
        }
    }

    /**
     * The only flag sent is `page_name`, so the page name may be null and is stored as such.
     */
    public static void setStatOpenPageEvent(String pageName){
        Map<String,String> flag = new HashMap<>();
        flag.put("page_name", pageName);
        setStatEvent(EVENT_CLIENT_OPENPAGE, flag);
    }

    /**
     * A null device sends nothing at all. Otherwise the flags carry the device id (keyed `subId`)
     * and the product id. Category fields are added only when a product bean is attached, and
     * booleans are encoded as "1" or "0".
     */
    public static void setStatOpenPageEvent(String pageName, DeviceBean deviceBean){
        if (deviceBean!=null){
            Map<String,String> flag = new HashMap<>();
            flag.put("page_name", pageName);
            flag.put("subId", deviceBean.getDevId());
            flag.put("pid", deviceBean.getProductId());
            ProductBean productBean = deviceBean.getProductBean();
            if (productBean!=null){
                flag.put("category",productBean.getCategory());
                flag.put("category_code",productBean.getCategoryCode());
            }
            // Sharing is read from a field here, while simulation status comes from a method call.
            flag.put("is_share",deviceBean.isShare ? "1" : "0");
            flag.put("is_simulation_device",deviceBean.isVirtual() ? "1" : "0");
            setStatEvent(EVENT_CLIENT_OPENPAGE, flag);
        }
    }

    /**
     * A null group sends nothing. Category data is looked up by product id through the device
     * plugin and is left out when either the plugin or that product is missing. There is no
     * simulation flag for groups.
     */
    public static void setStatOpenPageEvent(String pageName, GroupBean deviceBean){
        if (deviceBean!=null){
            // raw map: the group id is not a String
            Map flag = new HashMap<>();
            flag.put("page_name", pageName);
            flag.put("device_group_id", deviceBean.getId());
            flag.put("pid", deviceBean.getProductId());
            ITuyaDevicePlugin plugin = PluginManager.service(ITuyaDevicePlugin.class);
            if (plugin!=null){
                ProductBean productBean = plugin.getTuyaDeviceInstance().getProductBean(deviceBean.getProductId());
                if (productBean!=null){
                    flag.put("category",productBean.getCategory());
                    flag.put("category_code",productBean.getCategoryCode());
                }
            }
            flag.put("is_share",deviceBean.isShare() ? "1" : "0");
            // The raw map is passed to the `Map<String, String>` overload as an unchecked
            // conversion.
            setStatEvent(EVENT_CLIENT_OPENPAGE, flag);
        }
    }
}
