/*
 * Maps a relative path onto the external storage root: the root's absolute path, then the platform
 * separator, then the path. For example, "a/b" under root R gives "R/a/b" where the separator is
 * '/'. The single instance is kept in a lazy holder class.
 */
package app.plugin;

import android.os.Environment;

import java.io.File;

import app.listener.StringTransformer;

public class SdcardPathFactory implements StringTransformer {

    public static SdcardPathFactory getInstance() {
        return SdcardPathFactory.SdcardHolder.getInstance();
    }

    @Override
    public String transform(String filepath) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + filepath;
    }

    private static class SdcardHolder {
        private static final SdcardPathFactory INSTANCE = new SdcardPathFactory();

        public static SdcardPathFactory getInstance() {
            return INSTANCE;
        }
    }
}
