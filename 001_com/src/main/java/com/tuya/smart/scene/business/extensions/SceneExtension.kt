/*
 * Turns scene model objects (scenes, their conditions, their actions and execution-log entries)
 * into the icons, titles, subtitles and status values that scene screens display. Each condition
 * is dispatched on its numeric entityType and each action on its actionExecutor string. Each
 * branch then reads the loosely typed expr, extraProperty, executorProperty or actionDisplayNew
 * maps by fixed keys and casts the values it finds. Device and group names and icons are looked up
 * live through DeviceUtil, with the model's own productPic, deleteDevIcon and defaultIconUrl as
 * fallbacks, and temperature text is converted from the stored origin unit to ConfigUtil.tempUnit
 * before display. generateTitle reuses the title and subtitle helpers to build a default scene
 * name, while constructDetailConditions and sceneStatusType derive editor options and list status
 * from the same scene data.
 */
package com.tuya.smart.scene.business.extensions

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.tuya.smart.api.MicroContext
import com.tuya.smart.scene.business.R
import com.tuya.smart.scene.business.util.ColorUtil
import com.tuya.smart.scene.business.util.ConfigUtil
import com.tuya.smart.scene.business.util.DeviceUtil
import com.tuya.smart.scene.business.util.MapUtil
import com.tuya.smart.scene.business.util.RouterManager
import com.tuya.smart.scene.business.util.TempUtil
import com.tuya.smart.scene.business.util.UIUtil
import com.tuya.smart.scene.model.NormalScene
import com.tuya.smart.scene.model.action.SceneAction
import com.tuya.smart.scene.model.condition.ConditionExtraInfo
import com.tuya.smart.scene.model.condition.ConditionItem
import com.tuya.smart.scene.model.condition.SceneCondition
import com.tuya.smart.scene.model.constant.ConditionMatch
import com.tuya.smart.scene.model.constant.GeofencingType
import com.tuya.smart.scene.model.constant.SceneStatusType
import com.tuya.smart.scene.model.constant.SceneType
import com.tuya.smart.scene.model.constant.TimeInterval
import com.tuya.smart.scene.model.constant.TimerType
import com.tuya.smart.scene.model.constant.deviceTypeConditionArray
import com.tuya.smart.scene.model.constant.pushTypeArray
import com.tuya.smart.scene.model.constant.specialConditionTypeArray
import com.tuya.smart.scene.model.edit.PreConditionExpr
import com.tuya.smart.scene.model.log.ExecuteLogDetail
import com.tuya.smart.uispecs.component.util.TimeTransferUtils
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs

/**
 * Executor names whose entityId is a single device id; cloudIcon and title resolve these through
 * DeviceUtil.getDevice, so a new device-backed executor only gets the live device name and icon if
 * it is listed here.
 */
private val deviceTypeActions = arrayOf ("dpIssue",
        "dpStep",
        "toggle",
        "irIssueVii",
        "irIssue")

/**
 * Loop codes that have a fixed label in timerTypeMap; getTimerSubtitle treats any other non-once
 * loop string as a weekday flag string for getCustomTimerSubtitle.
 */
private val normalTimerArray = arrayOf(
    TimerType.MODE_REPEAT_WEEKEND.type,
    TimerType.MODE_REPEAT_WEEKDAY.type,
    TimerType.MODE_REPEAT_EVERYDAY.type
)

/**
 * True when the scene is bound to either kind of panel; unlike isZigbeeLocal it does not look at
 * the actions' gwId.
 */
val NormalScene.isLocal get() = isBoundForPanel || isBoundForWiFiPanel

val NormalScene.isZigbeeLocal: Boolean
    get() {
        // Set when any action's extraProperty holds a non-null gwId; the loop visits every action
        // even after a match, which does not change the result.
        var isZigbeeTask = false;
        actions?.forEach {
            it.extraProperty?.let { extraProperty ->
                if (extraProperty.containsKey("gwId") && extraProperty["gwId"] != null) { //标记本化的场景
                    isZigbeeTask = true
                }
            }
        }

        // isBoundForWiFiPanel is not part of this check, so a scene bound only to a Wi-Fi panel is
        // local by isLocal but not here unless an action carries gwId.
        return isBoundForPanel || isZigbeeTask
    }


// Condition entity types: 6 timer, 10 geofence, 99 manual
val SceneCondition.localIcon
    get() = when {
        entityType == 6 -> R.drawable.scene_ic_timer
        entityType == 99 -> R.drawable.scene_ic_manual
        entityType == 10 -> R.drawable.scene_ic_geofence
        else -> R.drawable.scene_ic_device
    }

/**
 * Special types use the server default icon and weather types use the condition's own iconUrl.
 * Device conditions try the live device icon, then the product picture, then the deleted-device
 * icon, then iconUrl, so a null entityId or unknown device falls through the chain instead of
 * failing. Any other type yields null.
 */
val SceneCondition.cloudIcon
    get() = when {
        entityType in specialTypeConditions -> defaultIconUrl
        entityType in weatherTypeConditions -> iconUrl
        entityType in deviceTypeConditionArray -> entityId?.let { DeviceUtil.getDevice(it) }?.iconUrl ?: productPic ?: deleteDevIcon
        ?: iconUrl

        else -> null
    }

/**
 * Device executors resolve their icon the same way as device conditions but end at defaultIconUrl,
 * and any executor not matched below uses defaultIconUrl directly.
 */
val SceneAction.cloudIcon
    get() = when (actionExecutor) {
        in deviceTypeActions -> entityId?.let { DeviceUtil.getDevice(it) }?.iconUrl
            ?: productPic
            ?: deleteDevIcon
            ?: defaultIconUrl


        "deviceGroupDpIssue" -> {
            // entityId is parsed with toLong, which throws NumberFormatException for a non-numeric
            // id. When the group itself is unknown, the first member device's icon is used.
            // orEmpty makes the block return a non-null string even when no icon is found, so
            // deleteDevIcon and defaultIconUrl are reached only when entityId is null.
            entityId?.let {
                DeviceUtil.getGroupDevice(it.toLong())?.iconUrl ?: DeviceUtil.getGroupDevices(
                    it.toLong()
                )?.firstOrNull()?.iconUrl.orEmpty()
            }
                ?: deleteDevIcon ?: defaultIconUrl
        }

        else -> defaultIconUrl
    }

/**
 * Resource icons for action executors. Delay and device-group actions have their own entries, and
 * any unlisted executor gets the generic device icon.
 */
val SceneAction.localIcon
    get() = when (actionExecutor) {
        "smsSend" -> R.drawable.scene_ic_sms
        "ruleTrigger" -> R.drawable.scene_ic_manual_icon
        "ruleEnable" -> R.drawable.scene_ic_automation
        "ruleDisable" -> R.drawable.scene_ic_automation
        "mobileVoiceSend" -> R.drawable.scene_ic_phone
        "appPushTrigger" -> R.drawable.scene_ic_message
        "delay" -> R.drawable.scene_ic_delay
        "deviceGroupDpIssue" -> R.drawable.scene_ic_device_group
        else -> R.drawable.scene_ic_device
    }

/**
 * The URL stored on the log entry wins. The live device lookup runs only when that URL is null,
 * and the result is null when both are missing.
 */
val ExecuteLogDetail.cloudIcon
    get() = (actionEntityUrl ?: actionEntityId?.let { DeviceUtil.getDevice(it)?.iconUrl })

val ExecuteLogDetail.localIcon
    get() = when (actionExecutor) {
        "smsSend" -> R.drawable.scene_ic_sms
        "ruleTrigger" -> R.drawable.scene_ic_manual_icon
        "ruleEnable" -> R.drawable.scene_ic_automation
        "ruleDisable" -> R.drawable.scene_ic_automation
        "mobileVoiceSend" -> R.drawable.scene_ic_phone
        "appPushTrigger" -> R.drawable.scene_ic_message
        else -> {
            // Unlisted executors, including plain device actions, get the device-group icon here
            // rather than the generic device icon that SceneAction.localIcon uses.
            R.drawable.scene_ic_device_group
        }
    }

/**
 * Entity type 1 shows the entity name, and unmatched types show the server-rendered exprDisplay;
 * both become an empty string instead of null.
 */
fun SceneCondition.title(context: Context): String {
    return when (entityType) {
        6 -> getTimerTitle(context, expr)
        10 -> getGeofenceTitle(context, expr, extraInfo)
        99 -> context.getString(R.string.scene_click_execute)
        // Type 16 is rendered as a sunrise or sunset offset.
        16 -> getWeatherSunTitle(context, expr)
        1 -> entityName ?: ""
        else -> exprDisplay ?: ""
    }
}

/**
 * Types 9 and 11 list extraInfo.members and geofence has no subtitle. Type 1 may rewrite
 * exprDisplay on the condition itself to show the temperature in the app's unit.
 */
fun SceneCondition.subtitle(context: Context): String {
    return when (entityType) {
        6 -> getTimerSubtitle(context, expr)
        9, 11 -> {
            extraInfo?.members.orEmpty()
        }
        10 -> ""
        1 -> {
            // Show the temperature value converted into the unit configured in the app
            if (extraInfo != null && !TextUtils.isEmpty(extraInfo?.originTempUnit)) {
                val dp = extraInfo.dpScale
                // When the stored unit already equals the app unit, nothing is rewritten and
                // exprDisplay is shown as received.
                if (!TextUtils.equals(extraInfo?.originTempUnit, ConfigUtil.tempUnit)) {
                    // The first expr entry has to be a list, because the cast fails on any other
                    // type. Only a three-element list is converted: element 2 is the raw value,
                    // and element 1 is the key into valueStatusMap for the comparison word.
                    val elem = expr?.run {
                        if (isNotEmpty()) {
                            first() as MutableList<Any>?
                        } else null
                    }
                    if (elem != null && elem.size == 3) {
                        // dpScale is passed along with the raw value, so for a list like [a, op,
                        // 30] only the 30 is converted between units.
                        val tUnit = TempUtil.showOriginToTransfer(
                            extraInfo.originTempUnit,
                            ConfigUtil.tempUnit,
                            elem[2].toString(),
                            dp
                        )

                        // exprDisplay is split on the localized separator. It is rebuilt as the
                        // text before the first separator, the separator, the localized comparison
                        // word, the converted value and the unit sign, so anything after that
                        // first separator is replaced.
                        if (exprDisplay?.contains(MicroContext.getApplication().getString(R.string.ty_scene_dot)) == true) {
                            val str =
                                exprDisplay?.split(MicroContext.getApplication().getString(R.string.ty_scene_dot))
                            // Assigning exprDisplay changes the condition object, so the rewritten
                            // text persists. Because only the part before the separator is kept,
                            // calling this again rebuilds the same shape rather than appending
                            // twice.
                            exprDisplay = StringBuilder().run {
                                append(str?.first())
                                append(MicroContext.getApplication().getString(R.string.ty_scene_dot))
                                val dpValue = valueStatusMap[elem[1]]

                                append(
                                    dpValue?.let {
                                        MicroContext.getApplication().getString(it) + tUnit + ConfigUtil.tempUnitSign
                                    }
                                )

                            }.toString()
                        } else if (exprDisplay?.contains(MicroContext.getApplication().getString(R.string.ty_scene_space_dot)) == true) {
                            // Same rebuild for the spaced separator, except that the output always
                            // uses the unspaced ty_scene_dot, so both input forms end up with one
                            // separator style.
                            val str =
                                exprDisplay?.split(MicroContext.getApplication().getString(R.string.ty_scene_space_dot))
                            exprDisplay = StringBuilder().run {
                                append(str?.first())
                                append(MicroContext.getApplication().getString(R.string.ty_scene_dot))
                                val dpValue = valueStatusMap[elem[1]]

                                append(
                                    dpValue?.let {
                                        MicroContext.getApplication().getString(it) + tUnit + ConfigUtil.tempUnitSign
                                    }
                                )

                            }.toString()
                        }
                    }

                }

            }
            // Returned whether or not a rewrite happened, so type 1 always shows the server text
            // when no conversion applies.
            exprDisplay.orEmpty()
        }
        else -> entityName.orEmpty()
    }
}

fun SceneAction.title(context: Context): String {
    return when (actionExecutor) {
        in deviceTypeActions -> (entityId?.let { DeviceUtil.getDevice(it) }?.name ?: entityName).orEmpty()
        "deviceGroupDpIssue" -> {
            // A group title is the localized group flag, a colon and the group name, falling back
            // to the first member device's name and then to empty. toLong throws for a non-numeric
            // entityId, and only the plain text of the builder is returned.
            SpannableStringBuilder()
                .append(context.resources.getString(R.string.group_item_flag))
                .append(":")
                .append(
                    entityId?.let {
                        DeviceUtil.getGroupDevice(it.toLong())?.name
                            ?: DeviceUtil.getGroupDevices(it.toLong())?.firstOrNull()?.name
                    }
                        ?: ""
                ).toString()
        }
        "appPushTrigger" -> context.getString(R.string.scene_push_message_phone)
        "smsSend" -> context.getString(R.string.scene_note_notice)
        "mobileVoiceSend" -> context.getString(R.string.scene_phone_notice)
        "delay" -> context.getString(R.string.scene_delay)
        else -> entityName ?: ""
    }
}

/**
 * Returns a SpannableStringBuilder because the device branch can embed a colour swatch as an image
 * span.
 */
fun SceneAction.subtitle(context: Context): SpannableStringBuilder = SpannableStringBuilder().apply {
    // The when is returned out of apply, so each branch's value is the result. The text branches
    // return the same builder that append hands back, while the device branch returns the separate
    // builder built by getDeviceSubtitle and the outer one is dropped.
    return when (actionExecutor) {
        "smsSend", "mobileVoiceSend" -> append(
            actionDisplayNew?.let {
                // Expired-package notices in actionDisplayNew take precedence over the generic
                // message text.
                getMessageSubtitle(context, it)
            }.orEmpty()
        )
        "appPushTrigger" -> append(context.getString(R.string.scene_push_message_open))
        "delay" -> append(executorProperty?.let { getDelaySubtitle(context, it) }.orEmpty())
        "ruleEnable" -> append(context.getString(R.string.ty_automatic) + ":" + context.getString(R.string.ty_touch))
        "ruleDisable" -> append(context.getString(R.string.ty_automatic) + ":" + context.getString(R.string.ty_disable))
        "ruleTrigger" -> append(context.getString(R.string.ty_scene) + ":" + context.getString(R.string.ty_exe))
        else -> {
            getDeviceSubtitle(context, extraProperty, actionDisplayNew, executorProperty)
        }
    }
}

/**
 * Reads the "time" string from the first expr map. If that key is missing, the result is just the
 * timer label and a colon.
 */
private fun getTimerTitle(context: Context, expr: MutableList<Any>?): String {
    val time = (expr?.firstOrNull() as Map<String, Any>?)?.get("time") as String?
    return "${context.getString(R.string.timer)}:${time ?: ""}"
}

/**
 * The offset in minutes is stored under the key named by the "type" value itself, e.g. {type:
 * sunrise, sunrise: -90}. toInt throws if that value is not an integer string.
 */
private fun getWeatherSunTitle(context: Context, expr: MutableList<Any>?): String {
    val params: Map<String, Any?>? = expr?.firstOrNull() as Map<String, Any?>?
    val type: String = params?.get("type") as String? ?: ""
    //如果是 0:00 则表示日出日落
    val theTime = (params?.get(type) ?: "0").toString().toInt()
    // Checked in order: a missing expr gives no offset text rather than "0 minutes after". Then
    // 0..59 means minutes after, -60..-1 means minutes before, 60 or more means whole hours after,
    // and below -60 means whole hours before. Integer division drops leftover minutes: -90 gives 1
    // hour before and 125 gives 2 hours after.
    val beforeOrAfterTime = when {
        expr == null -> {
            ""
        }
        theTime in 0..59 -> {
            val id = if (type == "sunrise") R.string.scene_sunrise_after_minutes else R.string.scene_sunset_after_minutes
            val str = context.getString(id, theTime)
            String.format(str)
        }
        theTime in -60..-1 -> {
            val id = if (type == "sunrise") R.string.scene_sunrise_before_minutes else R.string.scene_sunset_before_minutes
            val str = context.getString(id, abs(theTime))
            String.format(str)
        }
        theTime >= 60 -> {
            val id = if (type == "sunrise") R.string.scene_sunrise_after_hours else R.string.scene_sunset_after_hours
            String.format(context.getString(id, theTime / 60))
        }
        theTime > -60 -> {
            ""
        }
        else -> {
            val id = if (type == "sunrise") R.string.scene_sunrise_before_hours else R.string.scene_sunset_before_hours
            String.format(context.getString(id, abs(theTime) / 60))
        }
    }
    return context.getString(R.string.scene_sunsetrise) + ":" + beforeOrAfterTime
}

/**
 * The first expr entry is a list whose third element is the geofencing type. GEOFENCING_TYPE_ENTER
 * gives the arrive text and any other value gives the leave text, while a shorter or missing list
 * gives no prefix. The space is always inserted, so without a prefix the title starts with a
 * space.
 */
private fun getGeofenceTitle(
    context: Context,
    expr: MutableList<Any>?,
    extraInfo: ConditionExtraInfo?
): String {
    val prefix = expr?.run {
        val exp = firstOrNull() as MutableList<Any>?
        if (exp != null && exp.size > 2) {
            context.getString(if (exp[2] == GeofencingType.GEOFENCING_TYPE_ENTER.type) R.string.ty_geofence_arrive_desc else R.string.ty_geofence_leave_desc)
        } else ""
    } ?: ""
    return "$prefix ${extraInfo?.geotitle.orEmpty()}"
}

/**
 * A missing "loops" value defaults to the once mode, which is formatted from the "date" field. The
 * three fixed repeat codes use their labels, and any other string is read as weekday flags.
 */
private fun getTimerSubtitle(context: Context, expr: MutableList<Any>?): String {
    val firstElem = expr?.firstOrNull() as Map<String, Any?>?
    val loop = firstElem?.get("loops") as String? ?: TimerType.MODE_REPEAT_ONCE.type
    return if (loop == TimerType.MODE_REPEAT_ONCE.type) {
        getOnceTimerSubtitle(context, firstElem?.get("date") as String?)
    } else {
        when (loop) {
            in normalTimerArray -> timerTypeMap[loop]?.let { context.getString(it) }.orEmpty()
            else -> getCustomTimerSubtitle(context, loop)
        }
    }
}

/**
 * The date is parsed with the localized ty_scene_date pattern and re-formatted as month and day,
 * with the pattern chosen by ConfigUtil.isChina. A null date, a blank date or a parse failure all
 * yield an empty string, since the exception is caught.
 */
private fun getOnceTimerSubtitle(context: Context, date: String?): String =
    date?.run {
        try {
            val sdf = if (date.isBlank()) "" else SimpleDateFormat(
                context.getString(R.string.ty_scene_date),
                Locale.getDefault()
            ).parse(date)
            sdf?.run {
                SimpleDateFormat(
                    context.getString(
                        if (ConfigUtil.isChina) R.string.scene_month_day else R.string.ty_scene_month_day
                    ),
                    Locale.getDefault()
                ).format(this)
            }
        } catch (e: Exception) {
            ""
        }
    } ?: ""

/**
 * The mode string is read as seven flags starting at Sunday, and a '1' at index i adds weekday i.
 * For example, "0111110" gives Monday through Friday joined with ", ". Characters past index 6 are
 * ignored, and a string with no '1' gives an empty result.
 */
fun getCustomTimerSubtitle(context: Context, mode: String): String {
    val weekArray = intArrayOf(
        R.string.sunday,
        R.string.monday,
        R.string.tuesday,
        R.string.wednesday,
        R.string.thursday,
        R.string.friday,
        R.string.saturday
    )

    val list = ArrayList<String>()

    mode.toCharArray().forEachIndexed { index, s ->
        if (s == '1' && index < 7) {
            list.add(context.getString(weekArray[index]))
        }
    }

    return list.joinToString()
}

/**
 * Prefers the first package_has_expired entry, then the first voice_package_has_expired entry,
 * then the generic push text.
 */
private fun getMessageSubtitle(context: Context, actionDisplay: Map<String, List<String>>?): String {

    val voiceExpired = actionDisplay?.get("voice_package_has_expired")
    val expired = actionDisplay?.get("package_has_expired")
    return expired?.firstOrNull() ?: voiceExpired?.firstOrNull()
    ?: context.getString(R.string.scene_push_message_open)
}

/**
 * Minutes are split into hours and remaining minutes, and zero parts are left out. For example,
 * minutes 90 and seconds 5 give 1 hour, 30 minutes and 5 seconds, each number followed by its unit
 * with no separators. Non-integer values are skipped, and all zeros give an empty string.
 */
private fun getDelaySubtitle(
    context: Context,
    property: Map<String, Any?>
): String {
    val builder = StringBuilder()
    val min = property["minutes"]?.toString()?.toIntOrNull()
    val second = property["seconds"]?.toString()?.toIntOrNull()
    min?.run {
        val m = min / 60
        val s = min % 60
        if (m > 0) builder.append(m).append(context.getString(R.string.scene_time_unit_hour))
        if (s > 0) builder.append(s).append(context.getString(R.string.scene_time_unit_minute))
    }
    second?.run {
        if (this > 0) builder.append(this).append(context.getString(R.string.scene_time_unit_second))
    }
    return builder.toString()
}

private fun getDeviceSubtitle(
    context: Context,
    extraProperty: Map<String, Any?>?,
    actionDisplay: Map<String, List<String>>?,
    executorProperty: Map<String, Any?>?
) = SpannableStringBuilder().apply {
    // A colour action shows the colour label followed by a circle tinted with the rgba hex string.
    // The image span covers the last character, which is the placeholder space appended after " :
    // ".
    if (extraProperty?.containsKey("rgba") == true) {
        val colorFlag = context.getString(R.string.scene_color)
        val colorText = StringBuilder().append(colorFlag).append(" : ").append(" ").toString()
        append(colorText)
        val color = context.run {
            ContextCompat.getDrawable(this, R.drawable.action_light_show_circle)
        }

        color?.let {
            // An ImageSpan draws its drawable using the drawable's bounds, so they are set to the
            // drawable's minimum size first.
            it.setBounds(
                0,
                0,
                it.minimumWidth,
                it.minimumHeight
            )
            val rgba = extraProperty?.get("rgba")
            // rgba is cast to String, so a non-string value throws here.
            DrawableCompat.setTint(it, ColorUtil.hexStringToColor(rgba as String))

            setSpan(
                ImageSpan(it),
                colorText.length - 1,
                colorText.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
    } else {
        // range holds the converted temperature text plus the unit sign. If executorProperty has
        // several Int values, each one overwrites the previous result, so only the last Int in
        // iteration order is shown.
        var range = ""
        if (extraProperty?.get("originTempUnit") != null) {
            val originTempUnit = extraProperty?.get("originTempUnit") as String
            if (!TextUtils.equals(originTempUnit, ConfigUtil.tempUnit)) {
                // dpScale defaults to 0 when absent.
                val dp = extraProperty?.get("dpScale") as Int? ?: 0

                if (!executorProperty.isNullOrEmpty()) {
                    executorProperty?.forEach { (_, u) ->
                        if (u is Int) {
                            val t = TempUtil.showOriginToTransfer(
                                originTempUnit,
                                ConfigUtil.tempUnit,
                                u.toString(),
                                dp
                            )
                            range = t + ConfigUtil.tempUnitSign
                        }
                    }
                }
            }
        }

        // Only the first list in actionDisplay is used. With at least two entries and a non-blank
        // second one, the text is first:second, or first:range when a converted temperature
        // exists. For example, ["Temp", "30"] with range "86°F" becomes "Temp:86°F"; otherwise
        // only the first entry is shown.
        val actionDisplayValue = actionDisplay?.values?.firstOrNull()?.run {
            // 多于 1 个值的时候，考虑温湿度的文案展示，属特殊处理的情况
            when (this.size > 1 && !this[1].isBlank()) {
                true -> {
                    if (range.isNotEmpty()) this[0] + ":" + range else this[0] + ":" + this[1]
                }
                else -> this[0]
            }
        }

        append(actionDisplayValue ?: "")
    }
}

/**
 * Only automations have an effective time, so manual scenes get an empty string. An automation
 * without a precondition is shown as all day.
 */
fun NormalScene.effectiveTime(context: Context): String {
    val expr = preConditions?.firstOrNull()?.expr
    return if (sceneType() == SceneType.SCENE_TYPE_AUTOMATION) {
        expr?.run {
            getSceneEffectiveTime(context, this)
        } ?: context.getString(R.string.scene_all_day)
    } else {
        ""
    }

}

/**
 * The three named intervals map to fixed labels. Any other value shows the custom start-end range,
 * either as given in 24-hour mode or converted to 12-hour, followed by judgeDay's text for that
 * range. Only the 24-hour form puts a space before that text.
 */
private fun getSceneEffectiveTime(context: Context, preConditionExpr: PreConditionExpr): String {
    return when (preConditionExpr.timeInterval) {
        TimeInterval.TIME_INTERVAL_ALL_DAY.value -> context.getString(R.string.scene_all_day)
        TimeInterval.TIME_INTERVAL_DAY.value -> context.getString(R.string.scene_day)
        TimeInterval.TIME_INTERVAL_NIGHT.value -> context.getString(R.string.scene_night)
        else -> {
            if (ConfigUtil.isTime24Mode(context)) {
                "${preConditionExpr.start}-${preConditionExpr.end} ${
                    TimeTransferUtils.judgeDay(
                        context,
                        preConditionExpr.start,
                        preConditionExpr.end
                    )
                }"
            } else {
                "${
                    TimeTransferUtils.twentyfourTo12(
                        preConditionExpr.start
                    )
                }-${
                    TimeTransferUtils.twentyfourTo12(
                        preConditionExpr.end
                    )
                }${
                    TimeTransferUtils.judgeDay(
                        context,
                        preConditionExpr.start,
                        preConditionExpr.end
                    )
                }"
            }
        }
    }
}

/**
 * Automations are named from their first condition and other scenes from their first action. If
 * that list is null or empty, the name is empty.
 */
fun generateTitle(context: Context, editScene: NormalScene): String {
    val condition: SceneCondition? = editScene.conditions?.firstOrNull()
    val action: SceneAction? = editScene.actions?.firstOrNull()
    val smartNameBuilder = StringBuilder().apply {
        if (editScene.sceneType() == SceneType.SCENE_TYPE_AUTOMATION) {
            condition?.run {
                append(context.getString(R.string.scene_if))
                append(" ")
                when (entityType) {
                    6 -> {
                        append("${condition.title(context)} ${condition.subtitle(context)}")
                    }
                    10 -> {
                        append(condition.title(context))
                    }
                    // The entity name and the sunrise/sunset label come before the title, and the
                    // title itself already starts with that same label.
                    16 -> {
                        append("${
                            "${condition.entityName} ${context.getString(R.string.scene_sunsetrise)}"
                        }:${condition.title(context)}")
                    }
                    11 -> {
                        append("${
                            context.getString(R.string.scene_family_member_go_home)
                        }:${condition.title(context)}")
                    }
                    else -> {
                        append("${condition.entityName} ${condition.exprDisplay}")
                    }
                }
            }
        } else {
            action?.run {
                when (actionExecutor) {
                    "smsSend" -> {
                        append("${context.getString(R.string.scene_send_notice)}->${context.getString(R.string.scene_note_notice)} ")
                    }
                    "mobileVoiceSend" -> {
                        append("${context.getString(R.string.scene_send_notice)}->${context.getString(R.string.scene_phone_notice)} ")
                    }
                    "appPushTrigger" -> {
                        append("${context.getString(R.string.scene_send_notice)}->${context.getString(R.string.scene_push_message_phone)} ")
                    }
                    "ruleEnable" -> {
                        append("${context.getString(R.string.scene_enable_automation)} ${action.entityName}")
                    }
                    "ruleDisable" -> {
                        append("${context.getString(R.string.scene_disable_automation)} ${action.entityName}")
                    }
                    "ruleTrigger" -> {
                        append("${context.getString(R.string.scene_execute_manual)} ${action.entityName}")
                    }
                    "delay" -> append("${context.getString(R.string.scene_delay)} ${action.subtitle(context)}")
                    else -> {
                        // A device action is named as the quoted entity name followed by a colon
                        // and the action subtitle, when that subtitle is not blank. Only the
                        // subtitle's text is kept, so a colour swatch becomes its placeholder
                        // space.
                        val operation = action.subtitle(context)
                        append("\"${action.entityName}\"")
                        append(if (operation.isNullOrBlank()) "" else ":${operation}")

                    }
                }
            }
        }
    }
    // The name is cut to its first 90 characters with no ellipsis added.
    return if (smartNameBuilder.length > 90) {
        smartNameBuilder.take(90).toString()
    } else smartNameBuilder.toString()
}

/**
 * Builds one item per requested type that has an entry in defaultConditionMap, keeping the given
 * order. Types without an entry are dropped.
 */
fun constructDetailConditions(normalScene: NormalScene, conditionTypes: List<Int>): List<ConditionItem> {
    val list = ArrayList<ConditionItem>()
    for (type in conditionTypes) {
        val item = defaultConditionMap[type]
        // Whether this condition type is unavailable for the scene being edited
        val disabled = when (type) {
            // Timer and geofence are disabled when the scene requires all conditions (AND match)
            // and already contains any special-type condition.
            6, 10 -> {
                ConditionMatch.getByValue(normalScene.matchType) == ConditionMatch.MATCH_TYPE_AND &&
                        normalScene.conditions?.any { it.entityType in specialConditionTypeArray } == true
            }
            // Manual execution is disabled for an automation that already has conditions.
            // Otherwise it is disabled only when some action is a push type or is ruleTrigger; for
            // example, a scene with no conditions and a ruleTrigger action cannot add it.
            99 -> {
                if (normalScene.conditions.isNullOrEmpty() || normalScene.sceneType() != SceneType.SCENE_TYPE_AUTOMATION) {
                    normalScene.actions?.any {
                        it.actionExecutor in pushTypeArray || it.actionExecutor == "ruleTrigger"
                    } == true
                } else {
                    true
                }
            }
            else -> false
        }
        item?.let {
            list.add(ConditionItem(it.conditionIcon, it.conditionName, it.conditionHint, it.type, disabled))
        }
    }
    // Returns a read-only copy of the collected items.
    return list.toList()
}

/**
 * Offline outranks removed. The action scan stops at the first offline device, but a later offline
 * device still wins over an earlier removed one. Conditions are scanned only for automations and
 * only when the actions showed neither state, so a removed action hides an offline condition
 * device.
 */
fun NormalScene.sceneStatusType(): SceneStatusType {
    var offline = false
    var hasRemoved = false
    actions?.run {
        when {
            isNotEmpty() -> {
                for (action in this) {
                    // A null entityId is looked up as an empty id. A device that is not found is
                    // never counted as offline; it counts as removed only when isDevDelMark is
                    // set.
                    val deviceBean = DeviceUtil.getDevice(action.entityId ?: "")
                    if (deviceBean != null && !deviceBean.isOnline) {
                        offline = true
                        break
                    }
                    if (action.isDevDelMark) {
                        hasRemoved = true
                    }
                }
            }
        }
    }

    conditions?.run {
        if (sceneType() == SceneType.SCENE_TYPE_AUTOMATION && !offline && !hasRemoved) {
            when {
                isNotEmpty() -> {
                    for (condition in this) {
                        val deviceBean = DeviceUtil.getDevice(condition.entityId ?: "")
                        if (deviceBean != null && !deviceBean.isOnline) {
                            offline = true
                            break
                        }
                        if (condition.isDevDelMark) {
                            hasRemoved = true
                        }
                    }
                }
            }
        }
    }
    return when {
        offline -> SceneStatusType.SCENE_STATE_HAS_OFFLINE
        hasRemoved -> SceneStatusType.SCENE_STATE_HAS_REMOVED
        else -> SceneStatusType.SCENE_STATE_NORMAL
    }
}

/**
 * Counts the actions not marked as deleted. A null or empty list gives 0.
 */
fun getCanExecuteActionNum(sceneTasks: List<SceneAction>?): Int {
    var num = 0
    return sceneTasks?.run {
        if (isNotEmpty()) {
            for (action in this) {
                if (!action.isDevDelMark) {
                    num += 1
                }
            }
        }
        num
    } ?: num
}

// 是否包含地理围栏
fun isContainGeoFencing(conditions: List<SceneCondition>?): Boolean {
    conditions?.run {
        for (condition in this) {
            if (condition.entityType == 10) {
                return true
            }
        }
    }
    return false
}

/**
 * Passes at once when there is no geofence condition. Otherwise it fails with a notice when the
 * phone cannot do geofencing, and passes only when location permission is already granted. When
 * permission is missing, it opens the permission screen if is_geofence_support is true, or shows
 * the notice if not, and returns false in both cases.
 */
fun validateGeoFencing(conditions: List<SceneCondition>?, context: Context): Boolean {
    // 是否支持地理围栏
    if (isContainGeoFencing(conditions) && !MapUtil.isSupportGeofence(context)) {
        UIUtil.showTintDialog(
            context,
            context.getString(R.string.scene_android_not_support)
        )
        return false
    }

    // 是否开启定位权限
    if (isContainGeoFencing(conditions)) {
        var openPermission = false
        if (MapUtil.checkGeofencingPermission(context)) {
            openPermission = true
        } else {
            val id = R.bool.is_geofence_support
            if (context.resources.getBoolean(id)) {
                RouterManager.launchGeoPermission(
                    context,
                    16
                )
            } else {
                UIUtil.showTintDialog(
                    context,
                    context.getString(R.string.scene_android_not_support)
                )
            }
        }
        return openPermission
    }
    return true
}

/**
 * Condition types whose cloud icon is the server default; they are the timer, manual and geofence
 * types that localIcon also singles out.
 */
private val specialTypeConditions = arrayOf(6, 99, 10)
/**
 * Condition types that use their own iconUrl in cloudIcon. Type 16 is also the type that title
 * renders through getWeatherSunTitle.
 */
private val weatherTypeConditions = arrayOf(3, 16)
