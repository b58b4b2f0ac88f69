package com.brivatia.sunlogin.indexBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表右侧的字母索引栏：按下或滑动到某个索引时，把列表滚到该索引的第一项，并在提示TextView里显示该索引
 */
public class IndexBar extends View {
    private static final String[] DEFAULT_INDEX = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final List<String> mIndexDatas = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final IIndexBarDataHelper mDataHelper = new IndexBarDataHelperImpl();
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private boolean mNeedTopIndex;
    private boolean mNeedRealIndex;
    private boolean mEmptyInvisible;
    private boolean mSourceDatasAlreadySorted;
    private TextView mPressedShowTextView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private int mGapHeight;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mIndexDatas.addAll(Arrays.asList(DEFAULT_INDEX));
    }

    public IIndexBarDataHelper getDataHelper() {
        return mDataHelper;
    }

    /**
     * @param needTopIndex 是否把不转拼音的头部项（如"↑"）的索引也放在索引栏顶部
     */
    public IndexBar setNeedTopIndex(boolean needTopIndex) {
        mNeedTopIndex = needTopIndex;
        return this;
    }

    /**
     * @param needRealIndex true时只显示数据里实际有的索引，false时显示A-Z和#
     */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        mNeedRealIndex = needRealIndex;
        return this;
    }

    /**
     * @param emptyInvisible 没有索引时是否隐藏索引栏
     */
    public IndexBar setEmptyINVISIBLE(boolean emptyInvisible) {
        mEmptyInvisible = emptyInvisible;
        return this;
    }

    public IndexBar setmPressedShowTextView(TextView pressedShowTextView) {
        mPressedShowTextView = pressedShowTextView;
        return this;
    }

    public IndexBar setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public IndexBar setSourceDatasAlreadySorted(boolean alreadySorted) {
        mSourceDatasAlreadySorted = alreadySorted;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        initSourceDatas();
        return this;
    }

    private void initSourceDatas() {
        if (mSourceDatas == null) {
            return;
        }
        if (!mSourceDatasAlreadySorted) {
            mDataHelper.sortSourceDatas(mSourceDatas);
        }
        if (mNeedRealIndex) {
            List<String> tags = new ArrayList<>();
            mDataHelper.getSortedIndexDatas(mSourceDatas, tags);
            mIndexDatas.clear();
            for (BaseIndexPinyinBean bean : mSourceDatas) {
                String tag = bean.getBaseIndexTag();
                if (tag == null || !tags.contains(tag) || mIndexDatas.contains(tag)) {
                    continue;
                }
                if (!bean.isNeedToPinyin() && !mNeedTopIndex) {
                    continue;
                }
                mIndexDatas.add(tag);
            }
        }
        if (mEmptyInvisible) {
            setVisibility(mIndexDatas.isEmpty() ? INVISIBLE : VISIBLE);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        float maxWidth = 0;
        for (String index : mIndexDatas) {
            maxWidth = Math.max(maxWidth, mPaint.measureText(index));
        }
        int width = (int) Math.ceil(maxWidth) + getPaddingLeft() + getPaddingRight();
        int height = textHeight * mIndexDatas.size() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeGap();
    }

    private void computeGap() {
        int count = mIndexDatas.size();
        mGapHeight = count == 0 ? 0 : (getHeight() - getPaddingTop() - getPaddingBottom()) / count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        computeGap();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            float centerY = getPaddingTop() + mGapHeight * i + mGapHeight / 2f;
            canvas.drawText(mIndexDatas.get(i), x, centerY - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexDatas.isEmpty() || mGapHeight == 0) {
            return super.onTouchEvent(event);
        }
        int pressI = (int) ((event.getY() - getPaddingTop()) / mGapHeight);
        pressI = Math.max(0, Math.min(mIndexDatas.size() - 1, pressI));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String tag = mIndexDatas.get(pressI);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.VISIBLE);
                    mPressedShowTextView.setText(tag);
                }
                scrollToTag(tag);
                break;
            default:
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                break;
        }
        return true;
    }

    private void scrollToTag(String tag) {
        if (mSourceDatas == null) {
            return;
        }
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (tag.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                if (mLayoutManager != null) {
                    mLayoutManager.scrollToPositionWithOffset(i, 0);
                } else if (mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(i);
                }
                return;
            }
        }
    }
}
