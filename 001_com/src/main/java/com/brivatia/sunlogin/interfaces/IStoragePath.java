/*
 * Maps a file name to a storage path string for that file.
 */
package com.brivatia.sunlogin.interfaces;

public interface IStoragePath {
    String getStoragePath(String fileName);
}
