/*
 * Groups the UI helpers used by scene screens: system bar tinting, toasts, one-button and
 * two-button dialogs, screen and size lookups, and notice of dark-mode changes. Most methods hand
 * their work straight to the base bar, size, screen, toast and dialog utilities. Both dialog
 * methods share one layout rule: with a non-blank title, content is the message; otherwise content
 * becomes the title. For theme changes, the object holds a single ThemeCallback. It registers that
 * callback with a theme service found through MicroContext, and unregisterThemeCallback removes
 * that same instance.
 */
package com.tuya.smart.scene.business.util

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.api.MicroContext
import com.tuya.smart.base.utils.TYBarUtils
import com.tuya.smart.base.utils.TYScreenUtils
import com.tuya.smart.base.utils.TYSizeUtils
import com.tuya.smart.scene.business.R
import com.tuya.smart.theme.TyTheme
import com.tuya.smart.theme.api.AbsThemeService
import com.tuya.smart.theme.api.ThemeCallback
import com.tuya.smart.utils.CommonUtil
import com.tuya.smart.widget.common.dialog.TYCommonDialog
import com.tuya.smart.widget.common.dialog.api.ITYCommonDialog
import com.tuya.smart.widget.common.toast.TYCommonToastManager
import com.tuya.smart.widget.common.toast.api.TYCommonToastStyleEnum

object UIUtil {

    /**
     * Looked up once, on first use. If no service is found it stays null, and both theme methods
     * then do nothing.
     */
    private val themeService: AbsThemeService? by lazy {
        MicroContext.findServiceByInterface<AbsThemeService>(AbsThemeService::class.java.name)
    }

    /**
     * Created by the first registerThemeCallback call and kept from then on, so register and
     * unregister always pass the same instance.
     */
    private var themeCallback: ThemeCallback? = null

    fun initSystemBarColor(activity: Activity, color: Int) {
        // The light-mode flag comes from whether the given color is light. It is set before the
        // color is applied.
        TYBarUtils.setStatusBarLightMode(activity, TyTheme.isLightColor(color))
        TYBarUtils.setStatusBarColor(activity, color)
    }

    fun transparentSystemBar(activity: Activity,) {
        TYBarUtils.transparentStatusBar(activity)
    }

    fun initSystemBarColorForDialogActivity(activity: Activity, color: Int) {
        CommonUtil.initSystemBarColor(activity,color)
    }

    fun getStatusBarHeight():Int = TYBarUtils.getStatusBarHeight()

    /**
     * The style defaults to ALARM when the caller passes none.
     */
    fun showToast(
        context: Context,
        content: String,
        toastStyle: TYCommonToastStyleEnum = TYCommonToastStyleEnum.ALARM,
    ) {
        TYCommonToastManager.newBuilder(context)
            .style(toastStyle)
            .content(content)
            .show()
    }

    /**
     * Show dialog with title and confirm button.
     */
    fun showTintDialog(
        context: Context,
        content: String,
        title: String? = null,
        @StringRes confirmResId: Int = R.string.ty_confirm,
    ) {
        // With title "Delete?" and content "Sure?", the title shows over the message. With a null
        // or blank title such as "  ", "Sure?" becomes the title and no message is shown.
        val hasTitle = title !== null && title.isNotBlank()
        TYCommonDialog.Builder(context)
            .setDialogType(0)
            .setDismissOnTouchOutside(false)
            .setMessage(if (hasTitle) content else null)
            .setTitle(if (hasTitle) title else content)
            .setPositiveButton(context.getString(confirmResId))
            .show()
    }

    fun showConfirmDialog(
        context: Context,
        content: String,
        title: String? = null,
        @StringRes confirmResId: Int = R.string.ty_confirm,
        @StringRes cancelResId: Int = R.string.cancel,
        confirmCallback: () -> Unit,
        cancelCallback: (() -> Unit)? = null,
    ) {
        // Uses the same title and message rule as showTintDialog.
        val hasTitle = title !== null && title.isNotBlank()
        TYCommonDialog.Builder(context)
            .setDialogType(0)
            .setDismissOnTouchOutside(false)
            .setMessage(if (hasTitle) content else null)
            .setTitle(if (hasTitle) title else content)
            .setPositiveButton(context.getString(confirmResId), object :
                ITYCommonDialog.OnClickListener {
                override fun onClick(dialog: ITYCommonDialog, which: Int) {
                    confirmCallback.invoke()
                }
            })
            .setNegativeButton(context.getString(cancelResId), object :
                ITYCommonDialog.OnClickListener {
                override fun onClick(dialog: ITYCommonDialog, which: Int) {
                    // The cancel callback is optional, so the negative button runs nothing here
                    // when it is null.
                    cancelCallback?.invoke()
                }
            })
            .show()
    }

    fun dp2px(context: Context, dpValue: Float): Int =
        TYSizeUtils.dip2px(context, dpValue)

    fun getScreenWidth(): Int = TYScreenUtils.getScreenWidth()

    fun getScreenHeight(): Int = TYScreenUtils.getScreenHeight()

    fun registerThemeCallback(callBack: () -> Unit) {
        // Only the first call builds the callback. A callBack passed on a later call is ignored,
        // because the stored instance keeps the first lambda.
        if (themeCallback == null) {
            themeCallback = object : ThemeCallback {
                override fun onUiModeChanged(isDark: Boolean) {
                    L.e(UIUtil::class.java.name, "uiModeChanged")
                    callBack.invoke()
                    // The caller's lambda runs before the default handling in ThemeCallback.
                    super.onUiModeChanged(isDark)
                }
            }
        }
        val themeCallbacks = themeService?.themeCallbacks
        // Registration is skipped when the service or its callback list is missing, or when the
        // callback is already in the list. Repeated calls therefore never add a duplicate.
        if (themeService != null && themeCallbacks != null && !themeCallbacks.contains(
                themeCallback
            )
        ) {
            themeCallback?.let { themeService?.registerThemeCallback(it) }
        }
    }

    fun unregisterThemeCallback() {
        // Does nothing before the first register. The callback is kept after removal, so a later
        // register adds it again.
        themeCallback?.let { themeService?.unregisterThemeCallback(it) }
    }
}
