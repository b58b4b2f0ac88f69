/*
 * Lets the user pick the remote camera's definition (standard, high or ultra high) from a small
 * centered popup. On each show, initData reads the current definition and a bitmask of what the
 * camera supports from RemoteCameraJni. It hides the rows the camera can't offer and puts a mark
 * on the current one. A row click asks the camera for that definition only if it differs from the
 * current one, then sends an analytics event and shows a toast. Every click then dismisses the
 * popup.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;

public class CameraDefinitionPopup extends PopupWindow implements View.OnClickListener {
    private static final int DEFINITION_STANDARD = 0;//标准清晰度
    private static final int DEFINITION_HIGH = 1;//高清
    private static final int DEFINITION_ULTRA_HIGH = 2;//超清
    private RemoteCameraJni mCameraJni;
    private View rootView;
    private Context mContext;
    /**
     * Definition index reported by the camera, clamped to standard when negative; it is used as an
     * index into definitions.
     */
    private int mCurrentType;
    /**
     * Bitmask from getEunmType: bit 4 enables the ultra high row, bit 2 the high row, and bit 8 is
     * checked before switching back to standard.
     */
    private int mEnumType;
    private View rl_remote_definition_high, rl_remote_definition_ultra_high;
    private static String[] definitions = new String[]{"Standard", "High", "SuperHigh"};
    /**
     * Maps each definition name to the id of its mark icon, keyed by the entries of definitions so
     * that an index can be turned into a view id.
     */
    private static HashMap<String, Integer> mDefinitionMap = new HashMap<String, Integer>() {
        private static final long serialVersionUID = 1L;

        {
            put(definitions[DEFINITION_STANDARD], R.id.iv_remote_definition_standard);
            put(definitions[DEFINITION_HIGH], R.id.iv_remote_definition_high);
            put(definitions[DEFINITION_ULTRA_HIGH], R.id.iv_remote_definition_ultra_high);
        }
    };

    public CameraDefinitionPopup(Context context, RemoteCameraJni camera) {
        this.mCameraJni = camera;
        this.mContext = context;
        setClippingEnabled(false);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
        rootView = LayoutInflater.from(context).inflate(R.layout.operation_camera_definition, null);
        setContentView(rootView);
        initView();
    }

    private void initView() {
        rootView.findViewById(R.id.rl_remote_definition_standard).setOnClickListener(this);
        rl_remote_definition_high = rootView.findViewById(R.id.rl_remote_definition_high);
        rl_remote_definition_high.setOnClickListener(this);
        rl_remote_definition_ultra_high = rootView.findViewById(R.id.rl_remote_definition_ultra_high);
        rl_remote_definition_ultra_high.setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    private void initData() {
        mCurrentType = mCameraJni.getCurrentType(mCameraJni.getCurCameraDeviceId());
        mCurrentType = mCurrentType < 0 ? DEFINITION_STANDARD : mCurrentType;
        mEnumType = mCameraJni.getEunmType(mCameraJni.getCurCameraDeviceId());
        boolean ultraHigh = (mEnumType & 4) > 0;
        boolean high = (mEnumType & 2) > 0;
        rl_remote_definition_ultra_high.setVisibility(ultraHigh ? View.VISIBLE : View.GONE);
        // The high row stays visible when only ultra high is flagged. For example, mask 4 shows
        // both rows, mask 2 shows only high, and mask 0 or 1 hides both, leaving just standard.
        rl_remote_definition_high.setVisibility(ultraHigh || high ? View.VISIBLE : View.GONE);
        for (String definition : definitions) {
            rootView.findViewById(mDefinitionMap.get(definition)).setVisibility(View.INVISIBLE);
        }
        // All marks are cleared first, and the current one is shown only when more than standard
        // is offered, so a standard-only camera shows no mark at all.
        if (ultraHigh || high) {
            rootView.findViewById(mDefinitionMap.get(definitions[mCurrentType])).setVisibility(View.VISIBLE);
        }
    }

    public void show(View view) {
        // Refreshing here rather than in the constructor lets the rows follow the camera that is
        // current at each show.
        initData();
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_remote_definition_standard:
                if (mCurrentType != DEFINITION_STANDARD) {
                    // When bit 8 of the mask is set, no request is sent, yet the event and toast
                    // below still fire.
                    if ((mEnumType & 8) <= 0) {
                        mCameraJni.setHDCamera(mCameraJni.getCurCameraDeviceId(), DEFINITION_STANDARD);
                    }
                    StatisticUtil.sendSensorEvent("远程摄像头_清晰度", "标清");
                    ToastUtils.showSingleToast(R.string.remote_camera_RESOLUTION_RATIO_STANDARD, mContext);
                }
                break;
            case R.id.rl_remote_definition_high:
                if (mCurrentType != DEFINITION_HIGH) {
                    mCameraJni.setHDCamera(mCameraJni.getCurCameraDeviceId(), DEFINITION_HIGH);
                    StatisticUtil.sendSensorEvent("远程摄像头_清晰度", "高清");
                    ToastUtils.showSingleToast(R.string.remote_camera_RESOLUTION_RATIO_HIGH, mContext);
                }
                break;
            case R.id.rl_remote_definition_ultra_high:
                if (mCurrentType != DEFINITION_ULTRA_HIGH) {
                    mCameraJni.setHDCamera(mCameraJni.getCurCameraDeviceId(), DEFINITION_ULTRA_HIGH);
                    StatisticUtil.sendSensorEvent("远程摄像头_清晰度", "超高清");
                    ToastUtils.showSingleToast(R.string.remote_camera_RESOLUTION_RATIO_ULTRA_HIGH, mContext);
                }
                break;
            default:
                break;
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
