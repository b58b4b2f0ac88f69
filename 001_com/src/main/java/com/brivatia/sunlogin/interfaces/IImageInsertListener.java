/*
 * Single callback handed the path of an image once writing completes.
 */
package com.brivatia.sunlogin.interfaces;

public interface IImageInsertListener {
    void onWriteComplete(String imagePath);
}
