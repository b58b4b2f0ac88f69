package app.ad;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareInfo;

/**
 * Item的View
 */
public abstract class AnythinkAdRender {

    /**
     * 实现该方法创建View
     */
    public abstract View createView(Context context);

    /**
     * 实现该方法填入广告内容
     */
    public abstract void renderAdView(View adView, ATNativeMaterial nativeMaterial, ATNativePrepareInfo nativePrepareInfo, boolean showDislikeButton);

}
