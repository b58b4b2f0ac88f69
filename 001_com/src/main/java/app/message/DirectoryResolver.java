/*
 * Contract for choosing a directory, given an Android Context, for callers to use.
 */
package app.message;

import android.content.Context;

import java.io.File;

public interface DirectoryResolver {
    public File resolveDir(Context context);
}
