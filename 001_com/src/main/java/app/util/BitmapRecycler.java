/*
 * Frees Bitmap memory by calling recycle() on bitmaps that are not yet recycled. The bitmaps may
 * be held by ImageViews, by views found inside containers and lists, or by a string-keyed bitmap
 * cache. Most entry points accept null views and skip drawables that are not BitmapDrawables.
 * recycleViewMap dispatches each root view by kind to recycleListItems, recycleImageView or
 * recycleGroupChildren, which find child ImageViews by the given ids. The bulk methods lock the
 * collection or view they walk while they work.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmap recycler utility class
 * 用来帮助回收Bitmap的工具类
 */
public class BitmapRecycler {

    /**
     * 回收ImageView的Background背景图片
     */
    public static void recycleBackgroundBitmap(ImageView imageView) {
        if (imageView == null) {
            return;
        }

        Drawable drawable = imageView.getBackground();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                // The background is detached before recycling, so the view never draws a recycled
                // bitmap.
                imageView.setBackgroundDrawable(null);
                bitmap.recycle();
            }
        }
    }

    /**
     * 回收ImageView的src属性图片
     */
    public static void recycleImageDrawable(ImageView imageView) {
        if (imageView == null) {
            return;
        }

        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            // Unlike recycleImageView, this leaves the drawable set on the view after its bitmap
            // is recycled.
            recycleDrawable((BitmapDrawable) drawable);
        }
    }

    /**
     * 对Map中的bitmap进行容量控制（超过最大容量时回收到目标容量）
     * @param collection  bitmap的集合
     * @param maxSize   最大的容量（超过时会进行bitmap回收）
     * @param targetSize  目标容量（在进行回收时，会一直回收到指定的容量使之符合）
     */
    public static void trimBitmapCache(LinkedHashMap<String, Bitmap> collection, int maxSize, int targetSize) {
        // Trimming starts only when the count exceeds maxSize, and then removes entries until
        // targetSize remain. For example, maxSize 20, targetSize 15 and 21 entries removes six
        // entries.
        if (collection.values().size() > maxSize) {
            synchronized (collection) {
                // Keys are visited in the LinkedHashMap's own order, so entries at the front of
                // that order are removed first.
                Iterator<String> iterator = collection.keySet().iterator();
                // 依次释放 直到符合容量要求
                while (iterator.hasNext() && collection.keySet().size() > targetSize) {
                    Bitmap bitmap = collection.get(iterator.next());
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // Removing through the iterator keeps the loop valid while the map shrinks.
                    // The entry is dropped even if its bitmap was null or already recycled.
                    iterator.remove();
                }
            }
            // Runs only when the cache was over maxSize and trimming took place.
            System.gc();
        }
    }

    /**
     * 回收单个的图片 Bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 回收 BitmapDrawable 的图片
     */
    public static void recycleDrawable(BitmapDrawable bitmapDrawable) {
        if (bitmapDrawable != null) {
            recycleBitmap(bitmapDrawable.getBitmap());
        }
    }

    /**
     * Each view's src bitmap is recycled, but the drawable stays set. Null entries are skipped
     * inside recycleImageDrawable.
     */
    public static void recycleImageViews(ImageView... imageViews) {
        if (imageViews != null && imageViews.length > 0) {
            for (ImageView imageView : imageViews) {
                recycleImageDrawable(imageView);
            }
        }
    }

    /**
     * Only detaches drawables and recycles nothing. Calling this before recycleImageViews leaves
     * that call with no drawables to recycle.
     */
    public static void clearImageViews(ImageView... imageViews) {
        if (imageViews != null && imageViews.length > 0) {
            for (ImageView imageView : imageViews) {
                if (imageView != null) {
                    imageView.setImageDrawable(null);
                }
            }
        }
    }

    /**
     * 回收Map中各View及其指定id子View的图片
     */
    public static void recycleViewMap(Map<View, int[]> map) {
        synchronized (map) {
            // AbsListView is tested before ViewGroup because lists are ViewGroups too. A plain
            // ImageView root ignores its id array.
            for (View rootView : map.keySet()) {
                if (rootView != null) {
                    int[] ids = map.get(rootView);
                    if (rootView instanceof AbsListView) {
                        recycleListItems((AbsListView) rootView, ids);
                    } else if (rootView instanceof ImageView) {
                        recycleImageView(rootView);
                    } else if (rootView instanceof ViewGroup) {
                        recycleGroupChildren((ViewGroup) rootView, ids);
                    }
                } else {
                    // A null key ends the whole pass at once. Later views are left untouched and
                    // the System.gc() call below is skipped.
                    return;
                }
            }
        }
        System.gc();
    }

    /**
     * 清理所有可见的列表项目
     */
    public static void recycleListItems(AbsListView listView, int[] ids) {
        if (listView == null) {
            return;
        }
        synchronized (listView) {
            // Only on-screen rows exist as children, so the child index is position minus the
            // first visible position. For example, visible rows 5 to 8 map to children 0 to 3.
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            for (int to = first; to <= last; to++) {
                //  获取到指定itemView
                ViewGroup rootView = (ViewGroup) listView.getChildAt(to - first);
                // Each visible child must be a ViewGroup and ids must be non-null, or the cast or
                // this loop throws.
                for (int id : ids) {
                    recycleImageView(rootView.findViewById(id));
                }

            }
        }
    }

    /**
     * 回收ImageView中src属性的Bitmap
     */
    public static void recycleImageView(View imageView) {
        if (imageView == null) {
            return;
        }

        if (imageView instanceof ImageView) {
            ImageView targetView = (ImageView) imageView;
            Drawable drawable = targetView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Clearing the image first keeps the view from drawing the recycled bitmap.
                    targetView.setImageBitmap(null);
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * 回收容器直接子View中的图片
     */
    public static void recycleGroupChildren(ViewGroup group, int[] ids) {
        if (group == null) {
            return;
        }
        synchronized (group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i);
                // Only direct children are scanned. Container children are searched by id through
                // findViewById, which also checks the child itself. Bare ImageView children are
                // recycled without checking ids.
                if (view instanceof ViewGroup) {
                    for (int id : ids) {
                        recycleImageView(view.findViewById(id));
                    }
                } else if (view instanceof ImageView) {
                    recycleImageView(view);
                }
            }
        }
    }

}
