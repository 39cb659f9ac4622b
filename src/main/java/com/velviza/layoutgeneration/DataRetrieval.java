/*
 * Walks a rendered form's view tree and turns its widgets back into one JSONObject for the server.
 * getJsonData resets the per-call state (validation helper, flags, address map), then visits each
 * enabled section: table sections go row by row through collectTableSection, and plain sections go
 * through collectAttributes and collectInnerSections. Those route each attribute to the address
 * readers or to collectField, which picks a reader by the widget ids found in the field's
 * container. The shared isValid flag is cleared by the first failed check, and every loop tests
 * it, so collection stops and getJsonData returns null. Custom attribute values of plain sections
 * are gathered into one array and merged into the record only at the end.
 */
package com.velviza.layoutgeneration;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.Validation;
import com.velviza.estimates.R;
import com.velviza.estimates.data.AppComCountry;
import com.velviza.estimates.data.Attribute;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.Section;
import com.velviza.estimates.data.States;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a form rendered by LayoutGeneration back into the JSON the server takes. Every field is
 * found by the tag its builder gave it ("tagName~container", "tagName~container~rowId" in table
 * rows) and read by the kind of widget inside it.
 * <p>
 * Keys of the result: a standard attribute is stored under its tag name; a picked value also
 * stores its id under the id key ("customerName" gives "customerId", "taxCode" gives
 * "taxCodeId"); custom attributes go to "customAttributes" as {attributeId, value,
 * displayValue}; phones and emails go to "phoneNumbers" and "emailAddresses"; address blocks go
 * to "addresses"; the rows of a table section go to an array under the section's line type, one
 * object per row. Advanced search ranges use "tagName"/"tagNameTo" for dates and
 * "tagNameFrom"/"tagNameTo" for amounts, and empty criteria are left out.
 */
public class DataRetrieval {

    /** Start of every table row tag, see LayoutGeneration.renderCreateTableAttribute. */
    static final String ROW_TAG_PREFIX = "velviza_table_attribute_row";

    /** Spelling used by LayoutGeneration for the itemized lines container of a row. */
    static final String ITEMIZED_CONTAINER_SUFFIX = "~itemizedConatiner";

    /**
     * Created anew from the caller's context in each getJsonData call; it shows the alert and
     * focuses the view for mandatory and email checks.
     */
    private Validation validation;
    private boolean isValidate;
    /**
     * Cleared by the first failed check. Every collecting loop tests it in its condition, so no
     * further field is read or checked once it is false.
     */
    private boolean isValid;
    /**
     * Set from requestFrom on each call. When true, table lines get "rowTag" in place of their
     * stored "id".
     */
    private boolean isCopyRow;
    /**
     * Set from isFrom on each call. It makes putValue drop empty values and makes table rows,
     * address blocks and hidden fields write flat search criteria.
     */
    private boolean isAdvancedSearch;
    /** Address arrays written in this call, so a passed-in record's old array is replaced once. */
    private Map<JSONObject, JSONArray> collectedAddresses;

    /**
     * All state is set at the start of getJsonData, so one instance can serve several calls, one
     * at a time.
     */
    public DataRetrieval() {
    }

    /**
     * Collects the values of the given sections of a rendered page.
     *
     * @param pageContainer the page the sections were rendered into
     * @param sections      the sections to read; disabled ones are skipped
     * @param context       context for the validation alerts
     * @param objectId      object of the form; timesheets also read their task rows
     * @param isFrom        "Create", "Edit" or "AdvancedSearch"
     * @param isValidate    true to check mandatory fields and email addresses; the first failure
     *                      shows an alert that focuses the field, and null is returned
     * @param jsonData      record to write into, so keys the form does not show are kept; null
     *                      starts from an empty object
     * @param requestFrom   "copyRow" marks every table row with its row tag under "rowTag" and
     *                      leaves out stored line ids, for CopyRow
     * @return the collected data, or null when a check failed
     * @throws JSONException when a value cannot be written
     */
    public JSONObject getJsonData(ViewGroup pageContainer, List<Section> sections, Context context,
                                  long objectId, String isFrom, boolean isValidate, JSONObject jsonData,
                                  String requestFrom) throws JSONException {
        // Every field is reset here, so flags, validity and address arrays from an earlier call
        // never reach this one.
        this.validation = new Validation(context);
        this.isValidate = isValidate;
        this.isValid = true;
        this.isCopyRow = "copyRow".equals(requestFrom);
        this.isAdvancedSearch = "AdvancedSearch".equals(isFrom);
        // Keys are compared by object identity, so the record and each table line get their own
        // addresses array, whatever their contents.
        this.collectedAddresses = new IdentityHashMap<>();
        JSONObject data = jsonData != null ? jsonData : new JSONObject();
        // Holds only the custom values of plain sections; each table line builds its own array and
        // stores it on the line.
        JSONArray customAttributes = new JSONArray();
        // With nothing to read, the record (or a new empty object) is returned unchanged and no
        // check runs, so these inputs never give null.
        if (pageContainer == null || sections == null) {
            return data;
        }
        // The isValid test stops at the first failed check, so later sections are not read and
        // show no further alerts.
        for (int sectionIndex = 0; sectionIndex < sections.size() && isValid; sectionIndex++) {
            Section section = sections.get(sectionIndex);
            // Only the exact string "true" enables a section; null or any other text skips it.
            if (!"true".equals(section.getIsEnabled())) {
                continue;
            }
            ViewGroup sectionContainer = getSectionContainer(pageContainer, section);
            if (sectionContainer == null) {
                continue;
            }
            // The task rows are read in addition to the section's normal fields, not in place of
            // them, and never in advanced search.
            if (objectId == AppConstants.OBJECT_TIMESHEETS.longValue() && "task_hours".equals(section.getId())
                    && !isAdvancedSearch) {
                collectTimeSheetTasks(sectionContainer, data);
            }
            // The table path re-tags the section container "<sectionId>~container"; sections drawn
            // as plain fields keep the bare section id.
            if ((section.getId() + "~container").equals(sectionContainer.getTag())) {
                // Every row of the table is read into its own line object under the section's line
                // key.
                collectTableSection(sectionContainer, section, data, customAttributes);
            } else {
                // Plain fields are written straight into data; the section's inner sections follow
                // in the next call.
                collectAttributes(sectionContainer, section.getAttributes(), null, data, customAttributes);
                collectInnerSections(sectionContainer, section, null, data, customAttributes);
            }
        }
        // The partial result is dropped, but keys written so far stay in a passed-in jsonData,
        // because data is that same object.
        if (!isValid) {
            return null;
        }
        // Runs once after all sections, so custom values from every plain section replace the
        // record's entries in a single pass.
        mergeCustomAttributes(data, customAttributes);
        return data;
    }

    /**
     * Returns the container LayoutGeneration stored on the section when it belongs to this page,
     * otherwise the one found on the page by the section's tags.
     */
    private ViewGroup getSectionContainer(ViewGroup pageContainer, Section section) {
        // A stored container is used only when it sits under this page; otherwise the page is
        // searched by tag.
        Object stored = section.getSectionContainer();
        if (stored instanceof ViewGroup && isDescendant((View) stored, pageContainer)) {
            return (ViewGroup) stored;
        }
        // The table tag "<id>~container" is tried before the bare id, so a section re-tagged as a
        // table is found as one.
        View view = pageContainer.findViewWithTag(section.getId() + "~container");
        if (view == null) {
            view = pageContainer.findViewWithTag(section.getId());
        }
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    /**
     * True also when view is the ancestor itself. The walk climbs getParent until it reaches the
     * ancestor or a parent that is not a View.
     */
    private static boolean isDescendant(View view, ViewGroup ancestor) {
        View current = view;
        while (current != null) {
            if (current == ancestor) {
                return true;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return false;
    }

    /**
     * Inner sections drawn as plain fields sit in a container tagged "<id>" (or "<id>~<rowId>" in a
     * table row); in advanced search their fields are drawn straight into the outer container.
     */
    private void collectInnerSections(ViewGroup outerContainer, Section section, String rowId,
                                      JSONObject target, JSONArray customTarget) throws JSONException {
        // A section without inner sections adds nothing here.
        List<Section> innerSections = section.getInnerSections();
        if (innerSections == null) {
            return;
        }
        for (int index = 0; index < innerSections.size() && isValid; index++) {
            Section innerSection = innerSections.get(index);
            if (!"true".equals(innerSection.getIsEnabled())) {
                continue;
            }
            // Inside a table row, the inner section's tag carries the row tag, for example
            // "notes~velviza_table_attribute_row1"; outside rows it is the bare id.
            String innerTag = rowId != null ? innerSection.getId() + "~" + rowId : innerSection.getId();
            View innerView = outerContainer.findViewWithTag(innerTag);
            // findViewWithTag also matches the view it is called on, so the check below keeps a
            // container tagged "<innerId>~container" from being read again as its own inner table.
            View innerTable = outerContainer.findViewWithTag(innerSection.getId() + "~container");
            // A nested table takes precedence over a plain inner container of the same section.
            if (innerTable instanceof ViewGroup && innerTable != outerContainer) {
                collectTableSection((ViewGroup) innerTable, innerSection, target, customTarget);
            } else if (innerView instanceof ViewGroup) {
                collectAttributes((ViewGroup) innerView, innerSection.getAttributes(), rowId, target, customTarget);
            } else if (isAdvancedSearch) {
                collectAttributes(outerContainer, innerSection.getAttributes(), rowId, target, customTarget);
            }
        }
    }

    /**
     * Reads every row of a table section into an array under the section's line type. Rows
     * without fields (the empty frame row of a create form) are skipped. In advanced search the
     * row's criteria go straight into the search data.
     */
    private void collectTableSection(ViewGroup sectionContainer, Section section, JSONObject target,
                                     JSONArray customTarget) throws JSONException {
        // Lines are appended in row order, and the array is written even when it stays empty.
        JSONArray lines = new JSONArray();
        for (int childIndex = 0; childIndex < sectionContainer.getChildCount() && isValid; childIndex++) {
            View child = sectionContainer.getChildAt(childIndex);
            Object tag = child.getTag();
            // Only direct children tagged with the row prefix count as rows; every other child of
            // the container is skipped.
            if (!(child instanceof ViewGroup) || !(tag instanceof String)
                    || !((String) tag).startsWith(ROW_TAG_PREFIX)) {
                continue;
            }
            ViewGroup row = (ViewGroup) child;
            String rowId = (String) tag;
            // In advanced search the line is the search data itself, so every row writes flat
            // criteria there and a later row overwrites keys of an earlier one.
            JSONObject line = isAdvancedSearch ? target : new JSONObject();
            JSONArray lineCustom = isAdvancedSearch ? customTarget : new JSONArray();
            boolean hasFields = collectAttributes(row, section.getAttributes(), rowId, line, lineCustom);
            // collectAttributes reports found fields, but collectInnerSections reports nothing, so
            // the growth of the line's key count stands in for it. For example, a row whose only
            // fields sit in an inner section gives false here, then 0 keys before and 3 after, so
            // hasFields becomes true.
            int lengthBefore = line.length();
            collectInnerSections(row, section, rowId, line, lineCustom);
            hasFields = hasFields || line.length() > lengthBefore;
            // Rows with no fields are dropped, and in advanced search there is no line object to
            // finish.
            if (!hasFields || isAdvancedSearch) {
                continue;
            }
            // The itemized container is tagged by row, so each row reads only its own itemized
            // fields.
            View itemizedView = row.findViewWithTag(rowId + ITEMIZED_CONTAINER_SUFFIX);
            if (itemizedView instanceof ViewGroup) {
                JSONArray itemizedLines = collectItemizedLines((ViewGroup) itemizedView, rowId);
                // The key is left out when no itemized amount was filled.
                if (itemizedLines.length() > 0) {
                    line.put("itemizedExpenseLines", itemizedLines);
                }
            }
            // The row's custom values stay on the line and are never merged into the top-level
            // customAttributes.
            if (lineCustom.length() > 0) {
                line.put("customAttributes", lineCustom);
            }
            // A copied row carries its row tag and no stored id.
            if (isCopyRow) {
                line.put("rowTag", rowId);
            } else {
                // A row without a stored id, or with an empty one, is sent without "id".
                Object lineId = row.getTag(R.string.record_id_tag);
                if (lineId instanceof String && !"".equals(lineId)) {
                    line.put("id", lineId);
                }
            }
            lines.put(line);
        }
        // put replaces any array under this key in a passed-in record, so a table whose rows were
        // all removed is sent as an empty array.
        if (!isAdvancedSearch) {
            target.put(getLineKey(section), lines);
        }
    }

    /**
     * JSON key of a table section's rows: its line type, or its id when it has none.
     */
    private static String getLineKey(Section section) {
        // An empty line type counts as none.
        String lineType = section.getLineType();
        if (lineType != null && !"".equals(lineType)) {
            return lineType;
        }
        return section.getId();
    }

    /**
     * Itemized fields of an expense row are tagged "<itemName>~container~<rowId>" and hold the
     * amount in et_value; each filled one becomes {itemName, amount}.
     */
    private JSONArray collectItemizedLines(ViewGroup itemizedContainer, String rowId) throws JSONException {
        JSONArray itemizedLines = new JSONArray();
        List<View> tagged = new ArrayList<>();
        // The tag ends with "~container~" plus the row tag, so itemized fields of other rows never
        // match.
        collectTaggedViews(itemizedContainer, "~container~" + rowId, tagged);
        for (int index = 0; index < tagged.size(); index++) {
            View itemView = tagged.get(index);
            String tag = (String) itemView.getTag();
            View amountView = itemView.findViewById(R.id.et_value);
            if (amountView instanceof EditText) {
                String amount = ((EditText) amountView).getText().toString().trim();
                // Items left empty are not sent.
                if (!"".equals(amount)) {
                    JSONObject itemizedObject = new JSONObject();
                    // The tag ends with "~container~", so indexOf finds it. For example,
                    // "Meals~container~velviza_table_attribute_row1" gives "Meals".
                    itemizedObject.put("itemName", tag.substring(0, tag.indexOf("~container~")));
                    itemizedObject.put("amount", amount);
                    itemizedLines.put(itemizedObject);
                }
            }
        }
        return itemizedLines;
    }

    /**
     * Adds, in layout order, every view below the root whose String tag ends with the suffix. A
     * matching view's children are not searched.
     */
    static void collectTaggedViews(ViewGroup root, String suffix, List<View> result) {
        for (int index = 0; index < root.getChildCount(); index++) {
            View child = root.getChildAt(index);
            Object tag = child.getTag();
            // The search does not go below a matching view, so a matching field's own children are
            // never collected twice.
            if (tag instanceof String && ((String) tag).endsWith(suffix)) {
                result.add(child);
            } else if (child instanceof ViewGroup) {
                collectTaggedViews((ViewGroup) child, suffix, result);
            }
        }
    }

    /**
     * Adds, in layout order, every view below the root whose String tag ends with the suffix,
     * searching inside matching views too (the multi-address container is itself tagged
     * "address_section~container").
     */
    private static void collectAllTaggedViews(ViewGroup root, String suffix, List<View> result) {
        // Unlike collectTaggedViews, the search also goes below a matching view, because address
        // parts sit inside a container that matches the suffix itself.
        for (int index = 0; index < root.getChildCount(); index++) {
            View child = root.getChildAt(index);
            Object tag = child.getTag();
            if (tag instanceof String && ((String) tag).endsWith(suffix)) {
                result.add(child);
            }
            if (child instanceof ViewGroup) {
                collectAllTaggedViews((ViewGroup) child, suffix, result);
            }
        }
    }

    /**
     * Reads the attributes found in the scope. Returns true when at least one field was found.
     */
    private boolean collectAttributes(ViewGroup scope, List<Attribute> attributes, String rowId,
                                      JSONObject target, JSONArray customTarget) throws JSONException {
        // Every attribute is tried, so the result reports whether any field of the list exists in
        // this scope.
        boolean isFound = false;
        if (attributes == null) {
            return false;
        }
        for (int index = 0; index < attributes.size() && isValid; index++) {
            Attribute attribute = attributes.get(index);
            boolean fieldFound;
            // Address attributes go to the address readers; all others go to collectField.
            if (attribute.isAddressAttribute()) {
                fieldFound = collectAddressAttribute(scope, attribute, rowId, target);
            } else {
                fieldFound = collectField(scope, attribute, rowId, target, customTarget);
            }
            // A single field found makes the whole list count as found.
            isFound = isFound || fieldFound;
        }
        return isFound;
    }

    /**
     * Billing, shipping and service-location addresses are a spinner of the customer's
     * addresses; every other address attribute is one or more address blocks.
     */
    private boolean collectAddressAttribute(ViewGroup scope, Attribute attribute, String rowId,
                                            JSONObject target) throws JSONException {
        String groupName = attribute.getAddressGroupName();
        if (groupName != null && !"".equals(groupName)) {
            // The group name is used as written in the tag, for example "Billing
            // Address~container".
            View groupField = scope.findViewWithTag(groupName + getContainerSuffix(rowId));
            if (groupField instanceof ViewGroup) {
                Spinner spinner = (Spinner) groupField.findViewById(R.id.sp_value);
                String addressId = "";
                // A group field without a spinner is sent as an empty id.
                if (spinner != null) {
                    Object selected = spinner.getSelectedItem();
                    // The spinner holds either DropDown addresses or plain strings; any other item
                    // leaves the id empty.
                    if (selected instanceof DropDown) {
                        addressId = nonNull(((DropDown) selected).getId());
                    } else if (selected instanceof String) {
                        addressId = (String) selected;
                    }
                }
                checkMandatory((ViewGroup) groupField, addressId, spinner, getAddressGroupLabel(groupName));
                // For example, "Billing Address" gives "billingAddressId".
                putValue(target, getAddressGroupKey(groupName), addressId);
                // Once the group field exists, the address block path is never tried, even when no
                // address is picked.
                return true;
            }
        }
        // Attributes without a group name, or whose group field is not on the page, are read as
        // address blocks.
        return collectAddresses(scope, attribute, target);
    }

    /**
     * "Billing Address" gives "billingAddressId", "service Location Address" gives
     * "serviceLocationAddressId".
     */
    static String getAddressGroupKey(String groupName) {
        // Trimming and splitting on runs of whitespace drop extra spaces. For example, "  Shipping
        // address " gives "shipping", "address" and then "shippingAddressId".
        String[] words = groupName.trim().split("\\s+");
        StringBuilder key = new StringBuilder();
        for (int index = 0; index < words.length; index++) {
            String word = words[index];
            // split can yield one empty word; a name of only spaces therefore gives just "Id".
            if (word.length() == 0) {
                continue;
            }
            if (key.length() == 0) {
                // Only the first letter is changed; the rest of each word keeps its case.
                key.append(Character.toLowerCase(word.charAt(0))).append(word.substring(1));
            } else {
                key.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return key.append("Id").toString();
    }

    private static String getAddressGroupLabel(String groupName) {
        // Only this group gets a different label in the mandatory alert; all others show the group
        // name itself.
        return "service Location Address".equals(groupName) ? "Service Location" : groupName;
    }

    /**
     * Groups the address fields found in the scope by the address id in their tags
     * ("city~addr1~container" belongs to block "addr1"), in layout order.
     */
    static Map<String, Map<String, ViewGroup>> findAddressBlocks(ViewGroup scope, List<Attribute> addressParts) {
        // Insertion order follows layout order, so blocks, and the parts within each block, are
        // visited as drawn.
        Map<String, Map<String, ViewGroup>> blocks = new LinkedHashMap<>();
        if (addressParts == null) {
            return blocks;
        }
        // Parts without a first right have no tag name and never match.
        List<String> partTags = new ArrayList<>();
        for (int index = 0; index < addressParts.size(); index++) {
            String partTag = getTagName(addressParts.get(index));
            if (partTag != null) {
                partTags.add(partTag);
            }
        }
        List<View> containers = new ArrayList<>();
        collectAllTaggedViews(scope, "~container", containers);
        for (int index = 0; index < containers.size(); index++) {
            View container = containers.get(index);
            String tag = (String) container.getTag();
            for (int partIndex = 0; partIndex < partTags.size(); partIndex++) {
                String partTag = partTags.get(partIndex);
                String prefix = partTag + "~";
                // For example, "city~addr1~container" has the prefix "city~" (5 chars) and 20
                // chars in all; since 20 > 15, substring(5, 10) gives "addr1". A plain
                // "city~container" fails the length test, so an empty block id is never made.
                if (container instanceof ViewGroup && tag.startsWith(prefix)
                        && tag.length() > prefix.length() + "~container".length()) {
                    String addressId = tag.substring(prefix.length(), tag.length() - "~container".length());
                    // A block id must not contain "~"; this keeps out field tags that carry a row
                    // tag or more parts.
                    if (!addressId.contains("~")) {
                        Map<String, ViewGroup> fields = blocks.get(addressId);
                        if (fields == null) {
                            fields = new LinkedHashMap<>();
                            blocks.put(addressId, fields);
                        }
                        // A later container with the same part tag and block id replaces the
                        // earlier one.
                        fields.put(partTag, (ViewGroup) container);
                    }
                }
            }
        }
        return blocks;
    }

    /**
     * The view holding one address block: the nearest ancestor tagged with the block's address id
     * or with the attribute's address id, else the parent of the field.
     */
    static ViewGroup findAddressBlock(View field, String addressId, String attributeAddressId, ViewGroup scope) {
        ViewParent parent = field.getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            Object tag = group.getTag();
            // A block view may be tagged with its own address id or with the attribute's address
            // id; the nearest match wins.
            if (addressId.equals(tag) || (attributeAddressId != null && attributeAddressId.equals(tag))) {
                return group;
            }
            // The scope is still checked, but the walk never climbs above it into other sections.
            if (group == scope) {
                break;
            }
            parent = group.getParent();
        }
        // With no tagged ancestor, the field's direct parent stands for the block.
        return field.getParent() instanceof ViewGroup ? (ViewGroup) field.getParent() : null;
    }

    /**
     * Stored id of an address block: the tag of its remove icon (blocks added through
     * renderAddNewAddress), else the id DataPopulation kept on the block.
     */
    private static String getStoredAddressId(ViewGroup block) {
        if (block == null) {
            return "";
        }
        // A remove icon with an empty or missing tag falls through to the record id tag.
        View remove = block.findViewById(R.id.iv_remove);
        if (remove != null && remove.getTag() instanceof String && !"".equals(remove.getTag())) {
            return (String) remove.getTag();
        }
        Object storedId = block.getTag(R.string.record_id_tag);
        return storedId instanceof String ? (String) storedId : "";
    }

    private boolean collectAddresses(ViewGroup scope, Attribute attribute, JSONObject target) throws JSONException {
        List<Attribute> addressParts = attribute.getAddressData();
        Map<String, Map<String, ViewGroup>> blocks = findAddressBlocks(scope, addressParts);
        // No block found means the attribute is not in this scope, so collectAttributes does not
        // count it.
        if (blocks.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, Map<String, ViewGroup>> blockEntry : blocks.entrySet()) {
            if (!isValid) {
                break;
            }
            Map<String, ViewGroup> fields = blockEntry.getValue();
            // Every block in the map got at least one part when it was created, so next() always
            // has a value.
            ViewGroup firstField = fields.values().iterator().next();
            ViewGroup block = findAddressBlock(firstField, blockEntry.getKey(), attribute.getAddressAttributeId(), scope);
            // An empty id marks a block that is not yet stored.
            String addressId = getStoredAddressId(block);
            JSONObject address = new JSONObject();
            // Hidden blocks without a stored id are dropped; stored ones are sent only as
            // deletions.
            if (block != null && block.getVisibility() != View.VISIBLE) {
                // A removed block that came from the record is kept hidden so it can be reported.
                if (!"".equals(addressId) && !isAdvancedSearch) {
                    address.put("addressId", addressId);
                    address.put("isDeleted", true);
                    getAddressArray(target).put(address);
                }
                continue;
            }
            // Only text parts and the state set hasValue. A new block with only its type or
            // country picked is therefore not sent.
            boolean hasValue = false;
            // Parts are visited in attribute order, not layout order, so mandatory alerts follow
            // the attribute list.
            for (int partIndex = 0; partIndex < addressParts.size() && isValid; partIndex++) {
                Attribute part = addressParts.get(partIndex);
                String partTag = getTagName(part);
                ViewGroup partContainer = fields.get(partTag);
                if (partContainer == null) {
                    continue;
                }
                String value;
                View focusView;
                // The type is sent as its code, and its name is added only when a real type is
                // picked.
                if ("addressType".equals(partTag)) {
                    Spinner spinner = (Spinner) partContainer.findViewById(R.id.sp_value);
                    focusView = spinner;
                    DropDown type = spinner != null && spinner.getSelectedItem() instanceof DropDown
                            ? (DropDown) spinner.getSelectedItem() : null;
                    value = getTypeValue(type);
                    putValue(address, "addressType", value);
                    if (!"".equals(value)) {
                        // value is non-empty only when type is a DropDown, because
                        // getTypeValue(null) gives "", so getName is never called on null here.
                        putValue(address, "addressTypeName", nonNull(type.getName()));
                    }
                } else if ("country".equals(partTag)) {
                    // The country spinner is looked up by its "country" tag first, then by
                    // sp_value.
                    View countryView = partContainer.findViewWithTag("country");
                    if (!(countryView instanceof Spinner)) {
                        countryView = partContainer.findViewById(R.id.sp_value);
                    }
                    focusView = countryView;
                    value = "";
                    if (countryView instanceof Spinner
                            && ((Spinner) countryView).getSelectedItem() instanceof AppComCountry) {
                        AppComCountry country = (AppComCountry) ((Spinner) countryView).getSelectedItem();
                        // An entry whose id is "-1" is treated as no pick, and neither country key
                        // is written.
                        if (!"-1".equals(country.getCountryId())) {
                            value = nonNull(country.getCountryId());
                            putValue(address, "countryId", value);
                            putValue(address, "country", nonNull(country.getCountryName()));
                        }
                    }
                } else if ("state".equals(partTag)) {
                    // The state is sent as its code and its name.
                    String[] state = readState(partContainer);
                    value = state[0];
                    focusView = partContainer;
                    putValue(address, "state", state[0]);
                    putValue(address, "stateName", state[1]);
                    hasValue = hasValue || !"".equals(value);
                } else {
                    View textView = partContainer.findViewById(R.id.et_value);
                    focusView = textView;
                    value = textView instanceof TextView ? ((TextView) textView).getText().toString().trim() : "";
                    putValue(address, partTag, value);
                    hasValue = hasValue || !"".equals(value);
                }
                // The check runs after each part, so the first empty mandatory part shows the
                // alert and stops the loop.
                checkMandatory(partContainer, value, focusView, part.getModifiedLabel());
            }
            // A block with neither a value nor a stored id is skipped entirely.
            if (!hasValue && "".equals(addressId)) {
                continue;
            }
            // Keys of later blocks overwrite those of earlier ones.
            if (isAdvancedSearch) {
                // Search criteria are flat, so the block's fields go straight into the data.
                JSONArray names = address.names();
                for (int nameIndex = 0; names != null && nameIndex < names.length(); nameIndex++) {
                    String name = names.getString(nameIndex);
                    target.put(name, address.get(name));
                }
                continue;
            }
            // Stored blocks carry their id so the server updates them rather than adding new ones.
            if (!"".equals(addressId)) {
                address.put("addressId", addressId);
            }
            String groupName = attribute.getAddressGroupName();
            if (groupName != null && !"".equals(groupName)) {
                address.put("addressGroupName", groupName);
            }
            // All blocks of all address attributes collected into one target share one array.
            getAddressArray(target).put(address);
        }
        return true;
    }

    /**
     * The first call for a target creates the array and puts it under "addresses", replacing the
     * passed-in record's old array; later calls in the same getJsonData append to it.
     */
    private JSONArray getAddressArray(JSONObject target) throws JSONException {
        JSONArray addresses = collectedAddresses.get(target);
        if (addresses == null) {
            addresses = new JSONArray();
            collectedAddresses.put(target, addresses);
            target.put("addresses", addresses);
        }
        return addresses;
    }

    /**
     * Where the state field's spinner or text input is: its state_value layout, when it has one.
     */
    static ViewGroup getStateScope(ViewGroup stateContainer) {
        // Falls back to the state container itself when no state_value layout is present.
        View stateLayout = stateContainer.findViewById(R.id.state_value);
        return stateLayout instanceof ViewGroup ? (ViewGroup) stateLayout : stateContainer;
    }

    /**
     * Returns {code, name} of the state field, which LayoutGeneration swaps between a spinner of
     * States (its tag keeps the last pick) and a free-text field (its tag keeps the text).
     */
    private static String[] readState(ViewGroup stateContainer) {
        String[] state = new String[]{"", ""};
        ViewGroup scope = getStateScope(stateContainer);
        View stateView = scope.findViewById(R.id.sp_value);
        if (stateView instanceof Spinner) {
            Spinner spinner = (Spinner) stateView;
            Object selected = spinner.getSelectedItem();
            Object picked = null;
            // Position 0 never counts as a pick; the spinner's tag, which keeps the last pick, is
            // used then.
            if (selected instanceof States && spinner.getSelectedItemPosition() > 0) {
                picked = selected;
            } else if (spinner.getTag() != null) {
                picked = spinner.getTag();
            }
            if (picked instanceof States) {
                States states = (States) picked;
                state[0] = nonNull(states.getStateCode());
                state[1] = nonNull(states.getStateName());
                // When a state has no code, its name is sent as the code too.
                if ("".equals(state[0])) {
                    state[0] = state[1];
                }
            } else if (picked instanceof String && !"state".equals(picked)) {
                state[0] = (String) picked;
                state[1] = (String) picked;
            }
            return state;
        }
        // With no spinner present, the free-text input gives both code and name, or both stay ""
        // when that input is missing too.
        stateView = scope.findViewById(R.id.et_value);
        if (stateView instanceof EditText) {
            state[0] = ((EditText) stateView).getText().toString().trim();
            state[1] = state[0];
        }
        return state;
    }

    /**
     * Reads one non-address attribute. Returns true when its field is on the page.
     */
    private boolean collectField(ViewGroup scope, Attribute attribute, String rowId, JSONObject target,
                                 JSONArray customTarget) throws JSONException {
        // Only the first right names the field; an attribute without rights or a tag name is not
        // on the page.
        List<Attribute.Right> rights = attribute.getRightData();
        if (rights == null || rights.isEmpty()) {
            return false;
        }
        Attribute.Right right = rights.get(0);
        String tagName = right.getTagName();
        if (tagName == null) {
            return false;
        }
        // Phone and email attributes are read as lists of rows and written under their own keys.
        if ("contact".equals(attribute.getAttributeNameType())) {
            return collectContactField(scope, tagName, rowId, target, attribute.getModifiedLabel());
        }
        ViewGroup container = findFieldContainer(scope, attribute, rowId);
        if (container == null) {
            return false;
        }
        FieldValue fieldValue = readField(container, attribute, tagName);
        String label = attribute.getModifiedLabel();
        // The email format is checked before the mandatory check. A bad address stops collection
        // but still counts as a found field.
        if (isValidate && fieldValue.isEmail && !"".equals(fieldValue.value)
                && !validation.isValidEmail(fieldValue.value, fieldValue.focusView, label)) {
            isValid = false;
            return true;
        }
        checkMandatory(container, fieldValue.value, fieldValue.focusView, label);
        // A hidden field left empty (hidden by a rule, by privilege or by the form) sends nothing,
        // so it does not blank the value kept in a passed-in record. In advanced search a hidden
        // field is no criterion, whatever it holds.
        if (("".equals(fieldValue.value) || isAdvancedSearch) && !(fieldValue.json instanceof Boolean)
                && container.getVisibility() != View.VISIBLE) {
            return true;
        }
        if ("Custom".equals(attribute.getType())) {
            // Empty custom criteria are left out of a search.
            if (isAdvancedSearch && "".equals(fieldValue.value)) {
                return true;
            }
            JSONObject customValue = new JSONObject();
            customValue.put("attributeId", attribute.getAttributeId());
            // Array values, such as check groups, stay arrays; everything else is sent as the text
            // value.
            customValue.put("value", fieldValue.json instanceof JSONArray ? fieldValue.json : fieldValue.value);
            // Without a display value, the value itself is shown.
            customValue.put("displayValue", fieldValue.displayValue != null ? fieldValue.displayValue : fieldValue.value);
            customTarget.put(customValue);
        } else {
            // Range fields write only their extras, since their ends go under separate keys.
            if (!fieldValue.isRange) {
                if (fieldValue.json != null) {
                    // In search, a JSON value is skipped when its text form is empty. An unchecked
                    // single box ("") is skipped there, but a switch set off ("false") is still
                    // sent.
                    if (!isAdvancedSearch || !"".equals(fieldValue.value)) {
                        target.put(tagName, fieldValue.json);
                    }
                } else {
                    // A field with no JSON form is written as text, which putValue drops in search
                    // when empty.
                    putValue(target, tagName, fieldValue.value);
                }
            }
            // Extras go through putValue, so empty range ends and empty picked ids are left out of
            // a search.
            for (Map.Entry<String, String> extra : fieldValue.extras.entrySet()) {
                putValue(target, extra.getKey(), extra.getValue());
            }
        }
        return true;
    }

    /**
     * The container of a field: "tagName~container" plus "~rowId" in table rows; email and phone
     * inputs use the attribute id instead of the tag name. Advanced search builders never add the
     * row id, so the plain tag is tried last inside a row.
     */
    static ViewGroup findFieldContainer(ViewGroup scope, Attribute attribute, String rowId) {
        List<Attribute.Right> rights = attribute.getRightData();
        if (rights == null || rights.isEmpty()) {
            return null;
        }
        Attribute.Right right = rights.get(0);
        String tagName = right.getTagName();
        List<String> candidates = new ArrayList<>();
        // Email and phone inputs are tried by attribute id first, for example
        // "<attributeId>~container" or "<attributeId>~container~<rowId>".
        if ("email".equals(right.getTagType()) || "phone".equals(right.getTagType())) {
            candidates.add(attribute.getAttributeId() + getContainerSuffix(rowId));
        }
        candidates.add(tagName + getContainerSuffix(rowId));
        // Inside a row, the tag without the row tag is the last resort.
        if (rowId != null) {
            candidates.add(tagName + "~container");
        }
        // The first candidate that is a ViewGroup wins; plain views with the same tag are passed
        // over.
        for (int index = 0; index < candidates.size(); index++) {
            View view = scope.findViewWithTag(candidates.get(index));
            if (view instanceof ViewGroup) {
                return (ViewGroup) view;
            }
        }
        return null;
    }

    /**
     * For example, a row tag "r1" gives "~container~r1"; null gives "~container".
     */
    static String getContainerSuffix(String rowId) {
        return rowId != null ? "~container~" + rowId : "~container";
    }

    /**
     * The value read from one field. value is the plain text form used for the mandatory check
     * and for custom attributes; json, when set, is what a standard attribute stores instead;
     * extras are further keys such as the picked id or the ends of a search range.
     */
    private static class FieldValue {
        /**
         * Starts empty, so a field whose reader finds nothing is treated as empty by the mandatory
         * check.
         */
        String value = "";
        /**
         * Null means the value itself is shown for custom attributes.
         */
        String displayValue;
        /**
         * Null means the text value is written under the tag name.
         */
        Object json;
        /**
         * The view the alert focuses; it starts as the container and each reader narrows it.
         */
        View focusView;
        /**
         * Set by the range readers; the tag name itself is then not written, only the extras.
         */
        boolean isRange;
        boolean isEmail;
        Map<String, String> extras = new LinkedHashMap<>();
    }

    private FieldValue readField(ViewGroup container, Attribute attribute, String tagName) throws JSONException {
        FieldValue fieldValue = new FieldValue();
        List<Attribute.Right> rights = attribute.getRightData();
        // The tag type decides, together with the tag name, whether the email check runs.
        String tagType = rights.get(0).getTagType();
        fieldValue.focusView = container;
        View view;
        // The branches are tried in this order and the first matching widget wins. For example, a
        // container holding both sp_value and et_from_value is read as a range, because
        // et_from_value is tested before sp_value.
        if ((view = container.findViewById(R.id.sw_value)) instanceof CompoundButton) {
            boolean isChecked = ((CompoundButton) view).isChecked();
            fieldValue.value = String.valueOf(isChecked);
            fieldValue.json = isChecked;
            fieldValue.focusView = view;
        } else if (container.findViewById(R.id.iv_add) != null) {
            readTagValues(container, tagName, fieldValue);
        } else if ((view = container.findViewById(R.id.ll_upload_container)) instanceof ViewGroup) {
            readDocuments((ViewGroup) view, fieldValue);
        } else if ((view = container.findViewById(R.id.rl_value_container)) instanceof ViewGroup) {
            readSelect((ViewGroup) view, attribute, tagName, fieldValue);
        } else if ((view = container.findViewById(R.id.rg_value_container)) instanceof RadioGroup) {
            readRadio((RadioGroup) view, fieldValue);
        } else if ((view = container.findViewById(R.id.et_from_value)) instanceof EditText) {
            // Discount type with a From/To amount, advanced search only.
            Spinner typeSpinner = (Spinner) container.findViewById(R.id.sp_value);
            // Position 0 of the type spinner sends an empty type.
            String type = typeSpinner != null && typeSpinner.getSelectedItemPosition() > 0
                    ? String.valueOf(typeSpinner.getSelectedItem()) : "";
            String from = ((EditText) view).getText().toString().trim();
            String to = getText(container.findViewById(R.id.et_to_value));
            fieldValue.isRange = true;
            fieldValue.extras.put(tagName, type);
            fieldValue.extras.put(tagName + "From", from);
            fieldValue.extras.put(tagName + "To", to);
            // The ends are concatenated so the mandatory check passes when either end is filled;
            // for example, from "10" and to "" give "10".
            fieldValue.value = from + to;
            fieldValue.focusView = view;
        } else if ((view = container.findViewById(R.id.hrtv_value)) instanceof TextView) {
            readCasesDateRange(container, (TextView) view, tagName, fieldValue);
        } else if ((view = container.findViewWithTag(tagName + "~FromValue")) instanceof TextView) {
            String from = ((TextView) view).getText().toString().trim();
            String to = getText(container.findViewWithTag(tagName + "~ToValue"));
            fieldValue.isRange = true;
            fieldValue.extras.put(tagName + "From", from);
            fieldValue.extras.put(tagName + "To", to);
            fieldValue.value = from + to;
            fieldValue.focusView = view;
        } else if ((view = container.findViewWithTag(tagName + "From")) instanceof TextView) {
            String from = ((TextView) view).getText().toString().trim();
            String to = getText(container.findViewWithTag(tagName + "To"));
            fieldValue.isRange = true;
            fieldValue.extras.put(tagName, from);
            fieldValue.extras.put(tagName + "To", to);
            fieldValue.value = from + to;
            fieldValue.focusView = view;
        } else if ((view = container.findViewById(R.id.sp_value)) instanceof Spinner) {
            readSpinnerField((Spinner) view, container, rights, tagName, fieldValue);
        } else if (hasCheckBoxes(container)) {
            readCheckBoxes((ViewGroup) container.findViewById(R.id.ll_value_container), attribute, fieldValue);
        } else {
            readText(container, tagName, fieldValue);
        }
        // "caseEmail" is checked as an email whatever its tag type.
        fieldValue.isEmail = "email".equals(tagType) || "caseEmail".equals(tagName);
        return fieldValue;
    }

    /**
     * A picked value is the DropDown in tv_value's tag; custom and toggle options keep their
     * "id||label||..." string there instead. A search field's own "tag~value" tag means nothing
     * is picked.
     */
    private void readSelect(ViewGroup valueContainer, Attribute attribute, String tagName, FieldValue fieldValue) {
        // A select without tv_value stays empty.
        TextView valueView = (TextView) valueContainer.findViewById(R.id.tv_value);
        fieldValue.focusView = valueContainer;
        if (valueView == null) {
            return;
        }
        Object tag = valueView.getTag();
        String text = valueView.getText().toString();
        // The DropDown's id is the value when it has one, else its name; a missing name falls back
        // to the shown text.
        if (tag instanceof DropDown) {
            DropDown dropDown = (DropDown) tag;
            String id = nonNull(dropDown.getId());
            String name = dropDown.getName() != null ? dropDown.getName() : text;
            fieldValue.value = !"".equals(id) ? id : nonNull(name);
            fieldValue.displayValue = name;
            // Custom selects stop here, keeping value and display value with no JSON or id key.
            if ("Custom".equals(attribute.getType())) {
                return;
            }
            fieldValue.json = nonNull(name);
            // For example, "customerName" stores the name and adds "customerId" with the id, which
            // may be empty.
            fieldValue.extras.put(getIdKey(tagName), id);
        } else if (tag instanceof String && !((String) tag).endsWith("~value")) {
            // Only the part before the first "||" is the id; for example, "opt1||Gold" gives
            // "opt1".
            String id = ((String) tag).split("\\|\\|")[0].trim();
            fieldValue.value = id;
            fieldValue.displayValue = text;
        }
    }

    private static void readRadio(RadioGroup radioGroup, FieldValue fieldValue) {
        fieldValue.focusView = radioGroup;
        // Only the first checked button is read.
        for (int index = 0; index < radioGroup.getChildCount(); index++) {
            View child = radioGroup.getChildAt(index);
            if (child instanceof RadioButton && ((RadioButton) child).isChecked()) {
                Object tag = child.getTag();
                // A checked button without a tag gives an empty value.
                fieldValue.value = tag != null ? tag.toString().split("\\|\\|")[0] : "";
                fieldValue.displayValue = ((RadioButton) child).getText().toString();
                return;
            }
        }
    }

    private static boolean hasCheckBoxes(ViewGroup container) {
        View valueContainer = container.findViewById(R.id.ll_value_container);
        return valueContainer instanceof ViewGroup && !findCheckBoxes((ViewGroup) valueContainer).isEmpty();
    }

    /** The check boxes of a check group, which adds either the box itself or a row holding it. */
    static List<CheckBox> findCheckBoxes(ViewGroup valueContainer) {
        List<CheckBox> checkBoxes = new ArrayList<>();
        for (int index = 0; index < valueContainer.getChildCount(); index++) {
            View child = valueContainer.getChildAt(index);
            if (child instanceof CheckBox) {
                checkBoxes.add((CheckBox) child);
            } else if (child instanceof ViewGroup) {
                // Only the first cb_value inside a row child counts; deeper nesting is not
                // searched.
                View box = child.findViewById(R.id.cb_value);
                if (box instanceof CheckBox) {
                    checkBoxes.add((CheckBox) box);
                }
            }
        }
        return checkBoxes;
    }

    /**
     * The checked boxes' tags (option ids) as an array; a standard group with a single box is a
     * true/false value.
     */
    private static void readCheckBoxes(ViewGroup valueContainer, Attribute attribute, FieldValue fieldValue) {
        List<CheckBox> checkBoxes = findCheckBoxes(valueContainer);
        fieldValue.focusView = valueContainer;
        // A standard group with one box is a Boolean. Unchecked gives value "" so a mandatory box
        // fails, while json still sends false.
        if (checkBoxes.size() == 1 && !"Custom".equals(attribute.getType())) {
            boolean isChecked = checkBoxes.get(0).isChecked();
            fieldValue.json = isChecked;
            fieldValue.value = isChecked ? "true" : "";
            return;
        }
        JSONArray checkedIds = new JSONArray();
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (int index = 0; index < checkBoxes.size(); index++) {
            CheckBox checkBox = checkBoxes.get(index);
            // Hidden boxes are ignored even when checked.
            if (checkBox.isChecked() && checkBox.getVisibility() == View.VISIBLE) {
                // A box's tag is its option id; without a tag its text is used. For example, boxes
                // a and c checked give json ["a","c"], value "a,c" and their texts joined by ", ".
                String id = checkBox.getTag() != null ? checkBox.getTag().toString() : checkBox.getText().toString();
                checkedIds.put(id);
                if (ids.length() > 0) {
                    ids.append(",");
                    names.append(", ");
                }
                ids.append(id);
                names.append(checkBox.getText());
            }
        }
        fieldValue.json = checkedIds;
        fieldValue.value = ids.toString();
        fieldValue.displayValue = names.toString();
    }

    /**
     * A tag field lists its picks in ll_value_container; each pick carries its DropDown.
     */
    private static void readTagValues(ViewGroup container, String tagName, FieldValue fieldValue) throws JSONException {
        // The tag lookup comes first; ll_value_container is the fallback.
        View valueContainer = container.findViewWithTag(tagName + "~valueContainer");
        if (!(valueContainer instanceof ViewGroup)) {
            valueContainer = container.findViewById(R.id.ll_value_container);
        }
        JSONArray picks = new JSONArray();
        StringBuilder ids = new StringBuilder();
        if (valueContainer instanceof ViewGroup) {
            List<DropDown> dropDowns = new ArrayList<>();
            collectDropDownTags((ViewGroup) valueContainer, dropDowns);
            for (int index = 0; index < dropDowns.size(); index++) {
                DropDown dropDown = dropDowns.get(index);
                JSONObject pick = new JSONObject();
                pick.put("id", nonNull(dropDown.getId()));
                pick.put("name", nonNull(dropDown.getName()));
                picks.put(pick);
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(nonNull(dropDown.getId()));
            }
        }
        fieldValue.json = picks;
        fieldValue.value = ids.toString();
        // The alert focuses the add icon, since the picks themselves cannot take input.
        fieldValue.focusView = container.findViewById(R.id.iv_add);
    }

    private static void collectDropDownTags(ViewGroup root, List<DropDown> result) {
        for (int index = 0; index < root.getChildCount(); index++) {
            View child = root.getChildAt(index);
            // Hidden picks are skipped, and the search does not go below a view that carries a
            // DropDown.
            if (child.getTag() instanceof DropDown && child.getVisibility() == View.VISIBLE) {
                result.add((DropDown) child.getTag());
            } else if (child instanceof ViewGroup) {
                collectDropDownTags((ViewGroup) child, result);
            }
        }
    }

    /**
     * Attached documents are rows whose "text" view carries the document JSON.
     */
    private static void readDocuments(ViewGroup uploadContainer, FieldValue fieldValue) {
        JSONArray documents = new JSONArray();
        StringBuilder names = new StringBuilder();
        for (int index = 0; index < uploadContainer.getChildCount(); index++) {
            // Rows without a "text" view holding a JSONObject are skipped.
            View documentView = uploadContainer.getChildAt(index).findViewById(R.id.text);
            if (documentView != null && documentView.getTag() instanceof JSONObject) {
                JSONObject document = (JSONObject) documentView.getTag();
                documents.put(document);
                if (names.length() > 0) {
                    names.append(", ");
                }
                // The names joined give a non-empty value as soon as one document is attached,
                // which satisfies the mandatory check.
                names.append(document.optString("documentName"));
            }
        }
        fieldValue.json = documents;
        fieldValue.value = names.toString();
        fieldValue.focusView = uploadContainer;
    }

    /**
     * Cases search date: a range type spinner (Date Range, Last, Next; their ids are 1, 2, 3 in
     * spinner order), From/To dates, or a duration with its unit (H, D, W, M, Y).
     */
    private static void readCasesDateRange(ViewGroup container, TextView durationView, String tagName,
                                           FieldValue fieldValue) {
        Spinner rangeSpinner = (Spinner) container.findViewById(R.id.sp_value);
        Spinner durationSpinner = (Spinner) container.findViewById(R.id.duration_spinner_value);
        String from = getText(container.findViewById(R.id.tv_value));
        String to = getText(container.findViewById(R.id.tv_to_value));
        String duration = durationView.getText().toString().trim();
        String durationType = "";
        if (durationSpinner != null && durationSpinner.getSelectedItemPosition() > 0) {
            // Only the first letter of the unit is sent; for example, "Weeks" gives "W". Position
            // 0 of the unit spinner sends none.
            durationType = String.valueOf(durationSpinner.getSelectedItem()).substring(0, 1);
        }
        fieldValue.isRange = true;
        // Position 0 is Date Range and takes the From/To branch; position 1 (Last) gives "2" and
        // position 2 (Next) gives "3".
        if (rangeSpinner != null && rangeSpinner.getSelectedItemPosition() > 0) {
            fieldValue.extras.put(tagName + "Range", String.valueOf(rangeSpinner.getSelectedItemPosition() + 1));
            fieldValue.extras.put(tagName + "Duration", duration);
            fieldValue.extras.put(tagName + "DurationType", durationType);
            // Without a unit, the value stays empty, so a mandatory field fails even when a
            // duration is typed.
            fieldValue.value = "".equals(durationType) ? "" : duration;
        } else {
            fieldValue.extras.put(tagName, from);
            fieldValue.extras.put(tagName + "To", to);
            fieldValue.value = from + to;
        }
        fieldValue.focusView = durationView;
    }

    /**
     * A spinner field; with a second right it is a type spinner plus a free value (discount type
     * and discount value).
     */
    private static void readSpinnerField(Spinner spinner, ViewGroup container, List<Attribute.Right> rights,
                                         String tagName, FieldValue fieldValue) {
        Object selected = spinner.getSelectedItem();
        View valueView = container.findViewById(R.id.et_value);
        fieldValue.focusView = spinner;
        // With a second right and a value input, the field is a type plus an amount: the type text
        // goes under the tag name and the amount under the second tag.
        if (rights.size() > 1 && valueView instanceof EditText) {
            String secondTag = rights.get(1).getTagName();
            fieldValue.json = selected != null ? String.valueOf(selected) : "";
            String amount = ((EditText) valueView).getText().toString().trim();
            if (secondTag != null) {
                fieldValue.extras.put(secondTag, amount);
            }
            // The amount, not the type, decides the mandatory check.
            fieldValue.value = amount;
            fieldValue.focusView = valueView;
            return;
        }
        if (selected instanceof DropDown) {
            DropDown dropDown = (DropDown) selected;
            // The option's type code is used when set, else its id.
            String id = getTypeValue(dropDown);
            fieldValue.value = !"".equals(id) ? id : nonNull(dropDown.getName());
            fieldValue.displayValue = dropDown.getName();
            fieldValue.json = nonNull(dropDown.getName());
            // The id key is added only for a real id, so an option without one sends just its
            // name.
            if (!"".equals(id)) {
                fieldValue.extras.put(getIdKey(tagName), id);
            }
        } else if (selected instanceof AppComCountry) {
            // A country sends its id as text under the tag name, with no id key.
            fieldValue.value = nonNull(((AppComCountry) selected).getCountryId());
            fieldValue.displayValue = ((AppComCountry) selected).getCountryName();
        } else if (selected != null && !"Select One".equalsIgnoreCase(selected.toString())) {
            fieldValue.value = selected.toString();
        }
    }

    /**
     * Text fields: the input (or the read-only label shown in its place), a date or time value.
     * An input whose tag is not its tag name carries the picked record ("id" or "id||objectId"),
     * as the department, employee and approver fields do.
     */
    private static void readText(ViewGroup container, String tagName, FieldValue fieldValue) {
        // The view read is chosen by findTextView, so an input hidden behind the SLA label is not
        // read.
        TextView textView = findTextView(container);
        if (textView == null) {
            return;
        }
        fieldValue.focusView = textView;
        fieldValue.value = textView.getText().toString().trim();
        Object tag = textView.getTag();
        // A tag that is neither empty nor the tag name is a picked record. For example, "e1||o9"
        // on "employeeName" gives "employeeId" "e1" and "employeeObjectId" "o9".
        if (textView instanceof EditText && tag instanceof String && !"".equals(tag) && !tagName.equals(tag)) {
            String[] reference = ((String) tag).split("\\|\\|");
            fieldValue.extras.put(getIdKey(tagName), reference[0]);
            if (reference.length > 1) {
                fieldValue.extras.put(getObjectIdKey(tagName), reference[1]);
            }
        }
        // The currency is added only when the input itself was read, not the SLA label or the
        // read-only value.
        if (textView == container.findViewById(R.id.et_value)) {
            View currencySpinner = container.findViewById(R.id.sp_currency);
            // A hidden currency spinner, or one with no item, adds nothing; otherwise "amount"
            // gets "amountCurrencyCode".
            if (currencySpinner instanceof Spinner && currencySpinner.getVisibility() == View.VISIBLE
                    && ((Spinner) currencySpinner).getSelectedItem() != null) {
                fieldValue.extras.put(tagName + "CurrencyCode",
                        String.valueOf(((Spinner) currencySpinner).getSelectedItem()));
            }
        }
    }

    /**
     * The view holding a text field's value: the input, unless it is hidden and the case SLA
     * label is shown in its place; else that label, else the read-only value. Null when the field
     * has none.
     */
    static TextView findTextView(ViewGroup container) {
        View editView = container.findViewById(R.id.et_value);
        View slaView = container.findViewById(R.id.tv_case_sla);
        View valueView = container.findViewById(R.id.tv_value);
        // The input wins when it is shown, or when no shown SLA label exists; a hidden input is
        // still read when there is nothing else to show.
        if (editView instanceof TextView && (editView.getVisibility() == View.VISIBLE
                || !(slaView instanceof TextView) || slaView.getVisibility() != View.VISIBLE)) {
            return (TextView) editView;
        } else if (slaView instanceof TextView) {
            return (TextView) slaView;
        } else if (valueView instanceof TextView) {
            return (TextView) valueView;
        }
        return null;
    }

    /**
     * Phone or email rows: each row has a type spinner, the value and a remove icon whose tag is
     * the stored id. A hidden row with an id was removed by the user.
     */
    private boolean collectContactField(ViewGroup scope, String tagName, String rowId, JSONObject target,
                                        String label) throws JSONException {
        // Only the phoneType and emailType attributes are read here; other contact attributes
        // report no field.
        boolean isPhone = "phoneType".equals(tagName);
        if (!isPhone && !"emailType".equals(tagName)) {
            return false;
        }
        // The rows sit in a container tagged "phone" or "email" plus the container suffix.
        View containerView = scope.findViewWithTag((isPhone ? "phone" : "email") + getContainerSuffix(rowId));
        if (!(containerView instanceof ViewGroup)) {
            return false;
        }
        ViewGroup container = (ViewGroup) containerView;
        String valueKey = isPhone ? "phoneNumber" : "emailAddress";
        String typeKey = isPhone ? "phoneType" : "emailType";
        JSONArray entries = new JSONArray();
        View firstValueView = null;
        boolean hasValue = false;
        for (int index = 0; index < container.getChildCount() && isValid; index++) {
            View row = container.getChildAt(index);
            View valueView = row.findViewById(R.id.et_value);
            View typeView = row.findViewById(R.id.sp_value);
            // Children without both a value input and a type spinner are not rows and are skipped.
            if (!(valueView instanceof EditText) || !(typeView instanceof Spinner)) {
                continue;
            }
            View removeView = row.findViewById(R.id.iv_remove);
            String id = removeView instanceof ImageView && removeView.getTag() instanceof String
                    ? (String) removeView.getTag() : "";
            String value = ((EditText) valueView).getText().toString().trim();
            // The first row, even a hidden one, is what the mandatory alert focuses.
            if (firstValueView == null) {
                firstValueView = valueView;
            }
            JSONObject entry = new JSONObject();
            // A hidden row and an emptied row are treated alike: a stored one is sent as deleted,
            // and a new one is dropped.
            if (row.getVisibility() != View.VISIBLE || "".equals(value)) {
                if (!"".equals(id) && !isAdvancedSearch) {
                    entry.put("id", id);
                    entry.put("isDeleted", true);
                    entries.put(entry);
                }
                continue;
            }
            // Only emails get a format check; phone numbers are sent as typed.
            if (isValidate && !isPhone && !validation.isValidEmail(value, valueView, label)) {
                isValid = false;
                return true;
            }
            Object type = ((Spinner) typeView).getSelectedItem();
            DropDown typeItem = type instanceof DropDown ? (DropDown) type : null;
            if (!"".equals(id)) {
                entry.put("id", id);
            }
            entry.put(valueKey, value);
            // The type code is sent, "" for no type, and its name is added only for a real type.
            entry.put(typeKey, getTypeValue(typeItem));
            if (typeItem != null && !"".equals(getTypeValue(typeItem))) {
                entry.put(typeKey + "Name", nonNull(typeItem.getName()));
            }
            entries.put(entry);
            hasValue = true;
        }
        // Mandatory fails only when no row carries a value; deleted rows do not count.
        if (isValid && isValidate && !hasValue && isMandatory(container)) {
            validation.isMandatoryFilled("", firstValueView != null ? firstValueView : container, label);
            isValid = false;
        }
        // Outside search the array is always written, even empty, replacing the record's list; in
        // search it is written only when rows were found.
        if (!isAdvancedSearch || entries.length() > 0) {
            target.put(isPhone ? "phoneNumbers" : "emailAddresses", entries);
        }
        return true;
    }

    /**
     * Timesheet task rows keep their data as JSON in the task_container tag: taskObject
     * {taskId, taskName, projectId, projectName} and hoursObject {taskHoursList, taskWorkLogList}.
     * The total view keeps the period dates in its tag.
     */
    private void collectTimeSheetTasks(ViewGroup sectionContainer, JSONObject data) throws JSONException {
        View totalView = sectionContainer.findViewWithTag("task_hour_view");
        // Without the total view, no task keys are written at all.
        if (!(totalView instanceof ViewGroup)) {
            return;
        }
        View taskContainerView = totalView.findViewById(R.id.ll_task_container);
        JSONArray taskList = new JSONArray();
        JSONArray taskIdsList = new JSONArray();
        JSONArray taskHoursList = new JSONArray();
        JSONArray taskWorkLogList = new JSONArray();
        if (taskContainerView instanceof ViewGroup) {
            ViewGroup taskContainer = (ViewGroup) taskContainerView;
            for (int index = 0; index < taskContainer.getChildCount(); index++) {
                View rowData = taskContainer.getChildAt(index).findViewById(R.id.task_container);
                if (rowData == null || !(rowData.getTag() instanceof String)) {
                    continue;
                }
                // The tag must be valid JSON; otherwise JSONException leaves getJsonData.
                JSONObject rowObject = new JSONObject((String) rowData.getTag());
                JSONObject taskObject = rowObject.optJSONObject("taskObject");
                JSONObject hoursObject = rowObject.optJSONObject("hoursObject");
                // Rows without a taskObject are skipped, so the four arrays never get an entry for
                // them.
                if (taskObject == null) {
                    continue;
                }
                JSONObject task = new JSONObject();
                task.put("taskId", taskObject.optString("taskId"));
                task.put("taskName", taskObject.optString("taskName"));
                // The project comes from taskObject, falling back to the row object; without a
                // project id, neither project key is written.
                String projectId = taskObject.optString("projectId", rowObject.optString("projectId"));
                if (!"".equals(projectId)) {
                    task.put("projectId", projectId);
                    task.put("projectName", taskObject.optString("projectName", rowObject.optString("projectName")));
                }
                taskList.put(task);
                taskIdsList.put(taskObject.optString("taskId"));
                // The four arrays stay index-aligned, one entry per task, with "" and [] standing
                // in when hoursObject is missing.
                taskHoursList.put(hoursObject != null ? hoursObject.optString("taskHoursList") : "");
                JSONArray workLogs = hoursObject != null ? hoursObject.optJSONArray("taskWorkLogList") : null;
                taskWorkLogList.put(workLogs != null ? workLogs : new JSONArray());
            }
        }
        // The arrays are written even when empty, replacing those in a passed-in record.
        data.put("taskList", taskList);
        data.put("taskIdsList", taskIdsList);
        data.put("taskHoursList", taskHoursList);
        data.put("taskWorkLogList", taskWorkLogList);
        View totalField = totalView.findViewById(R.id.et_total);
        if (totalField instanceof EditText) {
            data.put("totalHours", ((EditText) totalField).getText().toString().trim());
            // The periods are sent only when the total's tag is a JSONObject holding a "periods"
            // array.
            if (totalField.getTag() instanceof JSONObject) {
                JSONArray periods = ((JSONObject) totalField.getTag()).optJSONArray("periods");
                if (periods != null) {
                    data.put("periods", periods);
                }
            }
        }
    }

    /**
     * Fails the collection when the field is shown as mandatory and has no value.
     */
    private void checkMandatory(ViewGroup container, String value, View focusView, String label) {
        // Only the first failure is reported. A value that is null or only spaces counts as empty.
        if (isValid && isValidate && (value == null || "".equals(value.trim())) && isMandatory(container)) {
            validation.isMandatoryFilled(value, focusView != null ? focusView : container, label);
            isValid = false;
        }
    }

    /**
     * A field is mandatory while it is shown and its mandatory mark is visible, or its label is red
     * (phone and email fields, and search fields without a mark).
     */
    private static boolean isMandatory(ViewGroup container) {
        // A field under any hidden view, up to the root, is never mandatory, so hidden fields
        // never block collection.
        View current = container;
        while (current != null) {
            if (current.getVisibility() != View.VISIBLE) {
                return false;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        View marker = container.findViewById(R.id.view_mandatory);
        if (marker != null && marker.getVisibility() == View.VISIBLE) {
            return true;
        }
        View label = container.findViewById(R.id.tv_label);
        // Only exact Color.RED counts; any other label color leaves the field optional.
        return label instanceof TextView && ((TextView) label).getCurrentTextColor() == Color.RED;
    }

    /**
     * Custom values collected here replace the entries of the same attribute already in the data.
     */
    private static void mergeCustomAttributes(JSONObject data, JSONArray customAttributes) throws JSONException {
        // With no new values, the record's own custom attributes stay untouched.
        if (customAttributes.length() == 0) {
            return;
        }
        JSONArray existing = data.optJSONArray("customAttributes");
        if (existing == null) {
            data.put("customAttributes", customAttributes);
            return;
        }
        JSONArray merged = new JSONArray();
        // An old entry is kept only when no new value has its attribute id; entries that are not
        // objects are dropped.
        for (int index = 0; index < existing.length(); index++) {
            JSONObject entry = existing.optJSONObject(index);
            if (entry != null && !containsAttribute(customAttributes, entry.optString("attributeId"))) {
                merged.put(entry);
            }
        }
        // New values follow the kept ones. For example, old [A, B] and new [B'] give [A, B'].
        for (int index = 0; index < customAttributes.length(); index++) {
            merged.put(customAttributes.get(index));
        }
        data.put("customAttributes", merged);
    }

    private static boolean containsAttribute(JSONArray customAttributes, String attributeId) {
        for (int index = 0; index < customAttributes.length(); index++) {
            JSONObject entry = customAttributes.optJSONObject(index);
            // Ids are compared as text via optString.
            if (entry != null && attributeId.equals(entry.optString("attributeId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes a text value; advanced search leaves empty criteria out.
     */
    private void putValue(JSONObject target, String key, String value) throws JSONException {
        // Outside search, null is written as "".
        if (isAdvancedSearch && (value == null || "".equals(value))) {
            return;
        }
        target.put(key, value != null ? value : "");
    }

    /**
     * Key of the picked id: "customerName" gives "customerId", "taxCode" gives "taxCodeId". The
     * sales stage keeps the server's "stageId".
     */
    static String getIdKey(String tagName) {
        // Sales stage is the one exception to the name rule.
        if ("salesStageName".equals(tagName)) {
            return "stageId";
        }
        return getKeyBase(tagName) + "Id";
    }

    /**
     * Key of the picked record's object id: "approverObjectRefName" gives "approverObjectId",
     * "employeeName" gives "employeeObjectId".
     */
    static String getObjectIdKey(String tagName) {
        String base = getKeyBase(tagName);
        if (base.endsWith("ObjectRef")) {
            // For example, "approverObjectRefName" gives the base "approverObjectRef"; dropping
            // "Ref" gives "approverObjectId". A tag like "departmentName" gives
            // "departmentObjectId".
            return base.substring(0, base.length() - "Ref".length()) + "Id";
        }
        return base + "ObjectId";
    }

    private static String getKeyBase(String tagName) {
        // A tag that is just "Name" keeps its whole text, so getIdKey gives "NameId".
        if (tagName.endsWith("Name") && tagName.length() > "Name".length()) {
            return tagName.substring(0, tagName.length() - "Name".length());
        }
        return tagName;
    }

    /**
     * The code of a type option (address, phone and email types): its type code, else its id.
     * The "Select One" placeholder has neither and gives "".
     */
    private static String getTypeValue(DropDown dropDown) {
        if (dropDown == null) {
            return "";
        }
        // An empty type code counts as none, and the id is used.
        if (dropDown.getTypeCode() != null && !"".equals(dropDown.getTypeCode())) {
            return dropDown.getTypeCode();
        }
        return nonNull(dropDown.getId());
    }

    /**
     * Null when the attribute has no rights; callers then skip it.
     */
    private static String getTagName(Attribute attribute) {
        List<Attribute.Right> rights = attribute.getRightData();
        if (rights == null || rights.isEmpty()) {
            return null;
        }
        return rights.get(0).getTagName();
    }

    private static String getText(View view) {
        // Views that are not TextViews, including null, read as "".
        return view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
    }

    private static String nonNull(String value) {
        return value != null ? value : "";
    }
}
