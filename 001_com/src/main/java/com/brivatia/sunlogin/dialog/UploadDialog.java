/*
 * Shows the remote file upload menu as a full-size Popup whose buttons all route through onClick.
 * onClick forwards real button presses to the listener from setOnListener and then dismisses. The
 * root view is a click target as well, so a tap on it outside the buttons closes the menu without
 * notifying the listener. Construction also reports a screen view to AnalyticsManager under a
 * fixed screen name.
 */
package com.brivatia.sunlogin.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.popup.Popup;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Upload Dialog.
 */

public class UploadDialog extends Popup implements View.OnClickListener {

    private View view;
    private View.OnClickListener mClickListener;

    public UploadDialog(Activity activity) {
        super(activity);
        view = LayoutInflater.from(activity).inflate(R.layout.remote_file_upload_type, null);
        view.setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        AnalyticsManager analytics = new AnalyticsManager(activity);
        analytics.sendAppView("上传");
        init();
    }
    @Override
    public void onClick(View v) {
        // Root-view taps are excluded, so the listener only sees the button views, which it can
        // tell apart by id.
        if (v != view) {
            if (mClickListener != null) {
                mClickListener.onClick(v);
            }
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void init() {

        Button uploadImgButton = view.findViewById(R.id.uploadImgButton);
        Button uploadFileButton = view.findViewById(R.id.uploadFileButton);
        Button uploadMusicButton = view.findViewById(R.id.uploadMusicButton);
        Button uploadVideoButton = view.findViewById(R.id.uploadVideoButton);
        Button uploadNewFileButton = view.findViewById(R.id.uploadNewFileButton);
        Button myDownloadButton = view.findViewById(R.id.mydownloadButton);
        uploadImgButton.setOnClickListener(this);
        uploadFileButton.setOnClickListener(this);
        uploadMusicButton.setOnClickListener(this);
        uploadVideoButton.setOnClickListener(this);
        uploadNewFileButton.setOnClickListener(this);
        // The new-file entry is hidden unless
        // EnterpriseFunctionUtils.isSupportRemoteNewFile(false) returns true. It keeps its click
        // listener either way.
        if (!EnterpriseFunctionUtils.isSupportRemoteNewFile(false)) {
            uploadNewFileButton.setVisibility(View.GONE);
        }
        myDownloadButton.setOnClickListener(this);
    }

    /**
     * Only one listener is kept: a later call replaces it, and null makes every tap just dismiss.
     */
    public void setOnListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

}
