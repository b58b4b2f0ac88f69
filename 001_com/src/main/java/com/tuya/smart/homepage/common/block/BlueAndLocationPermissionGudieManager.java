/*
 * Guides the user to grant Bluetooth and location permissions through one shared instance that
 * tracks a single dialog at a time. show checks both permissions, builds a Bluetooth-only,
 * location-only or combined dialog, records which style it built and registers an activity
 * lifecycle callback. The dialog's buttons open the app's system settings page and set
 * isGoToSettingPage. When an activity of the same class as the one passed to show starts again,
 * updateView re-checks the permissions. It then dismisses the dialog if the missing permission is
 * now granted, or refreshes the rows of the combined dialog. Dismissing the tracked dialog
 * unregisters the callback and resets all state through onDestory; panelGiduePermission
 * additionally opens the device panel on dismiss.
 */
package com.tuya.smart.homepage.common.block;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.start.LauncherApplicationAgent;
import com.tuya.smart.asynclib.schedulers.ThreadEnv;
import com.tuya.smart.home.service.R;
import com.tuya.smart.homepage.model.manager.FamilyHomeDataManager;
import com.tuya.smart.homepage.trigger.api.AbsHomepageTriggerService;
import com.tuya.smart.homepage.utils.LocationPermissionUtils;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.tuya.smart.uispecs.component.dialog.ContentCustomManager;
import com.tuya.smart.uispecs.component.dialog.FamilyDialog;
import com.tuya.smart.uispecs.component.util.FamilyDialogUtils;

public class BlueAndLocationPermissionGudieManager {

    public static final String HAS_SHOW_FIRST_GUIDE_LOCATION_PERMISSION = "hasShowFirstGuideLocationPermission";

    /**
     * Values stored in mCurrentDialogStyle and switched on by updateView; 0 means no dialog is
     * being tracked.
     */
    private static final int PERMISSION_GUIDE_BLUE_DIALOG = 1;
    private static final int PERMISSION_GUIDE_LOCATION_DIALOG = 2;
    private static final int PERMISSION_GUIDE_BLUE_AND_LOCATION_DIALOG = 3;
    private static final int PERMISSION_FIRST_GUIDE_LOCATION_DIALOG = 4;

    private AbsPanelCallerService panelCallerService;
    private AbsHomepageTriggerService homepageTriggerService;
    private static final String TAG = "BlueAndLocationPermissionGudieManager";
    /**
     * Starts as an empty string, but onDestory sets it to null, so callers of the getter may see
     * either.
     */
    private String mCurrentCheckPermissionUid = "";
    /**
     * The dialog most recently built by show; dismiss listeners compare against it so that only
     * the current dialog's dismissal tears down shared state.
     */
    private Dialog mDialog;
    private int mCurrentDialogStyle;
    private Activity mActivity;
    /**
     * Created lazily by getInstance; every caller shares its dialog, view and activity fields.
     */
    private static BlueAndLocationPermissionGudieManager sInstance;

    private BlueAndLocationPermissionGudieManager() {
    }


    public static BlueAndLocationPermissionGudieManager getInstance() {
        if (sInstance == null) {
            synchronized (BlueAndLocationPermissionGudieManager.class) {
                if (sInstance == null) {
                    sInstance = new BlueAndLocationPermissionGudieManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Built on the first registerListener call and kept afterwards, so the same object can be
     * unregistered before it is registered again.
     */
    private Application.ActivityLifecycleCallbacks lifecycleListener = null;

    /**
     * The callback object is made once and reused, and it is registered on each show call that
     * builds a dialog.
     */
    private void registerListener() {
        if (lifecycleListener == null) {
            lifecycleListener = new LauncherApplicationAgent.AbstractActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity activity) {
                    super.onActivityStarted(activity);
                    L.d(TAG, "onActivityStarted");
                    // Matches by local class name against the activity from the last show call, so
                    // any instance of that activity class counts. The refresh runs only after a
                    // settings page was opened, so ordinary restarts leave the dialog alone.
                    if (activity.getLocalClassName().equals(mActivity.getLocalClassName())) {
                        if (isGoToSettingPage) {
                            updateView();
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    super.onActivityResumed(activity);
                    L.d(TAG, "onActivityResumed");
                }
            };
        }
        MicroContext.getApplication().registerActivityLifecycleCallbacks(lifecycleListener);
    }

    /**
     * The callback object is kept for reuse, while onDestory wipes the dialog, style, flag, row
     * views and uid.
     */
    private void unRegisterListener() {
        if (lifecycleListener != null) {
            MicroContext.getApplication().unregisterActivityLifecycleCallbacks(lifecycleListener);

        }
        onDestory();
    }


    public void setCurrentCheckPermissionUid(String currentCheckPermissionUid) {
        mCurrentCheckPermissionUid = currentCheckPermissionUid;
    }

    public String getCurrentCheckPermissionUid() {
        return mCurrentCheckPermissionUid;
    }

    /**
     * Set only after a settings page has been launched; it gates the refresh in onActivityStarted
     * and is cleared by onDestory.
     */
    private boolean isGoToSettingPage;

    private void onDestory() {
        mDialog = null;
        mCurrentDialogStyle = 0;
        isGoToSettingPage = false;
        layoutGoSettingBlue = null;
        layoutGoSettingLocation = null;
        tvLocationPermissionTip = null;
        tvGoSettingBlue = null;
        tvGoSettingLocation = null;
        ivGoSettingBlue = null;
        ivGoSettingLocation = null;
        mCurrentCheckPermissionUid = null;
    }

    /**
     * Runs show on the calling thread, unlike showGiduePermission, which posts to the UI thread.
     * If show returns null, because both permissions are granted or the activity is finishing, no
     * listener is set and no panel is opened here. Otherwise, on dismiss, the panel opens for the
     * device behind uid when its original data is a DeviceBean.
     */
    public void panelGiduePermission(Activity activity, String uid) {
        L.d(TAG, "panelGiduePermission");
        mDialog = show(activity);
        if (mDialog != null) {
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    L.d(TAG, "panelGiduePermission onDismiss");
                    if (panelCallerService == null) {
                        // The service is looked up once and cached in the field for later
                        // dismissals.
                        panelCallerService = (AbsPanelCallerService) MicroContext.findServiceByInterface(AbsPanelCallerService.class.getName());
                    }
                    Object object = FamilyHomeDataManager.getInstance().getOriginalDataByUIId(uid);
                    if (object instanceof DeviceBean) {
                        panelCallerService.goPanel(activity, (DeviceBean) object);
                    }
                    // Dialog dismiss callbacks are posted, so an older dialog replaced by a later
                    // show may report its dismissal after mDialog points to the new one. This
                    // check keeps that old dialog from unregistering the new dialog's callback and
                    // clearing its state.
                    if (dialog == mDialog) {
                        unRegisterListener();
                    }
                }
            });
        }
    }

    public void showGiduePermission(final Activity activity) {
        L.d(TAG, "showGiduePermission");
        // Posted through ThreadEnv.ui() so the dialog is built on the UI thread even when the
        // caller is on another thread.
        ThreadEnv.ui().execute(new Runnable() {
            @Override
            public void run() {
                mDialog = show(activity);
                if (mDialog != null) {
                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dialog == mDialog) {
                                unRegisterListener();
                            }
                            L.d(TAG, "showGiduePermission onDismiss");
                        }
                    });
                }
            }
        });

    }

    /**
     * Returns the newly shown dialog, or null when the activity is finishing or no permission is
     * missing. mActivity is recorded first because the lifecycle callback and the view updates all
     * read it.
     */
    private Dialog show(Activity activity) {
        L.d(TAG, "show");
        mActivity = activity;
        if (activity != null && activity.isFinishing()) {
            L.d(TAG, "isDestroyed");
            onDestory();
            return null;
        }
        // A still-visible earlier dialog is dismissed, and the callback is unregistered so that
        // registerListener below does not add the same object a second time.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            if (lifecycleListener != null) {
                MicroContext.getApplication().unregisterActivityLifecycleCallbacks(lifecycleListener);
            }
        }
        // Reset before checking permissions, so the path where both are granted returns with
        // nothing tracked.
        mDialog = null;
        mCurrentDialogStyle = 0;

        boolean hasLocationPremission = LocationPermissionUtils.hasLocationPermission(activity);
        boolean hasBluePremission = LocationPermissionUtils.hasBlePermission(activity);

        // The four branches cover every combination. For example, location granted but Bluetooth
        // denied builds the Bluetooth dialog with style 1, and both denied builds the combined
        // dialog with style 3.
        if (hasLocationPremission && hasBluePremission) {
            L.d(TAG, "hasLocationPremission,hasBluePremission");
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
                mCurrentDialogStyle = 0;
                return null;
            }
            return null;
        } else if (hasLocationPremission && !hasBluePremission) {
            mDialog = createBlueDialog(activity);
            mCurrentDialogStyle = PERMISSION_GUIDE_BLUE_DIALOG;
        } else if (!hasLocationPremission && hasBluePremission) {
            mDialog = createLocationDialog(activity);
            mCurrentDialogStyle = PERMISSION_GUIDE_LOCATION_DIALOG;
        } else if (!hasLocationPremission && !hasBluePremission) {
            mDialog = createBlueAndLocationDialog(activity);
            mCurrentDialogStyle = PERMISSION_GUIDE_BLUE_AND_LOCATION_DIALOG;
        }
        // Reached only after one of the three dialog branches, so the callback is registered only
        // when a dialog was built.
        registerListener();
        return mDialog;

    }


    /**
     * Called from onActivityStarted once the user has returned from settings. Dismissing here
     * fires the listener set by show's caller, which unregisters the callback and resets state.
     */
    private void updateView() {
        L.d(TAG, "updateView:" + mCurrentDialogStyle);
        switch (mCurrentDialogStyle) {
            case PERMISSION_GUIDE_BLUE_DIALOG:
                if (LocationPermissionUtils.hasBlePermission(mActivity)) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
                break;


            // Location is queried only when Bluetooth is already granted. For example, if the user
            // grants only Bluetooth, both flags stay false and the rows are refreshed so the
            // Bluetooth row shows as granted.
            case PERMISSION_GUIDE_BLUE_AND_LOCATION_DIALOG:
                boolean hasBothPermission = false;
                boolean hasBlePermission = LocationPermissionUtils.hasBlePermission(mActivity);
                boolean hasLocationPermission = hasBlePermission && LocationPermissionUtils.hasLocationPermission(mActivity);
                if (hasBlePermission && hasLocationPermission) {
                    hasBothPermission = true;
                }
                if (hasBothPermission) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } else {
                    updatePermissionView();
                }
                break;

            // Both location-based styles share the same check and dismiss once location permission
            // is present.
            case PERMISSION_FIRST_GUIDE_LOCATION_DIALOG:
            case PERMISSION_GUIDE_LOCATION_DIALOG:
                if (LocationPermissionUtils.hasLocationPermission(mActivity)) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }


                break;
            default:
                break;
        }
    }


    /**
     * Inflates the combined layout and keeps its row views in fields so updatePermissionView can
     * restyle them later. It relies on mActivity, which show sets before calling this. The close
     * button dismisses through mDialog, so the caller's dismiss listener still runs.
     */
    private Dialog createBlueAndLocationDialog(Activity activity) {
        View bluePermissionView = View.inflate(activity, R.layout.dialog_home_guide_blue_and_location_permission, null);
        ImageView ivClose = bluePermissionView.findViewById(R.id.iv_close);
        layoutGoSettingLocation = bluePermissionView.findViewById(R.id.layout_set_location);
        tvGoSettingLocation = bluePermissionView.findViewById(R.id.tvGoSettingLocation);
        ivGoSettingLocation = bluePermissionView.findViewById(R.id.ivGoSettingLocation);
        tvLocationPermissionTip = bluePermissionView.findViewById(R.id.tvLocationPermissionTip);
        layoutGoSettingBlue = bluePermissionView.findViewById(R.id.layout_set_blue);
        tvGoSettingBlue = bluePermissionView.findViewById(R.id.tvGoSettingBlue);
        ivGoSettingBlue = bluePermissionView.findViewById(R.id.ivGoSettingBlue);
        updatePermissionView();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ContentCustomManager contentCustomManager = new ContentCustomManager(activity, bluePermissionView);
        return FamilyDialog.Builder.create().TitleBuild(null)
                .FooterBuild(null)
                .ContentBuild(contentCustomManager)
                .CancelBuild(false)
                .BackCancelBuild(false)
                .hasSpace(false)
                .isFromBottom(true)
                .build().show(activity);
    }

    /**
     * Set only while a combined dialog exists and cleared by onDestory; updatePermissionView does
     * nothing while they are null.
     */
    LinearLayout layoutGoSettingBlue;
    LinearLayout layoutGoSettingLocation;

    TextView tvLocationPermissionTip;
    TextView tvGoSettingBlue;
    TextView tvGoSettingLocation;

    ImageView ivGoSettingBlue;
    ImageView ivGoSettingLocation;


    /**
     * Both permissions are read before the null guard. A granted row shows the set-permission text
     * with the enabled icon and loses its click handler. A denied row shows the go-set text with
     * the disabled icon, and its click opens the settings page.
     */
    private void updatePermissionView() {
        boolean isBlePermission = LocationPermissionUtils.hasBlePermission(mActivity);
        boolean isLocationPermission = LocationPermissionUtils.hasLocationPermission(mActivity);

        if (layoutGoSettingBlue == null || layoutGoSettingLocation == null || tvLocationPermissionTip == null) {
            return;
        }

        // SDK levels above 30 pick the fine-location tip; for example, 31 uses the fine string
        // while 30 uses the plain one.
        int sdkVer = Build.VERSION.SDK_INT;
        tvLocationPermissionTip.setText(mActivity
                .getText(sdkVer > 30 ? R.string.ty_home_dialog_go_fine_location_permission_tip : R.string.ty_home_dialog_go_location_permission_tip));

        if (isLocationPermission) {
            tvGoSettingLocation.setText(mActivity
                    .getText(R.string.ty_home_dialog_setted_permission));

            tvGoSettingLocation.setTextColor(mActivity.getResources().getColor(R.color.ty_theme_color_b4_n3));
            ivGoSettingLocation.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ty_permission_enable));

            layoutGoSettingLocation.setOnClickListener(null);
        } else {
            tvGoSettingLocation.setText(mActivity
                    .getText(R.string.ty_home_dialog_go_set_permission));
            tvGoSettingLocation.setTextColor(mActivity.getResources().getColor(R.color.ty_theme_color_m4));
            ivGoSettingLocation.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ty_permission_unenable));
            layoutGoSettingLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSettingLocation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (isBlePermission) {
            tvGoSettingBlue.setText(mActivity
                    .getText(R.string.ty_home_dialog_setted_permission));
            tvGoSettingBlue.setTextColor(mActivity.getResources().getColor(R.color.ty_theme_color_b4_n3));
            ivGoSettingBlue.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ty_permission_enable));
            layoutGoSettingBlue.setOnClickListener(null);
        } else {
            tvGoSettingBlue.setText(mActivity
                    .getText(R.string.ty_home_dialog_go_set_permission));
            tvGoSettingBlue.setTextColor(mActivity.getResources().getColor(R.color.ty_theme_color_m4));
            ivGoSettingBlue.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ty_permission_unenable));
            layoutGoSettingBlue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSettingBlue();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }


    }


    /**
     * Opens this app's details page in system settings. The flag is set only after startActivity
     * returns, so a failed launch is just logged and does not arm the refresh.
     */
    private void openSettingLocation() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", mActivity.getApplicationContext().getPackageName(), null));
            mActivity.startActivity(intent);
            isGoToSettingPage = true;
        } catch (Exception e) {
            L.e(TAG, "open setting exception" + e.toString());
        }
    }

    /**
     * Opens the same app details page as the location action, since both permissions are changed
     * there.
     */
    private void openSettingBlue() {
        // 跳转系统权限设置界面
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", mActivity.getApplicationContext().getPackageName(), null));
            mActivity.startActivity(intent);

            isGoToSettingPage = true;
        } catch (Exception e) {
            L.e(TAG, "open setting exception" + e.toString());
        }
    }


    /**
     * The confirm action opens settings and leaves the dialog tracked, so updateView can dismiss
     * it once Bluetooth is granted on return.
     */
    private Dialog createBlueDialog(Activity activity) {
        return FamilyDialogUtils.showBottomConfirmAndCancelDialog(activity, activity.getString(R.string.ty_home_guide_no_blue_permission_title),
                activity.getString(R.string.ty_home_guide_no_blue_permission_title_tip),
                activity.getString(R.string.ty_home_dialog_go_set_permission),
                activity.getString(R.string.ty_home_guide_dialog_no_permission_go_skip),
                ContextCompat.getColor(activity, R.color.ty_theme_color_b4_n1),
                ContextCompat.getColor(activity, R.color.ty_theme_color_b4_n2),
                true,
                new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object nil) {
                        L.d(TAG, "BlueDialog onConfirm");
                        openSettingBlue();
                        return false;
                    }

                    @Override
                    public boolean onCancel(Object nil) {
                        L.d(TAG, "BlueDialog onCancel");
                        return true;
                    }
                });
    }

    /**
     * Title and tip use the fine-location strings above Android R (API 30), the same cutoff used
     * for the tip in the combined dialog. Confirming opens the settings page and arms the refresh.
     */
    private Dialog createLocationDialog(final Activity activity) {
        return FamilyDialogUtils.showBottomConfirmAndCancelDialog(
                activity,
                activity.getString(Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? R.string.ty_home_guide_no_fine_location_permission_title : R.string.ty_home_guide_no_location_permission_title),
                activity.getString(Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? R.string.ty_home_guide_no_fine_location_permission_title_tip : R.string.ty_home_guide_no_location_permission_title_tip),
                activity.getString(R.string.ty_home_dialog_go_set_permission),
                activity.getString(R.string.ty_home_guide_dialog_no_permission_go_skip),
                ContextCompat.getColor(activity, R.color.ty_theme_color_b4_n1),
                ContextCompat.getColor(activity, R.color.ty_theme_color_b4_n2),
                true,
                new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object nil) {
                        L.d(TAG, "LocationDialog onConfirm");
                        openSettingLocation();
                        return false;
                    }

                    @Override
                    public boolean onCancel(Object nil) {
                        L.d(TAG, "LocationDialog onCancel");
                        return true;
                    }
                });
    }
}
