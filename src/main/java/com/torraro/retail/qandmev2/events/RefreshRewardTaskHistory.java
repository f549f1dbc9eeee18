/*
 * Event holder carrying one task id string, assigned in the constructor and publicly mutable.
 */
package com.torraro.retail.qandmev2.events;

public class RefreshRewardTaskHistory {
    public String taskId;
    public  RefreshRewardTaskHistory(String taskId) {
        this.taskId = taskId;
    }
}
