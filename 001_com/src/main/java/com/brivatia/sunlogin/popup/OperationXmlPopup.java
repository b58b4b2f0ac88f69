/*
 * Shows the operation option list on a transparent background, with one shared click listener on
 * every option and on cancel. A touch interceptor closes the popup when a touch lands outside the
 * option container.
 */
package com.brivatia.sunlogin.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.UIUtils;

public class OperationXmlPopup extends XmlPopup {

    /**
     * Kept as a field because the touch interceptor reads it after onInitView returns.
     */
    private ViewGroup container;

    public OperationXmlPopup(Context context) {
        super(context,R.layout.operation);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
    }

    /**
     * The given layout must contain remote_option_container and btn_cancel.
     */
    public OperationXmlPopup(Context context, int resource) {
        super(context,resource);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
    }

    @Override
    protected void onInitView(View view, View.OnClickListener listener) {
        super.onInitView(view,listener);
        container = view.findViewById(R.id.remote_option_container);
        int childCount = container.getChildCount();
        //除了cancel
        for (int i = 0; i < childCount-1; i++){
            container.getChildAt(i).setOnClickListener(listener);
        }

        View cancel = container.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(listener);
        //处理父容器点击
        setTouchable(true);
        // A touch whose raw screen point isInFrame places outside the container dismisses the
        // popup. Returning false lets the event go on to normal handling, so touches inside still
        // reach the option buttons.
        setTouchInterceptor((v, event) -> {
            if (!UIUtils.isInFrame(container,event.getRawX(),event.getRawY())){
                dismiss();
            }
            return false;
        });
    }
}
