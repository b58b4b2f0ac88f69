/*
 * Operation popup for the KVM layout that sends clicks from the option container's children and
 * from the cancel button to one listener.
 */
package popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;

public class KvmOperationPopup extends SubViewPopup {

    public KvmOperationPopup(Context context) {
        super(context, R.layout.operation_kvm);
    }

    @Override
    public void bindSubViews(View contentView, View.OnClickListener listener) {
        super.bindSubViews(contentView, listener);
        ViewGroup viewGroup =  contentView.findViewById(R.id.remote_option_container);
        int childCount = viewGroup.getChildCount();
        // The loop stops at childCount - 1, so the last child is skipped; the cancel button is
        // then bound by its id.
        for (int i = 0; i < childCount - 1; i++){
            viewGroup.getChildAt(i).setOnClickListener(listener);
        }
        viewGroup.findViewById(R.id.btn_cancel).setOnClickListener(listener);
    }

    public KvmOperationPopup(Context context, int layoutId) {
        super(context, layoutId);
    }
}
