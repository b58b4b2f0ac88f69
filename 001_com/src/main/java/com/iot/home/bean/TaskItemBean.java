/*
 * Wraps one TaskListBean from the scene SDK in a holder with a plain getter and setter; it is null
 * until set.
 */
package com.iot.home.bean;

import com.tuya.smart.home.sdk.bean.scene.dev.TaskListBean;

public class TaskItemBean
{
    private TaskListBean taskListBean;

    public TaskListBean getTaskListBean()
    {
        return taskListBean;
    }

    public void setTaskListBean(TaskListBean taskListBean)
    {
        this.taskListBean = taskListBean;
    }
}
