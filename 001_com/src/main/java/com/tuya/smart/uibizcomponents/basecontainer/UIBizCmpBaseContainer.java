package com.tuya.smart.uibizcomponents.basecontainer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Part of its module that the tree lacks: the members its callers use. */
public class UIBizCmpBaseContainer extends LinearLayout {
    public Object key;
    public UIBizCmpBaseContainer(Context arg0) {
        super(arg0);
    }
    public UIBizCmpBaseContainer(Context arg0, AttributeSet arg1) {
        super(arg0, arg1);
    }
    public UIBizCmpBaseContainer(Context arg0, AttributeSet arg1, int arg2) {
        super(arg0, arg1, arg2);
    }
    public String getComponentName() {
        return null;
    }
    public void setContent(String arg0) {
    }
    public void setIconImageURI(Uri arg0) {
    }
    public void setSceneIconColorFilter(int arg0) {
    }
}
