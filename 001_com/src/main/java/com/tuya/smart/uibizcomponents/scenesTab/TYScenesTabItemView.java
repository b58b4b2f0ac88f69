/*
 * A scene tab item view showing an icon and a title, identified by the component name
 * homeSceneTab. Each constructor runs initView, which applies theme binding and makes the title
 * wrap its content. Background setters take effect only when the feature config for this component
 * enables a background color. That feature bean is looked up once and cached.
 */
package com.tuya.smart.uibizcomponents.scenesTab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tuya.smart.uibizcomponents.TYUiBizThemeConfig;
import com.tuya.smart.uibizcomponents.basecontainer.UIBizCmpBaseContainer;
import com.tuya.smart.uibizcomponents.basecontainer.annotation.SubComponent;
import com.tuya.smart.uibizcomponents.scenesTab.bean.ScenesTabItemFeatureBean;
import com.tuya.smart.uibizcomponents.utils.UIConfigUtil;
import com.tuya.smart.widget.TYSimpleDraweeView;
import com.tuya.smart.widget.TYTextView;

public class TYScenesTabItemView extends UIBizCmpBaseContainer implements IScenesTabItemView {

    @SubComponent(key = "A")
    private TYSimpleDraweeView mIvSceneIcon;
    @SubComponent(key = "B")
    private TYTextView mSceneTitle;

    /**
     * Filled on the first getFeature call and reused after.
     */
    private ScenesTabItemFeatureBean mFeatureBean;

    public TYScenesTabItemView(Context context) {
        super(context);
        initView();
    }

    public TYScenesTabItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TYScenesTabItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        TYUiBizThemeConfig.themeBind(this);
        // mSceneTitle is dereferenced right after themeBind, so it must already be assigned when
        // themeBind returns.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mSceneTitle.getLayoutParams();
        if (params != null) {
            params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        }
        mSceneTitle.setLayoutParams(params);
    }

    @Override
    public void setBackgroundColor(int color) {
        // When the feature turns background color off, the call is dropped and the current
        // background stays.
        if (!getFeature().isShowBgColor()) {
            return;
        }
        super.setBackgroundColor(color);
    }

    @Override
    public void setBackground(Drawable background) {
        // Uses the same feature check as setBackgroundColor, so drawable backgrounds are
        // suppressed too.
        if (!getFeature().isShowBgColor()) {
            return;
        }
        super.setBackground(background);
    }

    @Override
    public void setContent(String content) {
        mSceneTitle.setText(content);
    }

    @Override
    public void setIconImageURI(Uri uri) {
        mIvSceneIcon.setImageURI(uri);
    }

    @Override
    public void setSceneIconColorFilter(int color) {
        mIvSceneIcon.setColorFilter(color);
    }

    /**
     * The lookup is keyed by getComponentName, so it reads the homeSceneTab feature settings.
     */
    private ScenesTabItemFeatureBean getFeature() {
        if (mFeatureBean == null) {
            mFeatureBean = UIConfigUtil
                    .getFeatureBean(getComponentName(), ScenesTabItemFeatureBean.class);
        }
        return mFeatureBean;
    }

    @Override
    public String getComponentName() {
        return "homeSceneTab";
    }
}
