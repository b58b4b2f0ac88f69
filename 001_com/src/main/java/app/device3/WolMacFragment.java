package app.device3;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.MacEditText;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.util.AppLog;
import app.util.LinkOpener;
import app.util.WolSupportManager;

import java.lang.ref.WeakReference;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;

/**
 * Fragment for configuring Wake-on-LAN (WOL) MAC address:
 * - Display and edit MAC address field
 * - Link with more information on the feature
 * - Load existing MAC address from device
 * - Save or clear MAC address configuration
 *
 * Data flow:
 * 1. onCreateView -> initView -> loadRemoteMac (query existing MAC)
 * 2. Button click -> onRightClick -> save or clear MAC via WolSupportManager
 * 3. sendMac/clearResult -> onSaveSuccess or onSaveError
 */
public class WolMacFragment extends BaseFragment {
    /** Root view of the fragment layout */
    public View rootView;

    /** Custom EditText for MAC address input */
    public MacEditText macEditText;

    /** Remote ID passed in the arguments */
    public String remoteId;

    /**
     * Initialize UI components:
     * - Header button (save/confirm)
     * - Mac address edit text with point color customization
     * - Tips text with clickable link
     * - Load existing MAC address
     */
    private void initView(View view) {
        Button headRightButton = view.findViewById(R.id.g_headtitle_right_button);
        macEditText = view.findViewById(R.id.mac_text);
        if (SessionState.customerFlagC) {
            macEditText.setPointColor(R.color.white);
        }
        TextView tipsTextView = view.findViewById(R.id.set_mac_tips);

        headRightButton.setVisibility(View.VISIBLE);
        headRightButton.setText(R.string.Complete);

        String wol_enabled_tips = getString(R.string.wol_set_mac_tips);
        String wolTips = wol_enabled_tips + getString(R.string.kvm_net_detect_more);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(wolTips);
        // Only the appended "more" text is clickable and colored, since the span runs from the end
        // of the tips text to the end. For example, 40 chars of tips plus 4 more covers indices 40
        // to 43.
        spannableStringBuilder.setSpan(new ExternalLinkSpan(getActivity()), wol_enabled_tips.length(), wolTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.text_orayred_enable)), wol_enabled_tips.length(), wolTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsTextView.setText(spannableStringBuilder);
        tipsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        loadRemoteMac();
    }


    /**
     * Logs a failure of the MAC address query
     *
     * @param throwable The error that occurred during the query
     * @throws Exception if an error occurs during error handling
     */
    public static void onRemoteMacError(Throwable throwable) throws Exception {
        AppLog.info(AppLog.tag, "getRemoteMac error" + throwable.getLocalizedMessage());
    }

    /**
     * Callback when MAC address is successfully saved or cleared
     * Returns to the previous fragment
     * 
     * @param mac Result of the save request
     * @throws Exception if an error occurs during callback processing
     */
    private void onSaveSuccess(String mac) throws Exception {
        backFragment();
    }

    /**
     * Callback when MAC address save operation fails
     * Shows an error toast message to the user
     * 
     * @param throwable The error that occurred during save operation
     * @throws Exception if an error occurs during error handling
     */
    private void onSaveError(Throwable throwable) throws Exception {
        showToast(R.string.kvm_info_saveing_fail);
    }

    /**
     * Creates and returns the fragment's view hierarchy
     * Inflates the layout and initializes the view components
     * 
     * Edge cases:
     * - On subsequent calls, returns cached rootView to avoid recreation
     * 
     * @param inflater The LayoutInflater object
     * @param container Parent view that the fragment's UI should be attached to
     * @param savedInstanceState Saved state from previous instance
     * @return The root view of the fragment's layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused on later calls, so the arguments are read and
        // loadRemoteMac runs only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_kvm_set_wol_mac, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                remoteId = bundle.getString("KEY_REMOTE_ID");
            }
            initView(rootView);
        }
        return rootView;
    }

    /**
     * Clean up resources when fragment is destroyed
     * Disposes of all RxJava subscriptions to prevent memory leaks
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Subscriptions last until the fragment itself is destroyed, not just its view, matching
        // the retained rootView.
        getDisposableList().dispose();
    }

    /**
     * Handles click events on the "Complete" button in the header
     * Sends the entered MAC address to the device
     * 
     * Edge cases:
     * - If the input is null, nothing is done
     * - If the MAC address is empty, the existing MAC configuration is cleared
     * 
     * @return true if the click was handled
     */
    @Override
    public boolean onRightClick() {
        String mac = macEditText.getText(getActivity());
        // Null input sends nothing, yet the click still counts as handled and the screen stays
        // open.
        if (mac == null) return true;
        WolSupportManager wolSupportInstance = WolSupportManager.getInstance();
        // An empty MAC clears the stored configuration instead of sending an empty address.
        Flowable<String> observable = mac.isEmpty() ? wolSupportInstance.clearResult() : wolSupportInstance.sendMac(mac);
        // Success leaves the screen. Failure shows a toast and keeps the input for another try.
        Disposable disposable = observable.subscribe(this::onSaveSuccess, this::onSaveError);

        // Registered so that onDestroy disposes it.
        getDisposableList().add(disposable);

        return true;
    }

    /**
     * Loads the current MAC address configured on the device
     * via WolSupportManager.getInstance().queryMac()
     * 
     * Triggered by:
     * - Initial fragment view creation in initView()
     */
    public final void loadRemoteMac() {
        // A failed query is only logged, and the field keeps whatever it already shows.
        Disposable disposable = WolSupportManager.getInstance().queryMac().subscribe(this::applyRemoteMac, WolMacFragment::onRemoteMacError);
        getDisposableList().add(disposable);
    }

    /**
     * Applies the retrieved MAC address to the edit text
     * Splits the colon-separated MAC address into its parts
     * 
     * Edge cases:
     * - If mac is null, no action is taken
     * 
     * @param mac Colon-separated MAC address string to display
     * @throws Exception if an error occurs during MAC processing
     */
    public final void applyRemoteMac(String mac) throws Exception {
        if (mac != null) {
            // Each colon-separated part goes to the edit text. For example, "AA:BB:CC:DD:EE:FF"
            // gives six parts, while a string without colons gives a single part.
            macEditText.setText(mac.split(":"));
        }
    }

    /**
     * Static nested class for handling the clickable link
     * Uses WeakReference to prevent potential memory leaks with Activity context
     * 
     * This class implements ClickableSpan to make text spans interactive:
     * - Opens the link in a browser when clicked
     * - Customizes text appearance (color, underline)
     * - Handles activity context safely with WeakReference
     * 
     * Used as part of the SpannableString in the tips TextView
     */
    public static class ExternalLinkSpan extends ClickableSpan {

        /** WeakReference to Activity to avoid memory leaks */
        public final WeakReference<Activity> activityWeakReference;

        /**
         * Creates a new ExternalLinkSpan with WeakReference to the activity
         * 
         * @param activityWeakReference Activity used to access resources and open the link
         */
        public ExternalLinkSpan(Activity activityWeakReference) {
            // Held weakly because the TextView keeps this span, and the span must not keep the
            // Activity alive.
            this.activityWeakReference = new WeakReference<>(activityWeakReference);
        }

        /**
         * Handles click events on the span
         * Opens the link in a browser
         * 
         * @param widget The view that was clicked
         */
        @Override
        @SensorsDataInstrumented
        public void onClick(@NonNull View widget) {
            if (activityWeakReference.get() != null)
                LinkOpener.openInBrowser("https://url.example/HbsWJd",activityWeakReference.get());
            // Tracking runs even when the Activity is gone and no link opens.
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        /**
         * Updates the visual appearance of the span
         * Sets custom color and removes underline
         * 
         * @param ds TextPaint object used to draw the span
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // Once the Activity is collected, the paint is left exactly as passed in.
            if (activityWeakReference.get() != null) {
                ds.setColor(activityWeakReference.get().getResources().getColor(R.color.g_link_text_color_no_skin));
                ds.setUnderlineText(false);
            }
        }
    }

}
