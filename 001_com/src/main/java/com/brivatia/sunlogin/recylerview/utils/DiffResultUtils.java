/*
 * Forwards a DiffUtil result to a RecyclerView adapter whose first headerCount rows are headers,
 * so every insert, remove, move and change position is shifted past the headers before the adapter
 * is notified, and an insert at the top of the data also scrolls the list back to its first row.
 */
package com.brivatia.sunlogin.recylerview.utils;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

public class DiffResultUtils {
    private static final String TAG = "DiffResultUtils";

    /**
     * Either the adapter or the recycler view may be null; each callback skips the call whose
     * target is null.
     */
    public static void dispatchUpdate(final int headerCount, final RecyclerView.Adapter adapter, final RecyclerView recyclerView, DiffUtil.DiffResult result) {
        result.dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                if (adapter != null) {
                    // DiffUtil positions count from the start of the data, so adding headerCount
                    // maps them to adapter positions; with one header, data position 2 becomes
                    // adapter position 3.
                    adapter.notifyItemRangeInserted(headerCount + position, count);
                }
                // The check uses the data-relative position, so it passes only when rows are
                // inserted at the top of the data list.
                if (position == 0) {
                    // 滚动到最上方
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                }
            }

            @Override
            public void onRemoved(int position, int count) {
                if (adapter != null) {
                    adapter.notifyItemRangeRemoved(position + headerCount, count);
                }
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                if (adapter != null) {
                    // Both ends of the move are shifted by the same header count.
                    adapter.notifyItemMoved(fromPosition + headerCount, toPosition + headerCount);

                }
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                if (adapter != null) {
                    adapter.notifyItemRangeChanged(position + headerCount, count, payload);
                }
            }

        });
    }
}
