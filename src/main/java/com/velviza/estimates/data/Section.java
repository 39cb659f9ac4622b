/*
 * Parses one layout section's JSON into a tree. Its attributes become Attribute objects, and its
 * inner sections become Section objects through this same constructor, so sections can nest to any
 * depth. The actions stay raw JSON. The color text is turned into an int once, at construction.
 * After that only color and sectionContainer change.
 */
package com.velviza.estimates.data;

import android.graphics.Color;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of an object's form layout (webLayout): its header, its attributes, its inner
 * sections and its table actions. Built from the section's JSON, whose keys are the property
 * names: id, label, type, sectionType ("table" for line tables), lineType (the record key of
 * the table's lines, e.g. "itemLines"), isEnabled ("true"), color ("#RRGGBB"), attributes,
 * innerSections and actions. While the form is on screen it also holds the container it was
 * rendered into.
 */
public class Section {
    private String id;
    private String label;
    private String type;
    private String sectionType;
    private String lineType;
    private String isEnabled;
    /**
     * An ARGB int; Color.TRANSPARENT when the JSON gives no color.
     */
    private int color;
    private List<Attribute> attributes;
    private List<Section> innerSections;
    private JSONArray actions;
    private LinearLayout sectionContainer;

    /**
     * Throws JSONException when an element of attributes or innerSections is not a JSON object,
     * including any such failure while parsing a nested Attribute or inner section.
     */
    public Section(JSONObject sectionObject) throws JSONException {
        id = sectionObject.optString("id");
        label = sectionObject.optString("label");
        type = sectionObject.optString("type");
        sectionType = sectionObject.optString("sectionType");
        lineType = sectionObject.optString("lineType");
        isEnabled = sectionObject.optString("isEnabled");
        String colorText = sectionObject.optString("color");
        // A missing color gives "" and so TRANSPARENT. Any other text must be in a form
        // Color.parseColor accepts, such as "#1A2B3C", or parseColor throws
        // IllegalArgumentException, which this constructor does not catch.
        color = "".equals(colorText) ? Color.TRANSPARENT : Color.parseColor(colorText);
        // The attributes and innerSections lists are never null: they are empty when their key is
        // missing.
        attributes = new ArrayList<Attribute>();
        JSONArray attributeArray = sectionObject.optJSONArray("attributes");
        if (attributeArray != null) {
            for (int index = 0; index < attributeArray.length(); index++) {
                attributes.add(new Attribute(attributeArray.getJSONObject(index)));
            }
        }
        innerSections = new ArrayList<Section>();
        JSONArray innerSectionArray = sectionObject.optJSONArray("innerSections");
        if (innerSectionArray != null) {
            for (int index = 0; index < innerSectionArray.length(); index++) {
                innerSections.add(new Section(innerSectionArray.getJSONObject(index)));
            }
        }
        // Unlike the lists, actions stays null when the key is missing.
        actions = sectionObject.optJSONArray("actions");
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public String getSectionType() {
        return sectionType;
    }

    public String getLineType() {
        return lineType;
    }

    public String getIsEnabled() {
        return isEnabled;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public List<Section> getInnerSections() {
        return innerSections;
    }

    /** The table actions: {id, label, isEnabled, visibility: {id}} objects, or null. */
    public JSONArray getActions() {
        return actions;
    }

    public LinearLayout getSectionContainer() {
        return sectionContainer;
    }

    /**
     * Set when the section is rendered; null before that.
     */
    public void setSectionContainer(LinearLayout sectionContainer) {
        this.sectionContainer = sectionContainer;
    }
}
