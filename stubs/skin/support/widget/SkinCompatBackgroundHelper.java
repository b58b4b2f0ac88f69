// Stand-in for Android-skin-support (skin.support, not served here): keeps a view's background resource id and sets it again on applySkin.
package skin.support.widget;

import android.util.AttributeSet;
import android.view.View;

public class SkinCompatBackgroundHelper extends SkinCompatHelper {

    private static final int[] BACKGROUND = {android.R.attr.background};

    private final View mView;
    private int mBackgroundResId = INVALID_ID;

    public SkinCompatBackgroundHelper(View view) {
        mView = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        android.content.res.TypedArray a = mView.getContext().obtainStyledAttributes(attrs, BACKGROUND, defStyleAttr, 0);
        try {
            mBackgroundResId = a.getResourceId(0, INVALID_ID);
        } finally {
            a.recycle();
        }
    }

    public void onSetBackgroundResource(int resId) {
        mBackgroundResId = resId;
    }

    @Override
    public void applySkin() {
        if (mBackgroundResId != INVALID_ID) {
            int left = mView.getPaddingLeft();
            int top = mView.getPaddingTop();
            int right = mView.getPaddingRight();
            int bottom = mView.getPaddingBottom();
            mView.setBackground(mView.getContext().getDrawable(mBackgroundResId));
            mView.setPadding(left, top, right, bottom);
        }
    }
}
