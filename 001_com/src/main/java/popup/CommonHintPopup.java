package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Centered hint card over a dimmed screen: a title and up to three paragraphs. A tap anywhere
 * closes it. Lines left empty are not shown.
 */
public class CommonHintPopup extends BasePopup {

    public final TextView titleText;
    public final TextView messageText;
    public final TextView messageTwoText;
    public final TextView messageThreeText;

    public CommonHintPopup(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        card.setBackground(background);

        titleText = addText(card, 17, Color.BLACK);
        messageText = addText(card, 14, Color.DKGRAY);
        messageTwoText = addText(card, 14, Color.DKGRAY);
        messageThreeText = addText(card, 14, Color.DKGRAY);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x80000000);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.leftMargin = params.rightMargin = (int) (36 * density);
        root.addView(card, params);
        root.setOnClickListener(v -> dismiss());

        contentView = root;
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private TextView addText(LinearLayout parent, int sizeSp, int color) {
        TextView text = new TextView(parent.getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTextColor(color);
        text.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = parent.getChildCount() == 0 ? 0 : (int) (10 * parent.getResources().getDisplayMetrics().density);
        parent.addView(text, params);
        return text;
    }

    private static void setLine(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setTitle(CharSequence title) {
        setLine(titleText, title);
    }

    public void setMessage(CharSequence message) {
        setLine(messageText, message);
    }

    public void setMessageTwo(CharSequence message) {
        setLine(messageTwoText, message);
    }

    public void setMessageThree(CharSequence message) {
        setLine(messageThreeText, message);
    }

    @Override
    public void showAtAnchor(View anchor) {
        anchorView = anchor;
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
