/*
 * Base popup that wraps its content view in an XmlView created on the first onInitView call and
 * reused after that, with this popup set as the sender. Subclasses set up their views in the
 * two-argument onInitView hook, which receives the XmlView as the click listener to attach. The
 * listener setters and show all use mXmlView, so they need onInitView to have run first, and show
 * makes the XmlView visible before the base class displays the popup.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.View;

import com.brivatia.sunlogin.interfaces.OnPrepareViewDelegate;
import com.brivatia.sunlogin.interfaces.OnSubViewClickListener;
import com.brivatia.sunlogin.xmlview.XmlView;

public class XmlPopup extends Popup {
    protected XmlView mXmlView;

    public XmlPopup(Context context, int layout, int width, int height) {
        super(context, layout, width, height);
    }

    public XmlPopup(Context context, int layout) {
        super(context, layout);
    }

    public XmlPopup(Context context) {
        super(context);
    }

    @Override
    protected void onInitView(View contentView) {
        // The null check keeps one XmlView per popup, even if the view is initialised again.
        if (mXmlView == null) {
            mXmlView = new XmlView(contentView);
            mXmlView.setSender(this);
        }
        // The XmlView is passed as a View.OnClickListener, so subclasses can attach it to their
        // own child views.
        onInitView(contentView, mXmlView);
    }

    /**
     * Empty by default; override this hook instead of the one-argument version so the XmlView is
     * created first.
     */
    protected void onInitView(View contentView, View.OnClickListener onClickListener) {

    }

    public void setOnSubViewClickListener(OnSubViewClickListener listener) {
        mXmlView.setOnSubViewClickListener(listener);
    }

    public void setOnPrepareViewDelegate(OnPrepareViewDelegate listener) {
        mXmlView.setOnPrepareViewDelegate(listener);
    }

    @Override
    public void show(View parent) {
        mXmlView.setVisibility(View.VISIBLE);
        super.show(parent);
    }
}
