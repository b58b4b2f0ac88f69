// Stand-in for the TopOn (AnyThink) ad SDK (com.anythink, not served here): the content of a loaded native ad; none is ever loaded here.
package com.anythink.nativead.api;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

public interface ATNativeMaterial {

    String getTitle();

    String getDescriptionText();

    String getIconImageUrl();

    String getMainImageUrl();

    int getMainImageWidth();

    int getMainImageHeight();

    List<String> getImageUrlList();

    View getAdMediaView(Object... args);

    View getAdLogoView();

    Bitmap getAdLogo();

    String getAdChoiceIconUrl();

    String getAdType();

    String getCallToActionText();
}
