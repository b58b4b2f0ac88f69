/*
 * Asks the user to rate the app, with three choices: a feedback screen, a market page opened
 * through AppHelper.openMarketDirect, or a plain close. shouldShow reads a stored flag that
 * defaults to true, and onDismiss writes it false. Once the dialog has been shown and closed by
 * any route, shouldShow therefore returns false. The feedback and market actions go through the
 * BaseFragment passed in and are skipped when it is null.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.fragment.BaseFragment;
import app.ui.FeedbackFragment;
import app.util.AppHelper;
import app.util.MmkvPreferences;

public class ScoreDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    public View rootView;
    public Context context;

    /**
     * Key of the stored flag that shouldShow reads and onDismiss writes.
     */
    private static final String SHOW_SCORE_DIALOG = "show_score_dialog";
    public BaseFragment fragment;

    /**
     * Returns true until a dismissal has been recorded, including when the key has never been
     * written.
     */
    public static boolean shouldShow(Context context) {
        return MmkvPreferences.getBoolean2(SHOW_SCORE_DIALOG, true, context);
    }

    public ScoreDialog(@NonNull Context context, BaseFragment fragment) {
        super(context, R.style.CustomDialogTheme);
        this.fragment = fragment;
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_score_layout, null);
        rootView.findViewById(R.id.make_complaints).setOnClickListener(this);
        rootView.findViewById(R.id.encourage).setOnClickListener(this);
        rootView.findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.make_complaints) {
            // 吐槽
            dismiss();
            // The dialog is dismissed even when fragment is null, so the tap still counts as a
            // dismissal for the stored flag.
            if (fragment != null) {
                fragment.startFragment(FeedbackFragment.class, null);
            }
        } else if (id == R.id.encourage) {
            // 鼓励
            if (fragment != null) {
                AppHelper.openMarketDirect(fragment.getActivity());
            }
            dismiss();
        } else if (id == R.id.close) {
            // 关闭
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // Set in onCreate, this replaces any dismiss listener a caller attached before show().
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Written on every dismissal, including a back-key cancel, because cancel ends in dismiss.
        MmkvPreferences.putBoolean2(SHOW_SCORE_DIALOG, false, context);
    }
}
