// Stand-in for Android-skin-support (skin.support, not served here): the resource lookup that prefers the loaded
// skin's resources. No skin package is loaded here (see SkinCompatManager), so it answers from the app's own
// resources.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class SkinCompatResources {

    private SkinCompatResources() {
    }

    public static int getColor(Context context, int resId) {
        return context.getColor(resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getColorStateList(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
