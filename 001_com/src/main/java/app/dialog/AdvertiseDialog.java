/*
 * Shows a single image advert in a dialog, using the recent-devices slot or the service slot
 * according to recentMode. loadAdvert first looks up a cached AdverImage. On a miss it subscribes
 * to a network load whose result reaches onAdvertLoaded. Both paths end in handleAdvert, which
 * loads the picture only while the host's current fragment is one of a fixed set of page classes.
 * The dialog is shown from the image loader's data callback. In recent mode, a missing advert, an
 * unsuitable page or a load error is reported through AdvertiseListener.onNoAdvert instead.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.AdverImage;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import advert.AdvertHelper;

import app.ads.AdvertManager;
import app.fragment.BaseFragment;
import app.fragment.FragmentSwitcher;
import app.listeners.SingleResultAdapter;
import app.util.AnalyticsHelper;
import app.util.ImageLoader;
import app.util.RxUtils;
import app.ads2.ScreenUtils;

import app.devicelist.DeviceListFragment;
import app.devicelist.HostLatelyLandFragment;
import app.devicelist.HostListFragment2;
import app.devicelist.HostMeLandFragment;

import app.ui.BlankFragment;
import app.ui.MyMemberFragment;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

public class AdvertiseDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    public View view;
    public ImageView imageView;
    public final BaseFragment page;
    /**
     * Chooses the advert type key, the Flowable used on a cache miss, the page classes allowed to
     * show the advert, and whether onNoAdvert is reported.
     */
    public final boolean recentMode;
    public final String adPosition;
    public final String alertType;
    public final Context context;
    public final FragmentSwitcher pageHolder;
    /**
     * Holds the network load's subscription; it is left unassigned on a cache hit and is disposed
     * in onDismiss.
     */
    public Disposable disposable;

    /**
     * The advert handed to AdvertHelper when the image is clicked; loadAdvert overwrites it, with
     * null on a cache miss, until onAdvertLoaded stores the fetched one.
     */
    public AdverImage advertImage;
    public AdvertiseListener listener;


    public AdvertiseDialog(Context context, FragmentSwitcher pageHolder,
                           boolean recentMode, String adPosition, String alertType,
                           BaseFragment page) {
        super(context, R.style.CustomDialogTheme);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_advertise_layout, null);

        view.findViewById(R.id.close).setOnClickListener(this);
        imageView = (ImageView) view.findViewById(R.id.advertise_img);
        imageView.setOnClickListener(this);

        this.context = context;
        this.pageHolder = pageHolder;
        this.page = page;

        this.recentMode = recentMode;
        this.adPosition = adPosition;
        this.alertType = alertType;
    }

    /**
     * Matches the current fragment's exact class, so subclasses of the listed pages do not
     * qualify. For example, in recent mode with HostMeLandFragment on screen nothing loads and
     * onNoAdvert fires; outside recent mode the same page loads the image.
     */
    public final void handleAdvert(AdverImage advertImage){
        if(advertImage!=null){
            BaseFragment fragment = pageHolder.getCurrentFragment();
            if (recentMode) {
                if(fragment != null) {
                    Class cls = fragment.getClass();
                    if(cls.equals(HostListFragment2.class)
                            || cls.equals(DeviceListFragment.class)
                            || cls.equals(HostLatelyLandFragment.class) ){
                        loadImage(advertImage);
                    }else {
                        if(listener !=null) {
                            listener.onNoAdvert();
                        }
                    }
                }else {
                    if(listener !=null) {
                        listener.onNoAdvert();
                    }
                }
            }else {
                // Outside recent mode, a missing or unsuitable page ends here without calling the
                // listener.
                if(fragment!=null){
                    Class cls = fragment.getClass();
                    if(cls.equals(HostListFragment2.class)
                            || cls.equals(MyMemberFragment.class)
                            || cls.equals(BlankFragment.class)
                            || cls.equals(HostMeLandFragment.class)) {
                        loadImage(advertImage);
                    }
                }
            }
        } else {
            if (recentMode) {
                //最近设备界面上加载广告
                if (listener != null) {
                    listener.onNoAdvert();
                }
            }
        }
    }

    /**
     * Stores the fetched advert before handling it, so a later image click refers to this advert.
     */
    public final void onAdvertLoaded(AdverImage advertImage) throws Exception {
        this.advertImage = advertImage;
        handleAdvert(advertImage);
    }

    public final void onAdvertError(Throwable throwable) throws Exception {
        if (recentMode) {
            //最近设备界面上加载广告
            if (listener != null) {
                listener.onNoAdvert();
            }
        }
    }

    /**
     * Passes 18 dp, converted to pixels, to the circular loader. show runs only when the drawable
     * arrives, so a failed image load leaves the dialog hidden.
     */
    public final void loadImage(AdverImage advertImage) {
        ImageLoader.loadUrlCircularWithCallback(imageView, advertImage.getMediaUrl(),
                ScreenUtils.dpToPx(18, context),
                new SingleResultAdapter<Drawable>(){
                    @Override
                    public void onData(Drawable drawable) {
                        super.onData(drawable);
                        show();
                    }
                });
    }

    public void loadAdvert() {
        // The 300 by 400 dp size, in pixels, is used for both the cache lookup and the network
        // request.
        int w = ScreenUtils.dpToPx(300, context);
        int h = ScreenUtils.dpToPx(400, context);
        final String type = recentMode ? "RECENT_ALERT_ADVERT_TYPE"
                : "SERVICE_ALERT_ADVERT_TYPE";
        AdverImage cached = AdvertManager.getCachedAdvert(type, adPosition, w, h, true);
        advertImage = cached;
        if (cached == null) {
            Flowable<AdverImage> observable = recentMode
                    ? AdvertManager.loadRecentAlertAdvert(w, h)
                    : AdvertManager.loadServiceAlertAdvert(w, h);
            // The Disposable is kept so that onDismiss can cancel a load that has not finished
            // yet.
            disposable = observable.compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onAdvertLoaded, this::onAdvertError);
        } else {
            handleAdvert(cached);
        }
    }


    public interface AdvertiseListener {
        void onNoAdvert();
    }

    /**
     * Both the close button and the image record an analytics event and then dismiss, and
     * dismissing disposes any pending load through onDismiss.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            AnalyticsHelper.recordEvent(context, "_host_lately_remove_dialog_ad");
            dismiss();
        }  else if (id == R.id.advertise_img) {
            // Delegates navigation, passing the hosting page and the advert stored by loadAdvert
            // or onAdvertLoaded.
            AdvertHelper.handleAdvertClick(page,null,advertImage);

            AnalyticsHelper.recordEvent(context, "_host_lately_click_dialog_ad");
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // A back press may close the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setOnDismissListener(this);
        Window dialogWindow = this.getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A full-width, content-height window replaces the theme's default dialog size.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public void setOnAdvertiseListener(AdvertiseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RxUtils.disposeAll(disposable);
    }
}
