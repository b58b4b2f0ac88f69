package com.tuya.smart.homepage.mask;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A dimmed layer over the activity that shows its guides one at a time, in priority order: a
 * click on the layer or on the guide goes to the next one; after the last the layer goes away.
 * Each guide shown is remembered (Helper), and one activity shows one layer at a time.
 */
public class GuideMaskLayer {

    private static final Map<Activity, WeakReference<GuideMaskLayer>> SHOWING = new WeakHashMap<>();

    private final List<Priority> priorities = new ArrayList<>();
    private final List<GuideView> guides = new ArrayList<>();
    private Activity activity;
    private FrameLayout layer;

    private GuideMaskLayer() {
    }

    /** The layer showing over the context's activity, or null. */
    public static GuideMaskLayer isShowingGuideMaskLayer(Context context) {
        WeakReference<GuideMaskLayer> ref = SHOWING.get(activityOf(context));
        return ref == null ? null : ref.get();
    }

    /** Adds a guide to this layer, in its priority's place. */
    public void join(Priority priority, GuideView guideView) {
        int i = 0;
        while (i < priorities.size() && priorities.get(i).ordinal() <= priority.ordinal()) {
            i++;
        }
        priorities.add(i, priority);
        guides.add(i, guideView);
    }

    /** Shows the layer with its first guide. */
    public void start() {
        if (guides.isEmpty()) {
            return;
        }
        activity = activityOf(guides.get(0).getAnchorView().getContext());
        if (activity == null || SHOWING.containsKey(activity)) {
            return;
        }
        layer = new FrameLayout(activity);
        layer.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        layer.setOnClickListener(v -> showNext());
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SHOWING.put(activity, new WeakReference<>(this));
        showNext();
    }

    private void showNext() {
        layer.removeAllViews();
        if (guides.isEmpty()) {
            ((ViewGroup) layer.getParent()).removeView(layer);
            SHOWING.remove(activity);
            return;
        }
        priorities.remove(0);
        GuideView guide = guides.remove(0);
        int[] origin = new int[2];
        layer.getLocationOnScreen(origin);
        layer.addView(guide.createView(activity, origin, this::showNext));
        Helper.setShown(activity, guide.getAnchorView());
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class Builder {
        private final GuideMaskLayer layer = new GuideMaskLayer();

        public Builder addGuideView(Priority priority, GuideView guideView) {
            layer.join(priority, guideView);
            return this;
        }

        public GuideMaskLayer build() {
            return layer;
        }
    }
}
