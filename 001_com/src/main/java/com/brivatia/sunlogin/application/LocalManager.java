/*
 * Runs a hand-made page stack for the Main activity: it creates FragmentUI pages by reflection,
 * calls their lifecycle methods directly, and adds or removes their views in a container
 * ViewGroup. A main stack is tied to the activity's content container. Each registered root
 * fragment class can also own a land-scope stack whose pages live inside that root's view, and
 * getCurrentStack and getContainerView choose between the two. Every start or back call first runs
 * preHandle to finish any transition still running, then swaps pages, starts the out and in
 * animations, and records an end-state code. When both animations have ended, or at once if none
 * was set, clear hides or removes the outgoing page's view according to that code.
 */
package com.brivatia.sunlogin.application;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.DeviceHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public final class LocalManager implements Animation.AnimationListener {
    private static final String TAG = "LocalManager";
    /**
     * Main page stack; the top entry is the visible page. It is the fallback whenever no
     * land-scope stack applies, and on tablets the first page started is also pushed here while it
     * is empty.
     */
    private Stack<BackRecorder> mStack = new Stack<BackRecorder>();
    /**
     * Container looked up by the id given to the constructor; when it is null, the null checks on
     * the container skip view adds and removals.
     */
    private ViewGroup mContainer;
    /**
     * Snapshot of the navigation view that addMirrorView puts inside the current root's view and
     * that removeMirrorView takes out again.
     */
    private ImageView mirrorView;
    private LayoutInflater mInflater;
    private Main mActivity;
    /**
     * Outgoing and incoming recorders of the transition in progress; both are null when idle, and
     * onAnimationEnd waits on both before finishing.
     */
    private BackRecorder mAnimationOldUI;
    private BackRecorder mAnimationNewUi;
    /**
     * Set by each six-argument startFragment call; while true, getCurrentStack and
     * getContainerView return mStack and mContainer. Only clear(false), the natural end of a
     * transition, resets it.
     */
    private boolean useStack;
    /**
     * Root whose class selects the land stack, host and container; while it is null, the main
     * stack is used.
     */
    private FragmentUI currentRootFragment;
    /**
     * Host UI per root class: the base entry of that class's land stack, returned by
     * getCurrentLandContainerUI.
     */
    private ArrayMap<Class<? extends FragmentUI>, FragmentUI> currentMap = new ArrayMap<>();
    /**
     * Root view per class, used as the container when pages of that land stack are released.
     */
    private ArrayMap<Class<? extends FragmentUI>, ViewGroup> currentContainer = new ArrayMap<>();
    /**
     * Land-scope stacks per root class; the bottom entry of each is the host pushed by
     * setCurrentRootFragment.
     */
    private ArrayMap<Class<? extends FragmentUI>, Stack<BackRecorder>> mLandScopeStacks = new ArrayMap<>();
    /**
     * 动画完成后，是销毁还是停留
     */
    private int mAnimationStackState = -1;
    /**
     * Optional callback given the new current UI at the end of each startFragment that gets past
     * its early returns.
     */
    private FragmentCompleteListener fragmentCompleteListener;


    public interface FragmentCompleteListener {
        void fragmentLoadCompleted(FragmentUI currentUI);
    }

    /**
     * findViewById runs here, so the activity's layout must already be set for mContainer to be
     * found.
     */
    public LocalManager(Main activity, int main_content) {
        mActivity = activity;
        View view = activity.findViewById(main_content);
        mContainer = (ViewGroup) view;
        mInflater = activity.getLayoutInflater();
    }

    public void backFragment(android.os.Bundle result, FragmentUI from) {
        // Back uses the push-in-left style: the popped page slides out to the right and the
        // revealed page slides in from the left.
        backFragment(ANIMATION_PUSH_IN_LEFT, result, from);
    }

    /**
     * 返回上一个ui
     *
     * @param animStyle
     */
    public void backFragment(int animStyle, android.os.Bundle result, FragmentUI from) {
        // Only the page on top of the current stack may pop itself; calls from any other page are
        // ignored.
        if (getCurrentUI() != from)
            return;
        // Finishes any unfinished transition first, so that its outgoing view is hidden or removed
        // before new recorders are set.
        preHandle();
        Stack<BackRecorder> stack = getCurrentStack();
        // An empty stack makes the call do nothing.
        if (stack != null && stack.size() != 0) {
            BackRecorder delRecorder = stack.pop();
            // The popped page is torn down here, but its view stays in the container until clear
            // removes it under state 1; on tablets it is removed below instead.
            delRecorder.ui.onPause();
            delRecorder.ui.onStop();
            delRecorder.ui.onBackRecord();
            delRecorder.ui.onDestroyView();
            delRecorder.ui.onDestroy();
            delRecorder.ui.mView.clearFocus();
            BackRecorder backRecorder = stack.isEmpty() ? null : stack.peek();
            boolean isTablet = DeviceHelper.isTablet(mActivity);
            ViewGroup viewGroup = getContainerView();
            if (null != backRecorder) {
                backRecorder.ui.mView.setVisibility(View.VISIBLE);
                // The result reaches the revealed page through onActivityResult with request and
                // result codes 0, before that page is started and resumed again.
                backRecorder.ui.onActivityResult(0, 0, result);
                backRecorder.ui.onPreHolder();
                backRecorder.ui.onStart();
                backRecorder.ui.onResume();
            }
            mActivity.onFragmentChanged(delRecorder.ui, backRecorder == null ? null : backRecorder.ui);
            // On a tablet, when the current stack is down to one entry, the top of the main stack
            // is resumed as well.
            if (isTablet && stack.size() == 1) {
                if (mStack != null && mStack.size() >= 1) {
                    mStack.peek().ui.onResume();
                }
            }
            // On tablets the popped view leaves the container at once instead of after the
            // animation.
            if (isTablet && viewGroup != null) {
                viewGroup.removeView(delRecorder.ui.getView());
            }
            addAnimation(delRecorder, backRecorder, animStyle);
            // State 1 tells clear to remove the popped page's view from the container.
            mAnimationStackState = 1;
            postHandle();
        }
    }

    /**
     * 返回到某一个ui
     */
    public void backToFragment(Class<? extends FragmentUI> to, Bundle result, FragmentUI from) {
        // Uses the same default back style as backFragment.
        backToFragment(to, result, ANIMATION_PUSH_IN_LEFT, from);
    }

    /**
     * Pops the top page, then pops and releases pages until one whose exact class is to is on top.
     * Example: stack [Host, A, B, C], to = A, called by C: C is popped, B is released, and A gets
     * the result and is resumed. If no page of that class is present, every page is released and
     * nothing is resumed. Subclasses of to do not match.
     */
    public void backToFragment(Class<? extends FragmentUI> to, Bundle result, int animStyle, FragmentUI from) {
        if (getCurrentUI() != from)
            return;
        preHandle();
        Stack<BackRecorder> stack = getCurrentStack();
        if (stack != null && stack.size() != 0) {
            BackRecorder deleteRecorder = stack.pop();
            ViewGroup viewGroup = getContainerView();
            BackRecorder stopedRecorder = stack.isEmpty() ? null : stack.peek();
            // After the stack empties, stopedRecorder still holds the last popped entry, so the
            // next pass takes the else branch and breaks.
            while (stopedRecorder != null && stopedRecorder.ui.getClass() != to) {
                if (!stack.isEmpty()) {
                    stack.pop();
                    releaseFragment(viewGroup, stopedRecorder.ui);
                } else {
                    break;
                }
                if (!stack.isEmpty()) {
                    stopedRecorder = stack.peek();
                }

            }
            // The first popped page is torn down only after the pages below it; its view is
            // removed later by clear under state 1.
            deleteRecorder.ui.onPause();
            deleteRecorder.ui.onStop();
            deleteRecorder.ui.onBackRecord();
            deleteRecorder.ui.onDestroyView();
            deleteRecorder.ui.onDestroy();
            deleteRecorder.ui.mView.clearFocus();
            BackRecorder backRecorder = stack.isEmpty() ? null : stack.peek();
            if (backRecorder != null) {
                backRecorder.ui.mView.setVisibility(View.VISIBLE);
                backRecorder.ui.onActivityResult(0, 0, result);
                backRecorder.ui.onPreHolder();
                backRecorder.ui.onStart();
                backRecorder.ui.onResume();
            }
            mActivity.onFragmentChanged(deleteRecorder.ui, backRecorder == null ? null : backRecorder.ui);
            addAnimation(deleteRecorder, backRecorder, animStyle);
            mAnimationStackState = 1;
            postHandle();
        }
    }

    /**
     * 启动某个ui
     */
    public void startFragment(Class<? extends FragmentUI> fragmentClass, Bundle args, FragmentUI from, boolean doRemove) {
        // Forward start with the push-in-right style; whether the main or a land stack is used is
        // left to getCurrentStack.
        startFragment(fragmentClass, args, ANIMATION_PUSH_IN_RIGHT, from, doRemove, false);
    }

    /**
     * 启动某个ui
     */
    public void startFragment(Class<? extends FragmentUI> fragmentClass, Bundle args, int animStyle, FragmentUI from, boolean doRemove) {
        startFragment(fragmentClass, args, animStyle, from, doRemove, false);
    }


    /**
     * 启动某个ui
     */
    public void startFragment(Class<? extends FragmentUI> fragmentClass, Bundle args, FragmentUI from, boolean doRemove, boolean useStack) {
        startFragment(fragmentClass, args, ANIMATION_PUSH_IN_RIGHT, from, doRemove, useStack);
    }

    /**
     * Needs an accessible no-argument constructor; a reflection failure is rethrown as an
     * unchecked RuntimeException.
     */
    private FragmentUI newInstance(Class<? extends FragmentUI> fragmentClass) {
        Object instance;
        try {
            instance = fragmentClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new RuntimeException(e);
        }
        return (FragmentUI) instance;
    }

    /**
     * Counts the current stack, main or land, not mStack alone.
     */
    public int getFragmentUiCount() {
        return getCurrentStack().size();
    }

    /**
     * Position counts from the bottom of the current stack, with 0 as the base entry; positions
     * out of range are ignored.
     */
    public void releaseUI(int position) {
        if (position < getFragmentUiCount() && position >= 0) {
            if (getCurrentStack() == mStack) {
                releaseFragment(mContainer, getCurrentStack().get(position).ui);
            } else {

                // In a land stack the page is released only when a container is recorded for the
                // current root class, but the entry is removed from the stack either way.
                if (currentContainer.get(currentRootFragment.getClass()) != null) {
                    releaseFragment(currentContainer.get(currentRootFragment.getClass()), getCurrentStack().get(position).ui);
                }
            }
            getCurrentStack().remove(position);
        }

    }

    /**
     * 销毁目标UI
     */
    private void releaseFragment(ViewGroup viewGroup, FragmentUI targetUi) {
        // Teardown here skips onPause, unlike the back paths; the view is removed only when both
        // the group and the view are non-null.
        if (targetUi == null) return;
        targetUi.onStop();
        targetUi.onDestroyView();
        targetUi.onDestroy();
        if (targetUi.getView() != null) {
            targetUi.getView().clearFocus();
        }
        if (viewGroup != null && targetUi.getView() != null) {
            viewGroup.removeView(targetUi.getView());
        }

    }

    /*清空堆栈中除了当前Ui后面的ui*/
    public void removeFragment() {
        // Trims every land stack to its host and drops them all, keeps only the top page of the
        // main stack, and forgets the root so that getCurrentStack returns mStack.
        clearLandScopesStacks();
        clearStackExcludeCurrent(mStack, mContainer);
        currentRootFragment = null;
    }

    /**
     * The older pages release every page under the current one before they open the device list.
     */
    public void releaseAll() {
        removeFragment();
    }

    /**
     * Like removeFragment, except that the main stack is trimmed with clearStack, which leaves it
     * empty.
     */
    public void clearFragment(){
        clearLandScopesStacks();
        clearStack(mStack,mContainer);
        currentRootFragment = null;
    }

    /*清空所有上下域栈*/
    public void clearLandScopesStacks() {
        // Each land stack is trimmed with the container registered for its class. currentMap and
        // currentContainer keep their entries, so a later setCurrentRootFragment for the same
        // class builds a new stack and overwrites them.
        if (mLandScopeStacks != null && mLandScopeStacks.size() > 0) {
            for (Map.Entry<Class<? extends FragmentUI>, Stack<BackRecorder>> mLandScopeStack : mLandScopeStacks.entrySet()) {
                if (mLandScopeStack != null && mLandScopeStack.getValue() != null) {
                    clearLandStack(mLandScopeStack.getValue(), currentContainer.get(mLandScopeStack.getKey()));
                }
            }
            mLandScopeStacks.clear();
        }
    }

    /*清空堆栈*/
    public void clearStack(Stack<BackRecorder> stack, ViewGroup viewGroup) {
        // Pops and releases all but the bottom recorder into viewGroup, then empties mStack; the
        // bottom page gets no teardown calls here.
        if (stack != null && stack.size() > 0) {
            BackRecorder recorder;
            while (stack.size() > 1) {
                recorder = stack.pop();
                releaseFragment(viewGroup, recorder.ui);
            }
            mStack.clear();
        }
    }

    /*退出时清空栈*/
    public void exitClearStack() {
        BackRecorder ui;
        // Releases every page of the main stack, the base entry included, top first.
        if (mStack != null) {
            while (mStack.size() > 0) {
                ui = mStack.pop();
                releaseFragment(mContainer, ui.ui);
            }
        }
    }

    /**
     * Trims and unregisters every land stack except the current root's; nothing happens without a
     * root. Entries are removed through the iterator so the map can change during the loop.
     */
    public void removeLandScopeExcludeCurrentStack() {
        if (mLandScopeStacks != null && mLandScopeStacks.size() > 0 && currentRootFragment != null) {
            Iterator iterator = mLandScopeStacks.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Class<? extends FragmentUI>, Stack<BackRecorder>> entry = (Map.Entry<Class<? extends FragmentUI>, Stack<BackRecorder>>) iterator.next();
                if (entry != null && entry.getValue() != null) {
                    if (!currentRootFragment.getClass().equals(entry.getKey())) {
                        clearLandStack(entry.getValue(), currentContainer.get(entry.getKey()));
                        iterator.remove();
                    }
                }
            }
        }
    }


    /*清空当前堆栈，除了当前UI后面的UI*/
    public void clearStackExcludeCurrent(Stack<BackRecorder> stack, ViewGroup viewGroup) {
        // Keeps only the top entry. Example: [A, B, C] becomes [C], with B released first and then
        // A.
        if (stack != null && stack.size() > 0) {
            BackRecorder current;
            BackRecorder recorder;
            current = stack.pop();
            while (stack.size() > 0) {
                recorder = stack.pop();
                releaseFragment(viewGroup, recorder.ui);
            }
            stack.push(current);
        }
    }

    /**
     * Keeps the bottom entry, which is the host from setCurrentRootFragment, and releases every
     * page above it.
     */
    private void clearLandStack(Stack<BackRecorder> stack, ViewGroup viewGroup) {
        BackRecorder ui;
        if (stack != null && stack.size() > 0) {
            //只清当前域的到倒数第二个
            while (stack.size() > 1) {
                ui = stack.pop();
                releaseFragment(viewGroup, ui.ui);
            }
        }
    }

    /**
     * Null when the current stack is empty.
     */
    public FragmentUI getCurrentUI() {
        Stack<BackRecorder> stack = getCurrentStack();
        return stack == null || stack.isEmpty() ? null : stack.peek().ui;
    }

    /**
     * Host registered for the current root's class, or null when there is no root.
     */
    public FragmentUI getCurrentLandContainerUI() {
        if (currentMap != null && currentMap.size() > 0 && currentRootFragment != null)
            return currentMap.get(currentRootFragment.getClass());
        return null;
    }

    /**
     * True whenever getCurrentStack falls back to the main stack, including while useStack is set.
     */
    public boolean isPortraitStack() {
        return getCurrentStack() == mStack;
    }

    public int getStackCount() {
        return mStack != null ? mStack.size() : 0;
    }

    /**
     * Top of the main stack, whichever stack is current.
     */
    public FragmentUI getCurrentStackUI() {
        if (mStack != null && mStack.size() > 0) {
            return mStack.peek().ui;
        }
        return null;
    }

    /**
     * Records an already built page on the current stack without any lifecycle call or view
     * change; the caller must make those.
     */
    public void pushFragmentUI(FragmentUI fragmentUI) {
        if (getCurrentStack() != null) {
            BackRecorder recorder = new BackRecorder();
            recorder.ui = fragmentUI;
            getCurrentStack().push(recorder);
        }
    }

    /**
     * Makes rootFragment current. When its class has no stack yet, or an empty one, a land stack
     * is created with host as its base entry, host is recorded for that class, and the root's
     * view, which must be a ViewGroup, becomes its container. For a class with a non-empty stack,
     * only the current root changes; a null root only clears it.
     */
    public void setCurrentRootFragment(FragmentUI rootFragment, FragmentUI host) {
        currentRootFragment = rootFragment;
        if (currentLandStackEmpty(currentRootFragment)) {
            Stack<BackRecorder> landStack = new Stack<>();
            BackRecorder recorder = new BackRecorder();
            recorder.ui = host;
            landStack.push(recorder);
            mLandScopeStacks.put(currentRootFragment.getClass(), landStack);
            currentMap.put(currentRootFragment.getClass(), host);
            currentContainer.put(currentRootFragment.getClass(), (ViewGroup) currentRootFragment.getView());
        }
    }

    private boolean currentLandStackEmpty(FragmentUI currentRootFragment) {
        return currentRootFragment != null && (mLandScopeStacks.get(currentRootFragment.getClass()) == null || mLandScopeStacks.get(currentRootFragment.getClass()).size() <= 0);

    }


    /**
     * Example: a root of class R with a registered stack and useStack false gives R's stack; no
     * root, no land stacks, no stack for R, or useStack true gives mStack.
     */
    public Stack<BackRecorder> getCurrentStack() {
        if (currentRootFragment == null || mLandScopeStacks.size() <= 0 || mLandScopeStacks.get(currentRootFragment.getClass()) == null || useStack) {
            return mStack;
        }
        return mLandScopeStacks.get(currentRootFragment.getClass());
    }

    /**
     * Pairs a page with the animation that addAnimation last gave it.
     */
    static class BackRecorder {
        FragmentUI ui;
        Animation anim;

        /**
         * Counts a page with no animation as ended, so a half with no animation never holds back
         * the finish.
         */
        boolean isAnimationEnd() {
            return anim == null || anim.hasEnded();
        }
    }

    /**
     * These codes index mAnimations, so any style passed in must lie in 0 to ANIMATION_STYLE_COUNT
     * - 1.
     */
    public static final int ANIMATION_PUSH_IN_RIGHT = 0;
    public static final int ANIMATION_PUSH_IN_LEFT = 1;
    public static final int ANIMATION_OVERLAP_IN_BOTTOM = 2;
    public static final int ANIMATION_OVERLAP_OUT_BOTTOM = 3;
    public static final int ANIMATION_NONE = 4;
    private static final int ANIMATION_STYLE_COUNT = 5;
    /**
     * One pair per style: [0] for the outgoing page and [1] for the incoming one. getAnimations
     * loads each pair once and reuses it.
     */
    private Animation[][] mAnimations;

    public void startFragment(Class<? extends FragmentUI> fragmentClass, Bundle args, int animStyle, FragmentUI from, boolean doRemove, boolean useStack) {
        // Set before preHandle, which ends with clear(true), so this value survives that cleanup
        // and governs the whole transition.
        this.useStack = useStack;

        ViewGroup viewGroup = getContainerView();
        FragmentUI currentUI = getCurrentUI();
        // A land switch means the caller sits inside a root fragment and the main stack is not
        // forced, so the new page replaces the pages above the root's host.
        boolean isLandSwitch = from != null && from.getRootFragment() != null && !this.useStack;
        // Same class as the current page: in landscape, or when not a land switch, the page only
        // reloads its data and nothing is pushed. In a land switch the page is released and
        // popped, and a new instance follows. A null class ends here unless it is a land switch.
        if (fragmentClass == null || (currentUI != null && currentUI.getClass() == fragmentClass)) {
            if (currentUI != null && DeviceHelper.isDeviceLandScape(currentUI.getActivity())) {
                currentUI.onLoadData(args);
                return;
            }
            if (currentUI != null && isLandSwitch) {
                releaseFragment(viewGroup, currentUI);
                Stack stack = getCurrentStack();
                stack.pop();
            } else {
                if (currentUI != null)
                    currentUI.onLoadData(args);
                return;
            }
        }
        // A caller that is neither on top nor inside a root cannot start pages in the main flow,
        // so its request is dropped.
        if (currentUI != null && from != null
                && from != currentUI && from.getRootFragment() == null && !this.useStack) {
            return;
        }

        // During a land switch with the content view visible, the style becomes ANIMATION_NONE.
        animStyle = changeAnimId(mActivity, isLandSwitch, animStyle);

        // The mirror goes in before preHandle; a pending clear under state 0 runs
        // removeMirrorView, which looks up the mirror through the mirrorView field.
        addMirrorView(mActivity);
        preHandle();
        FragmentUI toUi = newInstance(fragmentClass);
        final Stack<BackRecorder> stack = getCurrentStack();
        // Pops and releases pages until a page of the host's class is on top, stopping if the
        // stack empties. Example: land stack [Host, X, Y] releases Y, then X, and the new page
        // goes onto [Host].
        if (isLandSwitch) {
            BackRecorder popuUi;
            if (currentRootFragment != null && currentMap.get(currentRootFragment.getClass()) != null &&
                    !stack.isEmpty()) {
                FragmentUI rootFragment = currentMap.get(currentRootFragment.getClass());
                popuUi = stack.peek();
                while (rootFragment != null && popuUi.ui.getClass() != rootFragment.getClass()) {
                    releaseFragment(viewGroup, popuUi.ui);
                    stack.pop();
                    if (stack.isEmpty()) {
                        break;
                    }
                    popuUi = stack.peek();
                }
            }

        }
        // The previous top is paused before the new page is built and stopped only after the new
        // view has been added.
        BackRecorder startedRecorder = stack.isEmpty() ? null : stack.peek();
        if (null != startedRecorder) {
            startedRecorder.ui.onPause();
        }
        // New page order: onAttach, setArguments, onCreate(null), then prepareView inflates with
        // the container as parent, and the view is added explicitly.
        toUi.onAttach(mActivity);
        toUi.setArguments(args);
        toUi.onCreate(null);
        toUi.mView = toUi.prepareView(mInflater, viewGroup, null);
        if (viewGroup != null) {
            viewGroup.addView(toUi.mView);
        }
        if (startedRecorder != null) {
            startedRecorder.ui.onStop();
            // With doRemove the previous page is destroyed and dropped from the stack now; clear
            // removes its view under state 2.
            if (doRemove) {
                startedRecorder.ui.onDestroyView();
                startedRecorder.ui.onDestroy();
                stack.remove(startedRecorder);
            }
        }
        toUi.onStart();
        toUi.onResume();
        mActivity.onFragmentChanged(startedRecorder == null ? null : startedRecorder.ui, toUi);
        BackRecorder backRecorder = new BackRecorder();
        backRecorder.ui = toUi;
        stack.push(backRecorder);
        toUi.onTransformFinish();
        //上下方跳转的，需要添加全屏页面到栈底
        if (DeviceHelper.isTablet(mActivity))
            if (mStack != null && getStackCount() <= 0) {
                mStack.push(backRecorder);
            }

        addAnimation(startedRecorder, backRecorder, animStyle);
        // State 2 removes the old view when the transition finishes; state 0 keeps the old page on
        // the stack with its view hidden.
        if (doRemove) {
            mAnimationStackState = 2;
        } else {
            mAnimationStackState = 0;
        }
        postHandle();
        // Runs after postHandle, so a transition with no animation has already finished when the
        // listener is called.
        if (fragmentCompleteListener != null) {
            fragmentCompleteListener.fragmentLoadCompleted(getCurrentUI());
        }
    }

    /**
     * Example: a land switch with the content view visible turns PUSH_IN_RIGHT (0) into
     * ANIMATION_NONE (4); otherwise the style is returned unchanged.
     */
    private int changeAnimId(Main activity, boolean isLandSwitch, int animStyle) {
        if (activity.getContentView() != null && activity.getContentView().getVisibility() == View.VISIBLE && isLandSwitch) {
            animStyle = ANIMATION_NONE;
        }
        return animStyle;
    }

    /**
     * Runs only when the content view is hidden and a root is set. It puts a snapshot of the
     * navigation view into the root's view, then calls showContentView(false); the snapshot stays
     * until clear runs under state 0.
     */
    private void addMirrorView(Main activity) {
        if (activity.getContentView() != null && activity.getContentView().getVisibility() != View.VISIBLE && currentRootFragment != null) {
            ImageView imageView = mirrorView(activity.getNavigationView());
            if (null != currentRootFragment && imageView != null) {
                mirrorView = imageView;
                ViewGroup viewGroup = (ViewGroup) currentRootFragment.getView();
                viewGroup.addView(imageView);
            }
            activity.showContentView(false);
        }
    }

    /**
     * destroyDrawingCache first makes the cache reflect the view's current look; a null view gives
     * null.
     */
    private ImageView mirrorView(View view) {
        if (view != null) {
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(true);
            ImageView temp = new ImageView(view.getContext());
            temp.setImageBitmap(Bitmap.createBitmap(view.getDrawingCache()));
            view.setDrawingCacheEnabled(false);
            return temp;
        }
        return null;
    }

    /**
     * Looks for the mirror only in the view of the current root.
     */
    private void removeMirrorView() {
        if (null != currentRootFragment && currentRootFragment.getView() != null && mirrorView != null) {
            ViewGroup viewGroup = (ViewGroup) currentRootFragment.getView();
            viewGroup.removeView(mirrorView);
        }

    }

    /**
     * The first recorder is the outgoing page and the second the incoming one; either may be null,
     * for example when the first page starts or the last is popped. A half whose style has no
     * animation gets anim null, which counts as ended. Both recorders are kept for onAnimationEnd
     * and preHandle.
     */
    private void addAnimation(BackRecorder backRecorder, BackRecorder beginRecorder, int animStyle) {
        Animation[] animations = getAnimations(animStyle);
        Animation oldAnimation = animations[0];
        if (backRecorder != null && oldAnimation != null) {
            backRecorder.ui.getView().setAnimation(oldAnimation);
            backRecorder.anim = oldAnimation;
            oldAnimation.start();
        } else if (backRecorder != null) {
            backRecorder.anim = null;
        }
        final Animation newAnimation = animations[1];
        if (beginRecorder != null && newAnimation != null) {
            beginRecorder.ui.getView().setAnimation(newAnimation);
            beginRecorder.anim = newAnimation;
            newAnimation.start();
            // Schedules a redraw of the incoming view so that its animation begins drawing.
            beginRecorder.ui.getView().postInvalidate();
        } else if (beginRecorder != null) {
            beginRecorder.anim = null;
        }
        mAnimationOldUI = backRecorder;
        mAnimationNewUi = beginRecorder;
    }

    /**
     * An out-of-range style throws ArrayIndexOutOfBoundsException. The listener is set once, when
     * a pair is loaded; reset runs on every call because the same instances are reused by later
     * transitions.
     */
    private Animation[] getAnimations(int animStyle) {
        if (mAnimations == null) {
            mAnimations = new Animation[ANIMATION_STYLE_COUNT][];
        }
        Animation[] animations = mAnimations[animStyle];
        if (animations == null) {
            animations = new Animation[2];
            mAnimations[animStyle] = animations;
            // Overlap styles load only one half. Example: style 2 animates just the incoming page,
            // so the outgoing page is hidden or removed when that single animation ends.
            switch (animStyle) {
                case ANIMATION_PUSH_IN_LEFT:
                    animations[0] = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_right);
                    animations[1] = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_left);
                    break;
                case ANIMATION_PUSH_IN_RIGHT:
                    animations[0] = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_left);
                    animations[1] = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_right);
                    break;
                case ANIMATION_OVERLAP_IN_BOTTOM:
                    animations[1] = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_from_bottom);
                    break;
                case ANIMATION_OVERLAP_OUT_BOTTOM:
                    animations[0] = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_bottom);
                    break;
                case ANIMATION_NONE:
                default:
                    break;
            }
            if (animations[0] != null) {
                animations[0].setAnimationListener(this);
            }
            if (animations[1] != null) {
                animations[1].setAnimationListener(this);
            }
        }
        if (animations[0] != null) {
            animations[0].reset();
        }
        if (animations[1] != null) {
            animations[1].reset();
        }
        return animations;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Called once per ended animation; the transition finishes only when both recorders report
     * ended.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        boolean oldEnd = mAnimationOldUI == null || mAnimationOldUI.isAnimationEnd();
        boolean newEnd = mAnimationNewUi == null || mAnimationNewUi.isAnimationEnd();
        if (oldEnd & newEnd) {
            clear(false);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * State -1 means idle. Otherwise the running animations are cancelled and cleared from their
     * views, and clear(true) applies the pending hide or remove while keeping useStack.
     */
    private void preHandle() {
        if (-1 != mAnimationStackState) {
            if (mAnimationOldUI != null && mAnimationOldUI.anim != null) {
                mAnimationOldUI.anim.cancel();
                mAnimationOldUI.ui.getView().clearAnimation();
            }
            if (mAnimationNewUi != null && mAnimationNewUi.anim != null) {
                mAnimationNewUi.anim.cancel();
                mAnimationNewUi.ui.getView().clearAnimation();
            }
            clear(true);
        }
    }

    public void setOnFragmentCompleteListener(FragmentCompleteListener fragmentCompleteListener) {
        this.fragmentCompleteListener = fragmentCompleteListener;
    }

    /**
     * When neither recorder has an animation, no onAnimationEnd will arrive, so the transition is
     * finished here.
     */
    private void postHandle() {
        int count = 0;
        if (mAnimationOldUI != null && mAnimationOldUI.anim != null) {
            count++;
        }
        if (mAnimationNewUi != null && mAnimationNewUi.anim != null) {
            count++;
        }
        if (count == 0) {
            clear(false);
        }
    }

    /***
     *
     * @param self 跟随动画是否重置堆栈标识
     */
    private void clear(boolean self) {
        // State 0, a plain push: the outgoing view is made invisible and the mirror removed.
        // States 1 (back) and 2 (push with doRemove): the outgoing view leaves the container. Any
        // other state with an outgoing page throws. The state always returns to -1.
        if (mAnimationOldUI != null) {
            if (mAnimationStackState == 0) {
                removeMirrorView();
                mAnimationOldUI.ui.getView().setVisibility(View.INVISIBLE);
            } else if (2 == mAnimationStackState || mAnimationStackState == 1) {
                if (getContainerView() != null)
                    getContainerView().removeView(mAnimationOldUI.ui.getView());
            } else {
                throw new RuntimeException();
            }
        }
        // Only the natural end of a transition resets useStack.
        if (!self) {
            useStack = false;
        }
        mAnimationOldUI = null;
        mAnimationNewUi = null;
        mAnimationStackState = -1;


    }

    /**
     * Returns mContainer when there is no root, the root has no view, or useStack is set;
     * otherwise it returns the root's view cast to ViewGroup.
     */
    private ViewGroup getContainerView() {
        return currentRootFragment == null || currentRootFragment.getView() == null || useStack ? mContainer : (ViewGroup) currentRootFragment.getView();
    }

}
