/*
 * Opens other pages of the app, mostly by building a UrlBuilder for one of the route names below
 * and passing it to UrlRouter.execute, sometimes with a request code and a Bundle of extras. The
 * map, family, service-shopping and IPC entries fill those extras from RelationUtil's stored
 * values, so that state must be set before they are called. launchServiceShopping adds query
 * parameters to its URL and then hands off to launchWebContent. launchApp skips the router and
 * sends a VIEW intent for the app's own scheme. launchGoogleComment shows its guide only when the
 * isReport remote switch is on.
 */
package com.tuya.smart.scene.business.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.tuya.smart.api.MicroContext
import com.tuya.smart.api.router.UrlBuilder
import com.tuya.smart.api.router.UrlRouter
import com.tuya.smart.google.comment.api.TuyaGoogleCommentManager
import com.tuya.smart.scene.business.R
import com.tuya.smart.scene.model.condition.ConditionExtraInfo
import com.tuya.smart.tuyatangramapi.TangramApiService
import java.util.Locale

object RouterManager {

    /**
     * Route names given to UrlBuilder by the matching launch method below; launchApp,
     * launchShoppingDevice and launchGoogleComment use none of them.
     */
    private const val LOGIN_ROUTER = "activity_login"
    private const val BIND_MOBILE_ROUTER = "completeInformation"
    private const val GEO_PERMISSION_ROUTER = "request_permission_activity"
    private const val LOCATION_SETTING_ROUTER = "map_location_setting"
    private const val FAMILY_UPDATE_MAP_ROUTER = "family_location_setting"
    private const val GEOFENCING_MAP_ROUTER = "map_geofence"
    private const val SPEECH_VOICE_ROUTER = "speech"
    private const val WEB_CONTENT_ROUTER = "tuyaweb"
    private const val HOME_ROUTER = "home"
    private const val PERSON_INFO_ROUTER = "personal_info"
    private const val IPC_ROUTER = "camera_mutli_panel"
    /**
     * 登录
     */
    fun launchLogin(context: Context) {
        UrlRouter.execute(UrlBuilder(context, LOGIN_ROUTER))
    }

    /**
     * app首页
     */
    fun launchApp(context: Context) {
        val url = UrlRouter.getScheme().lowercase(Locale.getDefault()) + "://"
        val originIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity, and this method takes any Context.
        originIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Limiting the intent to this app's own package means no other app that registers the same
        // scheme can receive it.
        originIntent.setPackage(context.applicationInfo.packageName)
        context.startActivity(originIntent)
    }

    /**
     * 位置申请页面
     */
    fun launchGeoPermission(context: Context, requestCode: Int) {
        val url = UrlBuilder(context, GEO_PERMISSION_ROUTER).apply {
            setRequestCode(requestCode)
        }
        UrlRouter.execute(url)
    }

    /**
     * 地理围栏选点
     */
    fun launchGeofencingMap(context: Context, requestCode: Int, extraInfo: ConditionExtraInfo? = null) {
        val bundle = Bundle()
        // When a saved center exists, its coordinates and radius are sent, and a missing latitude
        // or longitude key becomes 0.0. Otherwise the RelationUtil home coordinates are sent with
        // no "radius" key at all.
        if (extraInfo != null && extraInfo.center != null) {
            bundle.putDouble("lat", (extraInfo.center!!["latitude"] ?: 0.0))
            bundle.putDouble("lng", (extraInfo.center!!["longitude"] ?: 0.0))
            bundle.putInt("radius", extraInfo.radius)
        } else {
            bundle.putDouble("lat", RelationUtil.homeLat)
            bundle.putDouble("lng", RelationUtil.homeLon)
        }
        val url = UrlBuilder(context, GEOFENCING_MAP_ROUTER).apply {
            setRequestCode(requestCode)
            putExtras(bundle)
        }
        UrlRouter.execute(url)
    }

    /**
     * 场景位置选点
     */
    fun launchLocationMap(context: Context, requestCode: Int) {
        val url = UrlBuilder(context, LOCATION_SETTING_ROUTER).apply {
            setRequestCode(requestCode)
        }
        UrlRouter.execute(url)
    }

    /**
     * 设置家庭位置
     */
    fun launchFamilyUpdateMap(context: Context, requestCode: Int) {
        val bundle = Bundle()
        // A null homeName is sent as an empty string; "familyUpdate" is always true on this route.
        bundle.putString("familyName", RelationUtil.homeName ?: "")
        bundle.putLong("homeId", RelationUtil.relationId_2)
        bundle.putBoolean("familyUpdate", true)
        val url = UrlBuilder(context, FAMILY_UPDATE_MAP_ROUTER).apply {
            setRequestCode(requestCode)
            putExtras(bundle)
        }
        UrlRouter.execute(url)
    }

    /**
     * 场景智能音箱页
     */
    fun launchSpeech(context: Context) {
        val url = UrlBuilder(context, SPEECH_VOICE_ROUTER)
        UrlRouter.execute(url)
    }

    /**
     * 跳转至服务市场
     */
    fun launchServiceShopping(context: Activity, url: String, requestCode: Int) {
        // A blank URL, such as "" or "   ", returns without opening anything.
        if (url.isBlank()) return
        // appendQueryParameter encodes each value and keeps any existing query. It adds clientId
        // from the R.integer.appId resource, lang as the default locale's language code (such as
        // "en"), and homeId from RelationUtil.relationId_2.
        val parseUrl = Uri.parse(url).buildUpon()
            .appendQueryParameter("clientId", context.resources.getInteger(R.integer.appId).toString())
            .appendQueryParameter("lang", Locale.getDefault().language)
            .appendQueryParameter("homeId", RelationUtil.relationId_2.toString())
            .build()
            .toString()
        launchWebContent(context, parseUrl, requestCode)
    }

    /**
     * Shared by launchServiceShopping. The URL goes in under the key "Uri", and a request code is
     * set only when one is given.
     */
    fun launchWebContent(context: Context, url: String, requestCode: Int? = null) {
        val bundle = Bundle()
        bundle.putString("Uri", url)
        val routerUrl = UrlBuilder(context, WEB_CONTENT_ROUTER).apply {
            requestCode?.let { setRequestCode(it) }
            putExtras(bundle)
        }
        UrlRouter.execute(routerUrl)
    }


    /**
     * 绑定手机
     */
    fun launchBindMobile(context: Context) {
        val bundle = Bundle()
        bundle.putString("mobile", "")
        bundle.putInt("viewType", 7)
        val url = UrlBuilder(context, BIND_MOBILE_ROUTER).apply {
            putExtras(bundle)
        }
        UrlRouter.execute(url)
    }

    /**
     * 跳转ipc
     */
    fun launchIPC(context: Context) {
        // A relationId_2 of 0 opens nothing; any other value is passed on as "homeId".
        if (RelationUtil.relationId_2 == 0L) return
        val bundle = Bundle()
        bundle.putLong("homeId", RelationUtil.relationId_2)
        val url = UrlBuilder(context, IPC_ROUTER).apply {
            putExtras(bundle)
        }
        UrlRouter.execute(url)
    }

    /**
     * 跳转设备商城
     */
    fun launchShoppingDevice(context: Context, shopUrl: String) {
        // shopUrl is given to UrlRouter as a complete URL, with no route constant and no extras.
        UrlRouter.execute(context, shopUrl)
    }

    /**
     * 跳转至场景首页
     */
    fun launchSceneTab(context: Context, tab: String = "ty_scene") {
        val bundle = Bundle()
        // The chosen tab, "ty_scene" by default, reaches the home route under the key "tab".
        bundle.putString("tab", tab)
        val url = UrlBuilder(context, HOME_ROUTER).apply {
            putExtras(bundle)
        }
        UrlRouter.execute(url)
    }

    /**
     * 跳转用户信息页
     */
    fun launchPersonInfo(context: Context) {
        UrlRouter.execute(UrlBuilder(context, PERSON_INFO_ROUTER))
    }

    /**
     * 跳转谷歌评论
     */
    fun launchGoogleComment(context: Context) {
        // The guide opens only when isReport returns true, and its bundle always carries "type" =
        // 2.
        if (isReport()) {
            val bundle = Bundle()
            bundle.putInt("type", 2)
            TuyaGoogleCommentManager.getInstance().launchGoogleCommentGuide(context, bundle)
        }
    }

    private fun isReport(): Boolean {
        // The result is false whenever the TangramApiService lookup fails, the
        // "googleComment:config" path is null, or "sceneSwitch" is absent, because valueBoolean is
        // given false as its default.
        val apiService = MicroContext.findServiceByInterface<TangramApiService>(TangramApiService::class.java.name)
        return apiService?.path("googleComment:config")?.valueBoolean("sceneSwitch", false) ?: false
    }
}
