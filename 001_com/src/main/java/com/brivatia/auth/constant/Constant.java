/*
 * Declares two int constants, FULL_PORT as 0 and FULL_LAND as 1.
 */
package com.brivatia.auth.constant;

public interface Constant {

    int FULL_PORT = 0;
    int FULL_LAND = 1;

}
