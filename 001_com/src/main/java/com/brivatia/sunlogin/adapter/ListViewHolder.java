/*
 * Public holder for the four views of a host list row, with no behavior.
 */
package com.brivatia.sunlogin.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class ListViewHolder {
        public TextView lblhostname;
        public TextView lbhostinfo;
        public ImageView icon;
		public ImageView detailicon;
    }
