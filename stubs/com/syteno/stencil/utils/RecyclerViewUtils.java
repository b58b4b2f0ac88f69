package com.syteno.stencil.utils;

import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class RecyclerViewUtils {
    public RecyclerViewUtils() {
    }
    public static void initRecycler(RecyclerView arg0) {
    }
}
