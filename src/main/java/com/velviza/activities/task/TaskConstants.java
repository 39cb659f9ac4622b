/*
 * Keeps the task status and priority lists for the whole process in one lazily created instance.
 * Each setter replaces the stored reference and each getter returns it, so readers see whatever
 * list the last load stored, or null before any load.
 */
package com.velviza.activities.task;

import com.velviza.estimates.data.DropDown;

import java.util.List;

/**
 * Process-wide holder of the task activity's statuses and priorities, filled by TaskConfigData
 * and read by the task screens. Each list is null until its setter runs, and is replaced whole
 * by the next load. In both the full and the enabled lists, a status carries its code in type,
 * a priority its lookup code.
 */
public class TaskConstants {

    /**
     * Created on the first getTaskConstantsInstance call and never cleared, so the lists outlive
     * any single screen.
     */
    private static TaskConstants taskConstants = null;

    private List<DropDown> statusList;

    private List<DropDown> statusListEnabled;

    private List<DropDown> priorityList;

    private List<DropDown> priorityListEnabled;

    /**
     * @return - The Singleton Instance.
     */
    public static TaskConstants getTaskConstantsInstance() {
        if (taskConstants == null) {
            taskConstants = new TaskConstants();
        }
        return taskConstants;
    }

    /** Every status, enabled or not. */
    public List<DropDown> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<DropDown> statusList) {
        // The list passed in is kept itself, not a copy, so later changes to it by whoever passed
        // it show up to every reader.
        this.statusList = statusList;
    }

    /** The statuses a task may be given. */
    public List<DropDown> getStatusListEnabled() {
        return statusListEnabled;
    }

    public void setStatusListEnabled(List<DropDown> statusListEnabled) {
        this.statusListEnabled = statusListEnabled;
    }

    /** Every priority, enabled or not. */
    public List<DropDown> getPriorityList() {
        return priorityList;
    }

    public void setPriorityList(List<DropDown> priorityList) {
        this.priorityList = priorityList;
    }

    /** The priorities a task may be given. */
    public List<DropDown> getPriorityListEnabled() {
        return priorityListEnabled;
    }

    public void setPriorityListEnabled(List<DropDown> priorityListEnabled) {
        this.priorityListEnabled = priorityListEnabled;
    }
}
