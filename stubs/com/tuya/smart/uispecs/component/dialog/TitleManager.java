package com.tuya.smart.uispecs.component.dialog;

import android.content.Context;

/** Stand-in for the UI spec library's dialog title part, which can't be had here: the title's text (and whether it is bold). */
public class TitleManager {
    final Context context;
    final CharSequence title;
    final boolean bold;

    public TitleManager(Context context, CharSequence title, boolean bold) {
        this.context = context;
        this.title = title;
        this.bold = bold;
    }
}
