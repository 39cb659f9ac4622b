/*
 * Holds one view-page row as plain mutable properties with no checks between them; a caller fills
 * it through the setters and the page reads it back. Whether the row is a header is just a flag,
 * and nothing here clears or checks the other fields against it. Only value starts non-null; the
 * other strings and the array start null, and the id starts at zero.
 */
package com.velviza.apputil;

import org.json.JSONArray;

/**
 * One row of a record's view page: a section header, or a field with its label and the value
 * shown for it. A field whose value is a list of objects (assignees, associations, dependencies)
 * keeps the list, the key of the name to show from each item and the action the items take.
 */
public class ObjectViewData {

    private boolean isSectionHeader;

    private String sectionId;

    private boolean isSectionEditable;

    private String label;

    /**
     * Empty by default, so getValue returns null only if null was set explicitly.
     */
    private String value = "";

    /**
     * Stays null for rows whose value is plain text.
     */
    private JSONArray valueArray;

    /**
     * Looked up in each item of valueArray.
     */
    private String valueKey;

    private String actionType;

    private long associationObjectRefId;

    private String column;

    public boolean isSectionHeader() {
        return isSectionHeader;
    }

    public void setSectionHeader(boolean isSectionHeader) {
        this.isSectionHeader = isSectionHeader;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public boolean isSectionEditable() {
        return isSectionEditable;
    }

    public void setSectionEditable(boolean isSectionEditable) {
        this.isSectionEditable = isSectionEditable;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public JSONArray getValueArray() {
        return valueArray;
    }

    public void setValueArray(JSONArray valueArray) {
        this.valueArray = valueArray;
    }

    public String getValueKey() {
        return valueKey;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /** The record whose associations the items are. */
    public void setAssociationObjectRefId(long associationObjectRefId) {
        this.associationObjectRefId = associationObjectRefId;
    }

    /** The screen the row is shown on (the page's "isFrom"). */
    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }
}
