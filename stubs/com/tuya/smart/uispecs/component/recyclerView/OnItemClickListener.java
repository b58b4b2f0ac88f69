package com.tuya.smart.uispecs.component.recyclerView;

import android.view.View;

/** Stand-in for the UI spec library's list item click listener (the vendor's code can't be had here). */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
