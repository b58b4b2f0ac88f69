/*
 * Single no-argument click callback; OnNegativeListener has the same shape.
 */
package com.brivatia.sunlogin.interfaces;

public interface OnPositiveListener {
    void onClick();
}
