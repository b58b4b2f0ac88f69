/*
 * Holds one four-cornered map area and draws it on a Canvas as a filled polygon with a dashed
 * outline and centred, wrapped text. The corners are kept in the order left-top, right-top,
 * right-bottom, left-bottom. setPointList builds the closed path, and when the corners already
 * show a tilt it loads that starting angle into the shared matrix. updatePointList, postTranslate
 * and updatePoints later rebuild only the path and leave the matrix alone. The remaining methods
 * measure distances, touch spans, bounds and rotation angles for gesture handling. draw does
 * nothing until a non-empty point list has been set.
 */
package com.tuya.reactnativesweeper.view.sweepercommon.sticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;

import com.facebook.react.uimanager.PixelUtil;
import com.tuya.reactnativesweeper.util.CollectionUtils;
import com.tuya.smart.android.common.utils.L;

import java.util.ArrayList;
import java.util.List;

public class Sticker {

    private final String TAG = "Sticker";

    /**
     * Loaded with the starting rotation about the corner centre when the corners arrive tilted;
     * getCenterPoint maps corners through it, and getMatrix and setMatrix hand out or take in this
     * same instance.
     */
    private Matrix mMatrix;
    private Paint mBorderPaint;
    private Paint mBgPaint;
    private Paint mContentPaint;
    private Path mNamePath;
    /**
     * The getters read index 0 as left-top, 1 as right-top, 2 as right-bottom and 3 as
     * left-bottom; the list is kept by reference, not copied.
     */
    private List<PointF> mPointList;
    private String content;
    private float originAngle;
    /**
     * Null until the first non-empty point list arrives; draw returns early and getBound cannot
     * work while it is null.
     */
    private Path mPath;
    /**
     * Added under every line's glyph height in getAllTextHeight.
     */
    private static int TEXT_HEIGHT_SPACE = 10; //文字间隔

    Sticker() {
        mMatrix = new Matrix();

        // The border starts as a 1 dp dashed line (10 on, 5 off, repeated); the fill keeps Paint's
        // default colour until setBoxColor or setContentColor runs.
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(0xffffffff);
        mBorderPaint.setStrokeWidth(PixelUtil.toPixelFromDIP(1));
        mBorderPaint.setPathEffect(new DashPathEffect(new float[]{10, 5, 10, 5}, 0));

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);

        mContentPaint = new Paint();
        mContentPaint.setAntiAlias(true);
        mContentPaint.setTextAlign(Paint.Align.CENTER);

    }

    /**
     * A null or empty list is stored but returns early, so any earlier path stays drawn; otherwise
     * the rotation check below needs at least three points.
     */
    void setPointList(List<PointF> pointFList) {
        this.mPointList = pointFList;
        if (CollectionUtils.isEmpty(pointFList)) {
            return;
        }
        mPath = new Path();
        for (int i = 0; i < mPointList.size(); i++) {
            if (i == 0) {
                // On a fresh Path, setLastPoint fixes the start of the first contour, the same as
                // a moveTo here.
                mPath.setLastPoint(mPointList.get(i).x, mPointList.get(i).y);
            } else {
                mPath.lineTo(mPointList.get(i).x, mPointList.get(i).y);
            }
        }
        mPath.close();

        // Only the first placement derives a starting angle; later moves go through
        // updatePointList, which skips this check.
        if (isRotated(mPointList)) {
            initRotateRect();
        }
    }

    /**
     * Same path rebuild as setPointList but without rotation detection, so mMatrix and originAngle
     * keep whatever they held before.
     */
    void updatePointList(List<PointF> pointFList) {
        this.mPointList = pointFList;
        if (CollectionUtils.isEmpty(pointFList)) {
            return;
        }
        mPath = new Path();
        for (int i = 0; i < mPointList.size(); i++) {
            if (i == 0) {
                mPath.setLastPoint(mPointList.get(i).x, mPointList.get(i).y);
            } else {
                mPath.lineTo(mPointList.get(i).x, mPointList.get(i).y);
            }
        }
        mPath.close();
    }

    /**
     * Color.parseColor throws IllegalArgumentException on strings it cannot read, so both must be
     * #RRGGBB, #AARRGGBB or a colour name it knows.
     */
    void setBoxColor(String bgColor, String borderColor) {
        mBgPaint.setColor(Color.parseColor(bgColor));
        mBorderPaint.setColor(Color.parseColor(borderColor));
    }

    void setContent(String content, String textColor, int textSize) {
        this.content = content;
        // The size is taken in sp and turned into pixels for the screen density.
        mContentPaint.setTextSize(PixelUtil.toPixelFromSP(textSize));
        mContentPaint.setColor(Color.parseColor(textColor));
    }

    String getContent() {
        return this.content;
    }

    /**
     * Swaps only the text; size and colour from the earlier three-argument call stay.
     */
    void setContent(String content) {
        this.content = content;
    }

    //查看起始旋转角度，如果起始旋转角度不为0度，则需修改matrix
    private void initRotateRect() {
        // Example: corners (10,0),(10,10),(0,10),(0,0) give centre (5,5) and sides 10 and 10, so
        // the untilted left-top is (0,0); turning it onto (10,0) about (5,5) measures +90, and the
        // matrix rotates 90 degrees about (5,5).
        PointF unRotateLeftTopPoint = getUnRotatedLeftTopPoint();
        //恢复成未旋转的角点坐标指数为0。原始左上角顶点坐标
        L.d(TAG, "origin left:" + unRotateLeftTopPoint.x + " y:" + unRotateLeftTopPoint.y + "  now left x:" + mPointList.get(0).x + " y:" + mPointList.get(0).y);
        originAngle = calRotateAngle(getOriginCenterPoint(), unRotateLeftTopPoint, mPointList.get(0));
        L.d(TAG, "orgin angle:" + originAngle);
        mMatrix.setRotate(originAngle, getOriginCenterPoint().x, getOriginCenterPoint().y);
    }

    /**
     * Midpoint of the left-top to right-bottom diagonal, which is the centre of any rectangle
     * whatever its tilt.
     */
    private PointF getOriginCenterPoint() {
        return new PointF(
                (mPointList.get(0).x + mPointList.get(2).x) / 2f,
                (mPointList.get(0).y + mPointList.get(2).y) / 2f);
    }

    public List<PointF> getCurrentPointList() {
        return mPointList;
    }

    /**
     * Example: (0,0),(10,0),(10,5) gives false; (10,5),(0,5),(0,0) has level top corners but lies
     * past corner 2 on both axes, so a half turn counts as rotated.
     */
    private boolean isRotated(List<PointF> mPointList) {
        // 第一个顶点的x比第三个顶点的大, 且y比第三个顶点的大, 或 第一个顶点的y不等于第二个顶点的y,
        return (mPointList.get(1).y - mPointList.get(0).y) != 0
                || mPointList.get(0).x > mPointList.get(2).x && mPointList.get(0).y > mPointList.get(2).y;
    }

    //获取初始左上角点位置
    private PointF getUnRotatedLeftTopPoint() {
        // Both sides are cut to int and halved with integer division: sides 11 and 5 around centre
        // (50,50) give (45,48).
        int acrossSide = (int) getDistance(mPointList.get(0), mPointList.get(1)); //横跨边
        int verticalSide = (int) getDistance(mPointList.get(1), mPointList.get(2));  //垂直边

        PointF originCenterPoint = getOriginCenterPoint();
        L.d(TAG, "acrossSide:" + acrossSide + " verticalSide:" + verticalSide);
        L.d(TAG, "center:" + originCenterPoint.x + " y:" + originCenterPoint.y);
        return new PointF(originCenterPoint.x - acrossSide / 2, originCenterPoint.y - verticalSide / 2);
    }

    /**
     * Ignores null or empty input and otherwise recolours the fill paint, not the text paint.
     */
    void setContentColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        mBgPaint.setColor(Color.parseColor(color));
    }

    void draw(Canvas canvas) {
        if (mPath == null) return;

        Path path = new Path();
        path.addPath(mPath);

        // The fill is painted after the stroke, so it covers the inner half of the dashed border.
        canvas.drawPath(path, mBorderPaint);
        canvas.drawPath(path, mBgPaint);
        if (!TextUtils.isEmpty(content)) {
            drawAreaName(canvas);
        }
    }


    private void drawAreaName(Canvas canvas) {
        Paint.FontMetrics fm = mContentPaint.getFontMetrics();
        float lineHeight = (fm.bottom - fm.top);

        RectF rectF = getBound();
        float areaWidth = rectF.right - rectF.left;

        // newAutoSplit wraps at a fixed 120 dp; a null result means there is no text.
        String[] contents = newAutoSplit(content, mContentPaint, areaWidth);
        if (contents == null) return;

        contents = clearEmptyContent(contents);

        // Centres the block: one line gives startY = -0.5h and a baseline at centreY + 0.5h; three
        // lines put baselines at centreY - 0.5h, + 0.5h and + 1.5h.
        float startY = (contents.length / 2f - 1f) * lineHeight;

        for (String line : contents) {
            //防止文字为空的情况下 执行此方法会偶现空指针
            if (!TextUtils.isEmpty(line)) {
                // x is the centre of the bounds because the text paint is centre-aligned.
                canvas.drawText(line, rectF.centerX(), rectF.centerY() - startY, mContentPaint);
                startY -= lineHeight;
            }
        }
    }

    PointF getCenterPoint(PointF p1, PointF p2) {
        PointF centerPointF = new PointF();
        centerPointF.x = (p1.x + p2.x) / 2.0f;
        centerPointF.y = (p1.y + p2.y) / 2.0f;
        return centerPointF;
    }


    int getSingleLineTextHeight(String text, Paint mPaint) {
        Rect rect = new Rect();
        // Only the first character is measured, so the text must not be empty.
        mPaint.getTextBounds(text, 0, 1, rect);
        return rect.bottom - rect.top;
    }

    int getAllTextHeight(String[] text) {
        if (text == null || text.length == 0) {
            return 0;
        }
        int lineHeight = getSingleLineTextHeight(text[0], mContentPaint);//所有的字体大小一样不需要单独测量
        // Example: glyph height 20 and three lines give 3 * (20 + 10) = 90.
        return text.length * (lineHeight + TEXT_HEIGHT_SPACE);
    }

    int getAreaWidth() {
        PointF leftPointF = getLeftTopPoint();
        PointF rightPointF = getRightTopPoint();
        // Uses only the x difference, so for tilted areas this is a projected width; the 90-degree
        // example above gives 0, while getWidthAndHeight gives the true sides.
        return (int) Math.abs(leftPointF.x - rightPointF.x);
    }

    int getAreaHeight() {
        PointF leftPointF = getLeftTopPoint();
        PointF bottomPointF = getLeftBottomPoint();
        return (int) Math.abs(leftPointF.y - bottomPointF.y);
    }

    /**
     * Returns the whole text when it fits the width; otherwise it slices the text against the
     * width minus an 80 px margin, never narrower than the first character. Slots it does not fill
     * stay null.
     */
    private String[] autoSplit(String content, Paint p, float width) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        int length = content.length();
        float textWidth = p.measureText(content);
        if (textWidth <= width) {
            return new String[]{content};
        }

        float singleTextWidth = p.measureText(content.charAt(0) + "");

        float margin = 80;
        float lineWidth = width - margin;
        if (lineWidth <= singleTextWidth) {
            lineWidth = singleTextWidth;
        }

        int start = 0, end = 1, i = 0, n = (int) Math.ceil(textWidth / lineWidth);
        if (n <= 0) return null;

        String[] lines = new String[n];
        while (start < length) {
            // The cut falls after the character that first pushes the slice past the limit, so
            // that character ends the line.
            if (p.measureText(content, start, end) + margin > width) {
                lines[i++] = (String) content.subSequence(start, end);
                start = end;
            }
            if (end == length && start < length) {
                lines[i] = (String) content.subSequence(start, end);
                break;
            }
            end += 1;
        }

        return lines;
    }

    private String[] newAutoSplit(String content, Paint p, float width) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        int length = content.length();
        float textWidth = p.measureText(content);

        // Example: at density 2 this is 240 px, so text measuring 300 px gives ceil(300 / 240) = 2
        // slots.
        float valideWidth = PixelUtil.toPixelFromDIP(120);


        int lineCount = (int) Math.ceil(textWidth / valideWidth);
        if (lineCount <= 0) return null;

        String[] lines = new String[lineCount];


        int start = 0, end = 1, lineIndex = 0;
        while (start < length) {
            if (p.measureText(content, start, end) > valideWidth) {
                lines[lineIndex++] = (String) content.subSequence(start, end);
                start = end;
            }
            // Whatever remains once the end reaches the last character becomes the final line;
            // unfilled slots stay null for clearEmptyContent to remove.
            if (end == length && start < length) {
                lines[lineIndex] = (String) content.subSequence(start, end);
                break;
            }
            end += 1;
        }

        return lines;
    }

    /**
     * Drops null and empty entries and keeps their order; null input gives an empty array.
     */
    private String[] clearEmptyContent(String[] contents) {
        List<String> contentList = new ArrayList<>();
        if (contents != null) {
            for (String content : contents) {
                if (!TextUtils.isEmpty(content)) {
                    contentList.add(content);
                }
            }
        }

        return contentList.toArray(new String[contentList.size()]);
    }


    /**
     * Needs at least two pointers down, because it reads pointer index 1.
     */
    PointF getMidPoint(MotionEvent event) {
        PointF point = new PointF();
        point.set(
                (event.getX(0) + event.getX(1)) / 2,
                (event.getY(0) + event.getY(1)) / 2);
        return point;
    }

    PointF getLeftTopPoint() {
        return mPointList.get(0);
    }

    PointF getRightTopPoint() {
        return mPointList.get(1);
    }

    PointF getRightBottomPoint() {
        return mPointList.get(2);
    }

    PointF getLeftBottomPoint() {
        return mPointList.get(3);
    }

    public PointF getCenterPoint() {
        float[] pointFArray = new float[4];
        PointF pointLeftTop = mPointList.get(0);
        PointF pointRightBottom = mPointList.get(2);
        // Maps left-top and right-bottom through mMatrix, then takes the midpoint of the mapped
        // pair.
        mMatrix.mapPoints(pointFArray, new float[]{pointLeftTop.x, pointLeftTop.y, pointRightBottom.x, pointRightBottom.y});

        return new PointF((pointFArray[2] + pointFArray[0]) / 2,
                (pointFArray[3] + pointFArray[1]) / 2
        );
    }


    Pair<Float, Float> getWidthAndHeight(Matrix matrix) {
        PointF leftTopPoint = mPointList.get(0);
        PointF rightTopPoint = mPointList.get(1);
        PointF rightBottomPoint = mPointList.get(2);

        //计算矩形的宽与高
        float newW = (float) Math.sqrt(Math.pow(leftTopPoint.x - rightTopPoint.x, 2) + Math.pow(leftTopPoint.y - rightTopPoint.y, 2));
        // Width is the left-top to right-top side and height the right-top to right-bottom side:
        // corners (0,0),(3,4),(-1,7) give 5 and 5.
        float newH = (float) Math.sqrt(Math.pow((rightTopPoint.x - rightBottomPoint.x), 2) + Math.pow((rightTopPoint.y - rightBottomPoint.y), 2));
        return Pair.create(newW, newH);
    }


    Pair<Float, Float> getWidthAndHeight(List<PointF> pointFList) {
        PointF leftTopPoint = pointFList.get(0);
        PointF rightTopPoint = pointFList.get(1);
        PointF rightBottomPoint = pointFList.get(2);

        //计算矩形的宽与高
        float newW = (float) Math.sqrt(Math.pow(leftTopPoint.x - rightTopPoint.x, 2) + Math.pow(leftTopPoint.y - rightTopPoint.y, 2));
        // Same sides as above, measured on the list passed in; it needs at least three points.
        float newH = (float) Math.sqrt(Math.pow((rightTopPoint.x - rightBottomPoint.x), 2) + Math.pow((rightTopPoint.y - rightBottomPoint.y), 2));
        return Pair.create(newW, newH);
    }

    float getMultiTouchDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        // Span between the first two pointers, for scaling by pinch.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }


    float getSingleTouchDistance(MotionEvent event, PointF mPointF) {
        float dx = event.getX(0) - mPointF.x;
        float dy = event.getY(0) - mPointF.y;
        // Straight-line distance from the first pointer to the given point.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    float getSingleTouchDistanceX(MotionEvent event, PointF mPointF) {
        return event.getX(0) - mPointF.x;
    }

    float getSingleTouchDistanceY(MotionEvent event, PointF mPointF) {
        return event.getY(0) - mPointF.y;
    }


    float getDistance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow((p1.y - p2.y), 2));
    }


    RectF getBound() {
        Path path = new Path();
        path.addPath(mPath);
        RectF rectF = new RectF();
        // Axis-aligned box around the polygon, so a tilted area gets a larger box than its sides.
        path.computeBounds(rectF, true);
        return rectF;
    }

    Matrix getMatrix() {
        // Returns the live matrix, so changes made by the caller affect getCenterPoint.
        return mMatrix;
    }

    public void setMatrix(Matrix matrix) {
        this.mMatrix = matrix;
    }

    /**
     * 计算角度(A为旋转中心点,D为初始点,D移动到E点,旋转了O)
     * 1. 计算AD,AE长度,用余弦定义计算cos(O)
     * 2. 判断E点在 向量AD两边的方向,AED,ABC三点构建的平面
     * a. 如果不知道向量的方向,不知道怎么判断,那就画一下,就知道了
     */

    /**
     * A:center
     * D:init
     * E:rotate
     * O:angle
     *
     * @return angle
     */
    public float calRotateAngle(PointF pointA, PointF pointD, PointF pointE) {


        // These are squared lengths; the law of cosines uses them directly, and only the
        // denominator needs square roots.
        float ad = (float) Math.pow((pointA.x - pointD.x), 2) + (float) Math.pow((pointA.y - pointD.y), 2);
        float ae = (float) Math.pow((pointA.x - pointE.x), 2) + (float) Math.pow((pointA.y - pointE.y), 2);
        float de = (float) Math.pow((pointD.x - pointE.x), 2) + (float) Math.pow((pointD.y - pointE.y), 2);

        // Example: A=(0,0), D=(10,0), E=(0,10) give 100 + 100 - 200 = 0, so the angle is 90
        // degrees. If D or E coincides with A, this becomes 0/0 and the result is NaN.
        double numerator = ad + ae - de;
        double denominator = 2 * Math.sqrt(ad) * Math.sqrt(ae);
        double cosO = numerator / denominator;

        // Float rounding can push the ratio just past ±1, and acos would then return NaN.
        cosO = (cosO > 1) ? 1 : cosO;
        cosO = (cosO < -1) ? -1 : cosO;

        double angle = Math.acos(cosO);

        //判断E是不是在AD的右侧
        float oneMultiplyE = (pointD.x - pointA.x) * (pointE.y - pointA.y) + (pointE.x - pointA.x) * (pointA.y - pointD.y);
        boolean is_E_Left_AD = oneMultiplyE > 0; //不能等于0,如果E点在AD线上
        // This is the cross product (D-A)×(E-A), which is 100 in the example; positive values,
        // clockwise on a y-down screen, give positive degrees, the same direction Matrix.setRotate
        // uses.
        return is_E_Left_AD ? (float) Math.toDegrees(angle) : -(float) Math.toDegrees(angle);

    }

    public void postTranslate(float pointX, float pointY) {
        List<PointF> endPointList = new ArrayList<>();
        // Only the references are copied, so the PointF objects themselves move, including those
        // in any list handed to setPointList earlier.
        endPointList.addAll(mPointList);

        for (PointF pointF : endPointList) {
            pointF.x += pointX;
            pointF.y += pointY;
        }
        updatePointList(endPointList);
    }

    /**
     * 通过新的matrix更新四个顶点信息
     */

    public void updatePoints(Matrix newMatrix) {

        // Maps all four corners through newMatrix into new PointF objects in corner order; the
        // matrix is not kept and mMatrix is not changed.
        List<PointF> pointFList = new ArrayList<>();
        float mappedPoints[] = new float[8];
        PointF pointLeftTop = mPointList.get(0);
        PointF pointRightTop = mPointList.get(1);
        PointF pointRightBottom = mPointList.get(2);
        PointF pointLeftBottom = mPointList.get(3);
        newMatrix.mapPoints(mappedPoints, new float[]{
                pointLeftTop.x, pointLeftTop.y,
                pointRightTop.x, pointRightTop.y,
                pointRightBottom.x, pointRightBottom.y,
                pointLeftBottom.x, pointLeftBottom.y
        });
        PointF pointLT = new PointF(mappedPoints[0], mappedPoints[1]);
        PointF pointRT = new PointF(mappedPoints[2], mappedPoints[3]);
        PointF pointRB = new PointF(mappedPoints[4], mappedPoints[5]);
        PointF pointLB = new PointF(mappedPoints[6], mappedPoints[7]);

        pointFList.add(pointLT);
        pointFList.add(pointRT);
        pointFList.add(pointRB);
        pointFList.add(pointLB);
        updatePointList(pointFList);

    }

    public void updatePoints(Matrix newMatrix, List<PointF> paramsPointFList) {
        // A null list is ignored; otherwise it must hold four corners, which are mapped the same
        // way.
        if (paramsPointFList == null) return;
        List<PointF> pointFList = new ArrayList<>();
        float mappedPoints[] = new float[8];
        PointF pointLeftTop = paramsPointFList.get(0);
        PointF pointRightTop = paramsPointFList.get(1);
        PointF pointRightBottom = paramsPointFList.get(2);
        PointF pointLeftBottom = paramsPointFList.get(3);
        newMatrix.mapPoints(mappedPoints, new float[]{
                pointLeftTop.x, pointLeftTop.y,
                pointRightTop.x, pointRightTop.y,
                pointRightBottom.x, pointRightBottom.y,
                pointLeftBottom.x, pointLeftBottom.y
        });
        PointF pointLT = new PointF(mappedPoints[0], mappedPoints[1]);
        PointF pointRT = new PointF(mappedPoints[2], mappedPoints[3]);
        PointF pointRB = new PointF(mappedPoints[4], mappedPoints[5]);
        PointF pointLB = new PointF(mappedPoints[6], mappedPoints[7]);

        pointFList.add(pointLT);
        pointFList.add(pointRT);
        pointFList.add(pointRB);
        pointFList.add(pointLB);
        updatePointList(pointFList);
    }


    public void setRotate(int initAngle) {
    }
}
