// Stand-in for Android-skin-support (skin.support, not served here): a view that re-applies its skinnable attributes when the skin changes.
package skin.support.widget;

public interface SkinCompatSupportable {

    void applySkin();
}
