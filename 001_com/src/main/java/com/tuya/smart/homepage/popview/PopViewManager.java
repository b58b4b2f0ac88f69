/*
 * Keeps a registry of pop-up params and chooses which pop view to show by priority. show(param)
 * registers the param, wiring show and dismiss listeners that keep its showing and pending flags
 * current. It then shows the view if nothing is showing, or if it outranks the showing one,
 * optionally pushing that one out. A normal dismissal unregisters the param and shows the
 * highest-priority pending one next, while crowded-out views stay registered as pending.
 */
package com.tuya.smart.homepage.popview;

import android.text.TextUtils;

import com.tuya.smart.homepage.popview.api.IPopView;
import com.tuya.smart.homepage.popview.api.OnPopViewDismissListener;
import com.tuya.smart.homepage.popview.api.OnPopViewShowListener;
import com.tuya.smart.homepage.popview.api.PopViewParam;

import java.util.ArrayList;
import java.util.List;

public class PopViewManager {

    /**
     * Created lazily by add and null until then, so every reader checks for null.
     */
    private List<PopViewParam> mDialogs;

    private static PopViewManager mDefaultInstance;

    /**
     * Double-checked creation builds one instance lazily; release sets it back to null so the next
     * call creates a fresh manager.
     */
    public static PopViewManager getInstance() {
        if (mDefaultInstance == null) {
            synchronized (PopViewManager.class) {
                if (mDefaultInstance == null) {
                    mDefaultInstance = new PopViewManager();
                }
            }
        }
        return mDefaultInstance;
    }

    private PopViewManager() {
    }

    /**
     * 添加popuphub
     */
    public synchronized void add(PopViewParam param) {
        if (param == null || param.getPopView() == null) return;

        if (mDialogs == null) {
            mDialogs = new ArrayList<>();
        }

        // The show listener marks the param as showing and clears its pending flag.
        param.getPopView().setOnShowListener(new OnPopViewShowListener() {
            @Override
            public void onShow() {
                param.setShowing(true);
                param.setPrepareShow(false);
            }
        });

        param.getPopView().setOnDismissListener(new OnPopViewDismissListener() {
            @Override
            public void onDismiss(boolean isCrowdOut) {
                param.setShowing(false);

                // A crowded-out view stays registered and flagged to show again. A normal
                // dismissal unregisters it and lets showNext bring up the highest-priority pending
                // view.
                if (isCrowdOut) {
                    param.setPrepareShow(true);
                } else {
                    mDialogs.remove(param);
                    showNext();
                }
            }
        });

        mDialogs.add(param);
    }

    /**
     * 对dialog进行显示处理
     */
    public synchronized void show(PopViewParam param) {
        if (param == null || param.getPopView() == null) return;
        // With nothing registered, the view is shown directly if it allows and is not registered
        // here, so its dismissal does not trigger showNext.
        if (mDialogs == null || mDialogs.isEmpty()) {
            if (param.getPopView().isCanShow()) {
                param.getPopView().show();
            }
            return;
        }
        // Otherwise it is registered first, so its listeners are in place before maybeShow may
        // show it.
        add(param);
        maybeShow(param);

    }

    /**
     * 查找相应的popuphub
     */
    public synchronized PopViewParam find(String uid) {
        if (TextUtils.isEmpty(uid) || mDialogs == null) return null;

        for (PopViewParam param : mDialogs) {
            if (uid.equals(param.getUid())) {
                return param;
            }
        }

        return null;
    }

    /**
     * 移除对应uid的popuphub
     */
    public synchronized void remove(String uid) {
        // Removal only drops the param from the list; its view is not dismissed.
        PopViewParam param = find(uid);
        if (param != null && param.getPopView() != null) {
            mDialogs.remove(param);
        }
    }

    /**
     * 移除对应的popuphub
     */
    public synchronized void remove(PopViewParam param) {
        if (param != null && param.getPopView() != null && mDialogs != null) {
            mDialogs.remove(param);
        }
    }

    /**
     * 显示最大优先级的弹框
     */
    public synchronized void show() {
        PopViewParam maxDialogParam = getMaxPriorityDialog();
        if (maxDialogParam != null) {
            IPopView dialog = maxDialogParam.getPopView();
            if (dialog != null) {
                if (dialog.isCanShow()) {
                    dialog.show();
                }
            }
        }

    }

    /**
     * 清空所有的popuphub并销毁
     */
    public synchronized void clear() {
        if (mDialogs != null) {
            int count = mDialogs.size();
            // Pending flags are cleared first so that the showNext triggered by each dismissal
            // finds nothing to show.
            for (int i = 0; i < count; i++) {
                if (mDialogs.get(i) != null) {
                    mDialogs.get(i).setPrepareShow(false);
                }
            }

            int size = mDialogs.size();
            for (int i = 0; i < size; i++) {
                if (mDialogs.get(i) != null) {
                    IPopView dialog = mDialogs.get(i).getPopView();
                    if (dialog != null) {
                        dialog.dismiss(false);
                    }
                }
            }
            mDialogs.clear();
        }

    }

    /**
     * 清空所有的popuphub，isDestroy为true时一并销毁
     */
    public synchronized void clear(boolean isDestroy) {
        if (mDialogs != null) {
            int count = mDialogs.size();
            for (int i = 0; i < count; i++) {
                if (mDialogs.get(i) != null) {
                    mDialogs.get(i).setPrepareShow(false);
                }
            }

            // With isDestroy false the views are left as they are, and only the pending flags and
            // the list are reset.
            if (isDestroy) {
                int size = mDialogs.size();
                for (int i = 0; i < size; i++) {
                    if (mDialogs.get(i) != null) {
                        IPopView dialog = mDialogs.get(i).getPopView();
                        if (dialog != null) {
                            dialog.dismiss(false);
                        }
                    }
                }
            }
            mDialogs.clear();
        }

    }

    /**
     * 显示下一个popuphub
     */
    private synchronized void showNext() {
        PopViewParam param = getMaxPriorityDialog();
        // Only the top-priority param is considered; if it is not pending, nothing is shown even
        // when a lower one is pending.
        if (param != null && param.isPrepareShow()) {
            if (param.getPopView().isCanShow()) {
                param.getPopView().show();
            }
        }
    }

    /**
     * 显示popuphub，如果其他的可以被顶替掉，则顶替掉
     */
    private void maybeShow(PopViewParam param) {
        if (param == null || param.getPopView() == null) return;
        PopViewParam showDialogParam = getShowingDialog();
        if (showDialogParam == null) {
            if (param.getPopView().isCanShow()) {
                param.getPopView().show();
            }
        } else {
            // Equal priority never displaces the showing view. A higher one is shown on top, and
            // the old view is dismissed with true and flagged to return only if the new one crowds
            // out others.
            if (param.getPriority() > showDialogParam.getPriority()) { // 比当前显示的弹框优先级高
                if (param.getPopView().isCanShow()) {
                    param.getPopView().show();
                    if (param.isCrowdOutOtherView()) {
                        showDialogParam.getPopView().dismiss(true);
                        showDialogParam.setPrepareShow(true);
                    }
                }
            }
        }
    }

    /**
     * 获取最大优先级的popuphub
     */
    private synchronized PopViewParam getMaxPriorityDialog() {
        if (mDialogs != null) {
            int size = mDialogs.size();
            // Ties go to the later entry because of >=. For priorities [2, 5, 5] at positions 0 to
            // 2 the result is position 2, and an empty list gives null.
            int max_pos = -1;
            int priority = -1;
            for (int i = 0; i < size; i++) {
                PopViewParam param = mDialogs.get(i);
                if (i == 0) {
                    priority = param.getPriority();
                    max_pos = i;
                } else {
                    if (param.getPriority() >= priority) {
                        priority = param.getPriority();
                        max_pos = i;
                    }
                }

            }
            return max_pos != -1 ? mDialogs.get(max_pos) : null;
        } else {
            return null;
        }
    }

    /**
     * 获取正在显示的弹框
     */
    public synchronized PopViewParam getShowingDialog() {
        if (mDialogs != null) {
            int size = mDialogs.size();
            for (int i = 0; i < size; i++) {
                PopViewParam param = mDialogs.get(i);
                // Returns the first showing param in list order, not the highest-priority one.
                if (param != null && param.getPopView() != null && param.isShowing()) {
                    return param;
                }
            }
        }
        return null;
    }

    /**
     * 释放POP
     */
    public void release() {
        // Dismisses everything through clear before dropping the singleton.
        clear();
        mDefaultInstance = null;
    }
}
