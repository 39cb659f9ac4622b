/*
 * Fills in activity detail fields for display by adjusting the value that the base LoadIndexObject
 * has already put into an ObjectViewData. The field's tag comes from the view definition, or from
 * the first right entry when the definition has none. That tag, together with the attribute id and
 * the activity type passed as objectId, picks one branch that reformats or replaces the value from
 * the detail JSON. The result tells the caller whether the section is editable: unmatched tags,
 * the call-log duration and the yes/no flags return false, and the follow-up branches return true
 * only when they find a value.
 */
package com.velviza.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ObjectViewData;
import com.velviza.estimates.ViewActivityObject;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityViewPage extends LoadIndexObject {

    public ActivityViewPage(Context context, Bundle savedInstanceState, ProgressBar progress, ListView listViewContainer,
                            ViewActivityObject viewObject) {
        super(context, savedInstanceState, progress, listViewContainer, viewObject);
    }

    /**
     * The value written through objectViewData is the real output; the returned flag only marks
     * the section editable. Once a known tag matches, detailObject is read without a null check,
     * so it must be present.
     */
    @Override
    protected boolean setStandardFieldDetails(ObjectViewData objectViewData, JSONObject viewObject, JSONArray rightArray,
                                              JSONObject detailObject, String fieldType, long objectId) {
        // The base class runs first so that the value read below already holds its default. Each
        // branch then overwrites that default, and a branch that writes nothing leaves it shown.
        super.setStandardFieldDetails(objectViewData, viewObject, rightArray, detailObject, fieldType, objectId);
        boolean isSectionEditable = false;
        String tagName = "";
        String attributeId = "";
        if (viewObject != null) {
            tagName = viewObject.optString("tagName");
            attributeId = viewObject.optString("attributeId");
        }
        // The first right entry's tag is a fallback, used only when the view object is null or has
        // no tagName.
        if ("".equals(tagName) && rightArray != null && rightArray.length() > 0) {
            JSONObject rightObject = rightArray.optJSONObject(0);
            tagName = rightObject.optString("tagName");
        }
        try {
            String fieldValue = objectViewData.getValue();
            // Three cases share the list display: assignees, associations under either key, and
            // the follow-up app name when associated objects exist.
            if (("assignedToList".equals(tagName) && detailObject.has("assigneeDetails"))
                    || ("associatedWithList".equals(tagName) && (detailObject.has("associatedObjects") ||
                    detailObject.has("associations"))) || (objectId == AppConstants.ACTIVITY_FOLLOWUP &&
                    "appName".equals(tagName) && detailObject.has("associatedObjects"))) {

                JSONArray assigneeDetails;
                // For the association and follow-up cases, associatedObjects is used whenever
                // present, and associations is read only for notes; every other case reads
                // assigneeDetails. If the chosen array is missing or empty, the base value stays,
                // yet the section is still marked editable.
                if (("associatedWithList".equals(tagName) && detailObject.has("associatedObjects")) || (objectId ==
                        AppConstants.ACTIVITY_FOLLOWUP && "appName".equals(tagName) && detailObject.has
                        ("associatedObjects"))) {
                    assigneeDetails = detailObject.optJSONArray("associatedObjects");
                } else if (objectId == AppConstants.ACTIVITY_NOTE && "associatedWithList".equals(tagName) &&
                        detailObject.has("associations")) {
                    assigneeDetails = detailObject.optJSONArray("associations");
                } else {
                assigneeDetails = detailObject.optJSONArray("assigneeDetails");
                }
                if (assigneeDetails != null && assigneeDetails.length() > 0) {
                    // Each element is labelled by its objectRefName; objectRefId and isFrom are
                    // inherited state passed along unchanged.
                    objectViewData.setValueArray(assigneeDetails);
                    objectViewData.setValueKey("objectRefName");
                    objectViewData.setActionType("AttendeeAndAssociate");
                    objectViewData.setAssociationObjectRefId(objectRefId);
                    objectViewData.setColumn(isFrom);
                }
                isSectionEditable = true;
            } else if ("dependency".equals(tagName) && detailObject.has("dependees")) {
                JSONArray dependees = detailObject.optJSONArray("dependees");
                if (dependees != null && dependees.length() > 0) {
                    objectViewData.setValueArray(dependees);
                    objectViewData.setValueKey("taskName");
                    objectViewData.setActionType("AttendeeAndAssociate");
                }
                isSectionEditable = true;
            } else if ("duration".equals(tagName) && "task_actual_duration_attr".equals(attributeId)) {
                JSONArray workLogArray = null;
                if (detailObject.has("workLogs")) {
                    workLogArray = detailObject.getJSONArray("workLogs");
                }
                double duration = 0;
                if (workLogArray != null && workLogArray.length() != 0) {
                    for (int i = 0; i < workLogArray.length(); i++) {
                        JSONObject workLogObject = workLogArray.getJSONObject(i);
                        duration += workLogObject.has("numberOfHours") ? workLogObject.getDouble("numberOfHours") : 0;
                    }
                }
                int hours = (int) (duration / 60);
                int minutes = (int) (duration % 60);
                fieldValue = hours + " hour(s) " + minutes + " minute(s)";
                objectViewData.setValue(fieldValue.trim());
                isSectionEditable = true;
            } else if (AppConstants.ACTIVITY_TASK.equals(objectId) && "duration".equals(tagName) && "task_estimated_duration_attr"
                    .equals(attributeId)) {
                // A missing, null or blank duration becomes "0", shown as 0 hour(s) 0 minute(s).
                // The stored value is read as minutes, as above.
                if (!detailObject.isNull("duration")) {
                    fieldValue = detailObject.optString("duration");
                } else {
                    fieldValue = "";
                }

                if ("".equals(fieldValue.trim())) {
                    fieldValue = "0";
                }
                // Both parts are truncated, so a stored 75.5 gives 1 hour(s) 15 minute(s).
                int hours = (int) (Double.parseDouble(fieldValue) / 60);
                int minutes = (int) (Double.parseDouble(fieldValue) % 60);
                fieldValue = hours + " hour(s) " + minutes + " minute(s)";
                objectViewData.setValue(fieldValue.trim());
                isSectionEditable = true;
            } else if ("duration".equals(tagName) && AppConstants.ACTIVITY_CALLLOG.equals(objectId)) {
                if (detailObject.has("duration")) {
                    fieldValue = detailObject.getString("duration");
                } else {
                    fieldValue = "";
                }
                String durationType = "";
                if (detailObject.has("durationTypeName")) {
                    durationType = detailObject.getString("durationTypeName");
                }
                if (!"".equals(fieldValue.trim()) && !"null".equalsIgnoreCase(fieldValue.trim())) {
                    fieldValue = fieldValue + " " + durationType;
                    objectViewData.setValue(fieldValue);
                }
            } else if ("startTimeHour".equals(tagName)) {
                String timeHour = "";
                String timeMinute = "";
                String timeMeridian = "";
                if (!detailObject.isNull("startTimeHour")) {
                    timeHour = detailObject.getString("startTimeHour");
                }
                if (!detailObject.isNull("startTimeMinute")) {
                    timeMinute = detailObject.getString("startTimeMinute");
                }
                if (!detailObject.isNull("startTimeMeridian")) {
                    timeMeridian = detailObject.getString("startTimeMeridian");
                }
                // The "00" pattern pads to two digits, so hour 9, minute 5 and meridian "1" give
                // "09:05 PM". A missing or null part leaves its slot empty. Any meridian other than
                // "0" or "1" is shown as is.
                NumberFormat nf = new DecimalFormat("00");
                if (!"".equals(timeHour)) {
                    timeHour = nf.format(Double.parseDouble(timeHour));
                }
                if (!"".equals(timeMinute)) {
                    timeMinute = nf.format(Double.parseDouble(timeMinute));
                }
                if ("1".equals(timeMeridian)) {
                    timeMeridian = "PM";
                } else if ("0".equals(timeMeridian)) {
                    timeMeridian = "AM";
                }
                fieldValue = timeHour + ":" + timeMinute + " " + timeMeridian;
                objectViewData.setValue(fieldValue);
                isSectionEditable = true;
            } else if ("startDate".equals(tagName)) {
                if (detailObject.has("startDate")) {
                    fieldValue = detailObject.optString("startDate");
                } else {
                    fieldValue = "";
                }
                if (AppConstants.ACTIVITY_CALLLOG.equals(objectId)) {
                    String[] startDate = fieldValue.split(" ");
                    fieldValue = startDate[0];
                    objectViewData.setValue(fieldValue);
                } else {
                    objectViewData.setValue(fieldValue);
                }
                isSectionEditable = true;
            } else if ("allDayEvent".equals(tagName) || "isBillable".equals(tagName)) {
                String allDayEvent = detailObject.optString(tagName);
                if ("Y".equals(allDayEvent)) {
                    objectViewData.setValue("Yes");
                } else {
                    objectViewData.setValue("No");
                }
            } else if ("followupDate".equals(tagName)) {
                String followupStartDate = detailObject.optString("startDate");
                if (followupStartDate != null && !"".equals(followupStartDate)) {
                    String[] followupDate = followupStartDate.split(" ");
                    fieldValue = followupDate[0];
                    objectViewData.setValue(fieldValue);
                    isSectionEditable = true;
                }
            } else if ("followupRemindar".equals(tagName)) {
                    JSONArray reminder = detailObject.optJSONArray("reminders");
                    if (reminder != null && reminder.length() != 0) {
                        JSONObject reminderDetails = reminder.optJSONObject(0);
                        String reminderTime = reminderDetails.optString("reminderTime");
                        fieldValue = AppUtil.getDateFormat(reminderTime, "yyyy-MM-dd HH:mm:ss",
                                defaultConstants.getUserData().getDateFormat() + " hh:mm a");
                        objectViewData.setValue(fieldValue);
                        isSectionEditable = true;
                    }
            }
        } catch (JSONException | NumberFormatException e) {
            // A JSON error or a duration or time that is not a number stops processing: the field
            // keeps the base class's value, and the flag whatever value it had when it was thrown.
            Log.d("ActivityViewPage", "setStandardFieldDetails : " + e.getLocalizedMessage());
        }
        return isSectionEditable;
    }
}
