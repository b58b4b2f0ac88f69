/*
 * Maps a relative path into the app's external files Downloads folder: that directory, then the
 * platform separator, then the path. The single instance lives in a holder class and is created on
 * the first getInstance call.
 */
package app.plugin;

import android.os.Environment;

import app.util.AppContext;

import java.io.File;

import app.listener.StringTransformer;

public class DownloadPathFactory implements StringTransformer {

    public static DownloadPathFactory getInstance() {
        return DownloadPathFactory.DownloadHolder.getInstance();
    }

    @Override
    public String transform(String filepath) {
        return AppContext.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + filepath;
    }

    private static class DownloadHolder {
        private static final DownloadPathFactory INSTANCE = new DownloadPathFactory();

        public static DownloadPathFactory getInstance() {
            return INSTANCE;
        }
    }
}
