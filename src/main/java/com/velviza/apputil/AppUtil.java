/*
 * Keeps each known object's display name, record id key and title keys in static maps filled once
 * at class load, and answers questions about objects from them and from ConfigHelper and
 * DefaultConstants. Screens call getObjectInfoBundle for an object's view settings,
 * getObjectRefNameAndId for each record, and getHomeViewsInstance or getCreateFragment for the
 * object's holder and create screen. Server calls are passed through checkForSettingUpdate, which
 * retries once with the settings marker. The cached list table is read by position to find a
 * record's list copy, and its fetch date is cleared to force a reload. Only getObjectRefNameAndId
 * needs the instance's context; everything else is static.
 */
package com.velviza.apputil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.velviza.cases.CaseConstants;
import com.velviza.common.ConfigHelper;
import com.velviza.contacts.ContactConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.customers.CustomerConstants;
import com.velviza.estimate.EstimateConstants;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;
import com.velviza.expensereport.ExpenseReportConstants;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.interfaces.HomeViewsObject;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.WorkOrderConstants;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Per-object facts and small shared services of the object screens: how a record is named and
 * identified, the object's settings holder and create screen, privileges, date helpers, the
 * cached list rows, and the "Settings Updated" retry of server calls. Not to be confused with
 * AppCommonUtil.
 */
public class AppUtil {

    /** The server's whole answer while the settings changed on the web. */
    private static final String SETTINGS_UPDATED = "Settings Updated";

    /** The marker a request carries once the app knows the settings changed. */
    private static final String SETTINGS_UPDATED_ACTION = "actionType=settingsUpdated";

    /** Object id to its app's display name. */
    private static final Map<Long, String> APP_NAMES = new HashMap<Long, String>();

    /** Object id to the key of the record id in the object's JSON. */
    private static final Map<Long, String> OBJECT_REF_ID_KEYS = new HashMap<Long, String>();

    /** Object id to the record keys whose values make up the record's title. */
    private static final Map<Long, List<String>> OBJECT_REF_NAME_KEYS = new HashMap<Long, List<String>>();

    /** The objects a record can be converted between (from one to another). */
    private static final List<Long> CONVERTIBLE_OBJECTS = Arrays.asList(AppConstants.OBJECT_CONTACTS,
            AppConstants.OBJECT_CUSTOMERS, AppConstants.OBJECT_LEADS, AppConstants.OBJECT_OPPORTUNITIES);

    static {
        // Each object is registered once with its app name, its id key and its title keys in title
        // order. A case reads caseNumber then caseSummary, so "1042" and "Printer down" give "1042
        // - Printer down".
        putObject(AppConstants.OBJECT_CONTACTS, "Contacts", "contactId", "firstName", "lastName");
        putObject(AppConstants.OBJECT_CUSTOMERS, "Customers", "customerId", "customerName");
        putObject(AppConstants.OBJECT_LEADS, "Leads", "leadId", "firstName", "lastName");
        putObject(AppConstants.OBJECT_OPPORTUNITIES, "Opportunities", "opportunityId", "opportunityName");
        putObject(AppConstants.OBJECT_CASES, "Cases", "caseId", "caseNumber", "caseSummary");
        putObject(AppConstants.OBJECT_EXPENSE_REPORT, "Expense Reports", "id", "expenseReportNumber");
        putObject(AppConstants.OBJECT_INVOICE, "Invoices", "id", "invoiceNumber");
        putObject(AppConstants.OBJECT_ESTIMATES, "Estimates", "id", "estimateNumber");
        putObject(AppConstants.OBJECT_WORKORDERS, "Work Orders", "id", "workOrderNumber");
        putObject(AppConstants.OBJECT_TIMESHEETS, "Timesheets", "timesheetId", "name");
    }

    /**
     * All three maps are written under the same key in one call, so any id found in APP_NAMES also
     * has an id key and a title key list. Registering an id again would replace all three entries.
     * The key list is a fixed-size view of the varargs.
     */
    private static void putObject(Long objectId, String appName, String objectRefIdKey,
                                  String... objectRefNameKeys) {
        APP_NAMES.put(objectId, appName);
        OBJECT_REF_ID_KEYS.put(objectId, objectRefIdKey);
        OBJECT_REF_NAME_KEYS.put(objectId, Arrays.asList(objectRefNameKeys));
    }

    /**
     * Used only by getObjectRefNameAndId, to build a lead's title through AppCommonUtil.
     */
    private Context context;

    public AppUtil(Context context) {
        this.context = context;
    }

    /**
     * What the view page needs to know about an object: "objectRefNameKeys" (the record keys of
     * its title), "objectRefIdKey" (the key of the record id), "anayticsName" (the screen name
     * for analytics), "hasManagePrivilege", and the "is...ConversionEnabled" flags telling which
     * objects a record may be converted into. An object this app does not know gives an empty
     * bundle, so the caller keeps its defaults.
     *
     * @param objectId - the object id
     * @return the bundle described above
     */
    public Bundle getObjectInfoBundle(long objectId) {
        Bundle bundle = new Bundle();
        // The app name lookup is the only gate. An unknown id leaves the bundle empty, and because
        // putObject fills all maps together, the lookups below cannot come back null for a known
        // id.
        String appName = APP_NAMES.get(objectId);
        if (appName != null) {
            // Copied into an ArrayList because putStringArrayList takes that type, while the
            // stored list is a fixed-size view.
            bundle.putStringArrayList("objectRefNameKeys",
                    new ArrayList<String>(OBJECT_REF_NAME_KEYS.get(objectId)));
            bundle.putString("objectRefIdKey", OBJECT_REF_ID_KEYS.get(objectId));
            // For timesheets this value reads "Timesheets: View".
            bundle.putString("anayticsName", appName + ": View");
            bundle.putBoolean("hasManagePrivilege", ConfigHelper.hasManagePrivilege(objectId));
            // Each flag says whether this object's record may become a record of the named object.
            // For a lead, the lead flag is false and the customer flag follows the customer manage
            // privilege.
            bundle.putBoolean("isCustomerConversionEnabled",
                    isConversionEnabled(objectId, AppConstants.OBJECT_CUSTOMERS));
            bundle.putBoolean("isContactConversionEnabled",
                    isConversionEnabled(objectId, AppConstants.OBJECT_CONTACTS));
            bundle.putBoolean("isLeadConversionEnabled",
                    isConversionEnabled(objectId, AppConstants.OBJECT_LEADS));
            bundle.putBoolean("isOpportunityConversionEnabled",
                    isConversionEnabled(objectId, AppConstants.OBJECT_OPPORTUNITIES));
        }
        return bundle;
    }

    /**
     * A record of one CRM object (contact, customer, lead, opportunity) may be converted into
     * another of them when the user may manage (create) records of the target object.
     */
    private static boolean isConversionEnabled(long fromObjectId, Long toObjectId) {
        // toObjectId is unboxed for the != test and fromObjectId is boxed for contains, so both
        // checks compare values, not Long identities. Objects outside the list, such as cases, get
        // false for every target. The privilege is asked for only when the first two tests pass.
        return fromObjectId != toObjectId && CONVERTIBLE_OBJECTS.contains(fromObjectId)
                && ConfigHelper.hasManagePrivilege(toObjectId);
    }

    /**
     * The title and id of one record. The title joins the non-empty values of the name keys with
     * a space (cases: " - ", as "number - summary"); a lead without a name is titled by its first
     * e-mail address or phone number. The id is read as a long under the id key, 0 when missing.
     *
     * @return a bundle with the String "objectRefName" and the long "objectRefId"
     */
    public Bundle getObjectRefNameAndId(List<String> objectRefNameKeys, JSONObject detailObject,
                                        String objectRefIdKey, long objectId) {
        Bundle bundle = new Bundle();
        String objectRefName;
        if (objectId == AppConstants.OBJECT_LEADS) {
            // Leads ignore the title keys: AppCommonUtil builds the name from the record's JSON
            // string, and the result is trimmed.
            objectRefName = new AppCommonUtil(context).getLeadRefName(detailObject.toString()).trim();
        } else {
            String separator = objectId == AppConstants.OBJECT_CASES ? " - " : " ";
            StringBuilder name = new StringBuilder();
            if (objectRefNameKeys != null) {
                for (String nameKey : objectRefNameKeys) {
                    // optString gives "" for a missing key, and blank values are skipped before
                    // any separator is added, so no separator doubles or trails. A case with
                    // caseNumber "1042" and no summary is titled just "1042". A null key list
                    // gives an empty title.
                    String value = detailObject.optString(nameKey).trim();
                    if (!"".equals(value)) {
                        if (name.length() > 0) {
                            name.append(separator);
                        }
                        name.append(value);
                    }
                }
            }
            objectRefName = name.toString();
        }
        bundle.putString("objectRefName", objectRefName);
        // optLong yields 0 when the key is missing or its value cannot be read as a number, so a
        // null id key and a bad value both end as 0.
        bundle.putLong("objectRefId", objectRefIdKey != null ? detailObject.optLong(objectRefIdKey) : 0);
        return bundle;
    }

    /**
     * The settings holder of an object (its constants singleton), null for an object this app
     * does not have.
     */
    public static HomeViewsObject getHomeViewsInstance(long objectId) {
        // Each test compares the primitive id with a Long constant, which unboxes the constant, so
        // any long equal in value matches. An id not in this chain gets null, and
        // getCreateFragment passes that on as no create screen.
        if (objectId == AppConstants.OBJECT_CONTACTS) {
            return ContactConstants.getContactConstantsInstance();
        } else if (objectId == AppConstants.OBJECT_CUSTOMERS) {
            return CustomerConstants.getCustomerConstantsInstance();
        } else if (objectId == AppConstants.OBJECT_LEADS) {
            return LeadConstants.getLeadConstantsInstance();
        } else if (objectId == AppConstants.OBJECT_OPPORTUNITIES) {
            return OpportunityConstants.getOpportunityConstantsInstance();
        } else if (objectId == AppConstants.OBJECT_CASES) {
            return CaseConstants.getInstance();
        } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            return ExpenseReportConstants.getExpenseReportConstantsInstance();
        } else if (objectId == AppConstants.OBJECT_INVOICE) {
            return InvoiceConstants.getInvoiceConstantsInstance();
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            return EstimateConstants.getEstimateConstantsInstance();
        } else if (objectId == AppConstants.OBJECT_WORKORDERS) {
            return WorkOrderConstants.getWorkOrderConstantsInstance();
        } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
            return TimeSheetsConstants.getTimeSheetConstantsInstance();
        }
        return null;
    }

    /**
     * The key of a record's id in the object's JSON, e.g. "timesheetId". Rows of the reminders
     * list carry the reminded record's id under "objectrefid" whatever the object.
     *
     * @param objectId - the object id
     * @param fromView - the list the record comes from; "Reminders" or null
     * @return the key, or null for an object this app does not have
     */
    public static String getObjectRefIdKey(long objectId, String fromView) {
        // The reminders check comes first, so it wins for every object, even one with no
        // registered id key.
        if ("Reminders".equals(fromView)) {
            return "objectrefid";
        }
        return OBJECT_REF_ID_KEYS.get(objectId);
    }

    /**
     * Marks the object's cached list as stale by clearing the fetch date of its rows, so the
     * list screen fetches the list again instead of showing the cache.
     */
    public static void updateLastFechedDate(Context context, long objectId) {
        // No selection is given, so every row of the object's list table has its fetch date set to
        // null; the rows themselves are kept.
        ContentValues values = new ContentValues();
        values.putNull(ListHelper.AppList.LAST_FETCHED_DATE);
        context.getContentResolver().update(ListHelper.getContentListUri(objectId), values, null, null);
    }

    /**
     * Rewrites a date from one pattern into another, e.g. "2025-01-05 09:30:00" from
     * "yyyy-MM-dd HH:mm:ss" into "MM/dd/yyyy". A value that does not parse gives "".
     */
    public static String getDateFormat(String value, String fromPattern, String toPattern) {
        // Delegates unchanged to AppCommonUtil.getDateFormat, so both methods share one behaviour.
        return AppCommonUtil.getDateFormat(value, fromPattern, toPattern);
    }

    /**
     * Whether the whole value is a real date in the pattern (strict: "2025-02-30" and trailing
     * text do not pass).
     */
    public static boolean isValidDate(String value, String pattern) {
        // A null value or pattern is treated as not a date instead of being thrown on.
        if (value == null || pattern == null) {
            return false;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        // Non-lenient parsing rejects out-of-range fields, such as month 13 or 30 February,
        // instead of rolling them into the next month.
        dateFormat.setLenient(false);
        // Parsing with a position stops after the matched date without failing, so comparing the
        // end index with the length is what rejects trailing text. "2025-01-05x" with "yyyy-MM-dd"
        // ends at index 10 while its length is 11, giving false.
        ParsePosition position = new ParsePosition(0);
        return dateFormat.parse(value, position) != null && position.getIndex() == value.length();
    }

    /**
     * Handles the server's "Settings Updated" answer: the app is flagged as knowing the settings
     * changed (its requests then carry the settingsUpdated marker) and the request is sent once
     * more with the marker; that answer is returned. Any other answer is returned as given.
     *
     * @param response - the answer of HTTPHandler.execute(request): "response_code" and "data"
     * @param request  - the request that was answered
     * @return the answer to use
     */
    public static Bundle checkForSettingUpdate(Bundle response, HttpRequest request) {
        // Only an answer whose data equals "Settings Updated" exactly triggers the retry; a null
        // response is returned as null.
        if (response != null && SETTINGS_UPDATED.equals(response.getString("data"))) {
            // The shared flag is set before the retry, and this method never clears it.
            DefaultConstants.getDefaultConstantsInstance().setAddsettingsUpdated(true);
            String url = request.getUrl();
            // The marker is appended only once. A URL with a query gets
            // "&actionType=settingsUpdated", one without gets "?actionType=settingsUpdated", and a
            // URL already holding it is left alone. The request object itself keeps the changed
            // URL.
            if (url != null && !url.contains(SETTINGS_UPDATED_ACTION)) {
                request.setUrl(url + (url.contains("?") ? "&" : "?") + SETTINGS_UPDATED_ACTION);
            }
            // The retry is sent exactly once and its answer is returned as is, even if it is again
            // "Settings Updated", so this cannot loop.
            return HTTPHandler.execute(request);
        }
        return response;
    }

    /**
     * Whether the signed-in user holds the named privilege (e.g. "FIN_MANAGE_ESTIMATES").
     */
    public static boolean checkPrivilege(String privilegeName) {
        List<String> privileges = DefaultConstants.getDefaultConstantsInstance().getUserData()
                .getUserPrivilegeList();
        // A null name or a missing privilege list gives false. Matching is exact and
        // case-sensitive, since List.contains uses equals.
        return privilegeName != null && privileges != null && privileges.contains(privilegeName);
    }

    /**
     * The tags (labels) of an object's settings: id from "labelId", name from "name", in the
     * given order.
     */
    public static List<DropDown> getTagList(JSONArray labels) {
        List<DropDown> tagList = new ArrayList<DropDown>();
        // labels must not be null, since its length is read first. Entries that are not objects
        // are skipped, and missing keys give "" through optString.
        for (int index = 0; index < labels.length(); index++) {
            JSONObject label = labels.optJSONObject(index);
            if (label != null) {
                DropDown tag = new DropDown();
                tag.setId(label.optString("labelId"));
                tag.setName(label.optString("name"));
                tagList.add(tag);
            }
        }
        return tagList;
    }

    /**
     * The e-mail templates of an object's settings: id from "templateId", name from
     * "templateName", subject from "subject", in the given order.
     */
    public static List<DropDown> getEmailTemplateList(JSONArray emailTemplates) {
        List<DropDown> templateList = new ArrayList<DropDown>();
        // Same rules as getTagList: the array must not be null, non-object entries are dropped,
        // and missing keys give "".
        for (int index = 0; index < emailTemplates.length(); index++) {
            JSONObject emailTemplate = emailTemplates.optJSONObject(index);
            if (emailTemplate != null) {
                DropDown template = new DropDown();
                template.setId(emailTemplate.optString("templateId"));
                template.setName(emailTemplate.optString("templateName"));
                template.setSubject(emailTemplate.optString("subject"));
                templateList.add(template);
            }
        }
        return templateList;
    }

    /**
     * A new instance of the object's create screen, null for an object without one.
     */
    public static Fragment getCreateFragment(long objectId) {
        HomeViewsObject homeViewsObject = getHomeViewsInstance(objectId);
        // Returns null both for an unknown object and when the holder gives no create screen.
        return homeViewsObject != null ? homeViewsObject.getCreateFragment() : null;
    }

    /**
     * The record JSON the list API returned, as cached for the list: the row at the position in
     * the list (same order as the list screen), when that row is the given record. Without a list
     * identifier, or when the row is not there, null is returned and the caller uses its own copy.
     */
    public static String getDetailDatafromListAPI(Context context, long objectId, long objectRefId,
                                                  String listIdentifier, int position) {
        // A null or blank identifier returns before any query, since the list rows are told apart
        // only by their identifier.
        if (listIdentifier == null || "".equals(listIdentifier.trim())) {
            return null;
        }
        String detailData = null;
        // Rows are filtered to this list and sorted ascending by the sort field value, so the
        // cursor's positions line up with the list screen's rows; position 2 is the third row
        // shown.
        Cursor cursor = context.getContentResolver().query(ListHelper.getContentListUri(objectId),
                null, ListHelper.AppList.LIST_IDENTIFIER + "=?", new String[]{listIdentifier},
                ListHelper.AppList.SORT_FIELD_VALUE + " ASC");
        if (cursor != null) {
            // moveToPosition fails for a position outside the cursor, and the id check catches a
            // list that changed since the row was shown. In either case null is returned.
            if (cursor.moveToPosition(position) && cursor.getLong(cursor.getColumnIndex(
                    ListHelper.AppList.OBJECT_REF_ID)) == objectRefId) {
                // The list table's columns come first in the list/detail join, so this is the
                // list API copy.
                detailData = cursor.getString(cursor.getColumnIndex(ListHelper.AppList.SUMMARY_DATA_JSON));
            }
            // The cursor is closed on every path that opened it.
            cursor.close();
        }
        return detailData;
    }

    /**
     * Whether a section may be used on the object's form for the action: the object's layout
     * must hold an enabled section ("isEnabled" "true") with that id, of the given type ("Custom"
     * or "Standard"; "" for any), and the section's "visibility" id, when it has one, must allow
     * the action as for table actions: "CREATE" only in Create, "EDIT" only in Edit, any other
     * id in both.
     *
     * @param context         - context for loading the object's settings
     * @param objectId        - the object id
     * @param sectionId       - the section's id
     * @param actionType      - "Create", "Edit"...
     * @param sectionType     - the section's type, "" or null for any
     * @param webLayout       - the layout to look in; null for the object's own layout
     * @param parentSectionId - look only among the inner sections of this section; "" for all
     * @param lineType        - the line key the section must hold (e.g. "itemLines"); "" for any
     * @return true when the section is allowed
     */
    public static boolean getLimitedSectionByObjectId(Context context, long objectId, String sectionId,
                                                      String actionType, String sectionType,
                                                      JSONObject webLayout, String parentSectionId,
                                                      String lineType) {
        // A given layout is used as is. Otherwise the object's stored layout is loaded, and a
        // missing one means no section is allowed.
        Object layout = webLayout;
        if (layout == null) {
            String layoutData = ConfigHelper.getWebLayout(objectId, context);
            if (layoutData == null) {
                return false;
            }
            // nextValue may also yield a plain string or number. findSection finds nothing in
            // those, so the result is false.
            try {
                // The stored layout may be a JSON object or an array of sections.
                layout = new JSONTokener(layoutData).nextValue();
            } catch (JSONException e) {
                // A stored layout that cannot be parsed is logged and treated as not allowed.
                Log.d("AppUtil", "getLimitedSectionByObjectId: " + e.getMessage());
                return false;
            }
        }
        Object searchRoot = layout;
        // With a parent id, the search is limited to that parent's "innerSections" array. A
        // missing parent gives false, and so does a parent without inner sections, because
        // findSection returns null for a null node.
        if (parentSectionId != null && !"".equals(parentSectionId)) {
            JSONObject parentSection = findSection(layout, parentSectionId);
            if (parentSection == null) {
                return false;
            }
            searchRoot = parentSection.optJSONArray("innerSections");
        }
        JSONObject section = findSection(searchRoot, sectionId);
        // The enabled flag must read "true" through optString, which holds for both a boolean true
        // and the string "true". A missing flag reads "" and disables the section.
        if (section == null || !"true".equals(section.optString("isEnabled"))) {
            return false;
        }
        // Type and line type are compared exactly, and only when a non-empty filter is given.
        if (sectionType != null && !"".equals(sectionType) && !sectionType.equals(section.optString("type"))) {
            return false;
        }
        if (lineType != null && !"".equals(lineType) && !lineType.equals(section.optString("lineType"))) {
            return false;
        }
        // Visibility decides last. A "CREATE" section passes only for action "Create" and an
        // "EDIT" one only for "Edit"; a missing visibility or any other id passes every action.
        // For example, visibility EDIT with action "Create" gives false.
        JSONObject visibility = section.optJSONObject("visibility");
        String visibilityId = visibility != null ? visibility.optString("id") : "";
        if ("CREATE".equals(visibilityId)) {
            return "Create".equals(actionType);
        } else if ("EDIT".equals(visibilityId)) {
            return "Edit".equals(actionType);
        }
        return true;
    }

    /**
     * Searches the layout JSON depth first for the section with the id: an object with that "id"
     * that has the keys of a section ("attributes", "innerSections" or "sectionType").
     */
    private static JSONObject findSection(Object node, String sectionId) {
        // sectionId must not be null, as it is compared on the first object reached. An object
        // whose "id" matches but has none of the section keys is not taken, and its values are
        // searched instead. The first match in traversal order wins, so with duplicate ids the one
        // found earlier is returned.
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (sectionId.equals(object.optString("id")) && (object.has("attributes")
                    || object.has("innerSections") || object.has("sectionType"))) {
                return object;
            }
            // names() is null for an empty object, which then has nothing to search.
            JSONArray names = object.names();
            if (names != null) {
                for (int index = 0; index < names.length(); index++) {
                    JSONObject found = findSection(object.opt(names.optString(index)), sectionId);
                    if (found != null) {
                        return found;
                    }
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int index = 0; index < array.length(); index++) {
                JSONObject found = findSection(array.opt(index), sectionId);
                if (found != null) {
                    return found;
                }
            }
        }
        // Strings, numbers, null and any other value end the branch with no match.
        return null;
    }
}
