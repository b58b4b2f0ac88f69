/*
 * Adds more device-settings requests on top of the offline alert calls it inherits. They fetch
 * device and mesh sub-device details and third-party control entries, update or reset icons, query
 * RSSI info and recommended goods, and check share permission and gateway transfer state. Every
 * method marks its request as needing a session and passes it to an inherited async helper. That
 * helper parses the response into the given type or collection for the listener. Only
 * querySupportRecommendGoods packs its fields into one JSON string; the others send each value as
 * its own post field.
 */
package com.tuya.smart.panel.usecase.panelmore.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.ApiParams;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.panel.usecase.panelmore.bean.DevInfoBean;
import com.tuya.smart.panel.usecase.panelmore.bean.RecommendGoodsBean;
import com.tuya.smart.panel.usecase.panelmore.bean.RssiExtremityBean;
import com.tuya.smart.panel.usecase.panelmore.bean.ThirdControlInnerBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PanelMoreBusiness extends BasePanelMoreBusiness {

    /**
     * Same value as the inherited TAG, which this field hides.
     */
    public static final String TAG = "PanelMoreBusiness";


    /**
     * 获取设备详情
     *
     * @param devId            设备ID
     * @param resultListener 回调
     */
    public void queryDevInfo(String devId, ResultListener<DevInfoBean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.get", "4.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        asyncRequest(apiParams, DevInfoBean.class, resultListener);
    }

    /**
     * 获取蓝牙子设备的信息
     *
     * @param meshId           ID
     * @param devId            蓝牙设备ID
     * @param resultListener 回调
     */
    public void queryMeshSubDevInfo(String meshId, String devId, ResultListener<DevInfoBean> resultListener) {
        // Needs both the mesh id and the device id, and parses into the same DevInfoBean as
        // queryDevInfo.
        ApiParams apiParams = new ApiParams("tuya.m.device.sub.get", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("meshId", meshId);
        apiParams.putPostData("devId", devId);
        asyncRequest(apiParams, DevInfoBean.class, resultListener);

    }

    public void queryThirdControlList(final ResultListener<ArrayList<ThirdControlInnerBean>> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.app.third.party.info", "2.0");
        apiParams.setSessionRequire(true);
        // Sends no post data and parses the reply as a list of ThirdControlInnerBean.
        asyncArrayList(apiParams, ThirdControlInnerBean.class, listener);

    }

    public void uploadGroupImg(long groupId, String icon, final ResultListener<String> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.group.icon.update", "1.0");
        apiParams.setSessionRequire(true);
        // The group id is sent as a long, as it is elsewhere for group requests.
        apiParams.putPostData("groupId", groupId);
        apiParams.putPostData("icon", icon);
        asyncRequest(apiParams, String.class, resultListener);

    }

    public void getRssiExtremity(int type, String devId, ResultListener<RssiExtremityBean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.rssi.info.query", "1.0");
        apiParams.setSessionRequire(true);
        // type is passed through unchanged.
        apiParams.putPostData("type", type);
        apiParams.putPostData("devId", devId);
        asyncRequest(apiParams, RssiExtremityBean.class, resultListener);

    }

    /**
     * @param site pid:产品ID
     * @param resultListener 回调
     */
    public void querySupportRecommendGoods(String site, String pid, ResultListener<RecommendGoodsBean> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.mall.public.app.site.access", "1.0");
        apiParams.setSessionRequire(true);
        // The three fields are serialized by fastjson into one JSON string under "input", for
        // example {"site":"s","pid":"p","type":1}, though HashMap does not fix the key order.
        Map map = new HashMap<>();
        map.put("site", site);
        map.put("pid", pid);
        map.put("type", 1);//app 支持推荐类型相关商品
        apiParams.putPostData("input", JSON.toJSONString(map));
        asyncRequest(apiParams, RecommendGoodsBean.class, resultListener);
    }


    /**
     * 是否默认图标
     *
     * @param devId   设备id
     * @param resultListener 回调
     */
    public void isDefaultIcon(String devId, ResultListener<JSONObject> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.info.get", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        // The reply stays an untyped JSONObject, so callers read the fields themselves.
        asyncRequest(apiParams, JSONObject.class, resultListener);
    }

    /**
     * 重置默认图标
     *
     * @param devId   设备id
     * @param resultListener 回调
     */
    public void resetDefaultIcon(String devId, ResultListener<JSONObject> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.device.icon.reset", "1.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("devId", devId);
        // Same request shape as isDefaultIcon; only the API name differs.
        asyncRequest(apiParams, JSONObject.class, resultListener);
    }

    public void checkDeviceSupportShare(String devId, ResultListener<Integer> resultListener) {
        ApiParams apiParams = new ApiParams("tuya.m.share.resources.permit", "2.0");
        apiParams.setSessionRequire(true);
        apiParams.putPostData("resId", devId);
        // resType is the number 1 here, whereas the share requests in PanelShareBusiness send
        // strings.
        apiParams.putPostData("resType", 1);
        asyncRequest(apiParams, Integer.class, resultListener);
    }

    public void getMigrationDeviceState(String devId, ResultListener<Map<String, Object>> listener) {
        ApiParams apiParams = new ApiParams("tuya.m.transfer.gw.status", "1.0");
        apiParams.setSessionRequire(true);
        // The device id goes under gwId, as in MigrationBusiness.queryGatewayEnable.
        apiParams.putPostData("gwId", devId);
        // asyncHashMap parses the response into a map whose values stay untyped Objects.
        asyncHashMap(apiParams, Object.class, listener);
    }

}
