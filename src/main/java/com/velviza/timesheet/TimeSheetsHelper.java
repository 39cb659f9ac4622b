/*
 * Supplies RenderHelper with timesheet values. Fixed labels, keys and colors are returned
 * directly, and lists, privileges and flags are read from the shared TimeSheetsConstants instance.
 * The web layout and config text come from the static timeSheetsConfigData in
 * VelvizaGlobalConfigData, using the context given to the constructor.
 */
package com.velviza.timesheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.contentproviders.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.TimeSheetsConfigData;
import com.velviza.estimates.R;
import com.velviza.estimates.data.DropDown;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeSheetsHelper extends RenderHelper {

	private TimeSheetsConstants timeSheetsConstants;

	public TimeSheetsHelper(Context context) {
		super(context);
		// Keeps a reference to the shared singleton. Because it is the same object, values set on
		// it after this helper is built are still seen here.
		timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
	}

	@Override
	public String getObjectWebLayout() {
		// The returned instance is not used; the static timeSheetsConfigData field is read
		// directly on the next lines.
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		// Creates the config object when none exists yet, so the call below does not dereference
		// null.
		if (VelvizaGlobalConfigData.timeSheetsConfigData == null) {
			VelvizaGlobalConfigData.timeSheetsConfigData = new TimeSheetsConfigData();
		}
		return VelvizaGlobalConfigData.timeSheetsConfigData.getTimeSheetWebLayout(context);
	}

	@Override
	public int getListTopRightColor() {
		return Color.BLACK;
	}

	@Override
	public int getListBottomLeftColor() {
		return Color.BLACK;
	}

	@Override
	public int getListBottomRightColor() {
		return Color.BLACK;
	}

	@Override
	public boolean getListTopRightItemVisibility() {
		return true;
	}

	@Override
	public String getAppName() {
	    return "Timesheets";
	}

	@Override
	public String getSearchHint() {
		return null;
	}

	@Override
	public String getEmptyMessage() {
		// Reads the text from string resources through the context passed to the constructor.
		return context.getResources().getString(R.string.no_timesheets_found);
	}

	@Override
	public int getEmptyDataIcon() {
		return 0;
	}

	@Override
	public List<DropDown> getAddressTypes() {
		return timeSheetsConstants.getAddressTypeEnabled();
	}

	@Override
	public List<DropDown> getTagsList() {
		return timeSheetsConstants.getTags();
	}

	@Override
	public List<DropDown> getEmailTemplateList() {
		return timeSheetsConstants.getEmailTemplates();
	}

	@Override
	public String getConfigData() {
		// Unlike getObjectWebLayout, this never creates a TimeSheetsConfigData, so
		// timeSheetsConfigData must already be set before this is called.
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		return VelvizaGlobalConfigData.timeSheetsConfigData.getTimeSheetConfigData(context);
	}

	@Override
	public List<DropDown> getTeams() {
		return null;
	}

	@Override
	public List<ListHelper> getListLayout() {
		return null;
	}

	@Override
	public JSONArray getQuickLinks() {
		return timeSheetsConstants.getQuickLinks();
	}

	@Override
	public JSONArray getCollaborationArray() {
		return timeSheetsConstants.getCollaborationArray();
	}

	/**
	 * Returns the same list as getStatusList.
	 */
	public List<DropDown> getStatusesEnabled() {
		return timeSheetsConstants.getStatusesEnabled();
	}

	@Override
	public List<String> getCollaborationOptions() {
		return timeSheetsConstants.getCollaborationOptions();
	}

	@Override
	public Map<String, String> getCollaborationOptionsMap() {
		return timeSheetsConstants.getCollaborationOptionsMap();
	}

	/**
	 * Used as the key name for the timesheet id.
	 */
	@Override
	public String getObjectRefIdKey() {
		return "timesheetId";
	}

	@Override
	public List<DropDown> getStatusList() {
		return timeSheetsConstants.getStatusesEnabled();
	}

	@Override
	public String getAssociationType() {
		return "timesheets";
	}

	@Override
	public Bundle getPrivilegeInfo() {
		return timeSheetsConstants.getPrivilegeInfo();
	}

	@Override
	public String getDefaultHomePage() {
		return timeSheetsConstants.getDefaultHomePage();
	}

	@Override
	public String getDefaultHomePageMenuId() {
		return timeSheetsConstants.getDefaultMenuId();
	}

	@Override
	public String getIndexObjectKey() {
		return "timesheet";
	}

	@Override
	public String getIsHashTagEnable() {
		return timeSheetsConstants.getIsHashTagEnable();
	}


	/**
	 * Returns the object stored by TimeSheetsConstants.setIndexObject, or null if it was never
	 * set.
	 */
	public JSONObject getIndexObject() {
		return timeSheetsConstants.getIndexObject();
	}

	@Override
	public String getUpdateSuccessMessage() {
		return "Time Sheet updated.";
	}
	
	/**
	 * The create flag is stored through setCreateProjType and read back through getCreateProjType.
	 */
	public String getIsCreateMultiProject(){
		return timeSheetsConstants.getCreateProjType();
	}
	
	public String getIsEditMultiProject(){
		return timeSheetsConstants.getEditProjType();
	}
	
	/**
	 * Returns the raw text stored by setAllowDelete; nothing here turns it into a boolean.
	 */
	public String getIsAllowDelete(){
		return timeSheetsConstants.getIsAllowDelete();
	}
	
	public String getIsAllowCreate(){
		return timeSheetsConstants.getIsAllowCreate();
	}
	
	
}
