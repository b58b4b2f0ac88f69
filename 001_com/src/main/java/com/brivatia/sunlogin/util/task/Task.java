/*
 * Single unit of startup work whose init method the task runner calls.
 */
package com.brivatia.sunlogin.util.task;

public interface Task {
    void init();
}
