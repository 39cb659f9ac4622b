/*
 * Write-only holder for one tree node: a tree is built by giving each node the list of the nodes
 * below it through setHierarchItems.
 */
package com.velviza.estimates.data;

import java.util.List;

/**
 * One node of a hierarchy list, such as an employee in the sub-ordinates tree, with the nodes
 * below it.
 */
public class HierarchyItem {
    private String id;
    private String name;
    private String groupName;
    /**
     * Null until set, which is how a node with nothing below it can be left.
     */
    private List<HierarchyItem> hierarchItems;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHierarchItems(List<HierarchyItem> hierarchItems) {
        this.hierarchItems = hierarchItems;
    }
}
