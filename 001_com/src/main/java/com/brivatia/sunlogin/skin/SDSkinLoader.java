/*
 * Looks up skin files for the skin-support library by file name in a fixed skins folder on
 * external storage, and reports a fixed strategy type number through getType.
 */
package com.brivatia.sunlogin.skin;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import skin.support.load.SkinSDCardLoader;

public class SDSkinLoader extends SkinSDCardLoader {
    /**
     * Returned by getType as this loader's strategy type; it is the largest int value.
     */
    public static final int SKIN_LOADER_STRATEGY_SDCARD = Integer.MAX_VALUE;

    @Override
    protected String getSkinPath(Context context, String skinName) {
        /** oray 路径 : mnt/sdcard+/oray/skins/
         * 请将皮肤文件放入 /oray/skins 路径下
         */
        String skinDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "oray" + File.separator + "skins";
        // The skin name is used as given, as a file name inside the skins folder; when no such
        // file exists, an empty string is returned instead of a path.
        File skinFile = new File(skinDir, skinName);
        return skinFile.exists() ? skinFile.getAbsolutePath() : "";
    }

    @Override
    public int getType() {
        return SKIN_LOADER_STRATEGY_SDCARD;
    }
}
