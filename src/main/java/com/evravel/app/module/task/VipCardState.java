package com.evravel.app.module.task;

import com.evravel.app.bean.task.TaskPopuBean;

/**
 * A movie card kept on a preview helper, and whether it has been shared.
 */
public class VipCardState {
    private final boolean shared;
    private final TaskPopuBean taskPopuBean;

    /**
     * Both fields are final, so a state never changes; a different shared value needs a new
     * object.
     */
    public VipCardState(boolean shared, TaskPopuBean taskPopuBean) {
        this.shared = shared;
        this.taskPopuBean = taskPopuBean;
    }

    public boolean isShared() {
        return shared;
    }

    public TaskPopuBean getTaskPopuBean() {
        return taskPopuBean;
    }
}
