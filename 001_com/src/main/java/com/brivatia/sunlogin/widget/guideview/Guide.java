package com.brivatia.sunlogin.widget.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 引导层：在Activity的DecorView上盖一层半透明遮罩，镂空高亮目标View，并在目标旁摆放提示部件
 */
public class Guide {
    private final GuideBuilder mBuilder;
    private MaskView mMaskView;

    Guide(GuideBuilder builder) {
        mBuilder = builder;
    }

    public void show(Activity activity) {
        if (activity == null || isShow()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mMaskView = new MaskView(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : mBuilder.components) {
            View view = component.getView(inflater);
            if (view != null) {
                view.setTag(component);
                mMaskView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        decor.addView(mMaskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (mMaskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mMaskView.getParent();
        if (parent != null) {
            parent.removeView(mMaskView);
        }
        mMaskView = null;
    }

    public boolean isShow() {
        return mMaskView != null && mMaskView.getParent() != null;
    }

    private class MaskView extends ViewGroup {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mTargetRect = new RectF();
        private final Path mPath = new Path();
        private final float mDensity;

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            mDensity = context.getResources().getDisplayMetrics().density;
            mPaint.setColor(Color.argb(mBuilder.alpha, 0, 0, 0));
        }

        private int dp(int value) {
            return Math.round(value * mDensity);
        }

        private void computeTargetRect() {
            mTargetRect.setEmpty();
            View target = mBuilder.targetView;
            if (target == null) {
                return;
            }
            int[] targetLoc = new int[2];
            int[] selfLoc = new int[2];
            target.getLocationOnScreen(targetLoc);
            getLocationOnScreen(selfLoc);
            float left = targetLoc[0] - selfLoc[0];
            float top = targetLoc[1] - selfLoc[1];
            mTargetRect.set(left - dp(mBuilder.paddingLeft), top - dp(mBuilder.paddingTop),
                    left + target.getWidth() + dp(mBuilder.paddingRight),
                    top + target.getHeight() + dp(mBuilder.paddingBottom));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);
            int childSpecW = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            int childSpecH = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(childSpecW, childSpecH);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            computeTargetRect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component component = (Component) child.getTag();
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                float x;
                float y;
                switch (component.getAnchor()) {
                    case Component.ANCHOR_LEFT:
                        x = mTargetRect.left - w;
                        y = fitVertical(component.getFitPosition(), h);
                        break;
                    case Component.ANCHOR_RIGHT:
                        x = mTargetRect.right;
                        y = fitVertical(component.getFitPosition(), h);
                        break;
                    case Component.ANCHOR_TOP:
                        x = fitHorizontal(component.getFitPosition(), w);
                        y = mTargetRect.top - h;
                        break;
                    case Component.ANCHOR_BOTTOM:
                        x = fitHorizontal(component.getFitPosition(), w);
                        y = mTargetRect.bottom;
                        break;
                    default:
                        x = mTargetRect.centerX() - w / 2f;
                        y = mTargetRect.centerY() - h / 2f;
                        break;
                }
                int left = Math.round(x) + dp(component.getXOffset());
                int top = Math.round(y) + dp(component.getYOffset());
                child.layout(left, top, left + w, top + h);
            }
        }

        private float fitVertical(int fit, int h) {
            if (fit == Component.FIT_START) {
                return mTargetRect.top;
            } else if (fit == Component.FIT_END) {
                return mTargetRect.bottom - h;
            }
            return mTargetRect.centerY() - h / 2f;
        }

        private float fitHorizontal(int fit, int w) {
            if (fit == Component.FIT_START) {
                return mTargetRect.left;
            } else if (fit == Component.FIT_END) {
                return mTargetRect.right - w;
            }
            return mTargetRect.centerX() - w / 2f;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPath.reset();
            mPath.setFillType(Path.FillType.EVEN_ODD);
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!mTargetRect.isEmpty()) {
                float radius = Math.min(dp(mBuilder.corner), Math.min(mTargetRect.width(), mTargetRect.height()) / 2f);
                mPath.addRoundRect(mTargetRect, radius, radius, Path.Direction.CW);
            }
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // 遮罩吃掉所有触摸，autoDismiss时点击即关闭
            if (event.getAction() == MotionEvent.ACTION_UP && mBuilder.autoDismiss) {
                dismiss();
            }
            return true;
        }
    }
}
