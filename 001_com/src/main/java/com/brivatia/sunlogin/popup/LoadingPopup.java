/*
 * Popup that shows a loading layout with a text label, which callers can change through either
 * setText overload.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

public class LoadingPopup extends Popup {


    private TextView mText;

    public LoadingPopup(Context context) {
        super(context, R.layout.g_loading_popup);
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        // The popup is made focusable while its view is set up.
        setFocusable(true);
        // Both setText overloads depend on this lookup having run, because mText stays null until
        // then.
        mText = (TextView) contentView.findViewById(R.id.g_loading_animation_imageview);
    }

    @Override
    public void show(View parent) {
        super.show(parent);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setText(int resId) {
        mText.setText(resId);
    }

    public void setText(CharSequence charSequence) {
        mText.setText(charSequence);
    }
}
