package com.tuya.smart.uibizcomponents.basecontainer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The base of the UI biz components: a row whose parts TYUiBizThemeConfig builds; each component names
 * itself (the key of its config) and shows a text, an icon and the icon's tint.
 */
public abstract class UIBizCmpBaseContainer extends LinearLayout {
    public UIBizCmpBaseContainer(Context context) {
        super(context);
    }

    public UIBizCmpBaseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIBizCmpBaseContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract String getComponentName();

    public abstract void setContent(String content);

    public abstract void setIconImageURI(Uri uri);

    public abstract void setSceneIconColorFilter(int color);
}
