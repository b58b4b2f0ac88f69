/*
 * Maps a numeric service level to display resources and answers questions about the current user's
 * level. Predicates such as isFree and isGlobal read StoreManager.getUserLevel on each call and
 * compare it with the ID constants, and nothing is cached here. Background helpers build two-stop
 * GradientDrawables from explicit colors, from hex strings, or from a level through getBgColor,
 * which groups levels into color pairs taken from the app's resources. The public icon getters
 * delegate to private switches that return drawable resource IDs: a localized version badge per
 * level and a toolbar icon per level, each with a fallback for levels not listed. All members are
 * static, so the class is used without instances.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.manager.StoreManager;

import java.util.List;

public class ExpireStatus {

    /**
     * Level IDs matched against the userLevel arguments and against StoreManager.getUserLevel.
     * Several IDs share a case in the switches below, so a new ID must be added to each switch
     * where it should not fall to the default.
     */
    public static final int AWESUN_CLASSIC_EVER_SERVICE_ID = 310101;  //经典会员服务永久号
    public static final int AWESUN_PRO_EVER_SERVICE_ID = 310102;  //专业会员服务永久号
    public static final int AWESUN_GAME_EVER_SERVICE_ID = 310107;  //游戏会员服务永久号
    public static final int NIGHT_FURY_SERVICE_ID = 310112;  //夜影服务
    public static final int COMMEMORATE_SERVICE_ID = 310114;  //纪念版会员
    public static final int TRY_NEW_SERVICE_ID = 310221;  //体验期
    public static final int MELON_SEEDS_SERVICE_ID = 310220;
    public static final int BIZ_EVER_SERVICE_ID = 320002;  //商务服务永久号
    public static final int GLOBAL_YEAR_SERVICE_ID = 310227;  //环球企业服务
    public static final int GLOBAL_MONTH_SERVICE_ID = 315002;  //环球企业服务-月卡
    public static final int SUPER_SERVICE_ID = 310218;
    public static final int MAJOR_SERVICE_ID = 13051;  //专业服务
    /**
     * Level 0 also matches the literal case 0 in getSunLoginServiceVersionIcon, and isFree treats
     * every value at or below it as free, negatives included.
     */
    public static final int FREE_SERVICE_ID = 0;//免费服务
    public static final int PRO_SERVICE_ID = 310004;//行业服务
    public static final int PRO_EVER_SERVICE_ID = 320004;//行业服务永久号
    public static final int FLA_SERVICE_ID = 310003;
    public static final int FLA_EVER_SERVICE_ID = 320003;
    public static final int OWN_SERVICE_ID = 310005;  //独立部署版
    public static final int ENTERPRISE_SERVICE_ID = 310211;  //企业服务
    public static final int BIZ_PLUS_SERVICE_ID = 310217;  //企业服务 Pro
    public static final int GAME_SERVICE_ID = 310007;//游戏服务
    public static final int MOBILE_SERVICE_ID = 390008;//手机办公服务
    public static final int YOUTH_SERVICE_ID = 310008;//青春版服务
    public static final int BIZ_SERVICE_ID = 13052;
    public static final int ENT_FREE_SERVICE_ID = 390904;
    /**
     * 根据颜色列表（取前两项）生成左右渐变背景
     */
    public static GradientDrawable getBgDrawable(List<String> colorArray){
        int[] colors = new int[2];
        // Reads exactly the first two entries, so a list with fewer than two throws
        // IndexOutOfBoundsException and later entries are ignored. Every "0x" is rewritten to "#",
        // so "0xFF336699" becomes "#FF336699", which Color.parseColor reads as ARGB; a string it
        // cannot parse throws IllegalArgumentException. The gradient runs left to right from entry
        // 0 to entry 1.
        for ( int i = 0 ; i <= 1 ; i++){
            String color = colorArray.get(i).replace("0x", "#");
            colors[i] = Color.parseColor(color);
        }
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        return shape;
    }

    public static GradientDrawable getBgDrawable(int userLevel, Context context) {
        // A custom package ignores the passed level and uses 0, which getBgColor sends to its
        // default case, the free colors.
        if (FileOperationUtils.isCustomPackage()) {
            userLevel = 0;
        }
        int[] colors = getBgColor(userLevel, context);
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        return gradientDrawable;
    }

    /**
     * Left-to-right gradient from color1 to color2; getBgLinearDrawable below takes the same
     * arguments but runs top to bottom.
     */
    public static GradientDrawable getBgDrawable(int color1, int color2) {
        int[] colors = new int[2];
        colors[0] = color1;
        colors[1] = color2;
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        return gradientDrawable;
    }

    public static GradientDrawable getBgLinearDrawable(int color1, int color2) {
        int[] colors = new int[2];
        colors[0] = color1;
        colors[1] = color2;
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        return gradientDrawable;
    }
    public static void setGradientDrawable(View view, int[] colors) {
        // Reuses the view's existing background, so that background must already be a
        // GradientDrawable: any other drawable throws ClassCastException and a missing one throws
        // NullPointerException. The colors are painted top to bottom in array order.
        GradientDrawable shape = (GradientDrawable) view.getBackground();
        shape.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        shape.setColors(colors);
        shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        view.setBackground(shape);
    }

    /**
     * 判断当前用户级别
     */
    public static boolean isFreeLevel() {
        // True for any level isFree accepts (0 or below) and for ENT_FREE_SERVICE_ID (390904).
        return isFree() || isEntFree();
    }


    public static boolean isFree() {
        // Uses <= rather than ==, so a negative level also counts as free.
        return StoreManager.getUserLevel() <= FREE_SERVICE_ID;
    }


    public static boolean isEntFree() {
        return StoreManager.getUserLevel() == ENT_FREE_SERVICE_ID;
    }


    /**
     * True only for MAJOR_SERVICE_ID (13051); PRO_SERVICE_ID and PRO_EVER_SERVICE_ID return false
     * here.
     */
    public static boolean isPro() {
        return StoreManager.getUserLevel() == MAJOR_SERVICE_ID;
    }

    public static boolean isGame() {
        return StoreManager.getUserLevel() == GAME_SERVICE_ID;
    }

    public static boolean isSuper() {
        return StoreManager.getUserLevel() == SUPER_SERVICE_ID;
    }

    public static boolean isGlobal() {
        // Reads the level twice and is true for either GLOBAL_MONTH_SERVICE_ID (315002) or
        // GLOBAL_YEAR_SERVICE_ID (310227).
        return StoreManager.getUserLevel() == GLOBAL_MONTH_SERVICE_ID || StoreManager.getUserLevel() == GLOBAL_YEAR_SERVICE_ID;
    }

    /**
     * Unlike getBgDrawable(List), this rewrites "0x" only when it is present, so both "0xFF336699"
     * and "#336699" are accepted. It returns the raw int pair, with the same two-entry requirement
     * and the same parse failures.
     */
    public static int[] getBgColor(List<String> colorArray){
        int[] colors = new int[2];
        for ( int i = 0 ; i <= 1 ; i++){
            String color = colorArray.get(i);
            if (color.contains("0x")) {
                color = color.replace("0x", "#");
            }
            colors[i] = Color.parseColor(color);
        }
        return colors;
    }

    public static int[] getBgColor(int userLevel, Context context) {
        int[] colors = new int[2];
        // Level groups share a pair: MAJOR, BIZ and BIZ_EVER get the biz colors, FLA and PRO with
        // their EVER IDs get the pro colors, and OWN, GAME and NIGHT_FURY each get their own.
        // Every other level, for example 0, ENTERPRISE_SERVICE_ID or YOUTH_SERVICE_ID, falls to
        // the free colors. Traced: 320003 (FLA_EVER_SERVICE_ID) yields pro_start_color and
        // pro_end_color.
        switch (userLevel) {
            case MAJOR_SERVICE_ID:
            case BIZ_SERVICE_ID:
            case BIZ_EVER_SERVICE_ID:
                colors[0] = context.getResources().getColor(R.color.biz_start_color);
                colors[1] = context.getResources().getColor(R.color.biz_end_color);
                break;
            case FLA_SERVICE_ID:
            case PRO_SERVICE_ID:
            case PRO_EVER_SERVICE_ID:
            case FLA_EVER_SERVICE_ID:
                colors[0] = context.getResources().getColor(R.color.pro_start_color);
                colors[1] = context.getResources().getColor(R.color.pro_end_color);
                break;
            case OWN_SERVICE_ID:
                colors[0] = context.getResources().getColor(R.color.own_start_color);
                colors[1] = context.getResources().getColor(R.color.own_end_color);
                break;

            case GAME_SERVICE_ID:
                colors[0] = context.getResources().getColor(R.color.game_start_color);
                colors[1] = context.getResources().getColor(R.color.game_end_color);
                break;
            case NIGHT_FURY_SERVICE_ID:
                colors[0] = context.getResources().getColor(R.color.night_fury_start_color);
                colors[1] = context.getResources().getColor(R.color.night_fury_end_color);
                break;
            default:
                colors[0] = context.getResources().getColor(R.color.free_start_color);
                colors[1] = context.getResources().getColor(R.color.free_end_color);
                break;
        }
        return colors;
    }



    public static int getDefaultServiceVersionIcon(int userLevel) {
        return getSunLoginServiceVersionIcon(userLevel);
    }

    /**
     * 服务版本Icon
     *
     * @param userLevel
     * @return
     */
    private static int getSunLoginServiceVersionIcon(int userLevel) {
        int resLevelIcon = 0;
        // Each listed level picks one of three drawables by language: when LanguageUtils.isChinese
        // is true, isLangCN chooses the plain name over its _tw variant; otherwise the _en variant
        // is used. For example, GAME_SERVICE_ID (310007) on a non-Chinese language returns
        // game_service_version_en. BIZ shares a badge with BIZ_EVER, FLA with FLA_EVER, PRO with
        // PRO_EVER, and both global IDs share one.
        switch (userLevel) {
            // The literal 0 equals FREE_SERVICE_ID. Negative levels, though isFree counts them as
            // free, do not match here and get the default icon.
            case 0:
                if (LanguageUtils.isChinese()) {
                    resLevelIcon = LanguageUtils.isLangCN() ? R.drawable.free_service_version : R.drawable.free_service_version_tw;
                } else {
                    resLevelIcon = R.drawable.free_service_version_en;
                }
                break;

            case MAJOR_SERVICE_ID:
                if (LanguageUtils.isChinese()) {
                    resLevelIcon = LanguageUtils.isLangCN() ? R.drawable.profession_service_version : R.drawable.profession_service_version_tw;
                } else {
                    resLevelIcon = R.drawable.profession_service_version_en;
                }
                break;
            case BIZ_SERVICE_ID:
            case BIZ_EVER_SERVICE_ID:
                if (LanguageUtils.isChinese()) {
                    resLevelIcon = LanguageUtils.isLangCN() ? R.drawable.business_service_version : R.drawable.business_service_version_tw;
                } else {
                    resLevelIcon = R.drawable.business_service_version_en;
                }
                break;
            case FLA_SERVICE_ID:
            case FLA_EVER_SERVICE_ID:
                if (LanguageUtils.isChinese()) {
                    resLevelIcon = LanguageUtils.isLangCN() ? R.drawable.flagship_service_version : R.drawable.flagship_service_version_tw;
                } else {
                    resLevelIcon = R.drawable.flagship_service_version_en;
                }
                break;
            case PRO_SERVICE_ID:
            case PRO_EVER_SERVICE_ID:
                if (LanguageUtils.isChinese()) {
                    resLevelIcon = LanguageUtils.isLangCN() ? R.drawable.industry_service_version : R.drawable.industry_service_version_tw;
                } else {
                    resLevelIcon = R.drawable.industry_service_version_en;
                }
                break;
            case OWN_SERVICE_ID:
                if (LanguageUtils.isChinese()) {
                    resLevelIcon = LanguageUtils.isLangCN() ? R.drawable.stand_alone_version : R.drawable.stand_alone_version_tw;
                } else {
                    resLevelIcon = R.drawable.stand_alone_version_en;
                }
                break;
            case ENTERPRISE_SERVICE_ID:
                if (LanguageUtils.isChinese()) {
                    resLevelIcon = LanguageUtils.isLangCN() ? R.drawable.enterprise_service_version : R.drawable.enterprise_service_version_tw;
                } else {
                    resLevelIcon = R.drawable.enterprise_service_version_en;
                }
                break;
            case GAME_SERVICE_ID:
                if (LanguageUtils.isChinese()) {
                    resLevelIcon = LanguageUtils.isLangCN() ? R.drawable.game_service_version : R.drawable.game_service_version_tw;
                } else {
                    resLevelIcon = R.drawable.game_service_version_en;
                }
                break;
            case YOUTH_SERVICE_ID:
                if (LanguageUtils.isChinese()) {
                    resLevelIcon = LanguageUtils.isLangCN() ? R.drawable.youth_service_version : R.drawable.youth_service_version_tw;
                } else {
                    resLevelIcon = R.drawable.youth_service_version_en;
                }
                break;
            case NIGHT_FURY_SERVICE_ID:
                if (LanguageUtils.isChinese()) {
                    resLevelIcon = LanguageUtils.isLangCN() ? R.drawable.night_fury_service_version : R.drawable.night_fury_service_version_tw;
                } else {
                    resLevelIcon = R.drawable.night_fury_service_version_en;
                }
                break;
            case GLOBAL_MONTH_SERVICE_ID:
            case GLOBAL_YEAR_SERVICE_ID:
                if (LanguageUtils.isChinese()) {
                    resLevelIcon = LanguageUtils.isLangCN() ? R.drawable.global_service_version : R.drawable.global_service_version_tw;
                } else {
                    resLevelIcon = R.drawable.global_service_version_en;
                }
                break;
            case COMMEMORATE_SERVICE_ID:
                if (LanguageUtils.isChinese()) {
                    resLevelIcon = LanguageUtils.isLangCN() ? R.drawable.commemorate_service_version : R.drawable.commemorate_service_version_tw;
                } else {
                    resLevelIcon = R.drawable.commemorate_service_version_en;
                }
                break;
            case ENT_FREE_SERVICE_ID:
                if (LanguageUtils.isChinese()) {
                    resLevelIcon = LanguageUtils.isLangCN() ? R.drawable.ent_free_service_version : R.drawable.ent_free_service_version_tw;
                } else {
                    resLevelIcon = R.drawable.ent_free_service_version_en;
                }
                break;
            default:
                // Unlisted levels such as SUPER_SERVICE_ID or TRY_NEW_SERVICE_ID get this single
                // icon regardless of language.
                resLevelIcon = R.drawable.icon_default_service;
                break;
        }
        return resLevelIcon;
    }

    /**
     * Toolbar counterpart of getDefaultServiceVersionIcon; it returns whatever
     * getSunLoginServiceIcon picks for the level.
     */
    public static int getDefaultServiceIcon(int userLevel) {
        return getSunLoginServiceIcon(userLevel);
    }

    /**
     * 服务版本Icon对应ToolBar Icon
     *
     * @param userLevel
     * @return
     */
    private static int getAweSunServiceIcon(int userLevel) {
        int resLevelIcon = 0;
        switch (userLevel) {
            case FREE_SERVICE_ID:
                resLevelIcon = R.drawable.awesun_service_free_online;
                break;
            case AWESUN_CLASSIC_EVER_SERVICE_ID:
                resLevelIcon = R.drawable.awesun_service_classic_online;
                break;
            case AWESUN_PRO_EVER_SERVICE_ID:
                resLevelIcon = R.drawable.awesun_service_pro_online;
                break;
            case AWESUN_GAME_EVER_SERVICE_ID:
                resLevelIcon = R.drawable.awesun_service_game_online;
                break;
            default:
                resLevelIcon = R.drawable.service_normal_online;
                break;
        }
        return resLevelIcon;
    }

    /**
     * 服务版本Icon
     *
     * @param userLevel
     * @return
     */
    private static int getAweSunServiceVersionIcon(int userLevel) {
        int resLevelIcon = 0;
        switch (userLevel) {
            case FREE_SERVICE_ID:
                resLevelIcon = R.drawable.free_service_version_en;
                break;
            case AWESUN_CLASSIC_EVER_SERVICE_ID:
                resLevelIcon = R.drawable.profession_service_version_en;
                break;
            case AWESUN_PRO_EVER_SERVICE_ID:
                resLevelIcon = R.drawable.business_service_version_en;
                break;
            case AWESUN_GAME_EVER_SERVICE_ID:
                resLevelIcon = R.drawable.game_service_version_en;
                break;
            default:
                resLevelIcon = R.drawable.icon_default_service;
                break;
        }
        return resLevelIcon;
    }

    /**
     * 服务版本Icon对应ToolBar Icon
     *
     * @param userLevel
     * @return
     */
    private static int getSunLoginServiceIcon(int userLevel) {
        int resLevelIcon = 0;
        // There is no language split here, so each case yields one drawable. OWN_SERVICE_ID,
        // ENTERPRISE_SERVICE_ID and ENT_FREE_SERVICE_ID all map to service_custom_made_online, and
        // each EVER ID shares its base ID's icon.
        switch (userLevel) {
            case FREE_SERVICE_ID:
                resLevelIcon = R.drawable.service_free_online;
                break;
            case MAJOR_SERVICE_ID:
                resLevelIcon = R.drawable.service_profession_online;
                break;
            case BIZ_SERVICE_ID:
            case BIZ_EVER_SERVICE_ID:
                resLevelIcon = R.drawable.service_business_online;
                break;
            case FLA_SERVICE_ID:
            case FLA_EVER_SERVICE_ID:
                resLevelIcon = R.drawable.service_flagship_online;
                break;
            case PRO_SERVICE_ID:
            case PRO_EVER_SERVICE_ID:
                resLevelIcon = R.drawable.service_industry_online;
                break;
            case OWN_SERVICE_ID:
            case ENTERPRISE_SERVICE_ID:
                resLevelIcon = R.drawable.service_custom_made_online;
                break;
            case GAME_SERVICE_ID:
                resLevelIcon = R.drawable.service_game_online;
                break;
            case YOUTH_SERVICE_ID:
                resLevelIcon = R.drawable.service_youth_online;
                break;
            case NIGHT_FURY_SERVICE_ID:
                resLevelIcon = R.drawable.service_night_fury_online;
                break;
            case GLOBAL_MONTH_SERVICE_ID:
            case GLOBAL_YEAR_SERVICE_ID:
                resLevelIcon = R.drawable.service_global_online;
                break;
            case COMMEMORATE_SERVICE_ID:
                resLevelIcon = R.drawable.service_commemorate_online;
                break;
            case ENT_FREE_SERVICE_ID:
                resLevelIcon = R.drawable.service_custom_made_online;
                break;
            default:
                // Any unlisted level, including negatives and SUPER_SERVICE_ID, gets
                // service_normal_online.
                resLevelIcon = R.drawable.service_normal_online;
                break;
        }
        return resLevelIcon;
    }

}
