/*
 * Draws a fixed 64dp diamond-shaped key button with a translucent fill, an outline and up to two
 * centred text lines, and reports taps, clears and long presses to a KeyCodeListener with the
 * index stored by setPosition. Text comes from two lists. customList holds a label and wins over
 * keyCodeList, which holds a key combination, whenever it is non-empty. Each string setter splits
 * its input into display lines and then requests a redraw. Touches go first to a GestureDetector
 * for taps and long presses, then onTouchEvent tracks the pressed state that picks the outline
 * paint.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.brivatia.sunlogin.R;

import java.util.ArrayList;

public class CustomView extends View {
    /**
     * Outline paint with a vertical gradient shader, used in editor mode and while pressed.
     */
    private Paint mPaint;
    private int width, height;
    private Path path;
    /**
     * Plain gray outline paint, used only when not in editor mode and not pressed.
     */
    private Paint paint;
    private Paint paintText;
    /**
     * Fill paint for the diamond interior, drawn before either outline.
     */
    private Paint paintCenter;
    /**
     * Label lines; when non-empty they are drawn instead of keyCodeList, in the remark or normal
     * colour and at the larger text size.
     */
    private ArrayList<String> customList;
    private Bitmap bitmap;
    /**
     * Key-combination lines, at most two, built by setKeyCodeText; drawn only when customList is
     * null or empty.
     */
    private ArrayList<String> keyCodeList;
    private int normalColor = Color.parseColor("#FFFFFF");
    private int remarkColor = Color.parseColor("#FF8A56");
    private android.view.GestureDetector gestureDetector;
    private KeyCodeListener mListener;
    /**
     * Pressed flag set on ACTION_DOWN and cleared on UP or CANCEL; it selects the outline paint
     * outside editor mode.
     */
    private boolean isActionDown = false;
    /**
     * In editor mode the gradient outline and the delete bitmap are always drawn, and taps near
     * the bitmap clear the text.
     */
    private boolean isEditor = true;
    /**
     * Caller-assigned index that is passed back through every listener callback.
     */
    private int position;
    /**
     * Chooses remarkColor over normalColor for customList text; the attribute default is true.
     */
    private boolean isRemark;

    /**
     * Drawing size in dp; all geometry uses these constants rather than the measured size of the
     * view.
     */
    private static final int VIEW_WIDTH = 64;
    private static final int VIEW_HEIGHT = 64;

    public CustomView(Context context) {
        this(context, null);
    }

    public CustomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by positional index, so indices 0 to 4 must match the attribute
        // order declared in R.styleable.CustomView.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CustomView);
        String initKeyText = typedArray.getString(1);
        String defaultKeyText = typedArray.getString(3);
        isActionDown = typedArray.getBoolean(0,false);
        isEditor = typedArray.getBoolean(4,false);
        isRemark = typedArray.getBoolean(2,true);
        typedArray.recycle();//释放资源

        // Converted once here; later drawing and hit testing reuse these pixel sizes.
        width = dp2px(VIEW_WIDTH);
        height = dp2px(VIEW_HEIGHT);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        int startColor = Color.parseColor("#FFFACC");
        int endColor = Color.parseColor("#FF8A5F");
        // The gradient runs from the top to the bottom of the 64dp shape, so its colour changes
        // down the outline.
        LinearGradient lg = new LinearGradient(0, 0, 0, height,
                startColor, endColor, Shader.TileMode.CLAMP);
        mPaint.setStrokeWidth(dp2px(4));
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setShader(lg);
        // Each shape paint gets the same 20dp corner effect, so the fill and both outlines follow
        // identically rounded corners.
        mPaint.setPathEffect(new CornerPathEffect(dp2px(20)));

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(dp2px(4));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#5C5A66"));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setPathEffect(new CornerPathEffect(dp2px(20)));

        paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCenter.setStyle(Paint.Style.FILL);
        paintCenter.setColor(Color.parseColor("#b23A2B49"));
        paintCenter.setStrokeJoin(Paint.Join.ROUND);
        paintCenter.setPathEffect(new CornerPathEffect(dp2px(20)));

        paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setColor(Color.parseColor("#FFFFFF"));
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTypeface(Typeface.DEFAULT_BOLD);
        paintText.setTextSize(dp2px(10));

        // Diamond through the midpoints of the four edges. With a 64dp box the vertices are at
        // (32,0), (64,32), (32,64) and (0,32) in dp.
        path = new Path();
        path.moveTo(width / 2, 0);
        path.lineTo(width, height / 2);
        path.lineTo(width / 2, height);
        path.lineTo(0, height / 2);
        path.close();
        bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.mouse_delte);
        gestureDetector = new android.view.GestureDetector(getContext(), new GestureListener());
        // Runs after the paints and path exist; both setters only rebuild their list and post a
        // redraw.
        setCustomText(defaultKeyText);
        setKeyCodeText(initKeyText);
    }

    /**
     * Converts dp to pixels with the display density, truncating toward zero; at density 2.0, 4dp
     * gives 8px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill goes first so that the outline is painted over its edge.
        canvas.drawPath(path, paintCenter);
        if (isEditor) {
            canvas.drawPath(path, mPaint);
            // The bitmap sits flush with the right edge and 5dp below the top, which is the same
            // corner that onSingleTapUp tests for clears.
            canvas.drawBitmap(bitmap, width - bitmap.getWidth(), dp2px(5), null);
        } else {
            canvas.drawPath(path, isActionDown ? mPaint : paint);
        }

        // Text size and colour are reset on every draw because the single paintText is shared by
        // both branches.
        if (customList != null && customList.size() > 0) {
            paintText.setTextSize(dp2px(14));
            paintText.setColor(isRemark ? remarkColor : normalColor);
            drawTextCenter(customList, paintText, canvas, width / 2, height / 2);
        } else if (keyCodeList != null && keyCodeList.size() > 0) {
            paintText.setTextSize(dp2px(10));
            paintText.setColor(normalColor);
            drawTextCenter(keyCodeList, paintText, canvas, width / 2, height / 2);
        }
    }

    /**
     * width and height here receive the centre point, not the view size. Lines are spaced one full
     * line height apart, which is bottom minus top. The last line's baseline sits at centre plus
     * offset, and each earlier line i sits (length-1-i) line heights above it.
     */
    private void drawTextCenter(ArrayList<String> strings, Paint paint, Canvas canvas, int width, int height) {
        // 获取文字的高度 的坐标，y = baseY + (ascent +descent) / 2,

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;//文字最顶部
        float bottom = fontMetrics.bottom;//文字最底部
        int length = strings.size();
        // offset is half the block height minus bottom: (length-1) line heights plus one
        // ascent-to-descent span, halved.
        float offset = (length - 1) * (-top + bottom) + (-fontMetrics.ascent + fontMetrics.descent);
        offset = offset / 2 - bottom;
        for (int i = 0; i < length; i++) {
            float yAxis = -(length - i - 1) * (-top + bottom);
            yAxis = yAxis + offset;
            canvas.drawText("" + strings.get(i), width, height + yAxis, paint);
        }
    }

    /**
     * invalidate must be called on the UI thread, unlike the text setters, which use
     * postInvalidate.
     */
    public void setShowEditor(boolean isEditor) {
        this.isEditor = isEditor;
        invalidate();
    }

    public void setActionDown(boolean isActionDown) {
        this.isActionDown = isActionDown;
        invalidate();
    }

    /**
     * Copies the given lines as they are, without splitting. The list is reused, so callers keep
     * ownership of their own list.
     */
    public void setCustomText(ArrayList<String> lists) {
        if (customList == null) {
            customList = new ArrayList<>();
        }
        customList.clear();
        customList.addAll(lists);
        postInvalidate();
    }

    /**
     * Stores the label as a single line whatever its length; empty or null leaves no lines.
     */
    public void setCustomTextNoWrap(String customText) {
        if (customList == null) {
            customList = new ArrayList<>();
        }
        customList.clear();
        if(!TextUtils.isEmpty(customText)) {
            customList.add(customText);
        }
        postInvalidate();
    }

    /**
     * Up to 3 chars stays one line, 4 or 5 split after 2, and longer splits after 3. For example,
     * "ABCD" becomes "AB","CD" and "ABCDEFG" becomes "ABC","DEFG".
     */
    public void setCustomText(String customText) {
        if (customList == null) {
            customList = new ArrayList<>();
        }
        customList.clear();
        if (!TextUtils.isEmpty(customText)) {
            if (customText.length() <= 3) {
                customList.add(customText);
            } else if (customText.length() < 6) {
                customList.add(customText.substring(0, 2));
                customList.add(customText.substring(2));
            } else {
                customList.add(customText.substring(0, 3));
                customList.add(customText.substring(3));
            }
        }
        postInvalidate();
    }

    /**
     * Copies the given lines directly. The two-line and 8-char limits of the String overload are
     * not applied here.
     */
    public void setKeyCodeText(ArrayList<String> lists) {
        if (keyCodeList == null) {
            keyCodeList = new ArrayList<>();
        }
        keyCodeList.clear();
        keyCodeList.addAll(lists);
        postInvalidate();
    }

    /**
     * Fits a key combination into two lines of about 8 chars, preferring to break at a "+". Longer
     * text is cut at index 13 and ends in "...". Empty or null text clears the list.
     */
    public void setKeyCodeText(String keyCodeText) {
        if (keyCodeList == null) {
            keyCodeList = new ArrayList<>();
        }
        keyCodeList.clear();
        if (!TextUtils.isEmpty(keyCodeText)) {
            // Strings of 8 chars or fewer fit on one line.
            if (keyCodeText.length() <= 8) {
                keyCodeList.add(keyCodeText);
            } else if (keyCodeText.length() <= 16) {
                // split drops trailing empty strings, so the index 1 reads below run only when a
                // second non-empty part exists.
                String[] subString = keyCodeText.split("\\+");
                if (subString.length == 1) {
                    keyCodeList.add(keyCodeText.substring(0, 8));
                    keyCodeList.add(keyCodeText.substring(8));
                } else {
                    int textLength = keyCodeText.length();
                    int subStrOneLength = subString[0].length();
                    int subStrTwoLength = subString[1].length();
                    // Example: "Ctrl+Alt+Del" (12 chars) gives parts of 4 and 3 chars, and 4+1+3=8
                    // fits. Line one is "Ctrl+Alt" and line two is substring(8), which is "+Del".
                    if ((subStrOneLength + 1 + subStrTwoLength) <= 8) {
                        keyCodeList.add(subString[0] + "+" + subString[1]);
                        keyCodeList.add(keyCodeText.substring(subStrOneLength + 1 + subStrTwoLength));
                    } else {
                        // The first part fills line one exactly, so the "+" starts line two.
                        if (subStrOneLength == 8) {
                            keyCodeList.add(subString[0]);
                            if (textLength - subStrOneLength <= 8) {
                                keyCodeList.add("+" + keyCodeText.substring(subStrOneLength + 1));
                            } else {
                                if (textLength <= 13) {
                                    keyCodeList.add("+" + keyCodeText.substring(subStrOneLength + 1, textLength - 3) + "...");
                                } else {
                                    keyCodeList.add("+" + keyCodeText.substring(subStrOneLength + 1, 13) + "...");
                                }
                            }
                        } else if (subString[0].length() < 8) {
                            // Example: "Shift+Delete" gives "Shift+" on line one, then 12-5-1=6
                            // remaining chars, which fit, so "Delete".
                            keyCodeList.add(subString[0] + "+");
                            if (textLength - subStrOneLength - 1 <= 8) {
                                keyCodeList.add(keyCodeText.substring(subStrOneLength + 1));
                            } else {
                                if (textLength <= 13) {
                                    keyCodeList.add(keyCodeText.substring(subStrOneLength + 1, textLength - 4) + "...");
                                } else {
                                    keyCodeList.add(keyCodeText.substring(subStrOneLength + 1, 13) + "...");
                                }
                            }
                        } else {
                            // The first part is longer than 8, so the text is cut at a fixed
                            // width.
                            keyCodeList.add(keyCodeText.substring(0, 8));
                            keyCodeList.add(keyCodeText.substring(8));
                        }
                    }
                }
            } else {//length > 16
                // Over 16 chars, the second line is always shortened. For example, 17 chars
                // without "+" give the first 8, then chars 8 to 12 followed by "...".
                String[] subString = keyCodeText.split("\\+");
                if (subString.length == 1) {
                    keyCodeList.add(keyCodeText.substring(0, 8));
                    keyCodeList.add(keyCodeText.substring(8, 13) + "...");
                } else {
                    int textLength = keyCodeText.length();
                    int subStrOneLength = subString[0].length();
                    int subStrTwoLength = subString[1].length();
                    if ((subStrOneLength + 1 + subStrTwoLength) <= 8) {
                        keyCodeList.add(subString[0] + "+" + subString[1]);
                        keyCodeList.add(keyCodeText.substring(subStrOneLength + 1 + subStrTwoLength, 13) + "...");
                    } else {
                        if (subStrOneLength == 8) {
                            keyCodeList.add(subString[0]);
                            if (textLength - subStrOneLength <= 8) {
                                keyCodeList.add("+" + keyCodeText.substring(subStrOneLength + 1));
                            } else {
                                if (textLength <= 13) {
                                    keyCodeList.add("+" + keyCodeText.substring(subStrOneLength + 1, textLength - 3) + "...");
                                } else {
                                    keyCodeList.add("+" + keyCodeText.substring(subStrOneLength + 1, 13) + "...");
                                }
                            }

                        } else if (subStrOneLength < 8) {
                            keyCodeList.add(subString[0] + "+");
                            // Keeps 5 chars after the "+" and appends "...".
                            keyCodeList.add(keyCodeText.substring(subStrOneLength + 1, subStrOneLength + 6) + "...");
                        } else {
                            keyCodeList.add(keyCodeText.substring(0, 8));
                            keyCodeList.add(keyCodeText.substring(8, 13) + "...");
                        }
                    }
                }
            }
            // The redraw is requested only when the text was non-empty.
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so taps and long presses are reported alongside the
        // press-state changes below.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isActionDown = true;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            // onLongPressUp fires on every UP or CANCEL, whether or not onLongPress was reported
            // for this gesture.
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    mListener.onLongPressUp(position);
                }
                isActionDown = false;
                invalidate();
                break;
        }
        // Consuming every event, starting with DOWN, keeps the following MOVE and UP events coming
        // to this view.
        return true;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Turns detector callbacks into listener calls; only single-tap-up and long-press do any work.
     */
    class GestureListener implements android.view.GestureDetector.OnGestureListener {


        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            // Hit box for the delete bitmap: from its left edge minus 10dp to the right edge, and
            // from just below the top to its height plus 10dp. It applies only in editor mode; any
            // other tap counts as a centre click.
            if (x >= (width - bitmap.getWidth()) - dp2px(10) && x <= (width) && y > 0 && y <= (bitmap.getHeight() + dp2px(10)) && isEditor ) {
                if (customList != null) customList.clear();
                if (keyCodeList != null) keyCodeList.clear();
                if (mListener != null) mListener.onClear(position);
                invalidate();
            } else if (mListener != null) {
                mListener.onCenterClick(position);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mListener != null) mListener.onLongPressDown(position);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    public void setOnKeyCodeListener(KeyCodeListener listener) {
        mListener = listener;
    }

    /**
     * Each callback receives the index set through setPosition.
     */
    public interface KeyCodeListener {

        void onCenterClick(int position);

        void onClear(int position);

        void onLongPressDown(int position);

        void onLongPressUp(int position);
    }
}
