/*
 * Maps numeric service-type codes to badge and icon drawables and gradient colours, and compares
 * the current user role from SessionState against those codes. It also builds two-colour
 * GradientDrawables from colour ints or from hex strings written with a "0x" prefix. The lookups
 * are independent switches that resolve unknown codes to a default resource.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import app.ixrolin.SessionState;

import com.brivatia.sunlogin.R;

import java.util.List;

public class ServiceTheme {
    /**
     * The switches below use literal values, not these constants, so changing a constant does not
     * change any mapping. Codes such as SERVICE_TRIAL or SERVICE_PREMIUM appear in no switch here
     * and always get the default branch.
     */
    public static final int SERVICE_FREE = 0;
    public static final int SERVICE_PROFESSION = 13051;
    public static final int SERVICE_BUSINESS = 13052;
    public static final int SERVICE_FLAGSHIP = 310003;
    public static final int SERVICE_INDUSTRY = 310004;
    public static final int SERVICE_STAND_ALONE = 310005;
    public static final int SERVICE_PRIVATE_CLOUD = 310217;
    public static final int SERVICE_PREMIUM = 390008;
    public static final int SERVICE_GAME = 310007;
    public static final int SERVICE_NIGHT_FURY = 310112;
    public static final int SERVICE_CLASSIC = 310101;
    public static final int SERVICE_PRO = 310102;
    public static final int SERVICE_GAME_ALT = 310107;
    public static final int SERVICE_YOUTH = 310008;
    public static final int SERVICE_COMMEMORATE = 310114;
    public static final int SERVICE_TRIAL = 310220;
    public static final int SERVICE_LITE = 310221;
    public static final int SERVICE_SPECIAL = 310218;
    public static final int SERVICE_BUSINESS_ALT = 320002;
    public static final int SERVICE_FLAGSHIP_ALT = 320003;
    public static final int SERVICE_INDUSTRY_ALT = 320004;
    public static final int SERVICE_GLOBAL_ALT = 315002;
    public static final int SERVICE_ENTERPRISE = 310211;
    public static final int SERVICE_GLOBAL = 310227;
    public static final int SERVICE_ENTERPRISE_FREE = 390904;
    public static final String FREE_TAG = "free";

    public ServiceTheme() {
    }

    /**
     * Only four codes have their own icons. For example, 13051 falls to service_normal_online.
     */
    public static int getAwesunIcon(int serviceType) {
        int iconRes;
        switch (serviceType) {
            case 0:
                iconRes = R.drawable.awesun_service_free_online;
                break;
            case 310101:
                iconRes = R.drawable.awesun_service_classic_online;
                break;
            case 310102:
                iconRes = R.drawable.awesun_service_pro_online;
                break;
            case 310107:
                iconRes = R.drawable.awesun_service_game_online;
                break;
            default:
                iconRes = R.drawable.service_normal_online;
        }

        return iconRes;
    }

    /**
     * 310101, 310102 and 310107 map to the profession, business and game English badges.
     * getServiceVersionRes keys those badges by 13051, 13052 and 310007 instead, and sends 310101
     * to the default icon.
     */
    public static int getServiceVersionIconEn(int serviceType) {
        int iconRes;
        switch (serviceType) {
            case 0:
                iconRes = R.drawable.free_service_version_en;
                break;
            case 310101:
                iconRes = R.drawable.profession_service_version_en;
                break;
            case 310102:
                iconRes = R.drawable.business_service_version_en;
                break;
            case 310107:
                iconRes = R.drawable.game_service_version_en;
                break;
            default:
                iconRes = R.drawable.icon_default_service;
        }

        return iconRes;
    }

    /**
     * Codes that share a palette share a case. For example, 320004 gets the pro colours, while 0
     * and any unknown code get the free colours. A new two-element array is returned on every
     * call.
     */
    public static int[] getGradientColors(int serviceType, Context context) {
        int startColor;
        int endColor;
        switch (serviceType) {
            case 13051:
            case 13052:
            case 320002:
                startColor = context.getResources().getColor(R.color.biz_start_color);
                endColor = context.getResources().getColor(R.color.biz_end_color);
                return new int[]{startColor, endColor};
            case 310003:
            case 310004:
            case 320003:
            case 320004:
                startColor = context.getResources().getColor(R.color.pro_start_color);
                endColor = context.getResources().getColor(R.color.pro_end_color);
                return new int[]{startColor, endColor};
            case 310005:
                startColor = context.getResources().getColor(R.color.own_start_color);
                endColor = context.getResources().getColor(R.color.own_end_color);
                return new int[]{startColor, endColor};
            case 310007:
                startColor = context.getResources().getColor(R.color.game_start_color);
                endColor = context.getResources().getColor(R.color.game_end_color);
                return new int[]{startColor, endColor};
            case 310112:
                startColor = context.getResources().getColor(R.color.night_fury_start_color);
                endColor = context.getResources().getColor(R.color.night_fury_end_color);
                return new int[]{startColor, endColor};
            default:
                startColor = context.getResources().getColor(R.color.free_start_color);
                endColor = context.getResources().getColor(R.color.free_end_color);
                return new int[]{startColor, endColor};
        }
    }

    public static int getServiceIcon(int serviceType) {
        return getServiceIconRes(serviceType);
    }

    public static int getServiceVersionIcon(int serviceType) {
        return getServiceVersionRes(serviceType);
    }

    /**
     * Each alternate code shares its base code's icon. 310005, 310211 and 390904 share the
     * custom-made icon, and codes like 310101 get service_normal_online.
     */
    public static int getServiceIconRes(int serviceType) {
        int iconRes;
        switch (serviceType) {
            case 0:
                iconRes = R.drawable.service_free_online;
                break;
            case 13051:
                iconRes = R.drawable.service_profession_online;
                break;
            case 13052:
            case 320002:
                iconRes = R.drawable.service_business_online;
                break;
            case 310003:
            case 320003:
                iconRes = R.drawable.service_flagship_online;
                break;
            case 310004:
            case 320004:
                iconRes = R.drawable.service_industry_online;
                break;
            case 310005:
            case 310211:
            case 390904:
                iconRes = R.drawable.service_custom_made_online;
                break;
            case 310007:
                iconRes = R.drawable.service_game_online;
                break;
            case 310008:
                iconRes = R.drawable.service_youth_online;
                break;
            case 310112:
                iconRes = R.drawable.service_night_fury_online;
                break;
            case 310114:
                iconRes = R.drawable.service_commemorate_online;
                break;
            case 310227:
            case 315002:
                iconRes = R.drawable.service_global_online;
                break;
            default:
                iconRes = R.drawable.service_normal_online;
        }

        return iconRes;
    }

    /**
     * Each known code has three drawables: one for simplified Chinese, a _tw one for other
     * Chinese, and an _en one for all other languages. For example, 320003 under traditional
     * Chinese gives flagship_service_version_tw. Unknown codes get icon_default_service whatever
     * the language.
     */
    public static int getServiceVersionRes(int serviceType) {
        int versionRes;
        switch (serviceType) {
            case 0:
                // isSimplifiedChinese is only consulted once isChineseLanguage is true.
                if (LocaleUtils.isChineseLanguage()) {
                    versionRes = LocaleUtils.isSimplifiedChinese() ? R.drawable.free_service_version : R.drawable.free_service_version_tw;
                } else {
                    versionRes = R.drawable.free_service_version_en;
                }
                break;
            case 13051:
                if (LocaleUtils.isChineseLanguage()) {
                    versionRes = LocaleUtils.isSimplifiedChinese() ? R.drawable.profession_service_version : R.drawable.profession_service_version_tw;
                } else {
                    versionRes = R.drawable.profession_service_version_en;
                }
                break;
            case 13052:
            case 320002:
                if (LocaleUtils.isChineseLanguage()) {
                    versionRes = LocaleUtils.isSimplifiedChinese() ? R.drawable.business_service_version : R.drawable.business_service_version_tw;
                } else {
                    versionRes = R.drawable.business_service_version_en;
                }
                break;
            case 310003:
            case 320003:
                if (LocaleUtils.isChineseLanguage()) {
                    versionRes = LocaleUtils.isSimplifiedChinese() ? R.drawable.flagship_service_version : R.drawable.flagship_service_version_tw;
                } else {
                    versionRes = R.drawable.flagship_service_version_en;
                }
                break;
            case 310004:
            case 320004:
                if (LocaleUtils.isChineseLanguage()) {
                    versionRes = LocaleUtils.isSimplifiedChinese() ? R.drawable.industry_service_version : R.drawable.industry_service_version_tw;
                } else {
                    versionRes = R.drawable.industry_service_version_en;
                }
                break;
            case 310005:
                if (LocaleUtils.isChineseLanguage()) {
                    versionRes = LocaleUtils.isSimplifiedChinese() ? R.drawable.stand_alone_version : R.drawable.stand_alone_version_tw;
                } else {
                    versionRes = R.drawable.stand_alone_version_en;
                }
                break;
            case 310007:
                if (LocaleUtils.isChineseLanguage()) {
                    versionRes = LocaleUtils.isSimplifiedChinese() ? R.drawable.game_service_version : R.drawable.game_service_version_tw;
                } else {
                    versionRes = R.drawable.game_service_version_en;
                }
                break;
            case 310008:
                if (LocaleUtils.isChineseLanguage()) {
                    versionRes = LocaleUtils.isSimplifiedChinese() ? R.drawable.youth_service_version : R.drawable.youth_service_version_tw;
                } else {
                    versionRes = R.drawable.youth_service_version_en;
                }
                break;
            case 310112:
                if (LocaleUtils.isChineseLanguage()) {
                    versionRes = LocaleUtils.isSimplifiedChinese() ? R.drawable.night_fury_service_version : R.drawable.night_fury_service_version_tw;
                } else {
                    versionRes = R.drawable.night_fury_service_version_en;
                }
                break;
            case 310114:
                if (LocaleUtils.isChineseLanguage()) {
                    versionRes = LocaleUtils.isSimplifiedChinese() ? R.drawable.commemorate_service_version : R.drawable.commemorate_service_version_tw;
                } else {
                    versionRes = R.drawable.commemorate_service_version_en;
                }
                break;
            case 310211:
                if (LocaleUtils.isChineseLanguage()) {
                    versionRes = LocaleUtils.isSimplifiedChinese() ? R.drawable.enterprise_service_version : R.drawable.enterprise_service_version_tw;
                } else {
                    versionRes = R.drawable.enterprise_service_version_en;
                }
                break;
            case 310227:
            case 315002:
                if (LocaleUtils.isChineseLanguage()) {
                    versionRes = LocaleUtils.isSimplifiedChinese() ? R.drawable.global_service_version : R.drawable.global_service_version_tw;
                } else {
                    versionRes = R.drawable.global_service_version_en;
                }
                break;
            case 390904:
                if (LocaleUtils.isChineseLanguage()) {
                    versionRes = LocaleUtils.isSimplifiedChinese() ? R.drawable.ent_free_service_version : R.drawable.ent_free_service_version_tw;
                } else {
                    versionRes = R.drawable.ent_free_service_version_en;
                }
                break;
            default:
                versionRes = R.drawable.icon_default_service;
        }

        return versionRes;
    }

    public static boolean isEnterpriseFree() {
        return SessionState.getUserRole() == 390904;
    }

    public static boolean isFree() {
        // Any role of zero or below, including negative values, counts as free.
        return SessionState.getUserRole() <= 0;
    }

    public static boolean isFreeTier() {
        // For example, role 0 and role 390904 both give true, and 13051 gives false.
        return isFree() || isEnterpriseFree();
    }

    public static boolean isGame() {
        return SessionState.getUserRole() == 310007;
    }

    public static boolean isGlobal() {
        return SessionState.getUserRole() == 315002 || SessionState.getUserRole() == 310227;
    }

    public static boolean isProfession() {
        return SessionState.getUserRole() == 13051;
    }

    public static boolean isSpecial() {
        return SessionState.getUserRole() == 310218;
    }

    public static void applyGradientBackground(View view, int[] gradient) {
        // The view's background must already be a GradientDrawable: another type throws
        // ClassCastException, and null fails at setOrientation. The existing drawable is changed
        // in place; type 0 is GradientDrawable.LINEAR_GRADIENT.
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        drawable.setColors(gradient);
        drawable.setGradientType(0);
        view.setBackground(drawable);
    }

    public static GradientDrawable createGradientFromHex(List<String> colorList) {
        // Only the first two entries are read, so the list needs at least two. "0xFF8800" becomes
        // "#FF8800". Color.parseColor throws IllegalArgumentException for text it cannot parse.
        int start = Color.parseColor(colorList.get(0).replace("0x", "#"));
        int end = Color.parseColor(colorList.get(1).replace("0x", "#"));
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{start, end});
    }

    public static GradientDrawable createServiceGradient(int serviceType, Context context) {
        // The custom edition always uses the free colours, whatever serviceType is.
        int[] colors = getGradientColors(FileHelper.isCustomEdition() ? ServiceTheme.SERVICE_FREE : serviceType, context);
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
    }

    /**
     * Same conversion as createGradientFromHex but returns the raw ints. Indices 0 and 1 are read,
     * so the list needs two entries. For example, ["0xFF0000", "#00FF00"] gives red then green.
     */
    public static int[] parseGradientColors(List<String> colorList) {
        int[] colors = new int[2];

        for (int i = 0; i <= 1; ++i) {
            String hex = colorList.get(i);
            if (hex.contains("0x")) {
                hex = hex.replace("0x", "#");
            }

            colors[i] = Color.parseColor(hex);
        }

        return colors;
    }

    /**
     * Vertical gradient from startColor at the top to endColor at the bottom.
     */
    public static GradientDrawable createTopBottomGradient(int startColor, int endColor) {
        int[] colors = new int[]{startColor, endColor};
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    /**
     * Horizontal gradient from startColor on the left to endColor on the right.
     */
    public static GradientDrawable createLeftRightGradient(int startColor, int endColor) {
        int[] colors = new int[]{startColor, endColor};
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
    }
}
