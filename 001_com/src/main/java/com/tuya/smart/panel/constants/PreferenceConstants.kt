/*
 * Holds the shared-preference key for the recommended-products red dot.
 */
package com.tuya.smart.panel.constants

//常用preference
class PreferenceConstants {
    companion object {

        var redDotShow = "shared_data_recommend_products_red_points" //红点展示
    }
}
