package popup;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class UserPolicyDialog extends BasePopup implements View.OnClickListener {

    public PolicyListener listener;

    public UserPolicyDialog(Context context) {
        super(context, R.layout.user_policy_permission_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);
        Context context = getContext();
        view.findViewById(R.id.agree).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        TextView tvPolicy = view.findViewById(R.id.user_policy);
        String first = context.getString(R.string.agree_policy);
        String second = context.getString(R.string.oray_policy);
        String three = context.getString(R.string.oray_user_policy);
        // The span bounds come from indexOf on the joined string, which finds the first
        // occurrence. With lengths 10, 6 and 8 and no earlier matches, secFirst = 10, secEnd = 16,
        // thrFirst = 16 and thrEnd = 24.
        String all = first + second + three;
        int secFirst = all.indexOf(second);
        int secEnd = secFirst + second.length();
        int thrFirst = all.indexOf(three);
        int thrEnd = thrFirst + three.length();
        SpannableStringBuilder policyText = new SpannableStringBuilder(all);
        // Grey covers only the prefix [0, secFirst). The two link ranges get their color from the
        // link spans below.
        policyText.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, secFirst, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        policyText.setSpan(new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.openUrl("http://links.example/policy");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link style. The color and underline are then
                // overridden.
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.g_link_textcolor));
                ds.setUnderlineText(false);
            }
        }, secFirst, secEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        policyText.setSpan(new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.openUrl("http://links.example/user-policy");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.g_link_textcolor));
                ds.setUnderlineText(false);
            }
        }, thrFirst, thrEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPolicy.setText(policyText);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void showAtAnchor(View anchor) {
        // Overrides showAtAnchor without calling super and places the popup itself, with the slide
        // animation.
        setAnimationStyle(R.style.anim_popup_dir);
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.END, 0, 0);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel does not dismiss. Closing the popup is up to the listener.
        if (id == R.id.cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.agree) {
            // Dismisses before onAgree, so the listener runs with the popup already closed.
            dismiss();
            if (listener != null) {
                listener.onAgree();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setListener(PolicyListener listener) {
        this.listener = listener;
    }

    public interface PolicyListener {
        void onCancel();

        void onAgree();

        void openUrl(String url);
    }
}
