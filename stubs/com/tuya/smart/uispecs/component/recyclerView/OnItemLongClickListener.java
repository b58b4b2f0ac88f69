package com.tuya.smart.uispecs.component.recyclerView;

import android.view.View;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface OnItemLongClickListener {
    void onItemLongClick(View view, int value);
}
