// Stand-in for Android-skin-support (skin.support, not served here): keeps an ImageView's image resource id and sets it again on applySkin.
package skin.support.widget;

import android.util.AttributeSet;
import android.widget.ImageView;

public class SkinCompatImageHelper extends SkinCompatHelper {

    private static final int[] SRC = {android.R.attr.src};

    private final ImageView mView;
    private int mSrcResId = INVALID_ID;

    public SkinCompatImageHelper(ImageView imageView) {
        mView = imageView;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        android.content.res.TypedArray a = mView.getContext().obtainStyledAttributes(attrs, SRC, defStyleAttr, 0);
        try {
            mSrcResId = a.getResourceId(0, INVALID_ID);
        } finally {
            a.recycle();
        }
    }

    public void setImageResource(int resId) {
        mSrcResId = resId;
    }

    @Override
    public void applySkin() {
        if (mSrcResId != INVALID_ID) {
            mView.setImageDrawable(mView.getContext().getDrawable(mSrcResId));
        }
    }
}
