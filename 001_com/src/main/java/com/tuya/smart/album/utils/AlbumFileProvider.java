package com.tuya.smart.album.utils;

import androidx.core.content.FileProvider;

/**
 * The album's own FileProvider (a subclass so that it can
 * be declared beside the app's), through which a file-scheme photo or video is shared as a
 * content URI. Its authority is "<package>.provider".
 */
public class AlbumFileProvider extends FileProvider {
}
