/*
 * Wires one shared click listener to the option views of the kvm operation layout, including its
 * cancel button.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;

public class OperationKvmPop extends XmlPopup {


    public OperationKvmPop(Context context) {
        super(context, R.layout.operation_kvm);
    }


    /**
     * The given layout must still hold remote_option_container and btn_cancel; otherwise the
     * lookups return null and onInitView throws.
     */
    public OperationKvmPop(Context context, int resource) {
        super(context, resource);
    }


    @Override
    protected void onInitView(View view, View.OnClickListener listener) {
        super.onInitView(view, listener);
        ViewGroup container = (ViewGroup) view.findViewById(R.id.remote_option_container);
        int childCount = container.getChildCount();
        //除了cancel
        for (int i = 0; i < childCount - 1; i++) {
            container.getChildAt(i).setOnClickListener(listener);
        }

        View cancel = container.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(listener);
    }
}
