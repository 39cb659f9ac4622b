/*
 * A subclass of IndexObjectPage makes one loader per view and calls loadIndexObject once. The
 * constructor reads the fragment's arguments into fields; loadIndexObject turns the record and its
 * layout into a flat list of ObjectViewData rows, and FieldAdapter draws that list. A section's
 * header row is added before its fields so that an editable field can mark the header above it. A
 * header that ends up with no fields is removed again. Subclasses change only how a single field's
 * value is read, by overriding setStandardFieldDetails.
 */
package com.velviza.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.ObjectViewData;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Renders one record's fields into a ListView: a header row per enabled section of the object's
 * web layout, then one row per enabled field with its label and value. Each field's value is set
 * by setStandardFieldDetails, which subclasses override for their own fields; a section whose
 * fields report themselves editable gets an edit icon that opens the record's edit screen.
 * Without a web layout every plain field of the record is shown under its key.
 * The record and its layout are read from the view fragment's arguments: "indexData" (the record
 * JSON), "layoutData" (the web layout, may be absent), "objectId", "objectRefId" and "isFrom";
 * "hasManagePrivilege" (true when absent) allows the section edit icons, "hasCallPrivilege" and
 * "hasEmailPrivilege" turn phone numbers and e-mail addresses in the values into links.
 * The web layout is a JSON array of sections, or an object holding it under "sections", with the
 * keys Section and Attribute read: a section has "id", "label", "isEnabled", "sectionType"
 * ("table" for lines held in the record's array named by "lineType"), "attributes" and
 * "innerSections"; an attribute has "attributeId", "type", "modifiedLabel"/"originalLabel",
 * "isVisible", "isDisabledField" and "right" (tagName, tagType, isEnabled).
 */
public class LoadIndexObject {

    /** Key of the first shown row in the saved instance state. */
    public static final String SAVED_POSITION = "loadIndexObjectPosition";

    /**
     * The screen's context, used to inflate rows and to build the card helper.
     */
    protected Context context;

    /**
     * Taken from the "objectId" argument, 0 when absent, and passed to setStandardFieldDetails for
     * every field.
     */
    protected long objectId;

    protected long objectRefId;

    protected String isFrom;

    protected DefaultConstants defaultConstants;

    private final Bundle savedInstanceState;

    private final ProgressBar progress;

    private final ListView listViewContainer;

    private final Fragment viewObject;

    /**
     * True by default, so a view opened without a privilege argument still offers section editing
     * where the fields allow it.
     */
    private boolean hasManagePrivilege = true;

    /**
     * Linkify flags for the value text; 0 means no links.
     */
    private int autoLinkMask = 0;

    public LoadIndexObject(Context context, Bundle savedInstanceState, ProgressBar progress,
                           ListView listViewContainer, Fragment viewObject) {
        this.context = context;
        this.savedInstanceState = savedInstanceState;
        this.progress = progress;
        this.listViewContainer = listViewContainer;
        this.viewObject = viewObject;
        this.defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        Bundle arguments = viewObject.getArguments();
        // Without arguments every field keeps its default: ids 0, isFrom null, manage privilege on
        // and no links.
        if (arguments != null) {
            objectId = arguments.getLong("objectId", 0);
            objectRefId = arguments.getLong("objectRefId", 0);
            isFrom = arguments.getString("isFrom");
            hasManagePrivilege = arguments.getBoolean("hasManagePrivilege", true);
            if (arguments.getBoolean("hasCallPrivilege", false)) {
                // The flags are ORed together, so with both privileges the mask is PHONE_NUMBERS |
                // EMAIL_ADDRESSES and both kinds of text become links.
                autoLinkMask |= Linkify.PHONE_NUMBERS;
            }
            if (arguments.getBoolean("hasEmailPrivilege", false)) {
                autoLinkMask |= Linkify.EMAIL_ADDRESSES;
            }
        }
    }

    /**
     * Builds the rows of the record and shows them in place of the progress bar. A record that
     * does not parse shows no rows.
     */
    public void loadIndexObject() {
        List<ObjectViewData> rows = new ArrayList<ObjectViewData>();
        Bundle arguments = viewObject.getArguments();
        // The arguments are read again here rather than kept from the constructor, so the record
        // shown is whatever the fragment holds when loading runs.
        String indexData = arguments != null ? arguments.getString("indexData") : null;
        String layoutData = arguments != null ? arguments.getString("layoutData") : null;
        try {
            // A missing or empty record leaves the rows empty. The adapter is still set below, so
            // the progress bar is hidden even for an empty list.
            if (indexData != null && !"".equals(indexData)) {
                JSONObject detailObject = new JSONObject(indexData);
                JSONArray sections = getSections(layoutData);
                // A layout with at least one section decides the rows. A missing, "null" or
                // section-less layout falls back to listing the record's own keys.
                if (sections != null && sections.length() > 0) {
                    addSectionRows(rows, sections, detailObject);
                } else {
                    addRecordRows(rows, detailObject);
                }
            }
        } catch (JSONException e) {
            // A parse error keeps whatever rows were added before it.
            Log.d("LoadIndexObject", "loadIndexObject : " + e.getMessage());
        }
        // The record text goes with the adapter so the edit icon can pass it on unchanged.
        listViewContainer.setAdapter(new FieldAdapter(rows, indexData));
        if (savedInstanceState != null) {
            // Set after the adapter so the position refers to the new rows; without a saved
            // position it is 0, the top.
            listViewContainer.setSelection(savedInstanceState.getInt(SAVED_POSITION, 0));
        }
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Fills objectViewData with the field's value as the record holds it under the field's tag:
     * text as it is, a list joined with commas (the "name" of each object in it), a yes/no field
     * as Yes or No. Returns whether the field can be edited, that is whether its definition does
     * not disable it.
     *
     * @param viewObject the field's definition (tagName, attributeId, right)
     * @param rightArray the definition's "right" entries, the first holding the tag name and type
     * @param detailObject the record
     * @param fieldType the field's type ("Standard" or "Custom")
     * @param objectId the object the record belongs to
     */
    protected boolean setStandardFieldDetails(ObjectViewData objectViewData, JSONObject viewObject, JSONArray rightArray,
                                              JSONObject detailObject, String fieldType, long objectId) {
        // The definition's own tagName wins; the first "right" entry's tagName is used only when
        // that is missing or empty.
        String tagName = viewObject != null ? viewObject.optString("tagName") : "";
        JSONObject right = rightArray != null ? rightArray.optJSONObject(0) : null;
        if ("".equals(tagName) && right != null) {
            tagName = right.optString("tagName");
        }
        // "tagType" is preferred and "tag" is the fallback. With neither, tag is "" and the value
        // is shown as text.
        String tag = right != null ? right.optString("tagType", right.optString("tag")) : "";
        Object value = detailObject.opt(tagName);
        if ("checkbox".equals(tag) || "switch".equals(tag)) {
            // optString turns a boolean true into "true", so both "Y" and true show Yes; anything
            // else, including a missing key, shows No.
            String flag = detailObject.optString(tagName);
            objectViewData.setValue("Y".equals(flag) || "true".equals(flag) ? "Yes" : "No");
        } else {
            // getText flattens lists: for example, [{"name":"Ann"},{"name":"Bo"}] becomes "Ann,
            // Bo", and a missing key becomes "".
            objectViewData.setValue(getText(value));
        }
        // A field without a definition is never editable.
        boolean isEditable = viewObject != null && !viewObject.optBoolean("isDisabledField");
        // optString gives "false" for both the boolean false and the text "false", so either one
        // turns editing off.
        if (right != null && "false".equals(right.optString("isEnabled"))) {
            isEditable = false;
        }
        return isEditable;
    }

    /** The sections of the web layout, or null without one. */
    private JSONArray getSections(String layoutData) throws JSONException {
        // The text "null" counts as no layout, just like null or blank text.
        if (layoutData == null || "".equals(layoutData.trim()) || "null".equals(layoutData.trim())) {
            return null;
        }
        // JSONTokener chooses between an array and an object from the first character, so both
        // layout forms parse with one call.
        Object layout = new org.json.JSONTokener(layoutData).nextValue();
        if (layout instanceof JSONArray) {
            return (JSONArray) layout;
        } else if (layout instanceof JSONObject) {
            // An object without "sections" gives null here, and the record is then listed by its
            // keys instead.
            return ((JSONObject) layout).optJSONArray("sections");
        }
        return null;
    }

    private void addSectionRows(List<ObjectViewData> rows, JSONArray sections, JSONObject detailObject) {
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = sections.optJSONObject(i);
            // Missing or switched-off sections are skipped together with their inner sections.
            if (section == null || "false".equals(section.optString("isEnabled"))) {
                continue;
            }
            ObjectViewData header = new ObjectViewData();
            header.setSectionHeader(true);
            header.setSectionId(section.optString("id"));
            header.setLabel(getLabel(section.opt("label")));
            rows.add(header);
            // Rows added after this index belong to this section, which the emptiness check below
            // relies on.
            int firstField = rows.size();
            // The return value of setStandardFieldDetails is ignored for table lines, so a table
            // section's header never gets an edit icon.
            if ("table".equals(section.optString("sectionType"))) {
                addTableRows(rows, section, detailObject);
            } else {
                addAttributeRows(rows, header, section.optJSONArray("attributes"), detailObject);
                JSONArray innerSections = section.optJSONArray("innerSections");
                if (innerSections != null) {
                    for (int j = 0; j < innerSections.length(); j++) {
                        JSONObject innerSection = innerSections.optJSONObject(j);
                        // Inner sections share the outer header, so their fields appear under it
                        // and can make it editable.
                        if (innerSection != null && !"false".equals(innerSection.optString("isEnabled"))) {
                            addAttributeRows(rows, header, innerSection.optJSONArray("attributes"), detailObject);
                        }
                    }
                }
            }
            // A section with nothing to show is left out.
            if (rows.size() == firstField) {
                // For example, a section whose attributes are all hidden adds only its header;
                // rows.size() still equals firstField, so the header is dropped.
                rows.remove(header);
            }
        }
    }

    private void addAttributeRows(List<ObjectViewData> rows, ObjectViewData header, JSONArray attributes,
                                  JSONObject detailObject) {
        // A section without an "attributes" array adds nothing.
        if (attributes == null) {
            return;
        }
        for (int i = 0; i < attributes.length(); i++) {
            JSONObject attribute = attributes.optJSONObject(i);
            if (!isShown(attribute)) {
                continue;
            }
            ObjectViewData objectViewData = new ObjectViewData();
            objectViewData.setLabel(getAttributeLabel(attribute));
            boolean isSectionEditable = setStandardFieldDetails(objectViewData, attribute,
                    attribute.optJSONArray("right"), detailObject, attribute.optString("type"), objectId);
            if (isSectionEditable) {
                // One editable field is enough to mark the whole section; a later read-only field
                // never clears the mark.
                header.setSectionEditable(true);
            }
            rows.add(objectViewData);
        }
    }

    /** One row per entry of the section's array in the record, listing each field's value. */
    private void addTableRows(List<ObjectViewData> rows, JSONObject section, JSONObject detailObject) {
        // The section's "lineType" names the record's array of lines. A missing array or attribute
        // list adds no rows.
        JSONArray tableRows = detailObject.optJSONArray(section.optString("lineType"));
        JSONArray attributes = section.optJSONArray("attributes");
        if (tableRows == null || attributes == null) {
            return;
        }
        for (int i = 0; i < tableRows.length(); i++) {
            JSONObject tableRow = tableRows.optJSONObject(i);
            if (tableRow == null) {
                continue;
            }
            // Each line becomes one row whose value holds one "Label: value" line per shown field.
            StringBuilder text = new StringBuilder();
            for (int j = 0; j < attributes.length(); j++) {
                JSONObject attribute = attributes.optJSONObject(j);
                if (!isShown(attribute)) {
                    continue;
                }
                ObjectViewData cell = new ObjectViewData();
                // The line itself is passed as the record, so tag names are looked up inside that
                // line.
                setStandardFieldDetails(cell, attribute, attribute.optJSONArray("right"), tableRow,
                        attribute.optString("type"), objectId);
                // Empty values are left out, so a line with no values shows an empty value under
                // its number.
                if (!"".equals(cell.getValue())) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(getAttributeLabel(attribute)).append(": ").append(cell.getValue());
                }
            }
            ObjectViewData objectViewData = new ObjectViewData();
            // Lines are numbered from 1 by their position in the array; the third line, for
            // example, is labelled "3".
            objectViewData.setLabel(String.valueOf(i + 1));
            objectViewData.setValue(text.toString());
            rows.add(objectViewData);
        }
    }

    /** Without a layout: every field of the record holding text, a number or a list of them. */
    private void addRecordRows(List<ObjectViewData> rows, JSONObject detailObject) {
        // Keys come in the order JSONObject iterates them, which may differ from their order in
        // the text.
        Iterator<String> keys = detailObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = detailObject.opt(key);
            // Nested objects are skipped whole.
            if (value instanceof JSONObject) {
                continue;
            }
            // An array is judged by its first element: when that is an object without "name", the
            // whole array is skipped.
            if (value instanceof JSONArray && ((JSONArray) value).optJSONObject(0) != null
                    && !((JSONArray) value).optJSONObject(0).has("name")) {
                continue;
            }
            String text = getText(value);
            // A key whose value flattens to "" gets no row.
            if (!"".equals(text)) {
                ObjectViewData objectViewData = new ObjectViewData();
                objectViewData.setLabel(key);
                objectViewData.setValue(text);
                rows.add(objectViewData);
            }
        }
    }

    private boolean isShown(JSONObject attribute) {
        // isVisible counts as true when missing; isEnabled hides the attribute only when it reads
        // "false", as a boolean or as text.
        return attribute != null && attribute.optBoolean("isVisible", true)
                && !"false".equals(attribute.optString("isEnabled"));
    }

    /** The attribute's modifiedLabel, else its originalLabel, else its "label". */
    private String getAttributeLabel(JSONObject attribute) {
        // Used for both field and table cell labels; for example,
        // {"modifiedLabel":"","originalLabel":"Due"} gives "Due".
        String modifiedLabel = attribute.optString("modifiedLabel");
        if (!"".equals(modifiedLabel)) {
            return modifiedLabel;
        }
        String originalLabel = attribute.optString("originalLabel");
        return "".equals(originalLabel) ? getLabel(attribute.opt("label")) : originalLabel;
    }

    /** A label given as text or as {modifiedLabel, originalLabel}. */
    private String getLabel(Object label) {
        if (label instanceof JSONObject) {
            JSONObject labelObject = (JSONObject) label;
            String modifiedLabel = labelObject.optString("modifiedLabel");
            // An empty modifiedLabel falls back to originalLabel, which may itself be "".
            return "".equals(modifiedLabel) ? labelObject.optString("originalLabel") : modifiedLabel;
        }
        // Both a JSON null and a missing label give "", never the text "null".
        return label == null || label == JSONObject.NULL ? "" : String.valueOf(label);
    }

    private String getText(Object value) {
        // A JSON null is caught by comparing with JSONObject.NULL, so it shows as "" rather than
        // "null".
        if (value == null || value == JSONObject.NULL) {
            return "";
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                // The method calls itself, so nested arrays flatten too. Empty items are skipped
                // without leaving gaps, so ["a", null, {"name":"B"}] becomes "a, B".
                String item = getText(array.opt(i));
                if (!"".equals(item)) {
                    if (text.length() > 0) {
                        text.append(", ");
                    }
                    text.append(item);
                }
            }
            return text.toString();
        } else if (value instanceof JSONObject) {
            // An object stands for its "name", or "" when it has none.
            return ((JSONObject) value).optString("name");
        }
        // Numbers and booleans become their text; for example, 12.5 gives "12.5".
        return String.valueOf(value);
    }

    /** Opens the edit screen of the record shown, through the ViewObject hosting the page. */
    private void editSection(String sectionId, String indexData) {
        // The edit screen belongs to the parent fragment. A page under any other host does nothing
        // here, which matches the check that hides the icon.
        Fragment host = viewObject.getParentFragment();
        if (host instanceof ViewObject && indexData != null) {
            Bundle bundle = new Bundle();
            bundle.putString("indexData", indexData);
            // The tapped section's id goes to the edit screen together with the record.
            bundle.putString("sectionId", sectionId);
            ((ViewObject) host).editSectionData(bundle);
        }
    }

    /** The rows: section headers and fields, a field's list of objects shown as cards. */
    private class FieldAdapter extends BaseAdapter {
        private final List<ObjectViewData> rows;
        private final String indexData;

        FieldAdapter(List<ObjectViewData> rows, String indexData) {
            this.rows = rows;
            this.indexData = indexData;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a section header and type 1 a field, matching the two types counted above.
            return rows.get(position).isSectionHeader() ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            // No row reacts to taps or selection; only a header's edit icon, with its own
            // listener, does.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ObjectViewData row = rows.get(position);
            LayoutInflater inflater = LayoutInflater.from(context);
            if (row.isSectionHeader()) {
                View view = inflater.inflate(R.layout.load_index_object_section, parent, false);
                ((TextView) view.findViewById(R.id.tv_load_index_section)).setText(row.getLabel());
                ImageView edit = (ImageView) view.findViewById(R.id.iv_load_index_section_edit);
                // The icon appears only when all three hold: an editable field in the section, the
                // manage privilege, and a ViewObject host that can open the edit screen.
                if (row.isSectionEditable() && hasManagePrivilege
                        && viewObject.getParentFragment() instanceof ViewObject) {
                    edit.setVisibility(View.VISIBLE);
                    edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // row and indexData are captured, so a tap opens the record as it was
                            // loaded.
                            editSection(row.getSectionId(), indexData);
                        }
                    });
                } else {
                    edit.setVisibility(View.GONE);
                }
                return view;
            }
            View view = inflater.inflate(R.layout.load_index_object_row, parent, false);
            ((TextView) view.findViewById(R.id.tv_load_index_label)).setText(row.getLabel());
            TextView value = (TextView) view.findViewById(R.id.tv_load_index_value);
            LinearLayout cards = (LinearLayout) view.findViewById(R.id.ll_load_index_cards);
            JSONArray valueArray = row.getValueArray();
            // Cards are used only when a subclass's setStandardFieldDetails filled both a value
            // array and an action type; the rows this class fills itself only carry text.
            if (valueArray != null && row.getActionType() != null) {
                value.setVisibility(View.GONE);
                AppCommonUtil commonUtil = new AppCommonUtil(context);
                for (int i = 0; i < valueArray.length(); i++) {
                    JSONObject item = valueArray.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    DropDown dropDown = new DropDown();
                    // The card id is the item's objectRefId, or its taskId when that key is
                    // missing; the name is read under the row's value key.
                    dropDown.setId(item.optString("objectRefId", item.optString("taskId")));
                    dropDown.setName(item.optString(row.getValueKey()));
                    dropDown.setDependentId(item.optString("objectId"));
                    commonUtil.updateAttendeesAndAssociations(context, dropDown, cards, 0, false, null,
                            row.getColumn(), null, false, false);
                }
            } else {
                cards.setVisibility(View.GONE);
                // The mask is set before the text so that links are made when the text is applied.
                value.setAutoLinkMask(autoLinkMask);
                value.setText(row.getValue());
            }
            return view;
        }
    }
}
