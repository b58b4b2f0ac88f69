/*
 * Subclass of Resources whose only code passes the asset manager, display metrics and
 * configuration straight to the parent constructor.
 */
package com.brivatia.sunlogin.classloader;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AppResource extends Resources {

    public AppResource(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }
}
