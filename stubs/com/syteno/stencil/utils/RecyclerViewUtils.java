package com.syteno.stencil.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the smart-home stencil base library's list helper (renamed package), which can't be
 * had here: a list's rows are redrawn in place when they change (no change animation, which would
 * flash a row whose check mark moves).
 */
public class RecyclerViewUtils {
    public static void initRecycler(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(null);
    }
}
