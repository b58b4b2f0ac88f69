/*
 * Base activity for camera screens built on the MVP base class. It resolves the device id from
 * saved state or the launching intent, finishes the camera screens when no matching device bean
 * exists, and then applies the subclass theme. It owns an ActionHoldHelper, which is created
 * before super.onCreate and paused and released with the activity. It registers a headset receiver
 * and audio focus handling in onResume and undoes both in onPause. It also offers geometry helpers
 * for the video view and snapshot animation, and a home-key receiver that calls homeBack.
 */
package com.tuya.smart.camera.panelimpl.base.panelbase;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tuya.smart.android.camera.sdk.TuyaIPCSdk;
import com.tuya.smart.camera.panelimpl.base.action.ActionHoldHelper;
import com.tuya.smart.camera.panelimpl.base.util.DensityUtil;
import com.tuya.smart.camera.panelimpl.base.util.SPHelper;
import com.tuya.smart.camera.panelimpl.base.util.StatusBarCompat;
import com.tuya.smart.camera.utils.ActivityUtils;
import com.tuya.smart.camera.utils.AppUtils;
import com.tuya.smart.camera.utils.AudioUtils;
import com.tuya.smart.camera.utils.L;
import com.tuya.smart.camera.utils.broadcast.HeadsetPlugReceiver;
import com.tuya.smart.ipc.panel.api.R;
import com.tuya.smart.ipc.panel.api.basemvp.BaseMVPCompatActivity;
import com.tuya.smart.ipc.panel.api.basemvp.IBasePresenter;
import com.tuya.smart.uispecs.component.ProgressUtils;
import com.tuya.smart.utils.WidgetUtils;

public abstract class BaseCameraMVPActivity<P extends IBasePresenter> extends BaseMVPCompatActivity<P> implements ActionHoldHelper.ActionInitListener {
    private static final String TAG = "BaseCameraMVPActivity";
    String EXTRA_CAMERA_UUID = "extra_camera_uuid";

    /**
     * Created in onCreate with this activity as its ActionInitListener, so subclasses fill the
     * action map in onInitAction.
     */
    public ActionHoldHelper actionHoldHelper;

    protected String mDevId;
    private HeadsetPlugReceiver mHeadsetPlugReceiver;
    /**
     * Set to false whenever checkDevId finds no id or no device bean for the id; otherwise it
     * stays true.
     */
    protected boolean isExitDeviceBean = true;

    /**
     * True between onResume and onPause.
     */
    protected boolean isFront;

    protected BaseCameraMVPActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SPHelper is set up and the helper is created before super.onCreate runs, so both are
        // ready for any setup the base class performs from there.
        SPHelper.getSpHelper().init(getApplication());
        actionHoldHelper = new ActionHoldHelper(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentViewBefore(@Nullable Bundle savedInstanceState) {
        super.setContentViewBefore(savedInstanceState);

        // A restored id is only a fallback, because checkDevId replaces it with the intent extra
        // whenever one is present.
        if (savedInstanceState != null) {
            mDevId = savedInstanceState.getString("devId");
        }
        ActivityUtils.attachActivity(this);
        //认证设备ID
        checkDevId();
        //切换主题
        initTheme();
    }

    protected void initTheme() {
        // A zero or negative id keeps the current theme.
        if (getCurrentThemeResId() > 0) {
            this.setTheme(getCurrentThemeResId());
        }
    }

    /**
     * With no id yet and no extra, the camera screens are finished. An extra always becomes
     * mDevId, and the screens are finished if the home data has no device bean for it. An existing
     * id with no extra is kept without a lookup. The method returns normally after finishCamera,
     * and isExitDeviceBean records the outcome.
     */
    protected void checkDevId() {
        Intent intent = getIntent();
        if (mDevId == null) {
            if (intent != null && intent.getStringExtra(EXTRA_CAMERA_UUID) != null) {
                mDevId = intent.getStringExtra(EXTRA_CAMERA_UUID);
                if (TuyaIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(mDevId) == null) {
                    isExitDeviceBean = false;
                    ActivityUtils.finishCamera();
                }
            } else {
                isExitDeviceBean = false;
                ActivityUtils.finishCamera();
            }
        } else {
            if (intent != null && intent.getStringExtra(EXTRA_CAMERA_UUID) != null) {
                mDevId = intent.getStringExtra(EXTRA_CAMERA_UUID);
                if (TuyaIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(mDevId) == null) {
                    isExitDeviceBean = false;
                    ActivityUtils.finishCamera();
                }
            }
        }
    }

    @Override
    public void initSystemBarColor() {
        // Fixed dark status bar colour for camera screens, unless a subclass overrides this.
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#1B1B1B"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

    }

    @Override
    protected boolean isAdaptTheme() {
        return false;
    }

    @Override
    protected void initToolbar() {
        // Reuses a toolbar already assigned by the base class, and otherwise looks up
        // toolbar_top_view.
        if (mToolBar == null) {
            mToolBar = (Toolbar) findViewById(R.id.toolbar_top_view);
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void setDisplayHomeAsUpEnabled(View.OnClickListener listener) {
        // Without a toolbar nothing is set. A null listener falls back to onBackPressed.
        if (mToolBar != null) {
            mToolBar.setNavigationContentDescription(getResources().getString(R.string.auto_test_toolbar_navigation));
            if (listener != null) {
                mToolBar.setNavigationOnClickListener(listener);
            } else {
                mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    protected boolean operateWindowFullScreenFlag() {
        return true;
    }

    public abstract int getCurrentThemeResId();


    /**
     * A single instance, so dispose in onPause releases the same listener that pauseMusic received
     * in onResume.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new OnCameraAudioFocusChangeListener();

    private static class OnCameraAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only logs each focus change; playback is not paused or resumed here.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                //Pause playback
                L.v(TAG, "Pause playback");
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                //Stop playback
                L.v(TAG, "Stop playback");
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                //Lower the volume
                L.v(TAG, "Lower the volume");
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                //Resume playback or Raise it back to normal
                L.v(TAG, "Resume playback or Raise it back to normal");
            }
        }
    }

    /**
     * A new receiver is created on each resume and replaces the previous reference. It listens for
     * wired headset plugs and for Bluetooth headset connection changes.
     */
    private void registerHeadSetPlugListener() {
        mHeadsetPlugReceiver = new HeadsetPlugReceiver();
        final IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        mIntentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        registerReceiver(mHeadsetPlugReceiver, mIntentFilter);
    }

    @Override
    public void showLoading() {
        ProgressUtils.showLoadingViewFullPage(this);
    }

    @Override
    public void hideLoading() {
        ProgressUtils.hideLoadingViewFullPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerHeadSetPlugListener();
        // Runs on every resume and is paired with the unregister and dispose calls in onPause.
        AudioUtils.choiceAudioModel(AppUtils.getContext(), 0);
        AudioUtils.pauseMusic(AppUtils.getContext(), afChangeListener);
        isFront = true;
        L.d("Current ClassName: ", this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Working actions are cancelled first, so none keep running while the screen is hidden.
        actionHoldHelper.onPause();
        isFront = false;
        if (mHeadsetPlugReceiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException. The
            // exception is swallowed here so that onPause always reaches dispose.
            try {
                this.unregisterReceiver(mHeadsetPlugReceiver);
            } catch (Exception e) {
            }
        }
        AudioUtils.dispose(AppUtils.getContext(), afChangeListener);
    }

    public void gotoActivity(Intent intent) {
        com.syteno.stencil.utils.ActivityUtils.startActivityForResult(this, intent, 0, 0, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the action maps, so actionHoldHelper hands out no adapters after this.
        actionHoldHelper.release();
        ActivityUtils.detachActivity(this);
    }

    protected void switchToLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void switchToPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public int getScreenWidth() {
        return WidgetUtils.getScreenWidth(this);
    }

    public int getScreenHeight() {
        return WidgetUtils.getScreenHeight(this);
    }

    /**
     * 获取VideoView的布局参数
     *
     * @param portrait true 竖屏, false 横屏
     * @return RelativeLayout.LayoutParams
     */
    protected RelativeLayout.LayoutParams getLayoutParamsForVideoView(boolean portrait) {
        // In portrait the width is the screen width and the height is 16:9 of that width plus
        // DensityUtil.dip2px(88). For example, 1080px wide gives 1080*9/16 = 607 by integer
        // division, and if dip2px returns 264 the height is 871. In landscape the view fills the
        // parent.
        RelativeLayout.LayoutParams params;
        if (portrait) {
            int width = getScreenWidth();
            params = new RelativeLayout.LayoutParams(0, 0);
            params.width = width;
            params.height = (width * 9 / 16) + DensityUtil.dip2px(88.0F);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        return params;
    }

    /**
     * Returns the {x, y} translation, in window coordinates, that moves target's top-left to (x2,
     * y2). That point places a box of the scaled size with its right edge 75px left of to, centred
     * vertically on to. Any zero size gives {0, 0}. Example: target at (0, 200), 1000x600, scale
     * 0.2, and to at (900, 1500) with height 100. Then x2 = 900-75-200 = 625 and y2 = 1500+50-60 =
     * 1490, so the result is {625, 1290}.
     */
    protected int[] calculateTranslationForSnapshotAnimation(View target, float scaleX, float scaleY, View to) {
        if (target.getWidth() <= 0 || target.getHeight() <= 0 || to.getHeight() <= 0 || to.getWidth() <= 0)
            return new int[]{0, 0};
        int[] xy1 = new int[2];
        target.getLocationInWindow(xy1);
        int[] xy2 = new int[2];
        to.getLocationInWindow(xy2);

        int x2 = xy2[0] - 75 - (int) (target.getWidth() * scaleX);
        int scaleHeight = (int) (target.getHeight() * scaleY);
        int y2 = xy2[1] + to.getHeight() / 2 - scaleHeight / 2;
        return new int[]{(int) (1.0f * (x2 - xy1[0])), (int) (1.0f * (y2 - xy1[1]))};
    }

    public class HomeWatcherReceiver extends BroadcastReceiver {

        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";


        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String intentAction = intent.getAction();
            L.d(TAG, "intentAction =" + intentAction);
            // Reacts only when the system closes dialogs with reason homekey; other actions and
            // reasons are ignored.
            if (TextUtils.equals(intentAction, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                Object reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                L.d(TAG, "reason =" + reason);
                if (TextUtils.equals(SYSTEM_DIALOG_REASON_HOME_KEY, (String) reason)) {
                    homeBack();
                }
            }
        }
    }


    /**
     * 回到home化
     */
    protected void homeBack() {
        // The default only logs; subclasses override this to react to the home key.
        L.d(TAG, "homeback !!!!");
    }
}
