/*
 * Shows a RecentAdvertise image in a dialog, but only while the host's current fragment is exactly
 * HostFunctionUIView; the dialog becomes visible from the image loader's callback. Clicking the
 * image opens the advert's URL through SLCC.jumpLocalUrl when that URL is non-empty. Any dismissal
 * stores the advert's time for this host through MmkvPreferences.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.RecentAdvertise;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.fragment.BaseFragment;
import app.fragment.FragmentSwitcher;
import app.listeners.SingleResultAdapter;
import app.util.ImageLoader;
import app.util.MmkvPreferences;
import app.ads2.ScreenUtils;

public class RecentAdvertiseDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    public View view;
    public ImageView imageView;
    public RecentAdvertise advert;
    public BaseFragment page;
    public FragmentSwitcher pageHolder;
    public String hostId;
    public String userId;
    public Context context;

    public RecentAdvertiseDialog(Context context, RecentAdvertise advert, FragmentSwitcher pageHolder, String hostId, String userId, BaseFragment page) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        this.advert = advert;
        this.pageHolder = pageHolder;
        this.hostId = hostId;
        this.userId = userId;
        this.page = page;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_advertise_layout, null);

        view.findViewById(R.id.close).setOnClickListener(this);
        imageView = (ImageView) view.findViewById(R.id.advertise_img);
        imageView.setOnClickListener(this);
    }

    /**
     * show is called only once the drawable arrives, so a failed load keeps the dialog hidden; the
     * radius argument is 18 dp converted to pixels.
     */
    public final void loadImage(RecentAdvertise advert) {
        ImageLoader.loadUrlCircularWithCallback(imageView, advert.getImageUrl(),
                ScreenUtils.dpToPx(18, context),
                new SingleResultAdapter<Drawable>(){
                    @Override
                    public void onData(Drawable drawable) {
                        show();
                    }
                });
    }

    /**
     * Does nothing when no fragment is current or a different class is shown. advert must be
     * non-null by this point, because loadImage reads its image URL.
     */
    public void showIfOnHostPage() {
        BaseFragment currentFragment = pageHolder.getCurrentFragment();
        if(currentFragment != null) {
            Class cls = currentFragment.getClass();
            if(cls.equals(HostFunctionUIView.class) ){
                loadImage(advert);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.close) {
            dismiss();
        } else  if (id == R.id.advertise_img) {
            final String url = advert.getUrl();
            if(!TextUtils.isEmpty(url)) {
                // Passes the advert's getTargetSelf value, hostId, userId and the hosting page
                // along with the URL.
                SLCC.jumpLocalUrl(advert.getTargetSelf(), url, hostId, userId, page);
            }
            // Dismisses whether or not a URL was opened, which also triggers the time record in
            // onDismiss.
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // A back press closes the dialog; a touch outside it does not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setOnDismissListener(this);
        Window dialogWindow = this.getWindow();
        if (dialogWindow == null){
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(advert!=null){
            // The key is per host: hostId "42" gives remote_end_adver_dialog_time_42. A null
            // advert writes nothing.
            MmkvPreferences.putString2("remote_end_adver_dialog_time_" + hostId, advert.getTime(), getContext());
        }
    }
}
