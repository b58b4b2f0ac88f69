/*
 * Single no-argument click callback; OnPositiveListener has the same shape.
 */
package com.brivatia.sunlogin.interfaces;

public interface OnNegativeListener {

    void onClick();
}
