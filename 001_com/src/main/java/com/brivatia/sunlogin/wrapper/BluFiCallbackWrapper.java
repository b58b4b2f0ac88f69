package com.brivatia.sunlogin.wrapper;

import blufi.espressif.BlufiCallback;

/**
 * BluFi callback that keeps the library's empty defaults; subclasses override what they need.
 */
public class BluFiCallbackWrapper extends BlufiCallback {
}
