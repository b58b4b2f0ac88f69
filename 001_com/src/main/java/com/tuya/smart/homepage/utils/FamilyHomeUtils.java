/*
 * Decides whether the family management entry is shown, and whether a home counts as the default
 * home or as having complete information. showHomeFuncManager calls isFamilyInfoCompleted, which
 * calls isDefaultFamilyV2, which can fall back to isDefaultFamily. Each check first asks the
 * family business service's default-family logic when both are available, and applies the local
 * rules only otherwise.
 */
package com.tuya.smart.homepage.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.service.MicroServiceManager;
import com.tuya.smart.commonbiz.api.family.FamilyConfigUtil;
import com.tuya.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.tuya.smart.family.api.AbsFamilyBusinessService;
import com.tuya.smart.family.api.IDefaultFamilyLogic;
import com.tuya.smart.home.api.R;
import com.tuya.smart.home.sdk.bean.HomeBean;

import java.util.List;

/**
 * desc   : 家庭工具类
 */
public final class FamilyHomeUtils {
    private static final String TAG = "FamilyHomeUtils";
    /**
     * Value of the default-home flag in FamilyExtraInfoBean that marks a home as the default.
     */
    private static final String DEFAULT_FAMILY = "1";

    private FamilyHomeUtils() {
        throw new UnsupportedOperationException("can't initialize this way");
    }

    /**
     * 　是否显示家庭管理功能，当有多家庭或者只有一个家庭且家庭信息完整的时候才显示家庭管理功能
     *
     * @param context           context
     * @param availableFamilies 所有家庭数据
     * @param currentFamily     当前选中的家庭数据
     * @return 是否显示家庭管理功能
     */
    @Deprecated
    public static boolean showHomeFuncManager(
            Context context, List<HomeBean> availableFamilies, HomeBean currentFamily) {

        // Passes no style bean, so the default check skips the flag step and relies on the service
        // or the name comparison.
        return showHomeFuncManager(context, availableFamilies, currentFamily, null);
    }

    /**
     * 　是否显示家庭管理功能，当有多家庭或者只有一个家庭且家庭信息完整的时候才显示家庭管理功能
     *
     * @param context                context
     * @param availableFamilies      所有家庭数据
     * @param currentFamily          当前选中的家庭数据
     * @param familyDisplayStyleBean 家庭样式数据
     * @return 是否显示家庭管理功能
     */
    public static boolean showHomeFuncManager(Context context, List<HomeBean> availableFamilies,
            HomeBean currentFamily, FamilyExtraInfoBean familyDisplayStyleBean) {
        // A null list or a disabled home-manager config gives false. Otherwise more than one
        // family shows the entry, and a single family needs complete info, so an empty list also
        // gives false.
        return (availableFamilies != null && FamilyConfigUtil.isSupportHomeManager())
                && (availableFamilies.size() > 1 ||
                (availableFamilies.size() == 1 && isFamilyInfoCompleted(context, currentFamily, familyDisplayStyleBean)));
    }

    public static boolean isFamilyInfoCompleted(Context context, HomeBean homeBean) {
        return isFamilyInfoCompleted(context, homeBean, null);
    }

    public static boolean isFamilyInfoCompleted(Context context, HomeBean homeBean, FamilyExtraInfoBean familyDisplayStyleBean) {
        AbsFamilyBusinessService absFamilyBusinessService = (AbsFamilyBusinessService) MicroContext
                .findServiceByInterface(AbsFamilyBusinessService.class.getName());
        // When the service supplies default-family logic, its answer is returned and none of the
        // local rules below apply.
        if (absFamilyBusinessService != null) {
            IDefaultFamilyLogic defaultFamilyLogic = absFamilyBusinessService.obtainDefaultFamilyLogic(context);
            if (defaultFamilyLogic != null) {
                return defaultFamilyLogic.isHomeInfoCompleted(homeBean);
            }
        }
        // A null home is never complete here; e.g. a default home with no geo name and no rooms is
        // incomplete.
        L.i(TAG, "isFamilyInfoCompleted");
        // 非默认家庭，或者已设置家庭地址，或者已有房间，则视为信息完整
        return homeBean != null && (!isDefaultFamilyV2(context, homeBean, familyDisplayStyleBean) || !TextUtils.isEmpty(homeBean.getGeoName()) ||
                !homeBean.getRooms().isEmpty());
    }

    /**
     * 判断是否为默认家庭
     *
     * @param context                context
     * @param homeBean               当前选中家庭Bean
     * @param familyDisplayStyleBean 家庭样式数据
     */
    public static boolean isDefaultFamilyV2(Context context, HomeBean homeBean, FamilyExtraInfoBean familyDisplayStyleBean) {
        AbsFamilyBusinessService absFamilyBusinessService = (AbsFamilyBusinessService) MicroServiceManager.getInstance()
                .findServiceByInterface(AbsFamilyBusinessService.class.getName());
        // The service path needs a non-null home; a null home skips it but can still be judged by
        // the style bean flag.
        if (homeBean != null && absFamilyBusinessService != null) {
            IDefaultFamilyLogic defaultFamilyLogic = absFamilyBusinessService.obtainDefaultFamilyLogic(context) ;
            if (defaultFamilyLogic != null) {
                return defaultFamilyLogic.isDefaultHome(homeBean.getHomeId(), homeBean.getName());
            }
        }
        L.i(TAG, "isDefaultFamilyV2");
        // An explicit default-home flag in the style bean takes priority over the name comparison.
        if (familyDisplayStyleBean != null && !TextUtils.isEmpty(familyDisplayStyleBean.getDefaultHome())) {
            return DEFAULT_FAMILY.equals(familyDisplayStyleBean.getDefaultHome());
        }
        return homeBean != null && isDefaultFamily(context, homeBean.getName());
    }

    /**
     * 根据默认家庭名判断是否为默认家庭
     *
     * @param context    context
     * @param familyName 当前选中的家庭名字
     */
    @Deprecated
    public static boolean isDefaultFamily(Context context, String familyName) {
        // Compares against the localized default-home name resource, so a home whose name differs
        // from that string, such as a renamed one, does not match.
        return context.getResources().getString(R.string.ty_home_default_home_name).equals(familyName);
    }
}
