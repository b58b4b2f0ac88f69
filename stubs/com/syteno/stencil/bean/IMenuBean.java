package com.syteno.stencil.bean;

import android.net.Uri;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public interface IMenuBean {
    Object getClick();
    Uri getSubTitle();
    String getTarget();
    CharSequence getTitle();
    void setSubTitle(String arg0);
}
