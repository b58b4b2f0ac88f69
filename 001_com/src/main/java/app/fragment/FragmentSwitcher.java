/*
 * Keeps a hand-built back stack of BaseFragment instances inside an activity's container view,
 * calls their lifecycle methods directly and animates each switch. All work goes through an active
 * stack: the shared rootStack by default, or a nested stack that registerRoot keys by the class of
 * currentFragment (the host) and places in the host's own view. navigate pushes a new instance,
 * while popWithResult and popToClass take entries off. Each of them calls runTransition, which
 * records exitEntry, enterEntry and transitionType. clearTransition then hides or removes the
 * outgoing view, either when both animations end (onAnimationEnd) or at once when none run
 * (clearIdleAnimations). cancelAnimations settles any unfinished switch before a new one starts,
 * and the noAnimation flag set by navigate also forces the root stack and the base container.
 */
package app.fragment;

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
import com.brivatia.sunlogin.application.Main;

import app.ixrolin.FloatingViewHolder;
import app.util.DeviceInfo2;

import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public final class FragmentSwitcher implements Animation.AnimationListener {

    public static final String TAG = "b";

    /**
     * The transition codes 0 to 4 double as row indices into animationCache, which loadAnimations
     * sizes to five rows; TRANSITION_COUNT equals that row count.
     */
    public static final int TRANSITION_PUSH = 0;

    public static final int TRANSITION_POP = 1;

    public static final int TRANSITION_SLIDE_UP = 2;

    public static final int TRANSITION_SLIDE_DOWN = 3;

    public static final int TRANSITION_NONE = 4;

    public static final int TRANSITION_COUNT = 5;

    public Main activity;

    public ViewGroup container;

    public LayoutInflater inflater;

    /**
     * Outgoing and incoming entries of the transition in progress; runTransition sets them and
     * clearTransition nulls them, and onAnimationEnd waits until both report isFinished.
     */
    public Entry exitEntry;

    public Entry enterEntry;

    /**
     * Built lazily by loadAnimations as one two-slot array per transition code, with slot 0 the
     * hide animation and slot 1 the show animation, reused and reset on each use.
     */
    public Animation[][] animationCache;

    /**
     * Default back stack, hosted in container; used whenever no nested stack exists for
     * currentFragment's class or noAnimation is set.
     */
    public Stack<Entry> rootStack = new Stack<>();

    /**
     * Host whose class selects the nested stack; set by registerRoot and nulled by reset and
     * clearAllStacks. It is not the same as getCurrentFragment, which returns the top of the
     * active stack.
     */
    public BaseFragment currentFragment;

    /**
     * These three maps share one key, the host's class, and registerRoot fills them together: the
     * bottom fragment of the nested stack, the host view that holds it, and the nested stack
     * itself.
     */
    public ArrayMap<Class<? extends BaseFragment>, BaseFragment> rootFragments = new ArrayMap<>();

    public ArrayMap<Class<? extends BaseFragment>, ViewGroup> containers = new ArrayMap<>();

    public ArrayMap<Class<? extends BaseFragment>, Stack<Entry>> stacks = new ArrayMap<>();

    public OnSwitchListener listener;

    /**
     * -1 means no transition is pending; otherwise clearTransition uses the code to choose between
     * hiding the exit view (PUSH) and removing it (POP, SLIDE_UP).
     */
    public int transitionType = -1;

    /**
     * Bitmap image of the floating bottom group that attachSnapshot adds into the host view;
     * removeSnapshot takes it out when a push transition clears.
     */
    public ImageView snapshotView;

    /**
     * Set on each navigate call; while true, getActiveStack and currentContainer ignore nested
     * stacks. Only clearTransition(false) resets it, so a cancel mid-navigate keeps it.
     */
    public boolean noAnimation;

    /**
     * containerId must resolve in the activity's current layout; container holds the root stack
     * and is the fallback of currentContainer.
     */
    public FragmentSwitcher(Main activity, int containerId) {
        this.activity = activity;
        container = activity.findViewById(containerId);
        inflater = activity.getLayoutInflater();
    }

    /**
     * Runs right after a switch: when neither entry carries an animation, no onAnimationEnd will
     * arrive, so the transition is finished here. Example: TRANSITION_NONE gives two null
     * animations, num stays 0, and clearTransition runs at once.
     */
    public final void clearIdleAnimations() {
        int num = 0;
        if (exitEntry != null && exitEntry.animation != null) {
            ++num;
        }
        if (enterEntry != null && enterEntry.animation != null) {
            ++num;
        }
        if (num == 0) {
            clearTransition(false);
        }
    }

    /**
     * Cancels and detaches any running animations, then clears the transition with active=true so
     * the noAnimation value set by the navigate call in progress survives.
     */
    public final void cancelAnimations() {
        if (-1 != transitionType) {
            if (exitEntry != null && exitEntry.animation != null) {
                exitEntry.animation.cancel();
                exitEntry.fragment.getView().clearAnimation();
            }
            if (enterEntry != null && enterEntry.animation != null) {
                enterEntry.animation.cancel();
                enterEntry.fragment.getView().clearAnimation();
            }
            clearTransition(true);
        }
    }

    /**
     * Records an already-built fragment on the active stack without lifecycle calls, adding its
     * view or animating.
     */
    public void pushFragment(BaseFragment fragment) {
        Stack<Entry> activeStack = getActiveStack();
        if (activeStack != null) {
            Entry entry = new Entry();
            entry.fragment = fragment;
            activeStack.push(entry);
        }
    }

    /**
     * Tears down in the order stop, destroy view, destroy, then drops focus and detaches the view
     * from the given container; a null container skips only the detach. No stack is touched, so
     * callers pop or remove the entry themselves.
     */
    public final void destroyFragment(ViewGroup container, BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        fragment.onStop();
        fragment.onDestroyView();
        fragment.onDestroy();
        if (fragment.getView() != null)
        fragment.getView().clearFocus();
        if (container != null && fragment.getView() != null)
        container.removeView(fragment.getView());
    }

    /**
     * An index outside 0..size-1 does nothing. The root stack destroys through container and a
     * nested stack through the host view registered for its class; with no registered view the
     * fragment is not destroyed, but its entry is still removed.
     */
    public void removeAt(int index) {
        if (index < getStackSize() && index >= 0) {
            if (getActiveStack() == rootStack) {
                Stack<Entry> backStack = getActiveStack();
                destroyFragment(container, backStack.get(index).fragment);
            } else {
                if (containers.get(currentFragment.getClass()) != null) {
                    Stack<Entry> backStack = getActiveStack();
                    destroyFragment(containers.get(currentFragment.getClass()), backStack.get(index).fragment);
                }
            }
            getActiveStack().remove(index);
        }
    }

    /**
     * Trims every nested stack to its bottom entry and drops them, then trims rootStack to its
     * topmost entry only, and clears the host so getActiveStack falls back to rootStack.
     */
    public void reset() {
        releaseStacks();
        destroyAllButTop(rootStack, container);
        currentFragment = null;
    }

    /**
     * Keeps only the nested stack of the host's class: every other stack is trimmed to its bottom
     * entry and its map entry removed through the iterator, which allows removal during the loop.
     * rootFragments and containers keep their entries for the removed keys.
     */
    public void clearStaleStacks() {
        if (stacks != null) {
            if (stacks.size() > 0) {
                if (currentFragment != null) {
                    Iterator iterator = stacks.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        if (entry != null && entry.getValue() != null) {
                            if (!currentFragment.getClass().equals(entry.getKey())) {
                                destroyAboveRoot((Stack<Entry>) entry.getValue(), containers.get(entry.getKey()));
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the snapshot out of the host view; snapshotView itself stays set.
     */
    public final void removeSnapshot() {
        if (currentFragment != null && currentFragment.getView() != null) {
            if (snapshotView != null) {
                ((ViewGroup)currentFragment.getView()).removeView(snapshotView);
            }
        }
    }

    /**
     * Makes oldFragment the host. When it has no stack yet (isNewRoot), a stack seeded with
     * newFragment is created, newFragment is recorded as its root and oldFragment's view, which
     * must be a ViewGroup, as its container. For a class with a non-empty stack only
     * currentFragment changes, and newFragment is never attached or started here.
     */
    public void registerRoot(BaseFragment oldFragment, BaseFragment newFragment) {
        currentFragment = oldFragment;
        if (isNewRoot(oldFragment)) {
            Stack<Entry> stack = new Stack<Entry>();
            Entry entry = new Entry();
            entry.fragment = newFragment;
            stack.push(entry);
            stacks.put(currentFragment.getClass(), stack);
            rootFragments.put(currentFragment.getClass(), newFragment);
            containers.put(currentFragment.getClass(), (ViewGroup) currentFragment.getView());
        }
    }

    public void setListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * Same as navigate with noAnimation false.
     */
    public void navigateTo(Class<? extends BaseFragment> nextFragmentClass, Bundle arguments, int transition, BaseFragment currentFragment, boolean pop) {
        navigate(nextFragmentClass, arguments, transition, currentFragment, pop, false);
    }

    /**
     * The currentFragment parameter is the caller and shadows the field of the same name, which
     * this code reaches as this.currentFragment. The new instance is built, started by hand, added
     * to the container and pushed on the active stack, then animated.
     */
    public void navigate(Class<? extends BaseFragment> nextFragmentClass, Bundle arguments, int transition, BaseFragment currentFragment, boolean pop, boolean noAnimation) {
        this.noAnimation = noAnimation;
        // Taken before anything changes, so the same view both receives the new fragment and loses
        // destroyed ones in this call.
        ViewGroup eventContainer = currentContainer();
        BaseFragment mCurrentFragment = getCurrentFragment();
        // True when the caller belongs to a nested stack (it has a root fragment) and animation is
        // on; the new fragment then replaces everything above that root.
        boolean substitute = (null != currentFragment && (null != currentFragment.getRootFragment() && !noAnimation));
        if (null != nextFragmentClass && (mCurrentFragment == null || (mCurrentFragment.getClass() != nextFragmentClass))) {
            // A different class is requested: a caller that is not the top fragment and has no
            // root is ignored.
            if (mCurrentFragment != null && currentFragment != null && currentFragment != mCurrentFragment && currentFragment.getRootFragment() == null && !noAnimation) {
                return;
            }
        } else {
            // Same class already on top, or a null class: in multi-window mode or when not
            // substituting, the top fragment only reloads with the arguments and nothing is
            // pushed. When substituting, the top is destroyed and popped so that a fresh instance
            // replaces it.
            if (mCurrentFragment != null && DeviceInfo2.isMultiWindow(mCurrentFragment.getActivity())) {
                mCurrentFragment.onLoadData(arguments);
                return;
            }
            if (mCurrentFragment != null && substitute) {
                destroyFragment(eventContainer, mCurrentFragment);
                Stack<Entry> s = getActiveStack();
                s.pop();
            } else {
                if (mCurrentFragment != null) {
                    mCurrentFragment.onLoadData(arguments);
                }
                return;
            }
        }
        // May become TRANSITION_NONE when substituting while the floating top group is visible.
        transition = transitionType(activity, substitute, transition);
        // Settles the previous switch so exitEntry and enterEntry can be overwritten; the snapshot
        // is taken before the new view is added.
        cancelAnimations();
        attachSnapshot(activity);
        BaseFragment nextFragment = instantiate(nextFragmentClass);
        Stack<Entry> stack = getActiveStack();
        if (substitute) {
            // Unwind the active stack down to the registered root fragment.
            if (this.currentFragment != null) {
                if (rootFragments.get(this.currentFragment.getClass()) != null) {
                    if (!stack.isEmpty()) {
                        BaseFragment rootFragment = rootFragments.get(this.currentFragment.getClass());
                        Entry top = stack.peek();
                        // Pops and destroys entries until one of the root's class is on top, or
                        // the stack is empty. Example: stack [Root, A, B] becomes [Root], and the
                        // new fragment is pushed above it.
                        while (rootFragment != null && top.fragment.getClass() != rootFragment.getClass() && !stack.isEmpty()) {
                            destroyFragment(eventContainer, top.fragment);
                            stack.pop();
                            if (!stack.isEmpty()) {
                                top = stack.peek();
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The entry being covered is paused before the new fragment starts.
        Entry currentEntry = stack.isEmpty() ? null : stack.peek();
        if (currentEntry != null) {
            currentEntry.fragment.onPause();
        }
        // The lifecycle is replayed by hand: attach, arguments, create, then prepareView builds
        // the view. The view is kept in mView because popWithResult and popToClass read mView
        // directly.
        nextFragment.onAttach(activity);
        nextFragment.setArguments(arguments);
        nextFragment.onCreate(null);
        View newView = nextFragment.prepareView(inflater, eventContainer, null);
        nextFragment.mView = newView;
        if (eventContainer != null) {
            eventContainer.addView(newView);
        }
        // The covered fragment stops but keeps its view. With pop it is also destroyed and taken
        // off the stack, while its view stays until clearTransition removes it under SLIDE_UP.
        if (currentEntry != null) {
            currentEntry.fragment.onStop();
            if (pop) {
                currentEntry.fragment.onDestroyView();
                currentEntry.fragment.onDestroy();
                stack.remove(currentEntry);
            }
        }
        nextFragment.onStart();
        nextFragment.onResume();
        activity.onPageSwitched(currentEntry == null ? null : currentEntry.fragment,
                nextFragment);
        Entry nextEntry = new Entry();
        nextEntry.fragment = nextFragment;
        stack.push(nextEntry);
        nextFragment.onTransformFinish();
        boolean isLarge = DeviceInfo2.isLargeScreen(activity);
        // Reached only when a nested stack is active and rootStack is empty, because pushing onto
        // rootStack makes its size at least 1; the entry is then shared by both stacks.
        if (isLarge && rootStack != null && getRootStackSize() <= 0) {
            rootStack.push(nextEntry);
        }
        // The animations use the passed code, while transitionType records how the exit view is
        // cleaned up: SLIDE_UP (remove) after pop, PUSH (hide) otherwise.
        runTransition(currentEntry, nextEntry, transition);
        if (pop) {
            transitionType = TRANSITION_SLIDE_UP;
        } else {
            transitionType = TRANSITION_PUSH;
        }
        // Has to follow the transitionType assignment, since clearTransition branches on it.
        clearIdleAnimations();
        if (null != listener)
            listener.onFragmentChanged(getCurrentFragment());
    }

    /**
     * Push transition with animation on; pop decides whether the covered fragment is destroyed.
     */
    public void navigateReplace(Class<? extends BaseFragment> nextFragmentClass, Bundle arguments, BaseFragment current, boolean pop) {
        navigate(nextFragmentClass, arguments, TRANSITION_PUSH, current, pop, false);
    }

    /**
     * The substitute flag here is passed on as navigate's pop argument.
     */
    public void navigateReplaceAnim(Class<? extends BaseFragment> nextFragmentClass, Bundle arguments, BaseFragment current, boolean substitute, boolean noAnimation) {
        navigate(nextFragmentClass, arguments, TRANSITION_PUSH, current, substitute, noAnimation);
    }

    /**
     * Attaches and starts the hide animation on the leaving view and the show animation on the
     * entering view, and stores each on its entry so isFinished can be checked. A missing
     * animation is stored as null, so that side counts as finished at once.
     */
    public final void runTransition(Entry currentEntry, Entry nextEntry, int transition) {
        Animation[] anims = loadAnimations(transition);
        Animation hideAnim = anims[0];
        if (hideAnim != null && currentEntry != null) {
            currentEntry.fragment.getView().setAnimation(hideAnim);
            currentEntry.animation = hideAnim;
            hideAnim.start();
        } else if (currentEntry != null) {
            currentEntry.animation = null;
        }
        Animation showAnim = anims[1];
        if (showAnim != null && nextEntry != null) {
            nextEntry.fragment.getView().setAnimation(showAnim);
            nextEntry.animation = showAnim;
            showAnim.start();
            nextEntry.fragment.getView().postInvalidate();
        } else if (nextEntry != null) {
            nextEntry.animation = null;
        }
        exitEntry = currentEntry;
        enterEntry = nextEntry;
    }

    /**
     * Acts only when the floating top group exists but is not visible and a host is set: the
     * bottom group is captured into an ImageView, that image is added into the host view, and the
     * top group is set invisible.
     */
    public final void attachSnapshot(Main activity) {
        if (FloatingViewHolder.getTopGroup() != null && FloatingViewHolder.getTopGroup().getVisibility() != View.VISIBLE) {
            if (currentFragment != null) {
                View bottomGroup = FloatingViewHolder.getBottomGroup();
                ImageView snapshot = captureView(bottomGroup);
                if (currentFragment != null && snapshot != null)  {
                    snapshotView = snapshot;
                    ((ViewGroup)currentFragment.getView()).addView(snapshotView);
                }
                FloatingViewHolder.setTopGroupVisible(false);
            }
        }
    }

    public void popWithResult(int transition, Bundle result, BaseFragment current) {
        // Ignored unless current is the top fragment of the active stack.
        if (getCurrentFragment() != current) {
            return ;
        }
        cancelAnimations();
        Stack<Entry> stack = getActiveStack();
        if (stack != null) {
            if (stack.size() != 0) {
                // The popped fragment is fully torn down but its view stays for the exit
                // animation. The entry below it was made INVISIBLE by clearTransition after the
                // push, so it is shown again, gets result through onActivityResult with zero
                // codes, and is restarted.
                Entry currentEntry = stack.pop();
                currentEntry.fragment.onPause();
                currentEntry.fragment.onStop();
                currentEntry.fragment.onBackRecord();
                currentEntry.fragment.onDestroyView();
                currentEntry.fragment.onDestroy();
                currentEntry.fragment.mView.clearFocus();
                Entry previousEntry = stack.isEmpty() ? null : stack.peek();
                ViewGroup eventContainer = currentContainer();
                if (previousEntry != null) {
                    previousEntry.fragment.mView.setVisibility(View.VISIBLE);
                    previousEntry.fragment.onActivityResult(0, 0, result);
                    previousEntry.fragment.onPreHolder();
                    previousEntry.fragment.onStart();
                    previousEntry.fragment.onResume();
                }
                activity.onPageSwitched(currentEntry.fragment,
                        previousEntry == null ? null : previousEntry.fragment);
                // On large screens, when one entry remains the rootStack top is resumed too, and
                // the popped view is removed right away instead of waiting for clearTransition.
                boolean isLarge = DeviceInfo2.isLargeScreen(activity);
                if (isLarge && stack.size() == 1 && rootStack != null && rootStack.size() >= 1) {
                    rootStack.peek().fragment.onResume();
                }
                if (isLarge && eventContainer != null)
                eventContainer.removeView(currentEntry.fragment.getView());
                runTransition(currentEntry, previousEntry, transition);
                // POP makes clearTransition remove the exit view from currentContainer.
                transitionType = TRANSITION_POP;
                clearIdleAnimations();
            }
        }
    }

    public void popBack(Bundle result, BaseFragment fragment) {
        popWithResult(TRANSITION_POP, result, fragment);
    }

    /**
     * Pops the top, then destroys entries below it until one of fragmentClass is on top; those in
     * between get no pause and no animation. Example: [Root, A, B, C] to A destroys B and leaves
     * [Root, A]; with no match every entry is destroyed and the stack ends empty.
     */
    public void popToClass(Class<? extends BaseFragment> fragmentClass, Bundle arguments, int transition, BaseFragment fragment) {
        if (getCurrentFragment() != fragment) {
            return ;
        }
        cancelAnimations();
        Stack<Entry> stack = getActiveStack();
        if (stack != null) {
            if (stack.size() != 0) {
                Entry currentEntry = stack.pop();
                ViewGroup eventContainer = currentContainer();
                Entry nextEntry = !stack.isEmpty() ? stack.peek() : null;
                while (nextEntry != null && nextEntry.fragment.getClass() != fragmentClass && !stack.isEmpty()) {
                    destroyFragment(eventContainer, nextEntry.fragment);
                    stack.pop();
                    if (!stack.isEmpty()) {
                        nextEntry = stack.peek();
                    }
                }
                currentEntry.fragment.onPause();
                currentEntry.fragment.onStop();
                currentEntry.fragment.onBackRecord();
                currentEntry.fragment.onDestroyView();
                currentEntry.fragment.onDestroy();
                currentEntry.fragment.mView.clearFocus();
                Entry previousEntry = stack.isEmpty() ? null : stack.peek();
                if (previousEntry != null) {
                    previousEntry.fragment.mView.setVisibility(View.VISIBLE);
                    // arguments reach the target as the onActivityResult bundle.
                    previousEntry.fragment.onActivityResult(0, 0, arguments);
                    previousEntry.fragment.onPreHolder();
                    previousEntry.fragment.onStart();
                    previousEntry.fragment.onResume();
                }
                activity.onPageSwitched(currentEntry.fragment,
                        previousEntry == null ? null : previousEntry.fragment);
                runTransition(currentEntry, previousEntry, transition);
                transitionType = TRANSITION_POP;
                clearIdleAnimations();
            }
        }
    }

    public void popTo(Class<? extends BaseFragment> fragmentClass, Bundle arguments, BaseFragment fragment) {
        popToClass(fragmentClass, arguments, TRANSITION_POP, fragment);
    }

    /**
     * Returns TRANSITION_NONE only when substituting while the floating top group is visible;
     * otherwise returns the requested code unchanged.
     */
    public final int transitionType(Main activity, boolean substitute, int type) {
        int targetType;
        if (FloatingViewHolder.getTopGroup() != null && FloatingViewHolder.getTopGroup().getVisibility() == View.VISIBLE && substitute) {
            targetType = TRANSITION_NONE;
        } else {
            targetType = type;
        }
        return targetType;
    }

    /**
     * After PUSH the covered view stays in the container but turns INVISIBLE and the snapshot is
     * removed; after POP or SLIDE_UP the leaving view is removed from currentContainer. Any other
     * transitionType with a non-null exitEntry throws. active=true keeps noAnimation; false resets
     * it.
     */
    public final void clearTransition(boolean active) {
        if (null != exitEntry) {
            if (transitionType == TRANSITION_PUSH) {
                removeSnapshot();
                exitEntry.fragment.getView().setVisibility(View.INVISIBLE);
            } else if (TRANSITION_SLIDE_UP == transitionType
                    || transitionType == TRANSITION_POP) {
                if (null != currentContainer()) {
                    currentContainer().removeView(exitEntry.fragment.getView());
                }
            } else {
                throw new RuntimeException();
            }
        }
        if (!active) {
            noAnimation = false;
        }
        exitEntry = null;
        enterEntry = null;
        transitionType = -1;
    }

    /**
     * Unlike reset, this empties rootStack fully: entries above the bottom are destroyed, then the
     * bottom entry is dropped without destroyFragment.
     */
    public void clearAllStacks() {
        releaseStacks();
        clearStackKeepRoot(rootStack, container);
        currentFragment = null;
    }

    /**
     * Trims each nested stack to its registered root entry and empties the map; rootFragments and
     * containers keep their entries.
     */
    public void releaseStacks() {
        if (stacks != null) {
            if (stacks.size() > 0) {
                for (Map.Entry entry : stacks.entrySet()) {
                    if (entry != null && entry.getValue() != null) {
                        destroyAboveRoot((Stack<Entry>) entry.getValue(), containers.get(entry.getKey()));
                    }
                }
                stacks.clear();
            }
        }
    }

    /**
     * Pops and destroys until one entry is left, so the bottom entry is never destroyed. Example:
     * size 3 destroys two.
     */
    public final void destroyAboveRoot(Stack<Entry> s, ViewGroup container) {
            if (s != null) {
                if (s.size() > 0) {
                    while (s.size() > 1) {
                        destroyFragment(container, s.pop().fragment);
                    }
                }
            }
    }

    /**
     * Same trim as destroyAboveRoot, then always clears rootStack, whichever stack s was passed.
     */
    public void clearStackKeepRoot(Stack<Entry> s, ViewGroup container) {
        if (s != null) {
            if (s.size() > 0) {
                while (s.size() > 1) {
                    destroyFragment(container, s.pop().fragment);
                }
                rootStack.clear();
            }
        }
    }

    /**
     * Keeps only the top entry: it is lifted off, the rest are destroyed from the top down, and it
     * is pushed back. Example: [A, B, C] becomes [C].
     */
    public void destroyAllButTop(Stack<Entry> s, ViewGroup container) {
        if (s != null) {
            if (s.size() > 0) {
                Entry entry = s.pop();
                while (s.size() > 0) {
                    destroyFragment(container, s.pop().fragment);
                }
                s.push(entry);
            }
        }
    }

    /**
     * True when current is non-null and has no stack, or an empty one, under its class.
     */
    public final boolean isNewRoot(BaseFragment current) {
        return current != null
                && (stacks.get(current.getClass()) == null
                || stacks.get(current.getClass()).size() <= 0);
    }

    /**
     * Destroys every rootStack entry, the bottom one included, top first, removing each view from
     * container.
     */
    public void unwindRootStack() {
        if (rootStack != null) {
            while (rootStack.size() > 0) {
                Entry remove = rootStack.pop();
                destroyFragment(container, remove.fragment);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        boolean exitEnded = exitEntry == null || exitEntry.isFinished();
        boolean enterEnded = enterEntry == null || enterEntry.isFinished();
        if (exitEnded & enterEnded) {
            clearTransition(false);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * The listener is attached only when an array is first built; later calls only reset the
     * animations so they can run again. tranType must lie in 0..4. SLIDE_UP fills only the show
     * slot, SLIDE_DOWN only the hide slot, NONE neither.
     */
    public final Animation[] loadAnimations(int tranType) {
        if (animationCache == null) {
            animationCache = new Animation[5][];
        }
        Animation[] anims = animationCache[tranType];
        if (anims == null) {
            anims = new Animation[2];
            animationCache[tranType] = anims;
            switch (tranType) {
                case TRANSITION_PUSH:
                    anims[0] = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_left);
                    anims[1] = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_right);
                    break;
                case TRANSITION_POP:
                    anims[0] = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_right);
                    anims[1] = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_left);
                    break;
                case TRANSITION_SLIDE_UP:
                    anims[1] =
                            AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);
                    break;
                case TRANSITION_SLIDE_DOWN:
                    anims[0] =
                            AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_bottom);
                    break;
                case TRANSITION_NONE:
                    break;
                default:
                    break;
            }
            if (anims[0] != null) {
                anims[0].setAnimationListener(this);
            }
            if (anims[1] != null) {
                anims[1].setAnimationListener(this);
            }
        }
        if (anims[0] != null) {
            anims[0].reset();
        }
        if (anims[1] != null) {
            anims[1].reset();
        }
        return anims;
    }

    /**
     * The host view when a host with a view is set and animation is on, otherwise container; the
     * host view must be a ViewGroup.
     */
    public final ViewGroup currentContainer() {
        if (currentFragment == null || currentFragment.getView() == null || noAnimation) {
            return container;
        }
        return (ViewGroup) currentFragment.getView();
    }

    /**
     * Root fragment registered for the host's class, or null when there is no host or nothing is
     * registered.
     */
    public BaseFragment getRootFragment() {
        if (rootFragments != null) {
            if (rootFragments.size() > 0) {
                if (currentFragment != null) {
                    return rootFragments.get(currentFragment.getClass());
                }
            }
        }
        return null;
    }

    /**
     * The nested stack of the host's class when one exists and noAnimation is off, otherwise
     * rootStack.
     */
    public Stack<Entry> getActiveStack() {
        if (currentFragment != null && stacks.size() > 0
                && stacks.get(currentFragment.getClass()) != null && !noAnimation) {
            return stacks.get(currentFragment.getClass());
        }
        return rootStack;
    }

    public BaseFragment getRootTop() {
        if (rootStack != null) {
            if (rootStack.size() > 0) {
                return rootStack.peek().fragment;
            }
        }
        return null;
    }

    /**
     * Top of the active stack, not the currentFragment field; null when that stack is empty.
     */
    public BaseFragment getCurrentFragment() {
        Stack<Entry> stack = getActiveStack();
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        return stack.peek().fragment;
    }

    public int getStackSize() {
        Stack<Entry> stack = getActiveStack();
        return stack.size();
    }

    public int getRootStackSize() {
        return rootStack != null ? rootStack.size() : 0;
    }

    public boolean isRootActive() {
        return getActiveStack() == rootStack;
    }

    /**
     * The drawing cache is rebuilt, enabled only for the capture, and its bitmap is wrapped in a
     * new ImageView using the view's context.
     */
    public final ImageView captureView(View view) {
        if (view != null) {
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(true);
            ImageView snapshot = new ImageView(view.getContext());
            snapshot.setImageBitmap(Bitmap.createBitmap(view.getDrawingCache()));
            view.setDrawingCacheEnabled(false);
            return snapshot;
        }
        return null;
    }

    /**
     * Needs an accessible no-argument constructor; reflection failures become an unchecked
     * RuntimeException.
     */
    public final BaseFragment instantiate(Class<? extends BaseFragment> fragmentClass) {
        try {
            return fragmentClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Notified by navigate with the new top fragment; the pop methods do not call it.
     */
    public interface OnSwitchListener {

        void onFragmentChanged(BaseFragment baseFragment);
    }

    /**
     * One stack slot: the fragment plus the animation runTransition attached, or null when none,
     * which isFinished treats as done.
     */
    public static class Entry {

        public BaseFragment fragment;

        public Animation animation;

        public boolean isFinished() {
            return animation == null || animation.hasEnded();
        }
    }
}
