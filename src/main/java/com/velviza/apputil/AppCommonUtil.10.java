package com.velviza.apputil;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.estimates.data.Section;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.opportunities.OpportunitiesHelper;
import com.velviza.workorder.WorkOrderConstants;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers for sorting option lists, building the opportunity update request, permission
 * checks and filling line-item prices in forms.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {
    /**
     * Static, so one context is shared by every instance; updateOpportunity and populateItemPrice
     * read it.
     */
    private static Context context;
    private ConnectionList params;
    private String url;


    public JSONArray sortValues(JSONArray options, String sortOrder) {
        List<String> optionValues = new ArrayList<String>();
        for (int i = 0; i < options.length(); i++) {
            optionValues.add(options.optString(i));
        }
        Collections.sort(optionValues, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                // Each option must hold "||" followed by text; the part after the first "||" is
                // the sort key, and an option without it makes the comparison throw. For example,
                // "2||Alpha" sorts before "1||beta" because case is ignored.
                return (s1.split("\\|\\|")[1].compareToIgnoreCase(s2.split("\\|\\|")[1]));
            }
        });
        JSONArray optionsArray = new JSONArray();
        try {
            // Only "asc" and "desc" fill the result; any other order returns an empty array, not
            // the input.
            if ("asc".equals(sortOrder)) {
                for (int i = 0; i < optionValues.size(); i++) {
                    optionsArray.put(i, optionValues.get(i));
                }
            } else if ("desc".equals(sortOrder)) {
                int count = 0;
                for (int i = optionValues.size(); i > 0; i--) {
                    optionsArray.put(count, optionValues.get(i - 1));
                    count++;
                }
            }

        } catch (JSONException e) {
            Log.d("AppCommonUtil", "sortValues: " + e.getMessage());
        }
        return optionsArray;
    }

    public List<DropDown> sortValues(List<DropDown> options, String sortOrder) {
        List<String> optionValues = new ArrayList<String>();
        for (int i = 0; i < options.size(); i++) {
            optionValues.add(options.get(i).getName());
        }
        List<DropDown> dropdownList;
        List<DropDown> sortedDropDown;
        // "custom" returns the caller's own list unchanged. Every other order builds a new list,
        // sorted by name ignoring case, and reversed only for "desc".
        if (!"custom".equals(sortOrder)) {
            Collections.sort(optionValues, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    return (s1.compareToIgnoreCase(s2));
                }
            });

            sortedDropDown = new ArrayList<DropDown>();
            // sort dropdown according to the sorted value
            for (int i = 0; i < optionValues.size(); i++) {
                for (int j = 0; j < options.size(); j++) {
                    // Names are matched case-sensitively here, although the sort above ignores
                    // case.
                    if (optionValues.get(i).equals(options.get(j).getName())) {
                        sortedDropDown.add(options.get(j));
                    }
                }
            }

            // Reversing after the ascending sort gives descending order while keeping each option
            // object.
            if ("desc".equals(sortOrder)) {
                dropdownList = new ArrayList<DropDown>();
                for (int i = sortedDropDown.size(); i > 0; i--) {
                    dropdownList.add(sortedDropDown.get(i - 1));
                }
            } else {
                dropdownList = sortedDropDown;
            }
        } else {
            dropdownList = options;
        }
        return dropdownList;
    }


    /**
     * A null container is ignored. With zero or one child nothing is hidden.
     */
    public void setViewOnlyTags(LinearLayout tagsContainer) {
        if (tagsContainer != null) {
            // Hide the remove icon on every tag except the last child.
            for (int i = 0; i < tagsContainer.getChildCount() - 1; i++) {
                View child1 = tagsContainer.getChildAt(i);
                if (child1 instanceof LinearLayout) {
                    ImageView ivRemove = (ImageView) ((child1).findViewById(R.id.remove));
                    if (ivRemove != null) {
                        ivRemove.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private double getAmountValue(JSONArray itemArray) {
        double totalAmount = 0.0;
        for (int itemIdex = 0; itemIdex < itemArray.length(); itemIdex++) {
            // Each element must be a JSON object. A missing or non-numeric price counts as 0.0,
            // and an empty array totals 0.0.
            double amount = itemArray.optJSONObject(itemIdex).optDouble("price", 0.0);
            totalAmount += amount;
        }
        return totalAmount;
    }

    public void updateOpportunity(String id, JSONObject response, OnHttpResponse onHttpResponse) {
        try {

            ConnectionList params = new ConnectionList();

            // itemArray is only read when the amount calculation type is CALCULATED, and it must
            // not be null then.
            JSONArray itemArray = response.optJSONArray("items");

            OpportunitiesHelper opportunitiesHelper = new OpportunitiesHelper(context);
            if ("CALCULATED".equals(opportunitiesHelper.getAmountCalculationType())) {

                // Amount is stored as a string from Double.toString, so 10 + 2.5 becomes "12.5".
                // The caller's response object is changed in place before it is sent.
                String amountValue = Double.toString(getAmountValue(itemArray));
                response.put("amount", amountValue);
            }

            String userDateFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
            // Formatting the date values.
            String closeDate = response.optString("closeDate");
            // closeDate and followUpDate are converted to the user's date format. The
            // last-contacted, creation and update dates use a fixed pattern instead.
            closeDate = getDateFormat(closeDate, "yyyy-MM-dd HH:mm:ss", userDateFormat);
            response.put("closeDate", closeDate);

            String followUpDate = response.optString("followUpDate");
            // followUpDate and lastContactedDate are converted only when present. closeDate,
            // creationDate and lastUpdateDate are always passed through getDateFormat, even when
            // empty.
            if (followUpDate != null && !"".equals(followUpDate)) {
                followUpDate = getDateFormat(followUpDate, "yyyy-MM-dd HH:mm:ss", userDateFormat);
                response.put("followUpDate", followUpDate);
            }

            String lastContactedDate = response.optString("lastContactedDate");
            if (lastContactedDate != null && !"".equals(lastContactedDate)) {
                lastContactedDate = getDateFormat(lastContactedDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
                response.put("lastContactedDate", lastContactedDate);
            }

            String creationDate = response.optString("creationDate");
            creationDate = getDateFormat(creationDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
            response.put("creationDate", creationDate);

            String lastUpdateDate = response.optString("lastUpdateDate");
            lastUpdateDate = getDateFormat(lastUpdateDate, "yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy hh:mm:ss a");
            response.put("lastUpdateDate", lastUpdateDate);

            String url = "dao/v6/opportunities?a=update";

            params.add(new VelvizaNameValuePair("opportunityId", id));
            params.add(new VelvizaNameValuePair("opportunityData", response.toString()));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

            // Only "amount" is listed as the changed attribute; custom attributes and territory
            // are flagged as not updated.
            JSONArray attributeName = new JSONArray();
            attributeName.put("amount");
            params.add(new VelvizaNameValuePair("attributeName", attributeName.toString()));
            params.add(new VelvizaNameValuePair("isCustomAttributesUpdate", "false"));
            params.add(new VelvizaNameValuePair("isCustomerTerritoryUpdate", "false"));

            executeHttpCall(context, url, params, onHttpResponse, "post", "updateOpportunity", false);

        } catch (JSONException e) {
            Log.d("AppCommonUtil", "updateOpportunity: " + e.getMessage());
        }
    }

    public List<DropDown> getShowList(long objectId) {
        List<DropDown> showList = new ArrayList<DropDown>();
        List<String> list = new ArrayList<String>();

        if (objectId == AppConstants.ACTIVITY_EVENT.longValue()) {
            list.add("My Events");
            list.add("All Events");
            // Ids equal the display names. "An Employee's Events" must match displayFieldWhen in
            // getAdvancedSearchAttribute, or the employee field will not appear for that choice.
            list.add("My Team Events");
            list.add("An Employee's Events");

            for (int i = 0; i < list.size(); i++) {
                DropDown dropDown = new DropDown();
                dropDown.setName(list.get(i));
                dropDown.setId(list.get(i));
                dropDown.setEnabled(true);
                showList.add(dropDown);
            }

        } else if (objectId == AppConstants.ACTIVITY_TASK.longValue()) {
            list.add("My Tasks");
            list.add("All Tasks");
            list.add("My Team Tasks");
            list.add("An Employee's Tasks");

            for (int i = 0; i < list.size(); i++) {
                DropDown dropDown = new DropDown();
                dropDown.setName(list.get(i));
                dropDown.setId(list.get(i));
                dropDown.setEnabled(true);
                showList.add(dropDown);
            }

        } else if (objectId == AppConstants.ACTIVITY_CALLLOG.longValue()) {
            list.add("My Call Logs");
            list.add("All Call Logs");
            list.add("My Team Call Logs");
            list.add("An Employee's Call Logs");

            for (int i = 0; i < list.size(); i++) {
                DropDown dropDown = new DropDown();
                dropDown.setName(list.get(i));
                dropDown.setId(list.get(i));
                dropDown.setEnabled(true);
                showList.add(dropDown);
            }

        }


        // An object id other than the three activity types yields an empty list.
        return showList;

    }

    /**
     * Builds three search attributes: the Show select, an Employees select shown only while Show
     * is "An Employee's Events", and the App select. If parsing fails, an empty array is returned.
     */
    public static JSONArray getAdvancedSearchAttribute() {
        JSONArray advancedAttribute = new JSONArray();

        String value = "[\n" +
                "        {\n" +
                "          \"attributeId\": \"adv_show_attr\",\n" +
                "          \"type\": \"Standard\",\n" +
                "          \"column\": \"two\",\n" +
                "          \"isMandatory\": false,\n" +
                "          \"isEnabled\": true,\n" +
                "          \"isDefaultDashboardColumn\": false,\n" +
                "          \"isFilterSearchExists\": false,\n" +
                "          \"filterName\": \"undefined\",\n" +
                "          \"sortColumn\": \"\",\n" +
                "          \"validateType\": \"\",\n" +
                "          \"isBooleanTag\": false,\n" +
                "          \"inAdvanceSearch\": true,\n" +
                "          \"canBulkUpdate\": false,\n" +
                "          \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" +
                "          \"tagName\": \"showName\",\n" +
                "          \"label\": {\n" +
                "            \"originalLabel\": \"Show\",\n" +
                "            \"modifiedLabel\": \"Show\",\n" +
                "            \"labelId\": \"adv_show_lbl\",\n" +
                "            \"isMandatory\": true,\n" +
                "            \"labelCls\": \"\"\n" +
                "          },\n" +
                "          \"right\": [\n" +
                "            {\n" +
                "              \"placeHolder\": \"\",\n" +
                "              \"value\": \"\",\n" +
                "              \"tag\": \"select\",\n" +
                "              \"tagId\": \"adv_show_select\",\n" +
                "              \"tagName\": \"showName\",\n" +
                "              \"hasDefaultValue\": false,\n" +
                "              \"tagClass\": \"\",\n" +
                "              \"createTagClass\": \"\",\n" +
                "              \"viewTagClass\": \"\",\n" +
                "              \"mobileTagClass\": \"\",\n" +
                "              \"href\": \"\",\n" +
                "              \"maxLength\": \"\",\n" +
                "              \"options\": []\n" +
                "            }\n" +
                "          ]\n" +
                "          },\n" +
                "            {\n" +
                "              \"attributeId\": \"adv_show_employee_attr\",\n" +
                "              \"type\": \"Standard\",\n" +
                "              \"column\": \"two\",\n" +
                "              \"isMandatory\": false,\n" +
                "              \"isEnabled\": true,\n" +
                "              \"isDefaultDashboardColumn\": false,\n" +
                "              \"isFilterSearchExists\": false,\n" +
                "              \"filterName\": \"undefined\",\n" +
                "              \"sortColumn\": \"\",\n" +
                "              \"validateType\": \"\",\n" +
                "              \"isBooleanTag\": false,\n" +
                "              \"inAdvanceSearch\": true,\n" +
                "              \"canBulkUpdate\": false,\n" +
                "              \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" +
                "              \"tagName\": \"emplyeeName\",\n" +
                "              \"label\": {\n" +
                "                \"originalLabel\": \"Employees\",\n" +
                "                \"modifiedLabel\": \"Employees\",\n" +
                "                \"labelId\": \"adv_show_employee_lbl\",\n" +
                "                \"isMandatory\": true,\n" +
                "                \"labelCls\": \"\"\n" +
                "              },\n" +
                "\t\t\t\t\t\"fieldDisplayDependencies\":\n" +
                "\t\t\t\t\t[{\n" +
                "\t\t\t\t\t\t\"dependentAttributeId\": \"adv_show_attr\",\n" +
                "\t\t\t\t\t\t\"dependentAttributeTagName\": \"showName\",\n" +
                "\t\t\t\t\t\t\"displayFieldWhen\": \"An Employee's Events\"\n" +
                "\t\t\t\t\t}],\n"+
                "              \"right\": [\n" +
                "                {\n" +
                "                  \"placeHolder\": \"\",\n" +
                "                  \"value\": \"\",\n" +
                "                  \"tag\": \"select\",\n" +
                "                  \"tagId\": \"adv_show_employee_select\",\n" +
                "                  \"tagName\": \"emplyeeName\",\n" +
                "                  \"hasDefaultValue\": false,\n" +
                "                  \"tagClass\": \"\",\n" +
                "                  \"createTagClass\": \"\",\n" +
                "                  \"viewTagClass\": \"\",\n" +
                "                  \"mobileTagClass\": \"\",\n" +
                "                  \"href\": \"\",\n" +
                "                  \"maxLength\": \"\",\n" +
                "                  \"options\": []\n" +
                "                }\n" +
                "              ]\n" +
                "            },\n" + "        {\n" + "          \"attributeId\": \"adv_search_in_attr\",\n" + "          \"type\": \"Standard\",\n" + "          \"column\": \"two\",\n" + "          \"isMandatory\": false,\n" + "          \"isEnabled\": true,\n" + "          \"isDefaultDashboardColumn\": false,\n" + "          \"isFilterSearchExists\": false,\n" + "          \"filterName\": \"undefined\",\n" + "          \"sortColumn\": \"\",\n" + "          \"validateType\": \"\",\n" + "          \"isBooleanTag\": false,\n" + "          \"inAdvanceSearch\": true,\n" + "          \"canBulkUpdate\": false,\n" + "          \"attributeNameType\": \"IsDefault IsDefaultMandatory\",\n" + "          \"tagName\": \"objectName\",\n" + "          \"label\": {\n" + "            \"originalLabel\": \"App\",\n" + "            \"modifiedLabel\": \"App\",\n" + "            \"labelId\": \"adv_search_in_lbl\",\n" + "            \"isMandatory\": true,\n" + "            \"labelCls\": \"\"\n" + "          },\n" + "          \"right\": [\n" + "            {\n" + "              \"placeHolder\": \"Title\",\n" + "              \"value\": \"\",\n" + "              \"tag\": \"select\",\n" + "              \"tagId\": \"app_select\",\n" + "              \"tagName\": \"objectName\",\n" + "              \"hasDefaultValue\": false,\n" + "              \"tagClass\": \"\",\n" + "              \"createTagClass\": \"\",\n" + "              \"viewTagClass\": \"\",\n" + "              \"mobileTagClass\": \"\",\n" + "              \"href\": \"\",\n" + "              \"maxLength\": \"\",\n" + "              \"options\": []\n" + "            }\n" + "          ]\n" + "        }\n" + "        ]";
        try {
            advancedAttribute = new JSONArray(value);
        } catch (JSONException e) {
            Log.d("AppcomonUtil", "getAdvancedSearchAttribute: " + e.getMessage());
        }
        return advancedAttribute;
    }

    public static String convertStringToCamelCase(String str) {
        String ResStr = "";
        String[] arr = str.replace("_", " ").split(" ");
        StringBuilder sb = new StringBuilder();
        if (arr[0].length() > 0) {

            // Output is capitalised words joined by single spaces, not camelCase. For example,
            // "SALES_ORDER" becomes "Sales Order". A leading separator makes the first word empty,
            // and then "" is returned.
            sb.append(Character.toUpperCase(arr[0].charAt(0)) + arr[0].subSequence(1, arr[0].length()).toString().toLowerCase());

            // Words must be separated by exactly one space or underscore. An empty word after the
            // first, from two separators in a row, throws on charAt(0); trailing separators are
            // dropped by split.
            for (int i = 1; i < arr.length; i++) {
                sb.append(" ").append(Character.toUpperCase(arr[i].charAt(0)) + arr[i].subSequence(1, arr[i].length()).toString().toLowerCase());
            }
        }
        ResStr = sb.toString();

        return ResStr;
    }

    /**
     * This method is used for set the default visibility for the attributes which are not available to view already.
     */
    protected static boolean setDefaultVisibility(String tagName, long objectId) {
        // && binds tighter than ||, so taxCode, serviceTax and itemTax are visible for every
        // object, while statusName, totalHoursStr, templateName and period are visible only for
        // timesheets.
        return ("taxCode".equals(tagName) ||
                "serviceTax".equals(tagName) || "itemTax".equals(tagName) ||
                ("statusName".equals(tagName) || "totalHoursStr".equals(tagName) ||
                        "templateName".equals(tagName) || "period".equals(tagName)) &&
                        objectId == AppConstants.OBJECT_TIMESHEETS.longValue());
    }

    /**
     * This method will check the permission was granted or not
     *
     * @param context     - Context
     * @param permissions - Permissions list
     * @return - true or false
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23, or with a null context or permission list, this reports granted. An empty
        // list also reports granted.
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

        }
        return true;
    }


    /**
     * This method will check If the all permissions are granted or not
     *
     * @param grantResults - GrantResults
     * @return - returns true, if all the permissions were granted else returns false.
     */
    public static boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // An empty result array counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public String getLeadRefName(String leadData) {
        String leadRefName = "";
        String firstName;
        String lastName;
        String emailAddress = "";
        String phoneNumber = "";
        if (leadData != null && !"".equals(leadData)) {
            try {
                JSONObject leadObject = new JSONObject(leadData);
                firstName = leadObject.optString("firstName");
                lastName = leadObject.optString("lastName");

                JSONArray emailAddresses = leadObject.optJSONArray("emailAddresses");
                if (emailAddresses != null && emailAddresses.length() > 0) {
                    JSONObject emailObject = emailAddresses.optJSONObject(0);
                    if (emailObject != null) {
                        emailAddress = emailObject.optString("emailAddress");
                    }
                }
                JSONArray phoneNumbers = leadObject.optJSONArray("phoneNumbers");
                if (phoneNumbers != null && phoneNumbers.length() > 0) {
                    JSONObject phoneObject = phoneNumbers.optJSONObject(0);
                    if (phoneObject != null) {
                        phoneNumber = phoneObject.optString("phoneNumber");
                    }
                }

                // When only one name part is present, the untrimmed result keeps the space. For
                // example, first name "Ann" with no last name gives "Ann ".
                String fullName = firstName + " " + lastName;
                // Fallback order: full name, then the first email, then the first phone number;
                // only the first entry of each list is read. Bad JSON or no usable value gives "".
                if (!"".equals(fullName.trim())) {
                    leadRefName = fullName;
                } else if (!"".equals(emailAddress)) {
                    leadRefName = emailAddress;
                } else if (!"".equals(phoneNumber)) {
                    leadRefName = phoneNumber;
                }
            } catch (JSONException e) {
                Log.d("AppcommonUtil", "getLeadRefName: " + e.getMessage());
            }
        }
        return leadRefName;
    }


    /**
     * templateId is present in the V4 templates list or not
     */
    public boolean checkV4Template(long objectId, String templateId) {
        WorkOrderConstants workOrderConstants;
        DropDown list;
        if (objectId == AppConstants.OBJECT_WORKODERS.longValue()) {
            workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
            List<DropDown> templateList = workOrderConstants.getPdfTemplatesList();
            if (templateList != null) {
                // Only work orders can have v4 templates. The type code is compared ignoring case,
                // but the id must match exactly, and templateId must not be null once the list has
                // entries.
                for (Iterator<DropDown> iterator = templateList.iterator(); iterator.hasNext(); ) {
                    list = iterator.next();
                    if (templateId.equals(list.getId()) && "v4".equalsIgnoreCase(list.getTypeCode())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Replacement for the deprecated Resources.getDrawable(int).
     *
     * @param context - Context
     * @param id      - Drawable id
     * @return - Drawable object
     */
    public static Drawable getDrawable(Context context, int id) {
        // From API 23 the drawable is loaded through ContextCompat. Older versions use the
        // deprecated Resources call.
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.getDrawable(context, id);
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    /**
     * @param dataObject     - Data object
     * @param sections       - sections list
     * @param objectId       - Object id
     * @param actionType     - Action type -Create(QC) or modify
     * @param pageContainer  - page Container
     * @param sectionType    - Section type
     */
    public void populateItemPrice(JSONObject dataObject, List<Section> sections, long objectId, String actionType,
                                   ViewGroup pageContainer, String sectionType) {
        if (dataObject != null) {
            final JSONArray itemList = dataObject.optJSONArray(sectionType);
            // Only table sections whose line type equals sectionType are filled, and only if the
            // section is allowed for this object and action.
            if (itemList != null && itemList.length() > 0 && sections != null) {
                int sectionSize = sections.size();
                for (int sectionIndex = 0; sectionIndex < sectionSize; sectionIndex++) {
                    Section section = sections.get(sectionIndex);
                    String sectionId = section.getId();
                    boolean isAlowedSection = AppUtil.getLimitedSectionByObjectId(context, objectId, sectionId, actionType,
                            section.getType(), null, "", "");
                    if (isAlowedSection) {
                        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                        // The section container's children are the rows; each row is expected to
                        // be a ViewGroup.
                        if ("table".equals(section.getSectionType())) {
                            String lineType = section.getLineType();
                            if (lineType != null && sectionType.equals(lineType)) {
                                int containerLength = sectionContainer.getChildCount();
                                JSONArray lineTypeObject = dataObject.optJSONArray(lineType);
                                int startIndex = 0;
                                // The first row of a create form is not a line item.
                                if ("Create".equals(actionType)) {
                                    // With "Create", row 0 is skipped and not treated as a line
                                    // item.
                                    startIndex = 1;
                                }
                                int lineObjectIndex = 0;
                                for (int rowIndex = startIndex; rowIndex < containerLength; rowIndex++) {
                                    try {
                                        ViewGroup child = (ViewGroup) sectionContainer.getChildAt(rowIndex);
                                        // On a create form, row 1 maps to line object 0, row 2 to
                                        // object 1, and so on. When viewing, rows and line objects
                                        // share the same index.
                                        lineObjectIndex = rowIndex;
                                        if ("Create".equals(actionType)) {
                                            lineObjectIndex = lineObjectIndex - 1;
                                        }
                                        JSONObject lineObject = lineTypeObject.getJSONObject(lineObjectIndex);
                                        if (child != null && (child instanceof LinearLayout)) {
                                            Object tag = child.getTag();
                                            if (tag != null && (tag instanceof String)) {
                                                // Price fields are found by the row's string tag. A
                                                // row tagged "x" looks up "unitPrice~container~x"
                                                // anywhere in the page, not just inside the section.
                                                ViewGroup vgAmount = (ViewGroup) pageContainer.
                                                        findViewWithTag("unitPrice~container~" + tag);
                                                if (vgAmount != null) {
                                                    EditText etAmount = (EditText) vgAmount.findViewById(R.id.et_value);
                                                    String amount = lineObject.optString("unitPrice");
                                                    // An empty amount or a lone decimal point is shown
                                                    // as "0.0" so the field always holds a number.
                                                    if ("".equals(amount) || ".".equals(amount)) {
                                                        amount = "0.0";
                                                    }
                                                    etAmount.setText(amount);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.d("AppCommonUtil", "populateItemPrice: " + e.getMessage());
                                        // Any failure stops the rest of this section's rows. That
                                        // includes a row with no matching line object or a missing
                                        // line array, so rows after the first failure keep their
                                        // old price.
                                        break;
                                    }
                                }

                            }
                        }
                    }
                }


            }
        }
    }
}
