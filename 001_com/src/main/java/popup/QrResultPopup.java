/*
 * Shows a scanned QR text at the bottom of the screen with buttons to open it as a link, copy it,
 * or cancel. Opening and cancelling close the popup, and every dismissal asks OnRescanListener to
 * rescan.
 */
package popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.ViewUtils;
import app.util.LinkOpener;

public class QrResultPopup extends BasePopup implements View.OnClickListener, PopupWindow.OnDismissListener {
    public TextView scanResultView;
    public String scanResult;
    public OnRescanListener rescanListener;

    public QrResultPopup(Context context) {
        // The super constructor inflates the layout and binds views before this sizing runs. The
        // height is then changed to wrap the content.
        super(context, R.layout.qr_result_popup);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Replaces the null background that BasePopup sets.
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);
        // Bound during the super constructor, so setScanResult can use this view once construction
        // finishes.
        scanResultView = (TextView) view.findViewById(R.id.scan_result);
        Button copy = (Button) view.findViewById(R.id.copy);
        Button openLink = (Button) view.findViewById(R.id.open_link);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        copy.setOnClickListener(this);
        openLink.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void showAtAnchor(View anchor) {
        // Delegates to BasePopup's bottom-end placement, which replaces the MATCH_PARENT width
        // with the configuration-based width.
        showAtBottomEnd(anchor);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.open_link) {
            // Opens the stored scanResult, not the view's text, then dismisses, which also
            // triggers a rescan.
            LinkOpener.openExternalLink(scanResult, getContext());
            AnalyticsHelper.recordEvent(getContext(), "_more_scan_open_link");
            dismiss();

        } else if (id == R.id.cancel) {
            dismiss();
            AnalyticsHelper.recordEvent(getContext(), "_more_scan_cancel");

        } else if (id == R.id.copy) {
            // Copy leaves the popup open.
            ViewUtils.copyTextWithToast(scanResult, getContext());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDismiss() {
        if (rescanListener != null) {
            // Runs on every dismissal, including after open link and cancel.
            rescanListener.onRescan();
        }
    }

    public void setScanResult(String scanResult) {
        // The stored string is what the open and copy buttons use.
        this.scanResult = scanResult;
        scanResultView.setText(scanResult);
    }

    public void setOnRescanListener(OnRescanListener rescanListener) {
        this.rescanListener = rescanListener;
    }

    public interface OnRescanListener {
        void onRescan();
    }
}
