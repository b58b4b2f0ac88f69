/*
 * Callback that receives a loaded image for a requested Uri.
 */
package com.brivatia.sunlogin.image;

import android.net.Uri;
import android.view.View;

public interface ImageResponser {
	void onResponse(Uri uri, boolean succ, View view, ImageEntity entity);
}
