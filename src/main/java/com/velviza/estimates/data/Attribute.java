/*
 * Turns one form field's layout JSON into fixed values, and keeps a few values that change while
 * the field is on screen. The constructor reads every key once. A missing text key becomes "" and
 * a missing object becomes null. The addressData and right arrays are parsed into nested Attribute
 * and Right objects, so an address block carries its own sub-fields. After construction only id,
 * isMandatory, addressAttributeId, attributeView and a Right's tagName change, through their
 * setters, so one parsed definition can be given a different on-screen id for each row it is drawn
 * in.
 */
package com.velviza.estimates.data;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One field of an object's form layout: its definition from the attribute's JSON, whose keys are
 * the property names (attributeId, type "Standard"/"Custom", modifiedLabel, originalLabel,
 * attributeNameType, isMandatory, isShowLabel, isVisible, isDisabledField, isAddressAttribute,
 * addressGroupName, addressAttributeId, addressData, right, searchObject, visibleObject,
 * mandatoryObject, valueObject, createPrivilege, selectedEditPrivilege, selectedViewPrivilege,
 * dataTableColumn, defaultData, isMultiFile, scale, precision, roundingMethod, textAreaMessage,
 * column), plus the state LayoutGeneration keeps while the field is on screen: its view, its
 * row-scoped id and the address block it belongs to.
 */
public class Attribute {
    /**
     * The on-screen id starts equal to attributeId and is replaced only through setId; attributeId
     * itself never changes after construction.
     */
    private String id;
    private String attributeId;
    private String type;
    private String modifiedLabel;
    private String originalLabel;
    private String attributeNameType;
    /**
     * Kept as the JSON's text rather than a boolean, and setIsMandatory can overwrite it after
     * parsing.
     */
    private String isMandatory;
    private String isShowLabel;
    /**
     * Read with optBoolean: visible defaults to true when isVisible is missing, while
     * disabledField and addressAttribute default to false.
     */
    private boolean visible;
    private boolean disabledField;
    private boolean addressAttribute;
    private String addressGroupName;
    private String addressAttributeId;
    /**
     * Never null after construction: empty when the JSON has no addressData array, and the same
     * holds for rightData.
     */
    private List<Attribute> addressData;
    private List<Right> rightData;
    private JSONObject searchObject;
    private JSONObject visibleObject;
    private JSONObject mandatoryObject;
    private JSONObject valueObject;
    private JSONObject createPrivilege;
    private JSONObject selectedEditPrivilege;
    private JSONObject selectedViewPrivilege;
    private JSONObject dataTableColumn;
    private String defaultData;
    private String isMultiFile;
    private String scale;
    private String precision;
    private String roundingMethod;
    private String textAreaMessage;
    private String column;
    /**
     * Null until the field has been rendered and setAttributeView is called.
     */
    private View attributeView;

    /**
     * Each addressData element goes through this same constructor, so address blocks can nest and
     * every sub-field gets its own right list. A JSONException comes only from getJSONObject, when
     * an element of addressData or right is not a JSON object; it ends the whole field and,
     * through Section's constructor, the whole section.
     */
    public Attribute(JSONObject attributeObject) throws JSONException {
        attributeId = attributeObject.optString("attributeId");
        id = attributeId;
        type = attributeObject.optString("type");
        modifiedLabel = attributeObject.optString("modifiedLabel");
        originalLabel = attributeObject.optString("originalLabel");
        attributeNameType = attributeObject.optString("attributeNameType");
        isMandatory = attributeObject.optString("isMandatory");
        isShowLabel = attributeObject.optString("isShowLabel");
        visible = attributeObject.optBoolean("isVisible", true);
        disabledField = attributeObject.optBoolean("isDisabledField");
        addressAttribute = attributeObject.optBoolean("isAddressAttribute");
        addressGroupName = attributeObject.optString("addressGroupName");
        // Never null: the form code calls startsWith on it for every field.
        addressAttributeId = attributeObject.optString("addressAttributeId");
        addressData = new ArrayList<Attribute>();
        // optJSONArray gives null both for a missing key and for a value that is not an array, and
        // either way the list stays empty.
        JSONArray addressArray = attributeObject.optJSONArray("addressData");
        if (addressArray != null) {
            for (int index = 0; index < addressArray.length(); index++) {
                addressData.add(new Attribute(addressArray.getJSONObject(index)));
            }
        }
        rightData = new ArrayList<Right>();
        JSONArray rightArray = attributeObject.optJSONArray("right");
        if (rightArray != null) {
            for (int index = 0; index < rightArray.length(); index++) {
                rightData.add(new Right(rightArray.getJSONObject(index)));
            }
        }
        // Each of these is null when its key is missing or does not hold a JSON object, so callers
        // must check for null before reading keys from them.
        searchObject = attributeObject.optJSONObject("searchObject");
        visibleObject = attributeObject.optJSONObject("visibleObject");
        mandatoryObject = attributeObject.optJSONObject("mandatoryObject");
        valueObject = attributeObject.optJSONObject("valueObject");
        createPrivilege = attributeObject.optJSONObject("createPrivilege");
        selectedEditPrivilege = attributeObject.optJSONObject("selectedEditPrivilege");
        selectedViewPrivilege = attributeObject.optJSONObject("selectedViewPrivilege");
        dataTableColumn = attributeObject.optJSONObject("dataTableColumn");
        // Null when the layout gives no default, so a blank default does not clear a value
        // filled in before it.
        defaultData = attributeObject.isNull("defaultData") ? null : attributeObject.optString("defaultData");
        isMultiFile = attributeObject.optString("isMultiFile");
        // Read as text: a JSON number such as 2 becomes "2", and a missing key gives "".
        scale = attributeObject.optString("scale");
        precision = attributeObject.optString("precision");
        roundingMethod = attributeObject.optString("roundingMethod");
        textAreaMessage = attributeObject.optString("textAreaMessage");
        column = attributeObject.optString("column");
    }

    /** Sets the id the field is known by on screen, e.g. "rowId_attributeId" in a table row. */
    public void setId(String id) {
        this.id = id;
    }

    public String getAttributeId() {
        return attributeId;
    }

    /** "Standard" or "Custom". */
    public String getType() {
        return type;
    }

    public String getModifiedLabel() {
        return modifiedLabel;
    }

    public String getOriginalLabel() {
        return originalLabel;
    }

    /** "contact" for a phone or email field. */
    public String getAttributeNameType() {
        return attributeNameType;
    }

    /** "true" when the field must be filled. */
    public String getIsMandatory() {
        return isMandatory;
    }

    /**
     * Replaces the value read from the JSON; the JSON is not read again, so the override lasts for
     * this object's life.
     */
    public void setIsMandatory(String isMandatory) {
        this.isMandatory = isMandatory;
    }

    /** "false" hides the field's label. */
    public String getIsShowLabel() {
        return isShowLabel;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDisabledField() {
        return disabledField;
    }

    /** True for an address block, whose fields are in getAddressData. */
    public boolean isAddressAttribute() {
        return addressAttribute;
    }

    /** "Billing Address", "Shipping Address", "service Location Address"... */
    public String getAddressGroupName() {
        return addressGroupName;
    }

    /** The id of the address block this field is rendered in, or "" outside an address. */
    public String getAddressAttributeId() {
        return addressAttributeId;
    }

    /**
     * Keep the value non-null: the constructor's promise of a non-null id is what the form's
     * startsWith calls rely on.
     */
    public void setAddressAttributeId(String addressAttributeId) {
        this.addressAttributeId = addressAttributeId;
    }

    /**
     * Returns the held list itself, so changes made through it show in this Attribute.
     */
    public List<Attribute> getAddressData() {
        return addressData;
    }

    public List<Right> getRightData() {
        return rightData;
    }

    /** The advanced-search settings, {"advanced": {isMandatory, privilege, ...}}, or null. */
    public JSONObject getSearchObject() {
        return searchObject;
    }

    public JSONObject getVisibleObject() {
        return visibleObject;
    }

    public JSONObject getMandatoryObject() {
        return mandatoryObject;
    }

    public JSONObject getValueObject() {
        return valueObject;
    }

    public JSONObject getCreatePrivilege() {
        return createPrivilege;
    }

    /** The edit privilege chosen for the field, {name, id}, or null. */
    public JSONObject getSelectedEditPrivilege() {
        return selectedEditPrivilege;
    }

    /** The view privilege chosen for the field, {name, id}, or null. */
    public JSONObject getSelectedViewPrivilege() {
        return selectedViewPrivilege;
    }

    /** The field's list column settings (key "sort"), or null. */
    public JSONObject getDataTableColumn() {
        return dataTableColumn;
    }

    /** Default text for inputs, or JSON text for selects; null when there is none. */
    public String getDefaultData() {
        return defaultData;
    }

    public String getIsMultiFile() {
        return isMultiFile;
    }

    /** Digits after the decimal point, as text; "" for the default. */
    public String getScale() {
        return scale;
    }

    /** Total digits, as text; "" for the default. */
    public String getPrecision() {
        return precision;
    }

    public String getRoundingMethod() {
        return roundingMethod;
    }

    public String getTextAreaMessage() {
        return textAreaMessage;
    }

    public String getColumn() {
        return column;
    }

    public View getAttributeView() {
        return attributeView;
    }

    public void setAttributeView(View attributeView) {
        this.attributeView = attributeView;
    }

    /**
     * One input of a field (a field such as a phone has several): its tag name, which is also
     * the record key, its input type and its options. Built from the JSON keys tagName, tagType,
     * tagId, options (a JSON array, kept as text), maxLength, placeHolder and isEnabled.
     */
    public static class Right {
        private String tagName;
        private String tagType;
        private String tagId;
        private String options;
        private String maxLength;
        private String placeHolder;
        private String isEnabled;

        /**
         * options is null when the key is missing or holds JSON null, and otherwise the array is
         * kept as its JSON text; every other key falls back to "" when missing.
         */
        public Right(JSONObject rightObject) {
            tagName = rightObject.optString("tagName");
            tagType = rightObject.optString("tagType");
            tagId = rightObject.optString("tagId");
            options = rightObject.isNull("options") ? null : rightObject.optString("options");
            maxLength = rightObject.optString("maxLength");
            placeHolder = rightObject.optString("placeHolder");
            isEnabled = rightObject.optString("isEnabled");
        }

        public String getTagName() {
            return tagName;
        }

        /**
         * The only Right value that changes after parsing; because the tag name is also the record
         * key, renaming it changes the key the input's value is saved under.
         */
        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public String getTagType() {
            return tagType;
        }

        public String getTagId() {
            return tagId;
        }

        /** The options as JSON array text, e.g. ["VALUE_1||Yes|| || ||true"], or null. */
        public String getOptions() {
            return options;
        }

        /** A number as text, or "", "MAX_LENGTH" or "undefined" for no limit. */
        public String getMaxLength() {
            return maxLength;
        }

        public String getPlaceHolder() {
            return placeHolder;
        }

        /** "false" when the input is switched off. */
        public String isEnabled() {
            return isEnabled;
        }
    }
}
