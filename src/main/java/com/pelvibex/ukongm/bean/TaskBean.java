package com.pelvibex.ukongm.bean;

import java.util.List;

/**
 * A group of tasks (V3/task/taskList) with its tasks in task_list.
 */
public class TaskBean {
    private String name;
    private List<TaskListBean> task_list;

    public String getName() {
        return name;
    }

    public List<TaskListBean> getTask_list() {
        return task_list;
    }

    /**
     * One task: status "0" is open and earns balande points; otherwise status_msg says why not.
     */
    public static class TaskListBean {
        private String name;
        private String status;
        private String balande;
        private String status_msg;

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getBalande() {
            return balande;
        }

        public String getStatus_msg() {
            return status_msg;
        }
    }
}
