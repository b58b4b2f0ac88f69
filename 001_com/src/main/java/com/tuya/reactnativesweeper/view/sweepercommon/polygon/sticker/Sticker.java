/*
 * Models one editable polygon on a canvas: it keeps the vertex list and derives from it a closed
 * outline path, the midpoint of each edge, and a four-corner bounding box. Edits arrive as vertex
 * lists, matrices, scale drags or translations, and each one ends in updatePointList, which
 * rebuilds the path and midpoints together. The box is recomputed from the vertices except in the
 * rotate state, where updatePoints turns the box with the same matrix instead. checkPolygon and
 * checkPolygonAngle test a proposed vertex position before it is applied. draw reads the current
 * state and edit flag to choose which handles, icons and name text to paint.
 */
package com.tuya.reactnativesweeper.view.sweepercommon.polygon.sticker;

import android.content.Context;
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
import com.tuya.react_sweeper_common.R;
import com.tuya.reactnativesweeper.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is package-private, so instances are created from within this package; a vertex
 * list must be supplied through setPointList before draw paints anything.
 */
public class Sticker {
    private final String TAG = "Sticker";
    //选中的索引
    private int selectedIndex = -1;
    //边界线
    private Paint mBorderPaint;
    //边界框
    private Paint mBoxBorderPaint;
    /**
     * Fill and gray outline for the small handles drawn on edge midpoints in the vertex-edit
     * state.
     */
    private Paint mSmallCirclePaint;
    private Paint mSmallCircleBorderPaint;
    //边界框点
    private Paint mBoxPointPaint;
    //边界框边界点
    private Paint mBoxBorderPointPaint;
    //大圆
    private Paint mBigCirclePaint;
    //大圆的边界
    private Paint mBigCircleBorderPaint;
    /**
     * Solid dot drawn over the selected vertex; setBoxColor recolors it with the content color.
     */
    private Paint mBigFillCirclePaint;

    /**
     * Fills the polygon interior; no color is set here, so it stays at the Paint default until
     * setBoxColor or setContentColor runs.
     */
    private Paint mBgPaint;
    /**
     * Draws the name text; the CENTER alignment lets drawAreaName pass the box's center x
     * directly.
     */
    private Paint mContentPaint;
    /**
     * Vertices in order, with an implied closing edge from the last one back to the first; the
     * list reference passed in is held, not copied.
     */
    private List<PointF> mPointList;
    //中点
    private List<PointF> mMiddlePointList;
    /**
     * Rebuilt from mPointList on each point update; it stays null until a non-empty list arrives,
     * and draw returns early while it is null.
     */
    private Path mPath;
    //是否进入编辑模式
    private boolean isEdit;
    /**
     * Each icon is drawn only in its matching state, at a corner of the bounding box.
     */
    private ActionIcon deleteActionIcon;
    private ActionIcon scaleActionIcon;
    private ActionIcon rotateActionIcon;
    private ActionIcon renameActionIcon;

    //当前的状态
    private int currentState = 0;
    /**
     * currentState starts at 0, which matches none of these constants, so draw shows neither
     * handles nor box. EDIT shows vertex and midpoint handles; the other four show the bounding
     * box and one icon.
     */
    private static final int STATE_POLYGON_EDIT = 1;
    private static final int STATE_POLYGON_ROTATE = 2;
    private static final int STATE_POLYGON_SCALE = 3;
    private static final int STATE_POLYGON_RENAME = 4;
    private static final int STATE_POLYGON_DELETE = 5;
    private String content;
    private float originAngle;
    private Context mContext;
    /**
     * Box corners in the order left-top, right-top, right-bottom, left-bottom; the corner getters
     * index into this order. In the rotate state the corners are transformed with the polygon, so
     * the box may no longer be axis-aligned.
     */
    private List<PointF> auxiliaryBoxPoints;
    private Path mBoxPath;

    /**
     * Raw pixels, not dp, added below each line by getAllTextHeight.
     */
    private static int TEXT_HEIGHT_SPACE = 10;

    /**
     * Starts as identity; getCenterPoint is the only shown method that maps points through it.
     */
    private Matrix mMatrix;

    //------------------init----------------

    Sticker(Context context) {
        // Both lists are created here and only cleared and refilled later, so the references
        // returned by getMiddlePointList stay valid.
        this.mContext = context;
        this.mMiddlePointList = new ArrayList<>();
        this.auxiliaryBoxPoints = new ArrayList<>();
        this.mMatrix = new Matrix();
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(PixelUtil.toPixelFromDIP(1));
        // The dash intervals are in pixels: 10 on, 5 off, repeated.
        mBorderPaint.setPathEffect(new DashPathEffect(new float[]{10, 5, 10,
                5}, 0));

        mBoxBorderPaint = new Paint();
        mBoxBorderPaint.setAntiAlias(true);
        mBoxBorderPaint.setStyle(Paint.Style.STROKE);
        mBoxBorderPaint.setColor(Color.WHITE);
        mBoxBorderPaint.setStrokeWidth(PixelUtil.toPixelFromDIP(1));
        mBoxBorderPaint.setPathEffect(new DashPathEffect(new float[]{10, 5, 10,
                5}, 0));

        mSmallCirclePaint = new Paint();
        mSmallCirclePaint.setAntiAlias(true);
        mSmallCirclePaint.setStyle(Paint.Style.FILL);
        mSmallCirclePaint.setColor(Color.WHITE);
        mSmallCircleBorderPaint = new Paint();
        mSmallCircleBorderPaint.setAntiAlias(true);
        mSmallCircleBorderPaint.setStyle(Paint.Style.STROKE);
        mSmallCircleBorderPaint.setColor(Color.parseColor("#777777"));
        mSmallCircleBorderPaint.setStrokeWidth(PixelUtil.toPixelFromDIP(1));
        mBoxPointPaint = new Paint();
        mBoxPointPaint.setAntiAlias(true);
        mBoxPointPaint.setColor(Color.WHITE);
        mBoxPointPaint.setStyle(Paint.Style.FILL);
        mBoxBorderPointPaint = new Paint();
        mBoxBorderPointPaint.setAntiAlias(true);
        mBoxBorderPointPaint.setColor(Color.parseColor("#777777"));
        mBoxBorderPointPaint.setStyle(Paint.Style.STROKE);
        mBoxBorderPointPaint.setStrokeWidth(PixelUtil.toPixelFromDIP(1));


        mBigCirclePaint = new Paint();
        mBigCirclePaint.setAntiAlias(true);
        mBigCirclePaint.setStyle(Paint.Style.FILL);
        mBigCirclePaint.setColor(Color.WHITE);

        mBigCircleBorderPaint = new Paint();
        mBigCircleBorderPaint.setAntiAlias(true);
        mBigCircleBorderPaint.setStyle(Paint.Style.STROKE);
        mBigCircleBorderPaint.setColor(Color.WHITE);
        mBigCircleBorderPaint.setStrokeWidth(PixelUtil.toPixelFromDIP(2));
        mBigFillCirclePaint = new Paint();
        mBigFillCirclePaint.setAntiAlias(true);
        mBigFillCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mBigFillCirclePaint.setColor(Color.WHITE);
        mBigFillCirclePaint.setStrokeWidth(PixelUtil.toPixelFromDIP(2));
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);

        mContentPaint = new Paint();
        mContentPaint.setAntiAlias(true);
        mContentPaint.setTextAlign(Paint.Align.CENTER);
        // Each icon is built once with its drawable resource and reused on every draw.
        deleteActionIcon = new ActionIcon(mContext);
        deleteActionIcon.setSrcIcon(R.drawable.panel_polygon_remove);
        scaleActionIcon = new ActionIcon(mContext);
        scaleActionIcon.setSrcIcon(R.drawable.panel_polygon_resize);
        rotateActionIcon = new ActionIcon(mContext);
        rotateActionIcon.setSrcIcon(R.drawable.sweeper_polygon_rotate);
        renameActionIcon = new ActionIcon(mContext);
        renameActionIcon.setSrcIcon(R.drawable.sweeper_polygon_edit_name);
    }

    void setEdit(boolean edit) {
        // The edit flag gates all handle and icon drawing and also removeSelectedPoint.
        isEdit = edit;
    }

    /**
     * 设置记录点的list
     *
     * @param pointFList
     */
    void setPointList(List<PointF> pointFList) {
        // The box is recomputed before the empty check, and in every state, unlike
        // updatePointList. On an empty list the earlier path, midpoints and box are left in place.
        this.mPointList = pointFList;
        updateAuxiliaryBoxPointsByPoints();
        if (CollectionUtils.isEmpty(this.mPointList)) {
            return;
        }
        // Midpoint i lies between vertex i-1 and vertex i, with index 0 between the last vertex
        // and the first. For the square (0,0),(10,0),(10,10),(0,10) the midpoints are
        // (0,5),(5,0),(10,5),(5,10).
        mMiddlePointList.clear();
        mPath = new Path();
        for (int i = 0; i < mPointList.size(); i++) {
            if (i == 0) {
                // On a fresh Path, setLastPoint acts as the starting moveTo for the outline.
                mPath.setLastPoint(mPointList.get(i).x, mPointList.get(i).y);
                mMiddlePointList.add(getMiddlePoint(mPointList.get(mPointList.size() - 1), mPointList.get(i)));
            } else {
                mMiddlePointList.add(getMiddlePoint(mPointList.get(i - 1), mPointList.get(i)));
                mPath.lineTo(mPointList.get(i).x, mPointList.get(i).y);

            }
        }
        // Closing adds the edge from the last vertex back to the first.
        mPath.close();
    }

    /**
     * 设置当前的状态,默认是没有状态的
     *
     * @param state
     */
    void setState(int state) {
        // Entering rotate keeps the current box so that updatePoints can transform it. Switching
        // to any other state snaps the box back to the axis-aligned bounds of the vertices.
        this.currentState = state;
        if (state != STATE_POLYGON_ROTATE) {
            updateAuxiliaryBoxPointsByPoints();
        }
    }

    /**
     * 基于前面移动点（该设计是基于四边形的设计）
     *
     * @param movePointF
     */
    void scalePoints(PointF movePointF) {
        // Keeps the box's left-top corner fixed and maps its right-bottom corner onto the drag
        // point, scaling every vertex by the same factors. With box (0,0)-(10,20) and a drag to
        // (15,10), xScale is 1.5 and yScale is 0.5, so vertex (10,20) moves to (15,10). A drag
        // past the left-top corner gives a negative factor and mirrors the shape.
        PointF leftTopPoint = getLeftTopPoint();
        PointF rightBottomPoint = getRightBottomPoint();
        float xDiff = leftTopPoint.x - rightBottomPoint.x;
        float yDiff = leftTopPoint.y - rightBottomPoint.y;
        float currentXDiff = leftTopPoint.x - movePointF.x;
        float currentYDiff = leftTopPoint.y - movePointF.y;
        // A box of zero width or height would make the division by zero, so the call leaves the
        // points unchanged.
        if (xDiff == 0 || yDiff == 0) return;
        float xScale = currentXDiff / xDiff;
        float yScale = currentYDiff / yDiff;
        List<PointF> points = new ArrayList<>();
        for (PointF point : this.mPointList) {
            PointF newPoint = new PointF();
            float xDiff1 = point.x - leftTopPoint.x;
            float yDiff1 = point.y - leftTopPoint.y;
            newPoint.x = leftTopPoint.x + xDiff1 * xScale;
            newPoint.y = leftTopPoint.y + yDiff1 * yScale;
            points.add(newPoint);
        }
        // Outside the rotate state, updatePointList recomputes the box, so the next drag scales
        // against the new bounds.
        updatePointList(points);
    }

    /**
     * 描述：根据顶点和另外两个点求顶点处的夹角（角度）
     *
     * @param vertexPointX 顶点x
     * @param vertexPointY 顶点y
     * @param point0X      第一个点x
     * @param point0Y      第一个点y
     * @param point1X      第二个点x
     * @param point1Y      第二个点y
     */
    private float getDegree(float vertexPointX, float vertexPointY, float point0X,
                            float point0Y, float point1X, float point1Y) {
        // Gives the unsigned angle at the vertex, from 0 to 180 degrees, as the arc cosine of the
        // normalized dot product of the two offset vectors.
        float x0 = point0X - vertexPointX;
        float x1 = point1X - vertexPointX;
        float y0 = point0Y - vertexPointY;
        float y1 = point1Y - vertexPointY;
        return (float) Math.toDegrees(Math.acos((float) ((x0 * x1 + y0 * y1)
                / (Math.sqrt(x0 * x0 + y0 * y0) * Math.sqrt(x1 * x1 + y1 * y1)))));
    }

    /**
     * Returns the angle from vector cen→pa to vector cen→pb, from 0 to 360 degrees. Example with
     * cen (0,0) and pa (1,0): pb (0,1) gives 90, and pb (0,-1) gives a negative cross product, so
     * 360-90 = 270. If either point coincides with cen, the division is 0/0, and NaN passes
     * through the clamps.
     */
    public static double getAngleWith360(PointF cen, PointF pa, PointF pb) {

        double ax = pa.x - cen.x;
        double ay = pa.y - cen.y;
        double bx = pb.x - cen.x;
        double by = pb.y - cen.y;
        double cosVector, theta;
        cosVector = (ax * bx + ay * by) / (Math.sqrt(ax * ax + ay * ay) * Math.sqrt(bx * bx + by * by));
        // Clamping guards acos against rounding that pushes the cosine slightly past ±1.
        if (cosVector < -1) {
            cosVector = -1;
        } else if (cosVector > 1) {
            cosVector = 1;
        }
        theta = Math.acos(cosVector);
        theta = theta * 180 / Math.PI;
        PointF p1 = new PointF(pa.x - cen.x, pa.y - cen.y);
        PointF p2 = new PointF(pb.x - cen.x, pb.y - cen.y);
        if (Boolean.valueOf(p1.x * p2.y - p2.x * p1.y < 0)) {
            theta = 360 - theta;
        }
        return theta;
    }

    /**
     * Wraps an index by one lap only, so pos must lie between -size and 2·size-1. For 5 vertices,
     * -1→4, -2→3, 5→0 and 6→1.
     */
    int getRealIndex(int pos) {
        if (pos < 0) {
            pos = pos + mPointList.size();
        }
        if (pos > mPointList.size() - 1) {
            pos = pos - mPointList.size();
        }
        return pos;
    }

    /**
     * At vertex left, measures the angle from middle to the candidate point and from middle to the
     * current right vertex. The move is rejected when the candidate lies on the middle ray (0
     * degrees) or on the opposite side of 180 from the current vertex, because then the product of
     * the two offsets from 180 is negative. Exactly 180 gives a zero product and passes.
     */
    boolean checkAngle(int left, int middle, int right, float realX, float realY) {
        PointF p1 = mPointList.get(getRealIndex(left));
        PointF p2 = mPointList.get(getRealIndex(middle));
        PointF p3 = mPointList.get(getRealIndex(right));
        PointF p0 = new PointF(realX, realY);
        float degree1 = (float) getAngleWith360(p1, p2, p0);
        if (degree1 == 0) {
            return false;
        }
        float degree2 = (float) getAngleWith360(p1, p2, p3);
        if ((degree2 - 180f) * (degree1 - 180f) < 0) {
            return false;
        }
        return true;
    }

    /**
     * For the vertex being dragged, both neighbors must keep their turning side: the angle at
     * source-1 is measured from source-2, and the angle at source+1 from source+2.
     */
    boolean checkPolygonAngle(int source, float realX, float realY) {
        boolean leftCheck = checkAngle(source - 1, source - 2, source, realX, realY);
        boolean rightCheck = checkAngle(source + 1, source + 2, source, realX, realY);
        return leftCheck && rightCheck;
    }

    /**
     * Ray casting counts crossings of a horizontal ray running right from the point; an odd count
     * means inside. Because j is reset to i on every step, each edge runs from vertex i to i+1,
     * wrapping at the end. The half-open y test counts a shared vertex once and skips horizontal
     * edges, so the division never has pj.y equal to pi.y. For the square
     * (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the edge at x=10 counts, so the point
     * is inside. An empty list gives false.
     */
    public boolean isPolygonContainsPoint(PointF pointF) {
        boolean result = false;
        int i, j;
        int crossNumber = 0;
        for (i = 0, j = 0; i < mPointList.size(); j = ++i) {
            PointF pi = mPointList.get(i);
            PointF pj = mPointList.get((j + 1) % mPointList.size());
            //射线法判断点是否在多边形内部
            if ((pi.y <= pointF.y && pj.y > pointF.y || pi.y > pointF.y && pj.y <= pointF.y)
                    && (pointF.x < (pj.x - pi.x) * (pointF.y - pi.y) / (pj.y - pi.y) + pi.x)) {
                crossNumber++;
            }
        }
        if ((crossNumber % 2 == 1)) {
            return true;
        }
        return result;
    }

    /**
     * 描述：校验多边形的点
     */
    boolean checkPolygon(int source, float realX, float realY) {
        if (source == 0) {
            PointF sp1 = mPointList.get(1);
            PointF sp2 = mPointList.get(mPointList.size() - 1);
            for (int i = 1; i < (mPointList.size() - 1); i++) {
                PointF p1 = mPointList.get(i);
                PointF p2 = mPointList.get(i + 1);
                if (intersection(realX, realY, sp1.x, sp1.y, p1.x, p1.y, p2.x, p2.y))
                    //和第二个边做交叉判断
                    return false;
                if (intersection(realX, realY, sp2.x, sp2.y, p1.x, p1.y, p2.x, p2.y))
                    //和倒数第二边做交叉判断
                    return false;
            }
        } else if (source == (mPointList.size() - 1)) {
            // For the last vertex the neighbors are vertex 0 and vertex size-2. The loop stops
            // before edge size-2→last, and the closing edge last→0 is never walked, because both
            // touch the moved vertex.
            PointF startP = mPointList.get(0);
            PointF secondP = mPointList.get(mPointList.size() - 2);
            for (int i = 0; i < (mPointList.size() - 2); i++) {
                PointF p1 = mPointList.get(i);
                PointF p2 = mPointList.get(i + 1);
                if (intersection(realX, realY, startP.x, startP.y, p1.x, p1.y, p2.x, p2.y))
                    //和第二个边做交叉判断
                    return false;
                if (intersection(realX, realY, secondP.x, secondP.y, p1.x, p1.y, p2.x, p2.y))
                    //和倒数第二边做交叉判断
                    return false;
            }
        } else {
            PointF rsp1 = mPointList.get(source - 1);
            PointF rsp2 = mPointList.get(source + 1);
            for (int i = 0; i < mPointList.size(); i++) {
                // Skips the two edges that start at source-1 and at source, which are exactly the
                // edges touching the moved vertex.
                if (i == source || i == source - 1) {
                    continue;
                }
                PointF p1 = mPointList.get(i);
                PointF p2 = null;
                if (i == mPointList.size() - 1) {
                    p2 = mPointList.get(0);
                } else {
                    p2 = mPointList.get(i + 1);
                }
                if (intersection(realX, realY, rsp1.x, rsp1.y, p1.x, p1.y, p2.x, p2.y))
                    //和第二个边做交叉判断
                    return false;
                if (intersection(realX, realY, rsp2.x, rsp2.y, p1.x, p1.y, p2.x, p2.y))
                    //和倒数第二边做交叉判断
                    return false;
            }
        }
        return true;
    }

    /**
     * l1x1,l1y1,l1x2,l1y2为直线1的两个端点x,y坐标；
     * l2x1,l2y1,l2x2,l2y2为直线2的两个端点x,y坐标；
     * return true表示相交,false表示未相交;
     */
    private boolean intersection(double l1x1, double l1y1, double l1x2, double l1y2, double l2x1, double l2y1, double l2x2, double l2y2) {
        // Segments sharing an exact endpoint count as not intersecting, so a new edge never
        // clashes with the edges adjacent at its neighbor vertex.
        if (((l1x1 == l2x1) && (l1y1 == l2y1))
                || ((l1x1 == l2x2) && (l1y1 == l2y2))
                || ((l1x2 == l2x1) && (l1y2 == l2y1))
                || ((l1x2 == l2x2) && (l1y2 == l2y2))) {
            return false;//存在Vertex相交，返回false
        }
        // Quick rejection: when the bounding rectangles of the two segments do not overlap, the
        // segments cannot meet.
        if ((Math.max(l1x1, l1x2) < Math.min(l2x1, l2x2))
                || (Math.max(l1y1, l1y2) < Math.min(l2y1, l2y2))
                || (Math.max(l2x1, l2x2) < Math.min(l1x1, l1x2))
                || (Math.max(l2y1, l2y2) < Math.min(l1y1, l1y2))) {
            return false;//两条线在矩形范围内相离
        }
        // Cross products place both endpoints of segment 1 relative to the line of segment 2; a
        // positive product means both lie on one side. For (0,0)-(10,10) against (0,10)-(10,0) the
        // terms are 100 and -100, so the test passes, and the mirrored check below passes too,
        // giving true. A zero product, from touching or collinear segments, counts as
        // intersecting.
        if (((((l1x1 - l2x1) * (l2y2 - l2y1)) - ((l2x2 - l2x1) * (l1y1 - l2y1))) * (((l1x2 - l2x1) * (l2y2 - l2y1)) - ((l2x2 - l2x1) * (l1y2 - l2y1)))) > 0) {
            return false;//两条线在直线上相离
        }
        if (((((l2x1 - l1x1) * (l1y2 - l1y1)) - ((l1x2 - l1x1) * (l2y1 - l1y1))) * (((l2x2 - l1x1) * (l1y2 - l1y1)) - ((l1x2 - l1x1) * (l2y2 - l1y1)))) > 0) {
            return false;//两条线在不在直线上相离
        }
        return true;//两条线相交
    }

    /**
     * 更新多边形的点列表，并使其绘制路径点
     *
     * @param list
     */
    void updatePointList(List<PointF> list) {
        // The list reference is stored even when empty, but then the earlier path, midpoints and
        // box are left as they were.
        this.mPointList = list;
        if (CollectionUtils.isEmpty(mPointList)) {
            return;
        }
        // In the rotate state the box was already transformed by updatePoints, so recomputing
        // axis-aligned bounds here would undo that rotation.
        if (getCurrentState() != STATE_POLYGON_ROTATE) {
            this.updateAuxiliaryBoxPointsByPoints();
        }
        mPath = new Path();
        mMiddlePointList.clear();
        for (int i = 0; i < mPointList.size(); i++) {
            if (i == 0) {
                mPath.setLastPoint(mPointList.get(i).x, mPointList.get(i).y);
                mMiddlePointList.add(getMiddlePoint(mPointList.get(mPointList.size() - 1), mPointList.get(i)));
            } else {
                mMiddlePointList.add(getMiddlePoint(mPointList.get(i - 1), mPointList.get(i)));
                mPath.lineTo(mPointList.get(i).x, mPointList.get(i).y);
            }
        }
        mPath.close();
    }

    /**
     * 根据多边形的点更新边界框点列表
     */
    private void updateAuxiliaryBoxPointsByPoints() {
        // Takes the min and max of x and y over all vertices. For (2,5),(8,1),(6,9) the corners
        // become (2,1),(8,1),(8,9),(2,9). An empty list leaves the previous box and box path
        // unchanged.
        if (CollectionUtils.isEmpty(mPointList)) {
            return;
        }
        float right = mPointList.get(0).x;
        float left = mPointList.get(0).x;
        float bottom = mPointList.get(0).y;
        float top = mPointList.get(0).y;
        for (PointF pointF : mPointList) {
            boolean isRight = pointF.x > right;
            if (isRight) {
                right = pointF.x;
            }
            boolean isBottom = pointF.y > bottom;
            if (isBottom) {
                bottom = pointF.y;
            }
            boolean isLeft = pointF.x < left;
            if (isLeft) {
                left = pointF.x;
            }
            boolean isTop = pointF.y < top;
            if (isTop) {
                top = pointF.y;
            }
        }
        // The same list instance is refilled, so PointF references obtained earlier from the
        // corner getters no longer belong to it.
        auxiliaryBoxPoints.clear();
        auxiliaryBoxPoints.add(new PointF(left, top));
        auxiliaryBoxPoints.add(new PointF(right, top));
        auxiliaryBoxPoints.add(new PointF(right, bottom));
        auxiliaryBoxPoints.add(new PointF(left, bottom));
        updateBoxPath();
    }

    public void updateBoxPath() {
        // Builds a closed outline from the corners in their stored order; drawAuxiliaryBox strokes
        // it and getBound measures it.
        mBoxPath = new Path();
        for (int i = 0; i < auxiliaryBoxPoints.size(); i++) {
            if (i == 0) {
                mBoxPath.setLastPoint(auxiliaryBoxPoints.get(i).x, auxiliaryBoxPoints.get(i).y);
            } else {
                mBoxPath.lineTo(auxiliaryBoxPoints.get(i).x, auxiliaryBoxPoints.get(i).y);

            }
        }
        mBoxPath.close();
    }

    /**
     * 获取两点的中点
     *
     * @param point1
     * @param point2
     * @return
     */
    PointF getMiddlePoint(PointF point1, PointF point2) {
        // Returns null when either point is null, where getCenterPoint(PointF, PointF) would
        // throw.
        if (point1 == null || point2 == null) return null;
        PointF pointF = new PointF();
        pointF.x = (point1.x + point2.x) / 2;
        pointF.y = (point1.y + point2.y) / 2;
        return pointF;
    }

    /**
     * 设置当前选中的点的索引
     *
     * @param selectedIndex
     */
    void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    int getSelectedIndex() {
        return this.selectedIndex;
    }

    void setBoxColor(String contentColor, String geometryColor) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse. The
        // content color covers the fill, the dashed outline, the vertex handle outlines and the
        // selected dot; the geometry color is used only for the box outline.
        mBgPaint.setColor(Color.parseColor(contentColor));
        mBorderPaint.setColor(Color.parseColor(contentColor));
        mBigCircleBorderPaint.setColor(Color.parseColor(contentColor));
        mBigFillCirclePaint.setColor(Color.parseColor(contentColor));
        mBoxBorderPaint.setColor(Color.parseColor(geometryColor));
    }

    void setContent(String content, String textColor, int size) {
        this.content = content;
        // The size is in sp and is converted to pixels, so it follows the user's font scale.
        mContentPaint.setTextSize(PixelUtil.toPixelFromSP(size));
        mContentPaint.setColor(Color.parseColor(textColor));
    }

    String getContent() {
        return this.content;
    }

    void setContent(String content) {
        this.content = content;
    }

    public int getCurrentState() {
        return currentState;
    }

    private PointF getOriginCenterPoint() {
        // Averages box corners 0 and 2; because a matrix keeps midpoints, this stays the box
        // center after rotation.
        return new PointF((auxiliaryBoxPoints.get(0).x +
                auxiliaryBoxPoints.get(2).x) / 2.0F,
                (auxiliaryBoxPoints.get(0).y +
                        auxiliaryBoxPoints.get(2).y) / 2.0F);
    }

    public List<PointF> getCurrentPointList() {
        // The live list is returned; changes made through it do not rebuild the path or midpoints
        // until it passes through updatePointList.
        return this.mPointList;
    }

    public List<PointF> getMiddlePointList() {
        return this.mMiddlePointList;
    }

    //-------------------------------- Draw -------------------------

    void setContentColor(String color) {
        // Empty or null colors are ignored, and only the fill changes, unlike setBoxColor.
        if (TextUtils.isEmpty(color)) return;
        mBgPaint.setColor(Color.parseColor(color));
    }

    /**
     * 绘制画笔
     *
     * @param canvas
     */
    void draw(Canvas canvas) {
        // Painting order: dashed outline, interior fill, then box or handles, then the state icon,
        // then the name, so each later layer lies on top.
        if (mPath == null) {
            return;
        }
        Path p = new Path();
        p.addPath(mPath);
        canvas.drawPath(p, mBorderPaint);
        canvas.drawPath(p, mBgPaint);
        // Box and vertex handles are mutually exclusive: the box appears in rotate, scale, rename
        // and delete, and the vertex handles only in edit, each only while the edit flag is set.
        if (isEdit && (currentState == STATE_POLYGON_ROTATE
                || currentState == STATE_POLYGON_SCALE
                || currentState == STATE_POLYGON_RENAME
                || currentState == STATE_POLYGON_DELETE)) {
            drawAuxiliaryBox(canvas);
        }
        if (currentState == STATE_POLYGON_EDIT && isEdit) {
            drawCircles(canvas, mPointList, 5, mBigCirclePaint, mBigCircleBorderPaint);
            drawCircles(canvas, mMiddlePointList, 3, mSmallCirclePaint, mSmallCircleBorderPaint);
            // The selected dot is drawn only for an index within the list, so -1 or an index left
            // stale by a shorter list draws nothing.
            if (mPointList != null && mPointList.size() > selectedIndex && selectedIndex > -1) {
                canvas.drawCircle(mPointList.get(selectedIndex).x, mPointList.get(selectedIndex).y,
                        PixelUtil.toPixelFromDIP(3), mBigFillCirclePaint);
            }
        }
        if (currentState == STATE_POLYGON_SCALE && isEdit) {
            // The scale icon sits on the right-bottom corner, where the scalePoints drag applies;
            // the other icons sit on the right-top corner. In the rotate state these corners have
            // turned with the shape.
            scaleActionIcon.draw(canvas, getRightBottomPoint().x, getRightBottomPoint().y);
        }
        if (currentState == STATE_POLYGON_ROTATE && isEdit) {
            rotateActionIcon.draw(canvas, getRightTopPoint().x, getRightTopPoint().y);
        }
        if (currentState == STATE_POLYGON_RENAME && isEdit) {
            renameActionIcon.draw(canvas, getRightTopPoint().x, getRightTopPoint().y);
        }
        if (currentState == STATE_POLYGON_DELETE && isEdit) {
            deleteActionIcon.draw(canvas, getRightTopPoint().x, getRightTopPoint().y);
        }
        // The name is drawn whenever text is set, regardless of edit mode or state.
        if (!TextUtils.isEmpty(content)) {
            drawAreaName(canvas);
        }
    }

    private void drawAuxiliaryBox(Canvas canvas) {
        // Each corner gets a 6 dp square, filled white and then outlined in gray.
        if (auxiliaryBoxPoints == null || auxiliaryBoxPoints.size() == 0) return;
        float rad = PixelUtil.toPixelFromDIP(3);
        canvas.drawPath(mBoxPath, mBoxBorderPaint);
        for (PointF pointF : auxiliaryBoxPoints) {
            canvas.drawRect(pointF.x - rad, pointF.y - rad, pointF.x + rad, pointF.y + rad, mBoxPointPaint);
            canvas.drawRect(pointF.x - rad, pointF.y - rad, pointF.x + rad, pointF.y + rad, mBoxBorderPointPaint);
        }

    }

    /**
     * 绘制圆
     *
     * @param canvas      画布
     * @param points      数据
     * @param radius      半径
     * @param mCirclePaint 绘制 画笔
     * @param mCircleBorderPaint 绘制 边界画笔
     */
    private void drawCircles(Canvas canvas, List<PointF> points, int radius, Paint mCirclePaint, Paint mCircleBorderPaint) {
        // The radius is given in dp and converted on each draw: 5 for vertices and 3 for
        // midpoints.
        if (points != null && points.size() > 0) {
            for (PointF pointF : points) {
                canvas.drawCircle(pointF.x, pointF.y, PixelUtil.toPixelFromDIP(radius), mCirclePaint);
                canvas.drawCircle(pointF.x, pointF.y, PixelUtil.toPixelFromDIP(radius), mCircleBorderPaint);
            }
        }
    }

    /**
     * @param canvas 绘制多边形名称
     */
    private void drawAreaName(Canvas canvas) {
        // Lines are centered on the box's center. The first baseline is centerY - (n/2 - 1)·h, and
        // each following line moves down by h. With 3 lines and h = 20 the baselines are
        // centerY-10, +10 and +30; a single line sits at centerY + h/2. Empty entries are skipped
        // without taking a line.
        Paint.FontMetrics fontMetrics = mContentPaint.getFontMetrics();
        //每一行的高度
        float oneTextHeight = fontMetrics.bottom - fontMetrics.top;
        RectF rectF = getBound();
        float mPolygonWidth = rectF.right - rectF.left;
        //得到分隔后的 字符串数组
        String[] texts = newAutoSplit(this.content, mContentPaint, mPolygonWidth);
        //处理一下 是否有 重复的字符串
        texts = clearEmptyContent(texts);
        if (texts == null) {
            return;
        }
        //第一个字符串的Y位置
        float startY = (texts.length / 2.0F - 1.0F) * oneTextHeight;

        //目前Y点的位置 (为了把中心点对齐到控件中间点)
        float currentShowY = startY;

        for (String text : texts) {
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            canvas.drawText(text, rectF.centerX(), rectF.centerY() - currentShowY, mContentPaint);
            //减去 一行的高度
            currentShowY -= oneTextHeight;
        }
    }

    /**
     * 获取两点的中点
     *
     * @param point1
     * @param point2
     * @return
     */
    PointF getCenterPoint(PointF point1, PointF point2) {
        // This has no null guard, unlike getMiddlePoint, so a null argument throws
        // NullPointerException.
        PointF pointF = new PointF();
        pointF.x = (point1.x + point2.x) / 2;
        pointF.y = (point1.y + point2.y) / 2;
        return pointF;
    }

    /**
     * 获取单行 字体高度
     *
     * @param text
     */
    int getSingleLineTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        // Only the first character is measured, so text must be non-empty; the height is the glyph
        // bounds, not the font's line spacing.
        paint.getTextBounds(text, 0, 1, rect);
        //由于字体的长短不同，所以限制只按照一个字来算
        return rect.bottom - rect.top;
    }

    /**
     * 所有字符串的总高度
     *
     * @param texts
     */
    int getAllTextHeight(String[] texts) {
        if (texts == null || texts.length == 0) {
            return 0;
        }

        // Example: 3 lines whose first glyph is 30 px tall give 3 × (30 + 10) = 120 px.
        int lineHeight = getSingleLineTextHeight(texts[0], mContentPaint);
        return texts.length * (lineHeight + TEXT_HEIGHT_SPACE);
    }

    /**
     * 获取多边形的宽度
     *
     * @return
     */
    int getAreaWidth() {
        // Uses the horizontal gap between the left-top and right-top box corners, truncated to
        // int; getAreaHeight uses the vertical gap from left-top to right-bottom.
        PointF leftTop = getLeftTopPoint();
        PointF rightTop = getRightTopPoint();

        return (int) Math.abs(leftTop.x - rightTop.x);

    }

    /**
     * 获取多边形的高度
     *
     * @return
     */
    int getAreaHeight() {

        PointF leftTop = getLeftTopPoint();
        PointF rightBottom = getRightBottomPoint();

        return (int) Math.abs(leftTop.y - rightBottom.y);
    }

    /**
     * 字符串进行截取换行
     *
     * @param content
     * @param paint
     * @param mPolygonWidth
     * @return
     */

    private String[] autoSplit(String content, Paint paint, float mPolygonWidth) {

        // A string that fits the polygon width is returned whole. Otherwise the slot count is
        // estimated against the width minus an 80 px margin, or against the first character's
        // width if that is larger. A line is cut once its width plus 80 px exceeds the polygon
        // width, and the cut line includes the character that overflowed.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        int length = content.length();
        //一共文字的宽度
        float textWidth = paint.measureText(content);
        if (textWidth <= mPolygonWidth) {
            return new String[]{content};
        }


        float temp = 0;
        int start = 0, end = 1, i = 0; //循环控制条件
        //单个最宽的字符串
        float maxStrWidth = paint.measureText(content.charAt(0) + "");

        // 80为余量 总的减去宽度
        float mWidth;
        if ((mPolygonWidth - 80) > maxStrWidth) {
            mWidth = mPolygonWidth - 80;
        } else {
            mWidth = maxStrWidth;
        }
        int lines = (int) Math.ceil(textWidth / mWidth);
        if (lines <= 0) return null;
        //生成字符串数组的大小
        String[] lineText = new String[lines];

        for (; start < length; end++) {
            //一个个字的增加
            temp = paint.measureText(content, start, end) + 80;
            if (temp > mPolygonWidth) {

                lineText[i] = (String) content.subSequence(start, end);

                start = end;

                i++;
            }
            if (end == length && start < length) {
                lineText[i] = (String) content.subSequence(start, end);
                break;
            }
        }
        return lineText;
    }

    private String[] newAutoSplit(String content, Paint paint, float mPolygonWidth) {

        if (TextUtils.isEmpty(content)) {
            return null;
        }
        int length = content.length();
        //一共文字的宽度
        float textWidth = paint.measureText(content);
        float temp = 0;
        int start = 0, end = 1, i = 0; //循环控制条件

        // Lines wrap at a fixed 120 dp, whatever polygon width is passed. A text measuring 300 dp
        // gets ceil(300/120) = 3 slots; each line grows one character at a time until it exceeds
        // 120 dp, and the tail goes into the next slot when the end of the string is reached.
        float mWidth = PixelUtil.toPixelFromDIP(120);

        int lines = (int) Math.ceil(textWidth / mWidth);
        if (lines <= 0) return null;
        //生成字符串数组的大小
        String[] lineText = new String[lines];


        for (; start < length; end++) {
            //一个个字的增加
            temp = paint.measureText(content, start, end);
            if (temp > mWidth) {

                lineText[i] = (String) content.subSequence(start, end);

                start = end;

                i++;
            }
            if (end == length && start < length) {
                lineText[i] = (String) content.subSequence(start, end);
                break;
            }
        }
        return lineText;
    }

    /**
     * 处理重复 的字符串
     *
     * @param strings
     */
    private String[] clearEmptyContent(String[] strings) {
        // Drops null and empty entries, including null slots left when the splitter fills fewer
        // lines than it allocated. A null input returns an empty array.
        List<String> lists = new ArrayList<>();
        if (strings != null) {
            for (String s : strings) {
                if (!TextUtils.isEmpty(s)) {
                    lists.add(s);
                }
            }
        }

        return lists.toArray(new String[lists.size()]);
    }

    /**
     * Result codes: -2 means not in edit mode or not in the vertex-edit state, -1 means no
     * selection or no list, -3 means fewer than 4 vertices so at least 3 always remain, and 0
     * means the vertex was removed and the selection cleared. The path and midpoints are not
     * rebuilt here, so the drawing keeps the old shape until the list passes through
     * updatePointList.
     */
    int removeSelectedPoint() {
        if (!isEdit) {
            return -2;
        }
        if (currentState != STATE_POLYGON_EDIT) {
            return -2;
        }
        if (selectedIndex == -1) {
            return -1;
        }
        if (mPointList == null) {
            return -1;
        }
        if (mPointList.size() < 4) {
            return -3;
        }
        mPointList.remove(selectedIndex);
        selectedIndex = -1;
        return 0;
    }

    /**
     * 获取手指触碰点的中点
     *
     * @param event
     */
    PointF getMidPoint(MotionEvent event) {
        // Reads pointers 0 and 1, so the event must carry at least two pointers.
        PointF point = new PointF();
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
        return point;
    }

    /**
     * 获取到左上边的点坐标
     *
     * @return
     */
    PointF getLeftTopPoint() {
        // Each corner getter returns the stored PointF itself, not a copy, and returns null before
        // any box has been built.
        if (auxiliaryBoxPoints != null && auxiliaryBoxPoints.size() > 0) {
            return auxiliaryBoxPoints.get(0);
        } else {
            return null;
        }
    }

    /**
     * 获取到右上边的点坐标
     *
     * @return
     */
    PointF getRightTopPoint() {
        if (auxiliaryBoxPoints != null && auxiliaryBoxPoints.size() > 0) {
            return auxiliaryBoxPoints.get(1);
        } else {
            return null;
        }
    }

    /**
     * 获取到右下边的点坐标
     *
     * @return
     */
    PointF getRightBottomPoint() {
        if (auxiliaryBoxPoints != null && auxiliaryBoxPoints.size() > 0) {
            return auxiliaryBoxPoints.get(2);
        } else {
            return null;
        }
    }

    /**
     * 获取到左下边的点坐标
     *
     * @return
     */
    PointF getLeftBottomPoint() {
        if (auxiliaryBoxPoints != null && auxiliaryBoxPoints.size() > 0) {
            return auxiliaryBoxPoints.get(3);
        } else {
            return null;
        }
    }

    /**
     * 获取到矩形的中心点
     *
     * @return
     */
    public PointF getCenterPoint() {
        // Maps vertices 0 and 2 of the polygon, not the box, through mMatrix and averages them.
        // This is the center only when those vertices are opposite corners of a parallelogram; the
        // rectangle (0,0),(10,0),(10,6),(0,6) under identity gives (5,3). At least three vertices
        // are required.
        float[] paths = new float[4];
        PointF leftTopPoint = mPointList.get(0);
        PointF rightBottomPoint = mPointList.get(2);
        mMatrix.mapPoints(paths, new float[]{leftTopPoint.x, leftTopPoint.y, rightBottomPoint.x, rightBottomPoint.y});
        return new PointF((paths[0] + paths[2]) / 2, (paths[1] + paths[3]) / 2);
    }

    /**
     * 根据三点，获取到宽和高
     */
    Pair<Float, Float> getWidthAndHeight(Matrix matrix) {
        // Width is the length of edge 0→1 and height the length of edge 1→2, which for a rectangle
        // in order stay correct after rotation. For (0,0),(4,3),(1,7) both are 5.
        PointF p0 = mPointList.get(0);
        PointF p1 = mPointList.get(1);
        PointF p2 = mPointList.get(2);
        float width = (float) Math.sqrt(Math.pow(p0.x - p1.x, 2) + Math.pow(p0.y - p1.y, 2));
        float height = (float) Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
        return Pair.create(width, height);
    }

    /**
     * 根据三点，获取到宽和高
     */
    Pair<Float, Float> getWidthAndHeight(List<PointF> list) {
        PointF p0 = list.get(0);
        PointF p1 = list.get(1);
        PointF p2 = list.get(2);
        float width = (float) Math.sqrt(Math.pow(p0.x - p1.x, 2) + Math.pow(p0.y - p1.y, 2));
        float height = (float) Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
        return Pair.create(width, height);
    }

    /**
     * 获取两手指的距离
     *
     * @param event
     * @return
     */
    float getMultiTouchDistance(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1 of a two-finger gesture.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 获取单手指触碰改变的下的距离
     *
     * @param event
     * @param imageMidPoint
     * @return
     */
    float getSingleTouchDistance(MotionEvent event, PointF imageMidPoint) {
        // Distance from the first pointer to the given point; the two methods below return its
        // signed x and y components.
        float x = event.getX(0) - imageMidPoint.x;
        float y = event.getY(0) - imageMidPoint.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    float getSingleTouchDistanceX(MotionEvent event, PointF imageMidPoint) {
        return event.getX(0) - imageMidPoint.x;
    }

    float getSingleTouchDistanceY(MotionEvent event, PointF imageMidPoint) {
        return event.getY(0) - imageMidPoint.y;
    }

    float getDistance(PointF point0, PointF point1) {
        return (float) Math.sqrt(Math.pow(point0.x - point1.x, 2) + Math.pow(point0.y - point1.y, 2));

    }

    RectF getBound() {
        // The box path is copied and its exact bounds are computed; in the rotate state this
        // covers the turned box, so text centers on the rotated shape.
        Path p = new Path();
        p.addPath(mBoxPath);
        RectF rectF = new RectF();
        p.computeBounds(rectF, true);
        return rectF;
    }

    Matrix getMatrix() {
        // The live matrix is returned, and setMatrix stores the caller's reference; getCenterPoint
        // reads whichever one is current.
        return mMatrix;
    }

    public void setMatrix(Matrix matrix) {
        this.mMatrix = matrix;
    }

    /**
     * 这里是 初始的中心点
     *
     * @param centerPoint
     * @param pointA      原始点
     * @param pointB      移动点
     * @return
     */
    public float calRotateAngle(PointF centerPoint, PointF pointA, PointF pointB) {

        // Law of cosines on squared distances: cos = (|CA|² + |CB|² - |AB|²) / (2·|CA|·|CB|),
        // clamped to ±1 before acos. The sign comes from the cross product of A-C and B-C. With C
        // (0,0), A (10,0) and B (0,10): 100 + 100 - 200 gives 0, so 90 degrees, and the cross
        // product is 100 > 0, giving +90. On Android's y-down canvas, positive is clockwise on
        // screen, matching Matrix rotation. If A or B equals C, the result is NaN.
        float cAX = (float) Math.pow((centerPoint.x - pointA.x), 2) + (float) Math.pow((centerPoint.y - pointA.y), 2);
        float cBX = (float) Math.pow((centerPoint.x - pointB.x), 2) + (float) Math.pow((centerPoint.y - pointB.y), 2);
        float aBX = (float) Math.pow((pointA.x - pointB.x), 2) + (float) Math.pow((pointA.y - pointB.y), 2);
        double value = (cAX + cBX - aBX) / (2 * Math.sqrt(cAX) * Math.sqrt(cBX));
        if (value > 1) {
            value = 1.0f;
        } else if (value < -1) {
            value = -1.0f;
        }
        double radian = Math.acos(value);
        //判断方向
        //大于0，顺时针 小于0，逆时针。
        //利用向量叉积
        float flag = ((pointA.x - centerPoint.x) * (pointB.y - centerPoint.y))
                - ((pointA.y - centerPoint.y) * (pointB.x - centerPoint.x));
        boolean isClockwise = flag > 0;
        float rotateAngle = 0.0f;
        if (isClockwise) {
            //顺时针 当前角度正值
            rotateAngle = (float) Math.toDegrees(radian);
        } else {
            //逆时针 当前角度负值
            rotateAngle = -(float) Math.toDegrees(radian);
        }
        return rotateAngle;
    }


    /**
     * 执行位移 按照所传入的参数执行位移
     *
     * @param deltaX
     * @param deltaY
     */
    public void postTranslate(float deltaX, float deltaY) {
        // The list is new, but the PointF objects are the same ones, so the shift also shows in
        // any other holder of the old list, including the list given to setPointList.
        List<PointF> list = new ArrayList<>();
        list.addAll(mPointList);
        for (PointF pointF : list) {
            pointF.x += deltaX;
            pointF.y += deltaY;
        }
        updatePointList(list);
    }

    /**
     * 原有所有点 按照传入的Matrix跟改变量进行同步
     *
     * @param moveMatrix
     */
    public void updatePoints(Matrix moveMatrix) {
        // Each vertex is mapped into a new PointF. In the rotate state the box corners go through
        // the same matrix, because updatePointList skips recomputing the box there; in other
        // states updatePointList rebuilds axis-aligned bounds from the mapped vertices.
        if (mPointList == null || mPointList.size() == 0) {
            return;
        }
        //重新初始化点
        List<PointF> newList = new ArrayList<>();
        for (PointF pointF : mPointList) {
            float point[];
            point = new float[2];
            moveMatrix.mapPoints(point, new float[]{pointF.x, pointF.y});
            newList.add(new PointF(point[0], point[1]));
        }
        //旋转状态下边界框跟随同一矩阵变换
        if (getCurrentState() == STATE_POLYGON_ROTATE) {
            List<PointF> updateAuxiliaryBoxPoints = new ArrayList<>();
            for (PointF pointF : auxiliaryBoxPoints) {
                float point[];
                point = new float[2];
                moveMatrix.mapPoints(point, new float[]{pointF.x, pointF.y});
                updateAuxiliaryBoxPoints.add(new PointF(point[0], point[1]));
            }
            auxiliaryBoxPoints.clear();
            auxiliaryBoxPoints.addAll(updateAuxiliaryBoxPoints);
            updateBoxPath();
        }
        updatePointList(newList);
    }

    /**
     * 原有所有点 ，按照传入的Matrix跟点进行变换
     *
     * @param moveMatrix
     */
    public void updatePoints(Matrix moveMatrix, List<PointF> points) {
        // Maps the supplied points instead of the current ones, so the result depends only on
        // those points and the matrix, not on earlier calls. The box is recomputed here even in
        // the rotate state, and updatePointList then rebuilds the path and midpoints.
        if (points == null) {
            return;
        }
        //重新初始化点
        List<PointF> newList = new ArrayList<>();
        for (PointF pointF : points) {
            float point[];
            point = new float[2];
            moveMatrix.mapPoints(point, new float[]{pointF.x, pointF.y});
            newList.add(new PointF(point[0], point[1]));
        }
        mPointList = newList;
        updateAuxiliaryBoxPointsByPoints();
        updatePointList(newList);
    }

    public void setRotate(int initAngle) {
    }
}
