/*
 * Plain mutable holder for one selectable option; what each field means depends on the list the
 * option is in. A new instance is enabled and unchecked, with every other field null. toString
 * returns name, so an adapter that shows items through toString, such as ArrayAdapter, displays
 * the name.
 */
package com.velviza.estimates.data;

import org.json.JSONArray;

/**
 * One option of a select field, a tag or an association card. For a card, dependentId is the
 * object id of the referenced record and id its record id; for a tag, typeCode is its label
 * type; subject carries an option's extra text, such as a payment term's days until due.
 */
public class DropDown {
    private String id;
    private String name;
    private String dependentId;
    private String typeCode;
    private String type;
    private String subject;
    /**
     * Options start enabled; only setEnabled(false) disables one.
     */
    private boolean enabled = true;
    /**
     * Starts false, for example for a tag that has not been chosen yet.
     */
    private boolean checked;
    /**
     * Extra JSON payloads, null unless set; objectArray holds a category's items, which
     * CategorizedExpenses reads for an itemized category.
     */
    private JSONArray expenseAttendeeArray;
    private JSONArray objectArray;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDependentId() {
        return dependentId;
    }

    public void setDependentId(String dependentId) {
        this.dependentId = dependentId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    /** A second code of the option, such as a timesheet period's start date or a status code. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public JSONArray getExpenseAttendeeArray() {
        return expenseAttendeeArray;
    }

    public void setExpenseAttendeeArray(JSONArray expenseAttendeeArray) {
        this.expenseAttendeeArray = expenseAttendeeArray;
    }

    public JSONArray getObjectArray() {
        return objectArray;
    }

    public void setObjectArray(JSONArray objectArray) {
        this.objectArray = objectArray;
    }

    @Override
    public String toString() {
        return name;
    }
}
