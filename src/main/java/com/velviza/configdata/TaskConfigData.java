/*
 * Loads the task activity's configuration JSON and turns it into lists the task screens use. It
 * first reads a local row keyed by the task activity and the firm id. If that gives nothing, it
 * fetches through the global config object up to three times, retrying while the result is missing
 * or the "Settings Updated" marker. A fetched result is saved back by update-then-insert, then
 * cached in this instance. The parse keeps the web layout here and pushes status and priority
 * lists to the shared TaskConstants instance. While the cache stays null, each call to either
 * getter repeats the whole load.
 */
package com.velviza.configdata;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.activities.task.TaskConstants;
import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.ActivityConfigDBHandler;
import com.velviza.estimates.data.DefaultConstants;
import com.velviza.estimates.data.DropDown;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskConfigData {
	/**
	 * Shared singleton; only its firm id is read here, to key the local config row.
	 */
	private DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
	/**
	 * Raw config JSON cached by getTaskConfigData; null means no load has produced data yet, so
	 * the next call loads again.
	 */
	private String taskConfigData;
	/**
	 * Filled only by setTaskConfigDataValues, and only when the config has a non-empty
	 * "webLayout".
	 */
	private String taskWebLayout;
	private Context context;
	/** Get the selected activity Config Data*/
	public String getTaskConfigData(Context context) {
		this.context=context;
		if(taskConfigData == null){
			String configData = null;
			int counter = 0;
			ActivityConfigDBHandler activityConfigDBHandler = new ActivityConfigDBHandler();
			String firmId = defaultConstants.getFirmId();
			// Without a firm id the local read is skipped and a fetched config is never saved. A
			// non-numeric firm id makes Long.parseLong throw NumberFormatException.
			if(firmId != null) {
				configData = activityConfigDBHandler.getDataByObjectIdFirmId(AppConstants.ACTIVITY_TASK, Long.parseLong(firmId), "config_data");
			}
			if (configData == null) {
				// Stops at the first result that is neither null nor the marker, or after three
				// calls. For example, null, then the marker, then JSON takes three calls and keeps
				// the JSON.
				while((configData == null || "Settings Updated".equals(configData)) && counter < 3) {
					configData = VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllActivity(
							context, null, false, AppConstants.ACTIVITY_TASK, "getTaskConfigData");
					counter++;
				} 
				// Still the marker after the last try is no config: it is neither stored nor kept.
				if ("Settings Updated".equals(configData)) {
					configData = null;
				}
				
				// A blank result is not saved, but it is still cached and handed to the parse
				// below.
				if (configData != null && !"".equals(configData.trim()) && firmId != null) {
					ContentValues values = new ContentValues();
					values.put("config_data", configData);
					int count = activityConfigDBHandler.updateConfigData(
							AppConstants.ACTIVITY_TASK, Long.parseLong(firmId),
							values);
					// A count of zero means no row exists yet for this activity and firm, so one
					// is inserted instead.
					if (count == 0) {
						activityConfigDBHandler.setConfigData(
								AppConstants.ACTIVITY_TASK, Long.parseLong(firmId),
								configData);
					}
				}
			}
			// Runs for both the database and the fetched path. It also caches a null result, which
			// leaves the next call free to retry.
			setTaskConfigData(configData);
			setTaskConfigDataValues(configData, this.context);
		}
		return taskConfigData;
	}
	/** Set the Task Config Data*/
	public void setTaskConfigData(String taskConfigData) {
		this.taskConfigData = taskConfigData;
	}
	private void setTaskWebLayout(String taskWebLayout) {
		this.taskWebLayout = taskWebLayout;
	}
	
	/** Get the Task Module Web Layout.*/
	public String getTaskWebLayout(Context context){
		this.context=context;
		// If a config is already cached but held no layout, getTaskConfigData returns at once
		// without parsing, so null is returned.
		if(taskWebLayout == null) { 
			  getTaskConfigData(context); 
		}
		return taskWebLayout;
	}
	

	/** Create the Config Data values*/
	public void setTaskConfigDataValues(String configData, Context taskContext) {
		// A null config changes nothing. A missing "statuses" or "priorities" array leaves the
		// matching TaskConstants lists as they were.
		if (configData != null) {
			TaskConstants taskConstants = TaskConstants.getTaskConstantsInstance();
			try {
				JSONObject configDataObject = new JSONObject(configData);
				String webLayout = configDataObject.optString("webLayout");
				if (!"".equals(webLayout)) {
					setTaskWebLayout(webLayout);
				}
				
				JSONArray statusArray =  configDataObject.optJSONArray("statuses");
				if(statusArray != null) {
					List<DropDown> statusEnableList = new ArrayList<DropDown>();
					List<DropDown> statusList = new ArrayList<DropDown>();
					for(int statusCount = 0; statusCount < statusArray.length(); statusCount++) {
						JSONObject statusDataObject = statusArray.getJSONObject(statusCount);
						String isEnabled = statusDataObject.optString("isEnabled");
						DropDown statusDropDown =new DropDown();
						statusDropDown.setId(statusDataObject.optString("statusId"));
						statusDropDown.setType(statusDataObject.optString("statusCode"));
						statusDropDown.setName(statusDataObject.optString("statusName"));
						// Only an exact "Y" enables an entry; a missing or other value disables
						// it. The same DropDown object goes into both the full list and the
						// enabled list.
						statusDropDown.setEnabled("Y".equals(isEnabled) ? true : false);
						statusList.add(statusDropDown);
						if("Y".equals(isEnabled)) {
							statusEnableList.add(statusDropDown);
						}
					}
					taskConstants.setStatusList(statusList);
					taskConstants.setStatusListEnabled(statusEnableList);
				}
				
				// Reuses statusArray for the priorities, whose entries are read from the keys id,
				// lookupCode and meaning instead.
				statusArray = configDataObject.optJSONArray("priorities");
				if(statusArray != null) {
					List<DropDown> priorityEnabledList = new ArrayList<DropDown>();
					List<DropDown> priorityList = new ArrayList<DropDown>();
					for(int priorityCount = 0; priorityCount < statusArray.length(); priorityCount++) {
						JSONObject priorityDataObject = statusArray.getJSONObject(priorityCount);
						String isEnabled = priorityDataObject.optString("isEnabled");
						DropDown priorityDropDown = new DropDown();
						priorityDropDown.setId(priorityDataObject.optString("id"));
						priorityDropDown.setType(priorityDataObject.optString("lookupCode"));
						priorityDropDown.setName(priorityDataObject.optString("meaning"));
						priorityDropDown.setEnabled("Y".equals(isEnabled) ? true : false);
						priorityList.add(priorityDropDown);
						if("Y".equals(isEnabled)) {
							priorityEnabledList.add(priorityDropDown);
						}
					}
					taskConstants.setPriorityList(priorityList);
					taskConstants.setPriorityListEnabled(priorityEnabledList);
				}
			} catch (Exception e) {
				// Any exception ends the parse here. Lists already pushed to TaskConstants stay;
				// later ones are not updated.
				Log.d("TaskConfigData","setEventConfigData"+e.getMessage());
			}
		}
	}
}
