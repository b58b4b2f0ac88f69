// Stand-in for Android-skin-support (skin.support, not served here): the base of the helpers that keep a view's skinnable resource ids.
package skin.support.widget;

public abstract class SkinCompatHelper {

    protected static final int INVALID_ID = 0;

    public static int checkResourceId(int resId) {
        return resId;
    }

    public abstract void applySkin();
}
