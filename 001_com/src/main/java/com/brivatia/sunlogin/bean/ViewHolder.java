package com.brivatia.sunlogin.bean;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.widget.RoundProgressBar;

/**
 * Groups six views of one list row as public fields for direct access. There is no constructor or
 * logic, so each field stays null until the creating code assigns it.
 */
public class ViewHolder {
    public TextView fileName;
    public TextView updateTime;
    public TextView fileSize;
    public ImageView fileIcon;
    public CheckBox checkBox;
    public RoundProgressBar progressBar;
}
