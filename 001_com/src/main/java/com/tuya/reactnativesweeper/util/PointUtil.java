/*
 * Pulls the 4-connected region of non-transparent cells reachable from a screen point out of a map
 * grid, and adds helpers for a 3×3 median filter, point distance and matrix re-mapping. initSize
 * must run first: it sets the grid size and the transparent value, and allocates newArray, which
 * transToDoubleArray, trans and the neighbour lookups all read. transToDoubleArray turns a flat
 * row-major list into a column-indexed [x][y] array. trans then flood-fills from the point through
 * getNearbyPoint, which copies each reached cell into newArray, and flattens newArray back to
 * row-major order.
 */
package com.tuya.reactnativesweeper.util;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.tuya.smart.android.common.utils.L;

import java.util.Arrays;
import java.util.List;

public class PointUtil {
    /**
     * Output grid indexed [x][y]; a zero cell means "not yet visited", so the fill keeps both its
     * copied values and its visited set here. Only initSize allocates it, and it keeps its
     * contents between calls.
     */
    private int[][] newArray;
    /**
     * Value that marks an empty cell: the neighbour lookups never step onto a cell holding it, and
     * trans writes it into every cell still at zero.
     */
    private int transparent;
    private static String TAG = "PointUtil";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private volatile static PointUtil instance;
    private int width;
    private int height;

    /**
     * The second null test inside the lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static PointUtil getInstance() {
        if (instance == null) {
            synchronized (PointUtil.class) {
                if (instance == null) {
                    instance = new PointUtil();
                }
            }
        }
        return instance;
    }

    public void initSize(int width, int height, int transparent) {
        this.width = width;
        this.height = height;
        this.transparent = transparent;
        // A fresh int array is all zeros, which marks every cell as unvisited.
        newArray = new int[width][height];
    }

    //将MAP一维数组，转换为二维数组
    public int[][] transToDoubleArray(List<Integer> dataList) {
        // List index k lands at x = k % width, y = k / width; for example, with width 4, index 9
        // goes to array[1][2]. dataList needs at least width*height entries.
        int[][] array = new int[width][height];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                array[i][j] = dataList.get(j * width + i);
            }
        }
        return array;
    }

    /**
     * Any exception from the fill is printed and swallowed, and the result is still built from
     * whatever cells were filled. The output is row-major; for example, with width 3,
     * newArray[2][1] goes to result[1*3+2] = result[5].
     */
    public int[] trans(int[][] array, ScreenPoint point) {
        try {
            getNearbyPoint(array, point);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int[] result = new int[width * height];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // A cell whose copied value really is 0 cannot be told apart from an unreached
                // cell, so it also becomes transparent. Writing transparent back into newArray
                // leaves no zero cells, so the lookups treat the whole grid as visited until
                // initSize reallocates it.
                if (newArray[i][j] == 0) {
                    newArray[i][j] = transparent;
                }
                result[j * width + i] = newArray[i][j];
            }
        }
        return result;
    }

    //递归遍历上下左右相邻的非透明且未访问的点
    public void getNearbyPoint(int[][] array, ScreenPoint point) {
        //左边
        ScreenPoint leftPoint = getLeftPoint(array, point);
        //右边
        ScreenPoint rightPoint = getRightPoint(array, point);
        //上方
        ScreenPoint topPoint = getTopPoint(array, point);
        //下方
        ScreenPoint bottomPoint = getBottomPoint(array, point);
        // Each neighbour's value is copied into newArray before it is recursed into. Recursion
        // depth grows with the size of the connected region. The starting point itself is never
        // written here.
        if (leftPoint != null) {
            L.d(TAG, "leftPoint: x:" + leftPoint.x + " y:" + leftPoint.y);
            // The copy happens before the recursion because the lookups accept only cells that are
            // still zero in newArray, so the copy stops deeper calls from choosing this cell
            // again.
            newArray[leftPoint.x][leftPoint.y] = array[leftPoint.x][leftPoint.y];
            getNearbyPoint(array, leftPoint);
        }
        if (rightPoint != null) {
            L.d(TAG, "rightPoint: x:" + rightPoint.x + " y:" + rightPoint.y);
            newArray[rightPoint.x][rightPoint.y] = array[rightPoint.x][rightPoint.y];
            getNearbyPoint(array, rightPoint);
        }
        if (topPoint != null) {
            L.d(TAG, "topPoint: x:" + topPoint.x + " y:" + topPoint.y);
            newArray[topPoint.x][topPoint.y] = array[topPoint.x][topPoint.y];
            getNearbyPoint(array, topPoint);
        }
        if (bottomPoint != null) {
            L.d(TAG, "bottomPoint: x:" + bottomPoint.x + " y:" + bottomPoint.y);
            newArray[bottomPoint.x][bottomPoint.y] = array[bottomPoint.x][bottomPoint.y];
            getNearbyPoint(array, bottomPoint);
        }
    }

    public void getNearbyPointN(int[][] array, ScreenPoint point) {
        for (int j = 0; j < height; j++) {
        }
    }


    /**
     * The bounds test comes first so the index never goes below 0. A neighbour is returned only if
     * it is inside the grid, not transparent in the source and still zero in newArray; otherwise
     * the result is null.
     */
    public ScreenPoint getLeftPoint(int[][] array, ScreenPoint screenPoint) {
        if (screenPoint.x - 1 < 0) {
            return null;
        }
        if (array[screenPoint.x - 1][screenPoint.y] != transparent && newArray[screenPoint.x - 1][screenPoint.y] == 0) {
            return new ScreenPoint(screenPoint.x - 1, screenPoint.y);
        } else {
            return null;
        }
    }

    /**
     * Same rule as the left lookup, with x + 1 bounded by width.
     */
    public ScreenPoint getRightPoint(int[][] array, ScreenPoint screenPoint) {
        if (screenPoint.x + 1 >= width) {
            return null;
        }
        if (array[screenPoint.x + 1][screenPoint.y] != transparent && newArray[screenPoint.x + 1][screenPoint.y] == 0) {
            return new ScreenPoint(screenPoint.x + 1, screenPoint.y);
        } else {
            return null;
        }
    }

    /**
     * y - 1 is the row above in the row-major source.
     */
    public ScreenPoint getTopPoint(int[][] array, ScreenPoint screenPoint) {
        if (screenPoint.y - 1 < 0) {
            return null;
        }
        if (array[screenPoint.x][screenPoint.y - 1] != transparent && newArray[screenPoint.x][screenPoint.y - 1] == 0) {
            return new ScreenPoint(screenPoint.x, screenPoint.y - 1);
        } else {
            return null;
        }
    }

    /**
     * Same rule, moving one row down and bounded by height.
     */
    public ScreenPoint getBottomPoint(int[][] array, ScreenPoint screenPoint) {
        if (screenPoint.y + 1 >= height) {
            return null;
        }
        if (array[screenPoint.x][screenPoint.y + 1] != transparent && newArray[screenPoint.x][screenPoint.y + 1] == 0) {
            return new ScreenPoint(screenPoint.x, screenPoint.y + 1);
        } else {
            return null;
        }
    }


    /**
     * 中值滤波去除白噪声点
     */
    public int[] medianFiltering(List<Integer> data, int width, int height) {
        // Uses its own width and height parameters rather than the fields, and reads data in
        // row-major order. Border pixels are copied unchanged because their 3×3 window would fall
        // outside the grid.
        int[] result = new int[width * height];
        int[] tmp = new int[9];
        int cols = 0;
        int rows = 0;
        for (int j = 0; j < height; j++) {
            rows = j * width;
            for (int i = 0; i < width; i++) {
                cols = i;
                if (i == 0 || i == (width - 1) || j == 0 || j == (height - 1)) {
                    result[rows + i] = data.get(rows + i);
                    continue;
                }
                //将当前点的左右上下左上右上左下右下的点的灰度值保存到数组中
                tmp[0] = data.get(rows - width + cols - 1);
                tmp[1] = data.get(rows - width + cols);
                tmp[2] = data.get(rows - width + cols + 1);
                tmp[3] = data.get(rows + cols - 1);
                tmp[4] = data.get(rows + cols);
                tmp[5] = data.get(rows + cols + 1);
                tmp[6] = data.get(rows + width + cols - 1);
                tmp[7] = data.get(rows + width + cols);
                tmp[8] = data.get(rows + width + cols + 1);

                //对灰度值进行排序
                Arrays.sort(tmp);
                //将中值放到对应位置
                result[rows + cols] = tmp[4];

            }
        }
        return result;
    }

    /**
     * 计算两点间距离
     *
     * @param p1
     * @param p2
     */
    public double getPointsDistance(PointF p1, PointF p2) {
        if (p1 == null || p2 == null) {
            L.i("getPointsDistance", "input point not null");
            // For a null point, Double.MAX_VALUE makes it compare as farther than any real
            // distance.
            return Double.MAX_VALUE;
        }
        // Euclidean distance; for example, (0,0) to (3,4) gives sqrt(9+16) = 5.
        return Math.sqrt(Math.pow(p2.x - p1.x, 2) + Math.pow(p2.y - p1.y, 2));
    }

    /**
     * @Description: 坐标根据旧矩阵的变换矩阵比例，切换到新矩阵
     */
    public PointF transformPointWithM(PointF point, Matrix oldM, Matrix nowM) {
        if (nowM == null || oldM == null) {
            // The same object is returned, not a new PointF.
            return point;//直接返回原始值
        }
        float[] values = {point.x, point.y};
        //world坐标和普通坐标互相转换
        Matrix inverse = new Matrix();
        // The inverse takes the point back through oldM into its source coordinates, then nowM
        // maps it forward. For example, with oldM scaling by 2 and nowM by 3, (4,6) becomes (2,3)
        // and then (6,9).
        oldM.invert(inverse);
        inverse.mapPoints(values);
        nowM.mapPoints(values);
        return new PointF(values[0], values[1]);
    }
}
