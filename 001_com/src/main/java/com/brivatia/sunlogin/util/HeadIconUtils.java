/*
 * Chooses the image for a host's avatar view in order of priority. A local bitmap stored under the
 * host's remote ID comes first and is greyed when the host is offline. Next comes a remote avatar
 * URL loaded through Universal Image Loader. Last is a built-in online or offline circle drawable.
 * Nothing happens when the view is null. activity must be non-null in every drawable branch.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.utils.UIUtils;

/**
 * 设置主机头像工具类
 *
 */

public class HeadIconUtils {

    public static void setIcon(ImageView headIcon, Host mHost, boolean isFileExist, Activity activity) {
        if (headIcon == null)
            return;
        // The local file is used only when the caller passes isFileExist as true and UIUtils also
        // finds the file for this remote ID.
        if (mHost != null && isFileExist && UIUtils.FileExist(mHost.getRemoteID())) {
            Bitmap bitmap = UIUtils.getBitmap(mHost.getRemoteID());
            if (bitmap != null) {
                if (mHost.isOnline()) {
                    headIcon.setImageBitmap(bitmap);
                } else {
                    // Offline hosts get a grey copy of the bitmap, so status stays visible even
                    // with a custom avatar.
                    bitmap = BitmapOperationUtils.convertGreyImg(bitmap);
                    headIcon.setImageBitmap(bitmap);
                }
            } else {
                // The file exists but gave no bitmap, so the status circle is shown instead of a
                // blank view.
                int drawableId = R.drawable.circle_host_online;
                if (!mHost.isOnline())
                    drawableId = R.drawable.circle_host_offline;
                // 用来处理当本地的头像图片被删除之后要显示默认的在线状态的头像情况
                headIcon.setImageDrawable(activity.getResources().getDrawable(drawableId));
            }
        } else {
            if (mHost != null && !TextUtils.isEmpty(mHost.getAvatarImageUrl())) {
                // The options carry the status circle as placeholder; offline hosts use a separate
                // option set from getOfflineImageLoadOption.
                DisplayImageOptions options = mHost.isOnline() ? ImageLoadgerOptionUtils.getImageLoadOption(R.drawable.circle_host_online) : ImageLoadgerOptionUtils.getOfflineImageLoadOption(R.drawable.circle_host_offline);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mHost.getAvatarImageUrl(), headIcon, options);
            } else {
                if (mHost != null) {
                    int drawableId = R.drawable.circle_host_online;
                    if (!mHost.isOnline())
                        drawableId = R.drawable.circle_host_offline;
                    headIcon.setImageDrawable(activity.getResources().getDrawable(drawableId));
                } else {
                    // With no host, status is unknown and the online circle is the default.
                    headIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.circle_host_online));
                }
            }
        }
    }

}
