/*
 * Supplies the scene tab to the app's tab bar. The indicator view is built only when the app
 * configuration supports scenes. The tab's fragment and its enter, leave and fragment-update
 * events are handed to the home service obtained from MicroServiceUtil. When that service is
 * absent, getFragment returns null and the lifecycle hooks do nothing beyond the base class.
 */
package com.tuya.smart.scene.business

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.tuya.smart.api.tab.BaseTabWidget
import com.tuya.smart.scene.business.util.MicroServiceUtil
import com.tuya.smart.tab.TuyaTabConfig
import com.syteno.stencil.config.TuyaAppConfig

class NewSceneTabGetter : BaseTabWidget() {

    override fun getIndicatorView(context: Context): View? {
        val appConfigBean = TuyaAppConfig.getAppConfigBean(context)
        // When scenes are unsupported the method falls through to return null, so no indicator
        // view is produced for this tab.
        if (appConfigBean.isSupportScene) {
            val tabItemUi = TuyaTabConfig.getInstance().makeTabItem(context)
            tabItemUi.setTitle(TuyaTabConfig.getInstance().getTitle(context, "scene"))
            tabItemUi.getContentView().contentDescription = context.resources.getString(R.string.auto_test_tab_smart)

            val tabIcon =
                TuyaTabConfig.getInstance().getCustomDrawable(context, "scene")
            // A custom drawable configured under the "scene" key replaces the built-in
            // normal/selected pair. The configured color filter is applied only to that built-in
            // pair, never to a custom drawable.
            if (tabIcon != null) {
                tabItemUi.setIconDrawable(tabIcon)
            } else {
                tabItemUi.setIconDrawable(R.drawable.scene_ic_tab_normal, R.drawable.scene_ic_tab_select)

                tabItemUi.setIconColorFilter(
                    TuyaTabConfig.getInstance().getIconNormalColor(),
                    TuyaTabConfig.getInstance().getIconSelectedColor()
                )
            }

            return tabItemUi.getContentView()
        }
        return null
    }

    override fun getFragment(): Fragment? {
        return MicroServiceUtil.getHomeService()?.providerSceneHomeFragment()
    }

    override fun onEnter() {
        super.onEnter()
        MicroServiceUtil.getHomeService()?.onTabEnter()

    }

    override fun onLeave() {
        super.onLeave()
        MicroServiceUtil.getHomeService()?.onTabLeave()
    }

    override fun updateCurrentFragment(fragment: Fragment) {
        super.updateCurrentFragment(fragment)
        MicroServiceUtil.getHomeService()?.updateFragment(fragment)
    }
}
