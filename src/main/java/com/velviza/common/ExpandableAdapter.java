/*
 * Shows a timesheet as an expandable list whose data is read once, in the constructor, from a
 * server response. Tasks in taskList become groups, and the dates AppCommonUtil.getDateList lists
 * between startDate and endDate become the labels of each child row. Per-task work logs come from
 * the response's taskWorkLogList when it has entries, or are otherwise built from each task's
 * workLogData; entry i is then read for group i. Group views show the task, its project unless
 * isFromProject reports a single project, and a total of hours, while child views list one hour
 * figure per date.
 */
package com.velviza.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DefaultConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Timesheet adapter with one group per task; a task with work logs has a single child row listing
 * hours for every date in the range.
 */
public class ExpandableAdapter implements ExpandableListAdapter {
	Context context;
	private JSONArray taskList;
	/**
	 * One entry per group, matched by index; each entry is an array of work-log objects whose
	 * position i pairs with dateList entry i when a child row is drawn.
	 */
	private JSONArray taskWorkLogList;
	/**
	 * Holds the labels shown beside each hour figure, in EEE, dd MMM form; its size sets how many
	 * date rows a child row draws.
	 */
	private List<String> dateList = new ArrayList<String>();
	private ExpandableListView expandableListView;
	/**
	 * True when AppCommonUtil.isFromProject returns "singleProject", which hides project names in
	 * group headers.
	 */
	private boolean isSingleProject;

	public ExpandableAdapter(Context context,
			ExpandableListView expandableListView, JSONObject responseObject) {
		this.context = context;
		this.expandableListView = expandableListView;
		taskList = responseObject.optJSONArray("taskList");
		String startDate = responseObject.optString("startDate");
		String endDate = responseObject.optString("endDate");
		AppCommonUtil commonUtil = new AppCommonUtil(context);
		String type = commonUtil.isFromProject(responseObject);
		isSingleProject = "singleProject".equals(type) ? true
				: false;
		DefaultConstants defaultConstants = DefaultConstants
				.getDefaultConstantsInstance();
		dateList = commonUtil.getDateList(dateList, startDate, endDate,
				defaultConstants.getUserData().getDateFormat(), "EEE, dd MMM");
		// A non-empty taskWorkLogList in the response is used as is; anything else, including an
		// empty array, falls back to building one from the tasks.
		JSONArray responseWorkLogArray = responseObject.optJSONArray("taskWorkLogList");

		if (responseWorkLogArray != null && responseWorkLogArray.length() > 0) {
			taskWorkLogList = responseWorkLogArray;
		} else {
			// Build the work logs per task from each task's workLogData
			List<String> dateList = new ArrayList<String>();
			dateList = commonUtil.getDateList(dateList, startDate, endDate,
					defaultConstants.getUserData().getDateFormat(),
					"EEE dd MMM");
			JSONArray workLogArray = new JSONArray();
			for (int i = 0; i < taskList.length(); i++) {
				JSONObject taskObject = taskList.optJSONObject(i);
				// Null task entries add nothing, so the built array has one entry per non-null
				// task, in task order. A task without workLogData gets an empty array rather than
				// being skipped.
				if (taskObject != null) {
					JSONArray workLogData = taskObject
							.optJSONArray("workLogData");
					JSONArray workLog = commonUtil.formWorkLogArray(
							workLogData != null ? workLogData : new JSONArray(), dateList);
					workLogArray.put(workLog);
				}
			}
			taskWorkLogList = workLogArray;
		}
	}

	/**
	 * Observers are neither stored nor notified, so the list is never told of data changes.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public int getGroupCount() {
		return taskList.length();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A task with work log entries has one child, its row of per-date hours; others have none.
		JSONArray workLogArray = taskWorkLogList.optJSONArray(groupPosition);
		return workLogArray != null && workLogArray.length() > 0 ? 1 : 0;
	}

	/**
	 * Groups and children are never exposed as objects, and every id is 0; the views read taskList
	 * and taskWorkLogList directly.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new header is inflated on each call, so convertView is never reused.
		View v = View.inflate(context, R.layout.time_sheet_header, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
		TextView tvProject = (TextView) v.findViewById(R.id.tv_project);
		TextView tvTotalHours = (TextView) v.findViewById(R.id.tv_total_hours);
		ImageView ivExpand = (ImageView) v.findViewById(R.id.iv_next);
		JSONObject taskObject = taskList.optJSONObject(groupPosition);
		String taskName = taskObject.optString("taskName");
		String projectId = taskObject.optString("projectId");
		String projectName = taskObject.optString("projectName");
		String totalHours = calculateSubTotal(taskObject);
		tvTitle.setText(taskName);
		tvTotalHours.setText(totalHours);
		// The project line is shown only for a task with a projectId when the timesheet is not
		// single-project; otherwise its visibility is left as the layout sets it.
		if (projectId != null && !"".equals(projectId) && !isSingleProject) {
			tvProject.setVisibility(View.VISIBLE);
			tvProject.setText(projectName);
		}
		// Both states use the same primary tint; only the icon changes between collapse and
		// expand.
		if (isExpanded) {
			ivExpand.setColorFilter(
					AppCommonUtil.getColor(context, R.color.primary),
					PorterDuff.Mode.SRC_IN);
			ivExpand.setImageResource(R.drawable.ic_action_collapse);
		} else {
			ivExpand.setColorFilter(
					AppCommonUtil.getColor(context, R.color.primary),
					PorterDuff.Mode.SRC_IN);
			ivExpand.setImageResource(R.drawable.ic_action_expand);
		}
		v.invalidate();
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Returns null when the task has no work logs; getChildrenCount reports no child for such
		// a task, so the list does not ask for one.
		View v = null;
		JSONArray workLogArray = taskWorkLogList.optJSONArray(groupPosition);
		if (workLogArray != null && workLogArray.length() > 0) {
			LinearLayout timeSheetRow = (LinearLayout) View.inflate(context,
					R.layout.time_sheet_row, null);
			LinearLayout llDateHourContainer = (LinearLayout) timeSheetRow
					.findViewById(R.id.date_hours_container);
			// The row count comes from the field dateList, and work-log entry i supplies the hours
			// for date i.
			renderDateHoursView(llDateHourContainer, workLogArray, dateList);
			v = timeSheetRow;
		}
		if (v != null) {
			v.invalidate();
		}
		return v;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		// Always reports content, even when taskList is empty.
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// Keep only one group expanded at a time
		for (int i = 0; i < getGroupCount(); i++)
			if (i != groupPosition) {
				expandableListView.collapseGroup(i);
			}
	}
	
	@Override
	public void onGroupCollapsed(int groupPosition) {
		
	}

	/**
	 * Adds one date row per label, pairing label i with work-log object i. The object's durations
	 * text is split on commas, blank and "." parts count as 0, and the sum is shown with two
	 * decimals. For example "1.5,,2" gives "3.50", and a missing or empty durations gives "0.00".
	 */
	@SuppressLint("DefaultLocale")
	private void renderDateHoursView(LinearLayout container,
			JSONArray workLogArray, List<String> workLogDateList) {
		for (int i = 0; i < workLogDateList.size(); i++) {

			LinearLayout llRow = (LinearLayout) View.inflate(context,
					R.layout.date_hours_view, null);
			TextView tvDate = (TextView) llRow.findViewById(R.id.tv_date);
			TextView tvHour = (TextView) llRow.findViewById(R.id.tv_hours);
			JSONObject workLogObject = workLogArray.optJSONObject(i);
			String workLogDate = workLogDateList.get(i);
			String workLogDuration = workLogObject.optString("durations");
			double durationHour = 0;
			String durationValue = "0";
			if (workLogDuration != null && !"".equals(workLogDuration)) {
				String workLogHour[] = workLogDuration.split(",");
				for (String hour : workLogHour) {
					if ("".equals(hour) || ".".equals(hour)) {
						hour = "0";
					}
					durationHour += Double.parseDouble(hour);
				}
				durationValue = String.valueOf(durationHour);
			}
			// The %.2f format uses the default locale, which the SuppressLint accepts, so the
			// decimal separator follows the device settings.
			durationValue = String.format("%.2f",
					Double.parseDouble(durationValue));
			tvDate.setText(workLogDate);
			tvHour.setText(durationValue);
			container.addView(llRow);
		}
	}

	@SuppressLint("DefaultLocale")
	private String calculateSubTotal(JSONObject taskObject) {
		// The header total sums every "workLogDuration" of the task. For example, "2,1.25" and
		// "0.5" give "3.75". A task with no entries, or no "workLogData", shows "0.00".
		JSONArray workLogData = taskObject.optJSONArray("workLogData");
		String durationValue = "0";
		double durationHour = 0;
		if (workLogData != null && workLogData.length() > 0) {
			for (int i = 0; i < workLogData.length(); i++) {
				JSONObject workLogObject = workLogData.optJSONObject(i);
				String workLogDuration = workLogObject.optString("workLogDuration");
				// The split runs before the empty check, but only a non-empty duration is added,
				// so an entry without workLogDuration contributes nothing.
				String workLogHour[] = workLogDuration.split(",");
				if (!"".equals(workLogDuration)) {
					for (String hour : workLogHour) {
						if ("".equals(hour) || ".".equals(hour)) {
							hour = "0";
						}
						durationHour += Double.parseDouble(hour);
					}
				}
			}
			durationValue = String.valueOf(durationHour);
		}
		return String.format("%.2f", Double.parseDouble(durationValue));
	}
	
	/**
	 * Combined ids are all 0, in line with the unstable ids reported by hasStableIds.
	 */
	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

}
