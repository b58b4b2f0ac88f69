/*
 * Declares an empty public class with no fields or methods.
 */
package com.brivatia.sunlogin.image;

public class RequestCache {
}
