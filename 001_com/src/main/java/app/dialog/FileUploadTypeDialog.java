/*
 * Shows a full-screen popup of upload choices and forwards each button click to one
 * View.OnClickListener, which tells the buttons apart by view id. Building the popup reports an
 * analytics event, and any click, on a button or on the background, closes it.
 */
package app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.device2.FeatureGate;
import app.tracking.EventReporter;

import popup.BasePopup;

public class FileUploadTypeDialog extends BasePopup implements View.OnClickListener {

    public View.OnClickListener listener;
    public View view;

    public FileUploadTypeDialog(Activity act) {
        super(act);
        view = LayoutInflater.from(act).inflate(
                R.layout.remote_file_upload_type, null);
        view.setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Reported on every construction, before the user picks anything.
        EventReporter eventReporter = new EventReporter(act);
        eventReporter.reportEvent("上传");

        bindButtons();
    }

    /**
     * Routes all six buttons to this popup's onClick. The new-file button is set to GONE whenever
     * FeatureGate.isNewFileEnabled(false) returns false.
     */
    public final void bindButtons() {
        Button uploadImgButton = (Button) view.findViewById(R.id.uploadImgButton);
        Button uploadFileButton = (Button) view.findViewById(R.id.uploadFileButton);
        Button uploadMusicButton = (Button) view.findViewById(R.id.uploadMusicButton);
        Button uploadVideoButton = (Button) view.findViewById(R.id.uploadVideoButton);
        Button uploadNewFileButton = (Button) view.findViewById(R.id.uploadNewFileButton);
        Button mydownloadButton = (Button) view.findViewById(R.id.mydownloadButton);

        uploadImgButton.setOnClickListener(this);
        uploadFileButton.setOnClickListener(this);
        uploadMusicButton.setOnClickListener(this);
        uploadVideoButton.setOnClickListener(this);
        uploadNewFileButton.setOnClickListener(this);
        if (!FeatureGate.isNewFileEnabled(false)) {
            uploadNewFileButton.setVisibility(View.GONE);
        }
        mydownloadButton.setOnClickListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks on the background only close the popup
        if (v != view) {
            if (null != listener) {
                // The clicked button itself is passed on, so the listener can switch on its id.
                // The popup is dismissed after the listener returns, or right away when no
                // listener is set.
                listener.onClick(v);
            }
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnListener(View.OnClickListener listener) {
        this.listener = listener;
    }


}
